/*
 * A text button drawn as a rounded rectangle on a Canvas. It highlights while a finger is on it
 * and fires its listener when the finger lifts inside it. calculateLayout must run first, because
 * it fills the Layout that draw, onTouch, getRect and getSize read. On ACTION_UP, onTouch sets
 * stopListening and starts ExecuteAction. After a short background pause, that task calls
 * buttonAction on the UI thread and clears stopListening, so touches are ignored until the
 * previous action has run.
 */
package com.beltabex.andro.kalah.look_and_feel;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.View;

public class ActionButton {

	/**
	 * Waits about 10 ms off the UI thread. AsyncTask then runs onPostExecute on the UI thread,
	 * which performs the action and re-enables touch handling.
	 */
	public class ExecuteAction extends AsyncTask<View, Void, View> {

		@Override
		protected View doInBackground(View... arguments) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return arguments[0];
		}

		@Override
		protected void onPostExecute(View view) {
			buttonAction(view);
			ActionButton.this.setStopListening(false);
		}
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
	
	/**
	 * Values derived by calculateLayout; all fields are null until it has run.
	 */
	class Layout {
		Rect layoutRect;
		Point offset;
		
		Paint effectiveTextPaint;
		Paint effectiveHighlightedTextPaint;
	}
	
	Layout layout;
	
	Point pads;
	Point rectRound;
	Rect initRect;
	
	Paint bckrPaint;
	Paint borderPaint;
	Paint textPaint;
	
	Paint highlightedPaint;
	Paint highlightedBorderPaint;
	Paint highlightedTextPaint;
	
	String text;

	boolean highlighted;
	boolean stopListening;
	boolean adjustFontToButtonHeight;

	ActionButtonListener actionButtonListener;
	
	public void setActionButtonListener(ActionButtonListener actionButtonListener) {
		this.actionButtonListener = actionButtonListener;
	}

	public ActionButton (String text, Rect initRect, Point padsXY, Point rectRound,
			Paint bckrPaint, Paint borderPaint, Paint textPaint, Paint highlightedPaint, Paint highlightedBorderPaint, Paint highlightedTextPaint, boolean adjustFontToButtonHeight) {
		this.text = text;
		
		this.initRect = initRect;
		this.pads = padsXY;
		this.rectRound = rectRound;

		this.bckrPaint = bckrPaint;
		this.borderPaint = borderPaint;
		this.textPaint = textPaint;

		this.highlightedPaint = highlightedPaint;
		this.highlightedBorderPaint = highlightedBorderPaint;
		this.highlightedTextPaint = highlightedTextPaint;
		
		this.adjustFontToButtonHeight = adjustFontToButtonHeight;
		layout = new Layout();
	}

	/**
	 * Sizes the text to the button and puts the rectangle's top-left at refPoint, or at (0, 0)
	 * when refPoint is null. The height always stays that of initRect.
	 */
	public final void calculateLayout(Point refPoint) {
		if(refPoint == null)
			layout.offset = new Point(0, 0);
		else
			layout.offset = new Point(refPoint);
		
		Rect layoutTestTextRect = new Rect();
		
		// "lg" spans ascender to descender, so its bounds serve as the text height for any label.
		textPaint.getTextBounds("lg", 0, "lg".length(), layoutTestTextRect);
		float initTextSize = textPaint.getTextSize();

		layout.effectiveTextPaint = new Paint(textPaint);
		layout.effectiveHighlightedTextPaint = new Paint(highlightedTextPaint);
		
		// Example: initRect 60 high with pads.y 10 leaves 40; an "lg" height of 50 scales the size
		// by 40/50 = 0.8. The adjust flag applies the same ratio even when it enlarges the text.
		if(	(layoutTestTextRect.bottom - layoutTestTextRect.top) > ((initRect.bottom - initRect.top) - pads.y*2) || 
				adjustFontToButtonHeight) {
			//text is too tall for the button or must fit its height: scale the text size to the button height
			initTextSize *= (float)((initRect.bottom - initRect.top) - pads.y*2)/(layoutTestTextRect.bottom - layoutTestTextRect.top);
		}

		layout.effectiveTextPaint.setTextSize(initTextSize);
		layout.effectiveHighlightedTextPaint.setTextSize(initTextSize);

		Rect effectiveRect = new Rect();
		layout.effectiveTextPaint.getTextBounds(text, 0, text.length(), effectiveRect);

		layout.layoutRect = new Rect(initRect);
		
		int width = layout.layoutRect.right - layout.layoutRect.left;
		// Only widens: a label 130 wide, with initRect 100 wide and pads.x 10, exceeds 80, so
		// width becomes 130 + 20 = 150.
		if( (effectiveRect.right - effectiveRect.left) > ((initRect.right - initRect.left) - pads.x*2)) {
			width = (effectiveRect.right - effectiveRect.left) + pads.x*2; 
		}
		
		layout.layoutRect.right = layout.layoutRect.left + width;
				
		layout.layoutRect.offsetTo(layout.offset.x, layout.offset.y);
	}
	
