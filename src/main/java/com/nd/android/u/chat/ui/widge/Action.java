/*
 * Holds one stroke as a Paint and a Path that callers grow with lineTo and quadTo. The base draw
 * paints nothing, so subclasses must supply the rendering.
 */
package com.nd.android.u.chat.ui.widge;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

public class Action {
	
	protected final static String TAG = "Action"; 
	
	public int color = Color.BLACK;
	
	public float size;
	
	public Paint paint ;
	public Path path ;

	Action(){
		paint = new Paint();
		path = new Path();
	}
	Action(int color){
		this.color = color;
		paint = new Paint();
		path = new Path();
	}
	
	/**
	 * Empty here, so a plain Action contributes nothing to a canvas.
	 */
	public void draw(Canvas canvas){
		
	}
	
	public void lineTo(float x , float y ){
		path.lineTo(x, y);
	}
	public void quadTo(float x1 , float y1,float x2,float y2){
		path.quadTo(x1, y1, x2, y2);
	}
	public Path getPath() {
		return path;
	}
	public Paint getPaint(){
		return paint;
	}
			
}
