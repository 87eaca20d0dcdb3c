/*
 * Touch drawing pad where each down, move and up gesture builds one Action, a MyPath or a MyEraser
 * chosen by eraserModule. Moves are smoothed into quadratic curves, and on lift the stroke is
 * drawn into an offscreen bitmap and pushed onto actionList. Display layers an optional centered
 * background under that bitmap, and the bounding box of touched points is tracked. The first
 * completed stroke sends message 10 to the handler, so setHandler is needed before the user draws.
 */
package com.nd.android.u.chat.ui.widge;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.nd.android.u.chat.image.Bitmaphelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class HandWritingView extends View {
	private static final String TAG = "HandWritingView";
	private static final int DEFAULT_WIDTH = 596;
	private static final int DEFAULT_HEIGHT = 596;
	
	/**
	 * Extreme sentinels make the first touched point set all four bounds at once.
	 */
	private float minX = 2.1474836E09F;	//最左端
	private float maxX = -2.1474836E09F;	//最右端
	private float minY = 2.1474836E09F;	//最上端
	private float maxY = -2.1474836E09F;	//最下端
	
	private Bitmap  mBitmap,bgBitmap;  
	private boolean drawFlag = false;//判断画板中是否有图像
	private Canvas  mCanvas;  
	private int width1 , height1;
	
	private int eraserModule = 0;//0 mypath, 1 eraser
	
	private int currentSize =  12;
	private int currentColor = Color.RED;
	
	private float mX, mY;  
	/**
	 * Stays one less than the number of committed strokes, so -1 means none.
	 */
	private   int currentPaintIndex = -1;//画笔栈 前进标示
    private ArrayList<Action> actionList = new ArrayList<Action>();//画笔栈 
    
    private Handler handler ;//首次绘制时通知的handler
    
    private Action curAction = null;
    
    public HandWritingView(Context context) {
		super(context);
		init() ;
	}
	public HandWritingView(Context context,AttributeSet atts) {
		super(context, atts);
		init() ;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}
	/**
	 * During construction the view has no size yet, so the 596 by 596 fallback is used; a later
	 * call from clearBitamp after layout gets the real size.
	 */
	public void init(){
        int width = this.getWidth() ;
        int height = this.getHeight() ;
        if(width<=0) width = DEFAULT_WIDTH;
        if(height<=0) height = DEFAULT_HEIGHT;
        try {
			mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
			mCanvas = new Canvas(mBitmap);
		} catch (Exception e) {
			// One retry after a GC hint; a second failure propagates.
			System.gc();
			if (mBitmap == null) {
				mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
				mCanvas = new Canvas(mBitmap);
			}
		}
    }
    public void clearBitamp(){
    	// A fresh blank bitmap replaces the drawing, and bounds, stroke stack and background are
    	// all reset.
    	init();
    	drawFlag = false;
    	minX = 2.1474836E09F;
    	maxX = -2.1474836E09F;
    	minY = 2.1474836E09F;
    	maxY = -2.1474836E09F;
    	actionList.clear();
    	currentPaintIndex = -1;
    	if(bgBitmap !=null && !bgBitmap.isRecycled()){
			bgBitmap.recycle();
			bgBitmap = null;
		}
    	postInvalidate();
    }
    public float getDiffX(){
    	float  diffX =  maxX - minX ;
    	// With no points the difference is hugely negative and becomes 1; points at x 10 and 10.5
    	// give 0.5, also raised to 1, so callers can divide by it.
    	if(diffX<1) diffX = 1;
    	return diffX;
    }
    public float getDiffY(){
    	float  diffY =  maxY - minY ;
    	if(diffY<1) diffY = 1;
    	return diffY;
    }
	/**
	 * 开始画线
	 */
	private void touch_start(float x, float y) {  
	   setMinAndMaxXY(x, y);
	   mX = x;  
	   mY = y;  
	   setCurAction(x,y);
	}  
	public void setCurAction(float x,float y){
		if(eraserModule == 0){
			curAction = new MyPath(x,y,currentSize,currentColor);
		} else {
			curAction = new MyEraser(x,y,currentSize,currentColor);
		}
	}
	/**
	 * 划线
	 */
	private void touch_move(float x, float y) { 
	   float dx =  Math.abs(x - mX);  
	   float dy =  Math.abs(y - mY);  
	   //阀值
	   if (dx < 2 && dy < 2) return;
	   // The previous point is the control point and the midpoint is the end, which gives a smooth
	   // curve through successive samples.
	   float cX = (mX + x) / 2;
	   float cY = (mY + y) / 2;  
	   curAction.quadTo(mX,mY ,cX,cY);  
	   mX = x;  
	   mY = y;   
	   setMinAndMaxXY(x,y);
	}  
	/**
	 * 画线结束
	 */
	private void touch_up(float x, float y) {  
	   // Only the first lift after a clear or setDrawFlag(false) notifies the handler.
	   if(!drawFlag){
		   drawFlag = true;
		   handler.sendEmptyMessage(10);
	   }
	   if(curAction != null){
			// The stroke is finished to the lift point and drawn permanently into mBitmap before
			// it is recorded.
			curAction.lineTo(x, y);
			curAction.draw(this.mCanvas);
			actionList.add(curAction);
			currentPaintIndex++;
			curAction = null;
	   }
	} 
	public boolean isDrawFlag() {
		return drawFlag;
	}
	public void setDrawFlag(boolean drawFlag) {
		this.drawFlag = drawFlag;
	}
	public boolean onTouchEvent(MotionEvent event) { 
	   if (event == null) return false; 
	   float x = event.getX();
	   float y = event.getY();
	   // MOVE relies on the curAction that DOWN created; UP commits it and sets it back to null.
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
		    touch_up(x,y);  
		    invalidate();
		    break; 
	   } 

	   return true; 
	}
	/**
	 * View 重画
	 */
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
        this.myOnDraw(canvas);
	}
	protected void myOnDraw(Canvas canvas){
		if(bgBitmap != null){
			// The scaled background is centered: an image 300 tall in a 600 tall view is drawn at
			// y offset 150.
			canvas.drawBitmap(bgBitmap, (this.getWidth()-width1)/2, (this.getHeight()-height1)/2, null);
		}
		//绘制最新的一条笔
        if(curAction != null){
        	// The in-progress stroke is drawn into mBitmap, not onto the screen canvas, on every
        	// redraw, so it becomes part of the offscreen image before the finger lifts.
        	curAction.draw(this.mCanvas);
        }
        canvas.drawBitmap(mBitmap, 0, 0, null);
        
	}
	
	/**
	 * 设置最左端，最右端，最上端，最下端  的坐标
	 */
	public  void setMinAndMaxXY(float x, float y){
		if(x > maxX){
			maxX = x;
		}
		if(x < minX){
			minX = x;
		}
		if(y > maxY){
			maxY = y;
		}
		if(y < minY){
			minY = y;
		}
	}
	public Bitmap getBitmap() {
		// Renders the current background and strokes into a new bitmap the size of the view;
		// myOnDraw also paints any in-progress stroke into mBitmap.
		Bitmap bm = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_4444);
		Canvas mCanvas = new Canvas(bm);
		this.myOnDraw(mCanvas);
		return bm;
	}
	
	public File saveBitmapToFile() throws IOException{
		
	   Bitmap bit = getBitmap();
	   
	   // The whole view area is passed as the region to save.
	   File bFile = Bitmaphelper.saveMyBitmap(bit,0, getWidth(), 0, getHeight());
	   return bFile;
	   
	}
	
	/**
	 * Any nonzero module makes later strokes MyEraser instances; only the module is stored.
	 */
	public void setEraserModule(int module,int color) {
		this.eraserModule = module;
	}
	public int getEraserModule() {
		return eraserModule;
	}
	public int getCurrentSize() {
		return currentSize;
	}
	public int getCurrentColor() {
		return currentColor;
	}
	public void setCurrentSize(int currentSize) {
		this.currentSize = currentSize;
	}
	public void setCurrentColor(int currentColor) {
		this.currentColor = currentColor;
	}
	public void setBgBitmap(Bitmap bitmap) {
		if(bitmap != null){
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			
			//图片宽高比
			float ft = width/(height*1.0f);
			//画板宽高比
			float vt = this.getWidth()/(this.getHeight()*1.0f);
			// A view relatively wider than the image fits the image to the view's height;
			// otherwise it fits to the width.
			if(vt > ft){
				height1 = this.getHeight();
				width1 = (int)(height1 * ft);
			}else {
				width1 = this.getWidth();
				height1 = (int)(width1 / ft);
			}
			bgBitmap = Bitmap.createScaledBitmap(bitmap, width1, height1, true);
		}
	}
	public void onDestroy(){
		// Releases both bitmaps' pixel memory and clears the fields.
		if(mBitmap != null){
			mBitmap.recycle();
			mBitmap = null;
		}
		if(bgBitmap != null){
			bgBitmap.recycle();
			bgBitmap = null;
		}
	}
	
}
