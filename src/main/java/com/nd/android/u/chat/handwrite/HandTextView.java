/*
 * Displays handwritten items laid out like text, with a blinking cursor, and can export them as a
 * bitmap. addText inserts at caret.pos after a fit check against lastMarginLeft and lastMarginTop,
 * which only myOnDraw updates, so the check uses the layout of the last draw. myOnDraw walks the
 * list from the top-left margin, wrapping strokes and tabs at the right edge and dropping a row on
 * breaks. A timer flips even every second, which makes the cursor blink. removeLastText keeps
 * removed items in a capped undo stack that undo re-inserts through addText, and setHandler must
 * come before the first add.
 */
package com.nd.android.u.chat.handwrite;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.nd.android.u.chat.image.Bitmaphelper;

import java.util.Stack;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @describle 手写文字的显示视图，带闪烁光标
 */
public class HandTextView extends View {
    private static final String TAG = "HandTextView";
    private Handler handler;
    /**
     * Used as insets rather than a rectangle: left 20, top 30, right 20, bottom 40 pixels.
     */
    private Rect margin;
    private MyTimerTask task;
    private Timer timer;
    private int cursorColor;
    /**
     * Items taken off by removeLastText, capped at 20 entries.
     */
    private Stack<HandText> undoList;
    /**
     * Items in display order; caret.pos is the insertion index. Created in init.
     */
    private Stack<HandText> mStack;
    private Caret caret;
    private int charSpace;
    private int rowSpace;
    private int rowHeight;
    private int caretColor;
    private int caretX;
    private int bgColor;
    private int caretY;
    private Paint mPaint;
    private Bitmap bgBitmap;
    private int width1;
    private int height1;
    private int skipSpace;
    /**
     * Blink phase flipped by the timer; the cursor line is drawn only while this is false.
     */
    boolean even;

    /**
     * Pen position at the end of the latest myOnDraw pass, read by addText and saveBitmap.
     */
    private float lastMarginLeft;
    private float lastMarginTop;
    private int lastRow;


    public HandTextView(Context context) {
        super(context);
        margin = new Rect(20, 30, 20, 40);
        cursorColor = 0xffFF0000;
        undoList = new Stack<HandText>();

        caret = new Caret();
        charSpace = 20;
        rowSpace = 25;
        rowHeight = 60;
        caretColor = 0xffff0000;
        // As an ARGB int, -1 is opaque white; it is only the paint's first colour.
        bgColor = -1;
        caretX = 0;
        caretY = 0;
        skipSpace = 40;
        even = false;
        init();
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public HandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        margin = new Rect(20, 30, 20, 40);
        cursorColor = 0xffFF0000;
        undoList = new Stack<HandText>();

        caret = new Caret();
        charSpace = 20;
        rowSpace = 25;
        rowHeight = 60;
        caretColor = 0xffff0000;
        bgColor = -1;
        caretX = 0;
        caretY = 0;
        skipSpace = 40;
        even = false;
        init();
    }

    public HandTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        margin = new Rect(20, 30, 20, 40);
        cursorColor = 0xffFF0000;
        undoList = new Stack<HandText>();

        caret = new Caret();
        charSpace = 20;
        rowSpace = 25;

