/*
 * Draws a translucent square with a plus and a minus cut out, and turns taps on them into
 * increaseFont() or decreaseFont() calls in the help page. The touch listener stores each event's
 * coordinates and returns false, so the view's normal handling goes on to fire the click listener,
 * which tests the stored point against the two icon rectangles. helpView must be set before the
 * first tap.
 */
package com.beltabex.andro.kalah.activities.help;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.beltabex.andro.kalah.look_and_feel.CommonMenuLaFElements;

public class HelpFontSizeView extends View {
	
	Path path = new Path();
	CommonMenuLaFElements laf;
	float koeff;
	Rect[] iconRect;
	int iconSize, viewHeight, viewWidth;
	Paint backrPaint = new Paint(); 
	WebView helpView;
	
	public HelpFontSizeView(Context context) {
		super(context);
		laf = new CommonMenuLaFElements((Activity)context);
		koeff = laf.getKoeff();
		// Every size scales with koeff. At 1.0 the icons are 50 px, the padding is 20, the view is
		// 160 by 90, and the icons span x 20 to 70 and 90 to 140.
		iconSize = (int) (50f*koeff); 
		int pad = (int)(20f*koeff);
		viewHeight = iconSize+2*pad;
		viewWidth = 2*iconSize+3*pad;
		iconRect = new Rect[2];
		iconRect[0] = new Rect(pad,pad,pad+iconSize, pad+iconSize);
		iconRect[1] = new Rect(2*pad+iconSize,pad,2*pad+2*iconSize, pad+iconSize);
		// The click handler shares this instance, so it reads the point the touch handler has just
		// stored.
		HelpFontSizeOnTouchListener onTouchListener = new HelpFontSizeOnTouchListener();
		setOnTouchListener(onTouchListener);
		setOnClickListener(new HelpFontSizeOnClickListener(onTouchListener));
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is fixed in the constructor, and the parent's measure specs are ignored.
        setMeasuredDimension(viewWidth, viewHeight);
	}	
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int lineThickness = (int)(14f*koeff);		
		// background with "+" and "-" signs cut out
        path.reset();
        path.addRect(0f, 0f, viewWidth, viewWidth, Path.Direction.CW);
        // The cut-outs run counter-clockwise against the clockwise outer square, so under the
        // default winding fill they cancel and stay unpainted. The plus is a full bar plus two
        // stubs above and below it, so no area is cut twice and filled again. At koeff 1 the bar
        // spans y 38 to 52.
        path.addRect(iconRect[0].left,iconRect[0].top+iconSize/2-lineThickness/2, iconRect[0].right,iconRect[0].top+iconSize/2+lineThickness/2, Path.Direction.CCW);
        path.addRect(iconRect[0].left+iconSize/2-lineThickness/2,iconRect[0].top, iconRect[0].left+iconSize/2+lineThickness/2,iconRect[0].top+iconSize/2-lineThickness/2, Path.Direction.CCW);
        path.addRect(iconRect[0].left+iconSize/2-lineThickness/2,iconRect[0].bottom-iconSize/2+lineThickness/2, iconRect[0].left+iconSize/2+lineThickness/2, iconRect[0].bottom, Path.Direction.CCW);
        path.addRect(iconRect[1].left,iconRect[1].top+iconSize/2-lineThickness/2, iconRect[1].right,iconRect[1].top+iconSize/2+lineThickness/2, Path.Direction.CCW); 
        backrPaint.setStyle(Paint.Style.FILL);
        backrPaint.setColor(0x33000000);
        canvas.drawPath(path, backrPaint);
	}		

	public class HelpFontSizeOnTouchListener implements OnTouchListener{
		int touchX,touchY;
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			touchX=(int)event.getX();
			touchY=(int)event.getY();
			return false;
		}
	}
	
	public class HelpFontSizeOnClickListener implements OnClickListener{
		
		HelpFontSizeOnTouchListener tl;
		
		public HelpFontSizeOnClickListener(HelpFontSizeOnTouchListener otl){
			tl = otl;
		}
		
		@Override
		public void onClick(View v) {
			// The rectangles don't overlap, so at most one call is made, and a tap in the padding
			// does nothing.
			if(iconRect[0].contains(tl.touchX, tl.touchY)){
				helpView.loadUrl("javascript:increaseFont();");				
			}
			if(iconRect[1].contains(tl.touchX, tl.touchY)){
				helpView.loadUrl("javascript:decreaseFont();");				
			}
			
		}
	}
	
}
