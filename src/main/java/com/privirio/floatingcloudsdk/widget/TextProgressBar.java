/*
 * Extends ProgressBar to draw a white "progress/max" label centred over the bar. setProgress
 * rebuilds the label and then calls super, and onDraw draws it after the bar itself.
 */
package com.privirio.floatingcloudsdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

 public class TextProgressBar extends ProgressBar {

 	String text;
 	Paint mPaint;
 
 	public TextProgressBar(Context context) {
 		super(context);
 		System.out.println("1");
 		initText();
 	}
 	
 	public TextProgressBar(Context context, AttributeSet attrs) {
 		super(context, attrs);
 		System.out.println("3");
 		initText();
 	}
 
 	public TextProgressBar(Context context, AttributeSet attrs, int defStyle) {
 		super(context, attrs, defStyle);
 		System.out.println("2");
 		initText();
 	}
 	
 	@Override
 	protected synchronized void onDraw(Canvas canvas) {
 		super.onDraw(canvas);
 		
 		Rect rect = new Rect();
 		// Centring uses the text bounds. With width 200 and a bounds centerX of 30, x is 100 - 30
 		// = 70. For y, centerY is negative because glyphs rise above the baseline, so with height
 		// 40 and centerY -11 the baseline sits at 20 + 11 = 31.
 		mPaint.getTextBounds(text, 0, text.length(), rect);
 		int x = (getWidth() / 2) - rect.centerX();
 		int y = (getHeight() / 2) - rect.centerY();
 		canvas.drawText(text, x, y, mPaint);
 	}
 	
 	@Override
 	public synchronized void setProgress(int progress) {
 		setText(progress);
 		super.setProgress(progress);
 		
 	}
 	
     
     /**
      * 初始化，画笔
      */
     private void initText() {
     	
         this.mPaint = new Paint();
         this.mPaint.setColor(Color.WHITE);
         // The size is in pixels, so the text does not scale with screen density.
         this.mPaint.setTextSize(32);
         
     }
     
     private void setText() {
         setText(this.getProgress());
     }
     
     
     private void setText(int progress) {
         // For example, progress 30 with max 100 gives "30/100". Max is read here, so a later
         // change to max shows only after the next setProgress.
         this.text = progress + "/" + this.getMax();
     }
 
 }