        // This constructor uses a row height of 45, where the other two use 60, which changes
        // wrapping, the fit checks and the cursor length.
        rowHeight = 45;
        caretColor = 0xffff0000;
        bgColor = -1;
        caretX = 0;
        caretY = 0;
        skipSpace = 40;
        even = false;
        init();
    }

    /**
     * Returns false and leaves the list unchanged when the item would not fit; null returns true
     * and adds nothing. Example: lastMarginLeft 300, width 50, right 20, charSpace 20 gives 390 >=
     * a 380 view, so it wraps, and with lastMarginTop 200 the check 200 + 120 + 25 = 345 >= a
     * height of 340 refuses it.
     */
    public boolean addText(HandText handtext) {
        boolean add = true;
        if (handtext != null) {
            switch (handtext.type) {
            // 一般文字
                case HandText.LINETEXT:
                    RectF one = new RectF();
                    handtext.path.computeBounds(one, true);
                    // A stroke is refused only when it must wrap and the next row would also pass
                    // the bottom; doubling rowHeight covers the current row and the new one.
                    if (lastMarginLeft + one.width() + margin.right + charSpace >= getWidth()) {
                        if (lastMarginTop + rowHeight * 2 + rowSpace >= getHeight()) {
                            add = false;
                        }
                    }
                    break;
                // 跳格
                case HandText.SKIPTEXT:
                    if (lastMarginLeft + skipSpace + margin.right > getWidth()) {
                        if (lastMarginTop + rowHeight * 2 + rowSpace > getHeight()) {
                            add = false;
                        }
                    }
                    break;
                // 回车
                case HandText.ENTERTEXT:
                    // A break always starts a new row, so only the height is checked.
                    if (lastMarginTop + rowHeight * 2 + rowSpace > getHeight()) {
                        add = false;
                    }
                    break;
                default:
                    break;
            }
            if (add) {
                //第一个字符，通知文本框有内容
                if (mStack.size() == 0) {
                    // Message 10 is sent whenever an item goes into an empty list, including after
                    // clearing; handler must already be set.
                    handler.sendEmptyMessage(10);
                }
                // Inserts at the caret, not at the end, so later items shift right.
                mStack.add(caret.pos, handtext);
                caret.pos++;
                postInvalidate();
            }
        }
        return add;
    }

    /**
     * Cancels the blink timer started in init; the cursor then stays in its last blink phase.
     */
    public void destroyTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        task = null;
    }

    protected void init() {
        mPaint = new Paint();
        mPaint.setColor(bgColor);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mStack = new Stack<HandText>();
        // First tick after 100 ms, then every 1000 ms, on the Timer's own thread.
        timer = new Timer();
        task = new MyTimerTask();
        timer.schedule(task, 100, 1000);
    }

    protected void onDraw(Canvas canvas) {
        onDrawBg(canvas);
        myOnDraw(canvas,true,false);

    }

    class MyTimerTask extends TimerTask {

        /**
         * Runs off the UI thread, which is why it redraws with postInvalidate rather than
         * invalidate.
         */
        public void run() {
            if (HandTextView.this.even) {
                HandTextView.this.even = false;
            } else {
                HandTextView.this.even = true;
            }
            postInvalidate();
        }

    }

    /**
     * Centres the scaled background: a 480-wide view with a 360-wide bitmap gives x = 60.
     */
    protected void onDrawBg(Canvas canvas) {
        if (bgBitmap != null) {
            int x = (this.getWidth() - width1) / 2;
            int y = (this.getHeight() - height1) / 2;
            canvas.drawBitmap(bgBitmap, x, y, null);
        }
    }

    /**
     * 修正第一行和第二行对齐
     * @param flag 修正的逻辑
     * @return 第一行右侧预留的宽度
     */
    public int getFirstRowMarginRight(boolean flag){
        int rightSpace = 0;
        if (flag) {
            if (caret.row==0) {
                rightSpace = skipSpace * 2;
            }
        } else {
            rightSpace = 0;
        }
        return rightSpace;
    }

    /**
     * 画布控制逻辑
     * @param canvas 画布
     * @param cursor 裁剪逻辑是否显示光标
     * @param flag 修正第一行和第二行对齐逻辑
     */
    protected void myOnDraw(Canvas canvas,boolean cursor, boolean flag) {
        // Layout is recomputed from scratch each pass, so row and col are reset here while pos is
        // kept.
        super.onDraw(canvas);
        RectF one = new RectF();
        int currentMarginLeft = margin.left;
        int currentMarginTop = margin.top;
        caretX = currentMarginLeft;
        caretY = currentMarginTop;
        caret.col=0;
        caret.row=0;
        int cLength = mStack.size();
        for (int i = 0; i < cLength; i++) {
            HandText handtext = mStack.get(i);
            switch (handtext.type) {
                case HandText.LINETEXT:
                    // The path is already normalised near the origin by the input view, so its
                    // bounds width is the advance.
                    handtext.path.computeBounds(one, true);
                    Matrix matrix = new Matrix();
                    mPaint.setColor(handtext.color);
                    // Example with the 60-row constructor: left 340 + width 45 + right 20 = 405 >=
                    // 400 wraps to row 1, top = 30 + 1 × (60 + 25) = 115.
                    if (currentMarginLeft + one.width() + margin.right + getFirstRowMarginRight(flag) >= getWidth()) {
                        currentMarginLeft = margin.left;
                        caret.row++;
                        caret.col=0;
                        currentMarginTop = margin.top + caret.row * (rowHeight + rowSpace);
                    }
                    Path newPath = new Path();
                    // Moves a copy to the pen position; the stored path keeps its own coordinates
                    // for later passes.
                    matrix.postTranslate(currentMarginLeft, currentMarginTop);
                    handtext.path.transform(matrix, newPath);
                    // Pen size 4 draws at 1.5, 8 at 2.0, any other size at 2.5.
                    if (handtext.size == 4) {
                        mPaint.setStrokeWidth(1.5f);
                    } else if (handtext.size == 8) {
                        mPaint.setStrokeWidth(2.0f);
                    } else {
                        mPaint.setStrokeWidth(2.5f);
                    }
                    canvas.drawPath(newPath, mPaint);
                    currentMarginLeft += one.width() + charSpace;
                    break;
                case HandText.SKIPTEXT:
                    // A tab that would pass the edge wraps instead and takes no space on the new
                    // row.
                    if (currentMarginLeft + skipSpace + margin.right + getFirstRowMarginRight(flag) >= getWidth()) {
                        currentMarginLeft = margin.left;
                        caret.row++;
                        caret.col=0;
                        currentMarginTop = margin.top + caret.row * (rowHeight + rowSpace);
                    } else {
                        currentMarginLeft += skipSpace + charSpace;
                    }
                    break;
                case HandText.ENTERTEXT:
                    caret.row += 1;
                    currentMarginTop = margin.top + caret.row * (rowHeight + rowSpace);
                    currentMarginLeft = margin.left;
                    break;
                default:
                    break;
            }
            // The cursor follows item i when caret.pos is i + 1; with caret.pos 0 and items
            // present, no cursor is drawn.
            if ((i + 1 == caret.pos) && cursor) {
                caretX = currentMarginLeft;
                caretY = currentMarginTop;

                if (!even) {
                    mPaint.setColor(cursorColor);
                    canvas.drawLine(caretX, caretY, caretX, caretY + rowHeight,
                            mPaint);
                }
            }
        }

        // Empty list: the cursor sits at the top-left margin.
        if (cLength == 0 && cursor) {
            caretX = currentMarginLeft;
            caretY = currentMarginTop;
            if (!even) {
                mPaint.setColor(cursorColor);
                canvas.drawLine(caretX, caretY, caretX, caretY + rowHeight,
                        mPaint);
            }
        }
        // Stored for the next addText fit check and for the saveBitmap crop.
        lastMarginLeft = currentMarginLeft;
        lastMarginTop = currentMarginTop;
        lastRow = caret.row;
    }

    /**
     * Caret and list are reset only when items exist; the background is recycled in any case.
     */
    public void removeAllText() {
        if (mStack.size() > 0) {
            caret.pos = 0;
            mStack.clear();
            postInvalidate();
        }
        if (bgBitmap != null) {
            if (!bgBitmap.isRecycled()) {
                bgBitmap.recycle();
                bgBitmap = null;
            }
        }
    }

    /**
     * Backspace: removes the item just before the caret and returns it, or null at position 0 or
     * when empty. It is not put on the undo stack.
     */
    public HandText removeCaretText() {
        HandText result = null;
        if (mStack.size() > 0) {
            if (caret.pos > 0) {
                result = mStack.remove(caret.pos - 1);
                caret.pos--;
                postInvalidate();
            }
        }
        return result;
    }

    public void setCursorColor(int cursorColor) {
        this.cursorColor = cursorColor;
    }

    public int getCursorColor() {
        return cursorColor;
    }

    /**
     * Tries at most twice; after an OutOfMemoryError it asks for garbage collection and retries,
     * returning null if both fail. The cursor is not drawn. With no items, the crop uses the last
     * screen draw's positions.
     */
    public Bitmap saveBitmap() {
        Bitmap screenShot = null;
        int n = 0;
        while (n < 2) {
            try {
                screenShot = Bitmap.createBitmap(getWidth(),
                        getHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(screenShot);
                onDrawBg(c);
                if(mStack.size()>0){
                    myOnDraw(c,false,false);
                }

                // One row: the crop uses lastMarginLeft, the end of the text, instead of the full
                // width. Height is lastMarginTop plus one row and gap, e.g. 30 + 60 + 25 = 115 on
                // row 0.
                if (lastRow == 0) {
                    screenShot = Bitmaphelper.resizeBitmap(screenShot, 0, lastMarginLeft, 0, lastMarginTop
                            + rowHeight + rowSpace);
                } else {
                    screenShot = Bitmaphelper.resizeBitmap(screenShot, 0, screenShot.getWidth(), 0, lastMarginTop
                            + rowHeight + rowSpace);
                }
                break;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                System.gc();
                screenShot = null;
            }
            n++;
        }
        return screenShot;
    }

    /**
     * Pops the last item whatever the caret position, then moves the caret back one.
     */
    public HandText removeLastText() {
        HandText result = null;
        if (mStack.size() > 0) {
            result = mStack.pop();
            // Keeps at most 20 undo entries by dropping index 0, the oldest.
            if(undoList.size()>=20){
                undoList.remove(0);
            }
            undoList.push(result);
            caret.pos--;
            postInvalidate();
        }
        return result;
    }
    public void onDestroy(){
        if(bgBitmap!=null){
            if(!bgBitmap.isRecycled()){
                bgBitmap.recycle();
                bgBitmap=null;
            }
        }
    }
    /**
     * Fits the bitmap inside the view while keeping its shape: 800×600 (ratio 1.33) in a 480×800
     * view (0.6) gives 480×360. The view must already have a size.
     */
    public void setBgBitmap(Bitmap bmp) {
        if (bmp != null) {
            int width = bmp.getWidth();
            int height = bmp.getHeight();
            float rat1 = width / (height * 1.0f);
            float rat2 = this.getWidth() / (this.getHeight() * 1.0f);
            if (rat2 > rat1) {
                height1 = this.getHeight();
                width1 = (int) (height1 * rat1);
            } else {
                width1 = this.getWidth();
                height1 = (int) (width1 / rat1);
            }

            bgBitmap = Bitmap.createScaledBitmap(bmp, width1, height1, true);
        }
    }

    /**
     * Re-inserts the newest removed item at the caret; if addText refuses it, that item is gone
     * from the undo stack.
     */
    public void undo() {
        if (undoList.size() > 0) {
            HandText h = undoList.pop();
            addText(h);
        }
    }

    /**
     * Returns the live list, so outside changes alter what is drawn.
     */
    public Stack<HandText> getmStack() {
        return mStack;
    }

}
