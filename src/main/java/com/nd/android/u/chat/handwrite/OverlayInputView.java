/*
 * Captures handwritten characters from touch and passes each one to a HandTextView. Touch events
 * grow mPath with smoothed curves, and a lift marks it ready with a timestamp. A timer checks
 * every 400 ms and, once 500 ms pass with no new touch, shifts the path to the origin, scales it
 * to a 45-pixel box and hands it to addText, showing a toast if it is refused. The touch methods
 * and the timer lock on the view because they share mPath, ready and time. setHandTextView must be
 * called before setColor or the first commit.
 */
package com.nd.android.u.chat.handwrite;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.nd.android.u.chat.utils.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @describle 手写输入层，一笔写完后缩放并交给HandTextView
 */
public class OverlayInputView extends View {
    private static final float TOUCH_TOLERANCE = 4;
    protected static final String TAG = null;
    private Path mPath;
    private Paint mPaint;
    private float mX, mY;
    private float[]datas;
    private HandTextView handTextView;
    /**
     * Milliseconds after the last lift before the collected strokes are committed.
     */
    private int delayTime=500;
    private boolean ready=false;
    private long time=0;
    private float size=4;
    private int color=0xffFF0000;

    /**
     * Target size in pixels for the larger side of a committed character.
     */
    private final int HEIGHT=45;

    /**
     * 文本内容超过长度的事件通知
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ToastUtils.display(OverlayInputView.this.getContext(), "已操过文本长度");
        }
    };

    public OverlayInputView(Context context) {
        super(context);
        init();
    }

    public OverlayInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OverlayInputView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private synchronized void touch_move(float x, float y) {
        // Moves under 2 px on both axes are dropped. Each curve uses the last point as control and
        // ends at the midpoint, which smooths the line.
        float dx = Math.abs(x - (int) mX);
        float dy = Math.abs(y - (int) mY);

        if ((dx < 2) && (dy < 2)) {
            return;
        } else {
            mPath.quadTo((int) mX, (int) mY, (x + mX) / 2, (y + mY) / 2);

            mX = x;
            mY = y;
        }

    }

    private synchronized void touch_start(float x, float y) {
        // Clearing ready holds back a pending commit; the path keeps earlier strokes, so
        // multi-stroke characters collect in it.
        ready=false;
        mPath.moveTo(x, y);
        mX = x;
        mY = y;
    }

    private synchronized void touch_up() {
        // Ends the stroke at the last point and starts the delay window.
        mPath.lineTo((int) mX, (int) mY);
        ready=true;
         time = System.currentTimeMillis();
    }

    public void destroyTimer(){
        if (timer!=null) {
            timer.cancel();
            timer=null;
        }
        task = null;

    }
    public Paint getPaint() {
        return mPaint;
    }

    protected void init() {
        mPath = new Path();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(Color.RED);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        timer = new Timer();
        task=new MyTimerTask();
        // First check after 1 s, then every 400 ms, so a commit lands 500 to 900 ms after the last
        // lift.
        timer.schedule(task, 1000, 400);
    }
    private MyTimerTask task;
    private Timer timer;
     class MyTimerTask extends TimerTask{


        private static final String TAG = "MyTimerTask";

        public MyTimerTask(){}

        public void run() {
            synchronized (OverlayInputView.this) {
            //延时时间到 如果在限时间内有了下一笔操作 ，这会reset time
            long now=System.currentTimeMillis()-time;
            // Runs on the timer thread, so it holds the view's lock shared with the touch handlers.
            if(ready &&now>delayTime){
                RectF rect=new RectF();
                mPath.computeBounds(rect, true);
                Matrix matrix=new Matrix();
                //归零点
                matrix.postTranslate(-rect.left, -rect.top);
                float rat=rect.width()/rect.height();
                // Wide 150×90: scale 45/150 = 0.3 gives 45×27, then it shifts down 45 − 27 = 18 so
                // the bottom sits at 45. Tall 60×120: scale 0.375 gives 22.5×45. Small 30×20:
                // scale 0.3, then shift down 45 − 20 × 0.4 = 37.
                if(rect.width()>HEIGHT||rect.height()>HEIGHT){
                    if(rat>1.0f && rect.width()>HEIGHT){
                        matrix.postScale(HEIGHT/rect.width(), HEIGHT/rect.width());
                        //垂直居中
                        matrix.postTranslate(0, HEIGHT-(rect.height()*HEIGHT/rect.width()));
                    }else{
                        if(rect.height()>HEIGHT){
                            matrix.postScale(HEIGHT/rect.height(), HEIGHT/rect.height());
                        }else{
                            //这部分用不到
                            matrix.postScale(0.3f, 0.3f);
                        }

                    }

                }else{
                    matrix.postScale(0.3f,0.3f);
                    //垂直居中
                    matrix.postTranslate(0, HEIGHT-rect.height()*(float) 0.4);
                }
                Path newPath=new Path();
                mPath.transform(matrix, newPath);
                mPath=newPath;
                // The HandText keeps this transformed path, and mPath is replaced below, so later
                // strokes do not alter it.
                HandText handText=new HandText(mPath,color,size);
                boolean ISadd=handTextView.addText(handText);
                if(!ISadd){
                    // A refused character is not kept; only the toast reports it.
                    handler.sendEmptyMessage(1);
                }
                mPath = new Path();
                postInvalidate();
                ready=false;
            }
            }
        }

    }


    /**
     * Draws only the character still being written, in the current colour and size.
     */
    public void onDraw(Canvas canvas) {
        mPaint.setColor(color);
        mPaint.setStrokeWidth(size);
        canvas.drawPath(mPath, mPaint);
    }

    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touch_start(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                touch_move(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                touch_up();
                invalidate();
                break;
            // Other actions are not handled, so the event goes on to other handlers.
            default:
                return false;
        }
        return true;
    }

    public void setFilterDatas(float[] filterDatas) {
        datas = filterDatas;
    }

    public void setHandTextView(HandTextView handTextView) {
        this.handTextView = handTextView;
    }

    /**
     * Also sets the cursor colour, so handTextView must be set first.
     */
    public void setColor(int color) {
        this.color = color;
        handTextView.setCursorColor(color);
    }

    /**
     * The size also travels with each committed HandText, where HandTextView maps 4 and 8 to fixed
     * line widths.
     */
    public void setSeize(float size) {
        this.size = size;
        mPaint.setStrokeWidth(size);
        Log.d(TAG, "设置画笔的字体大小"+size);
    }
}