	/**
	 * Shifts the computed rectangle by the offset difference instead of redoing the layout; the
	 * passed Point itself becomes the stored offset.
	 */
	public void changeOffs(Point neOffs) {
		int deltaX = neOffs.x - layout.offset.x;
		int deltaY = neOffs.y - layout.offset.y;
		
		layout.offset = neOffs;
		
		layout.layoutRect.offset(deltaX, deltaY);
	}
	
	/**
	 * Returns the live rectangle, not a copy, so changing it moves both the touch area and the
	 * drawing.
	 */
	public Rect getRect() {
		return layout.layoutRect;
	}
	
	public Point getSize() {
		return new Point(layout.layoutRect.right - layout.layoutRect.left, layout.layoutRect.bottom - layout.layoutRect.top);
	}

	public final void draw(Canvas canvas) {
		RectF layoutRectF = new RectF(layout.layoutRect);
		canvas.drawRoundRect(layoutRectF, rectRound.x, rectRound.y, highlighted ? highlightedPaint : bckrPaint);
		canvas.drawRoundRect(layoutRectF, rectRound.x, rectRound.y, highlighted ? highlightedBorderPaint : borderPaint);

		Rect effectiveRect = new Rect();
		layout.effectiveTextPaint.getTextBounds(text, 0, text.length(), effectiveRect);
		// When initRect.top is 0, this reduces to layout top + (height − metrics.bottom −
		// metrics.top)/2, which centres the font's full box vertically.
		float txtY = layoutRectF.bottom - ( initRect.bottom - (initRect.bottom - initRect.top -
				layout.effectiveTextPaint.getFontMetrics().bottom - layout.effectiveTextPaint.getFontMetrics().top)/2);
		float txtX = layoutRectF.left + pads.x;

		canvas.drawText(text, txtX, txtY, highlighted ? layout.effectiveHighlightedTextPaint : layout.effectiveTextPaint);
	}

	/**
	 * Returns true whenever the point lies inside the button, even while stopListening suppresses
	 * the reaction.
	 */
	public synchronized boolean onTouch(View view, MotionEvent motionEvent){
		int x = (int) motionEvent.getX();
		int y = (int) motionEvent.getY();

		boolean handled;
		if( (handled = layout.layoutRect.contains(x, y)) && !stopListening) {
			int eventAction = motionEvent.getAction() & MotionEvent.ACTION_MASK;

			switch (eventAction) {
				case MotionEvent.ACTION_DOWN:
					highlighted = true;
					view.invalidate();
					break;
				case MotionEvent.ACTION_MOVE:
					if( !highlighted ) {
						highlighted = true;
						view.invalidate();
					}
					break;
				case MotionEvent.ACTION_UP:
					highlighted = false;
					view.invalidate();
					// The action runs later through ExecuteAction; stopListening, set just after,
					// is cleared only in onPostExecute.
					new ExecuteAction().execute(view);
					stopListening = true;

					break;
			}
		} else {
			if(highlighted) {
				highlighted = false;
				view.invalidate();
			}
		}

		return handled;
	}
	
	public boolean isStopListening() {
		return stopListening;
	}

	public void setStopListening(boolean stopListening) {
		this.stopListening = stopListening;
	}

	protected void buttonAction(View view) {
		if(actionButtonListener != null)
			actionButtonListener.onActionButtonPressed(this, view);
	}

}
