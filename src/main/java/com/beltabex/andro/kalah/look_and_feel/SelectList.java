/*
 * Draws a row or column of rounded option buttons on a Canvas and tracks which of them are
 * highlighted. Callers set the options, then call calculateLayout, which sizes each button from
 * its text and a template rect, places the buttons one after another along one axis and stores the
 * result in the shared Layout. draw, onClick, changeOffs, getSize and getRect all read that
 * Layout, so calculateLayout has to run before them. onClick flips highlights according to the
 * multipleSelection and nullable flags and reports the value of a newly selected option.
 */
package com.beltabex.andro.kalah.look_and_feel;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.Hashtable;

public class SelectList {

	/**
	 * One button: display is the drawn text and value is what selection methods return. Any paint
	 * left null is filled from the list's defaults during calculateLayout.
	 */
	public class Option {
		String display, value;
		boolean highlighted;
		Paint bckrPaint, borderPaint, textPaint;
		Paint highlightedPaint, highBorderPaint, highlightedTextPaint;
		public Option(String display,
				String value,
				boolean highlighted,
				Paint bckrPaint,
				Paint borderPaint,
				Paint textPaint,
				Paint highlightedPaint,
				Paint highBorderPaint,
				Paint highlightedTextPaint) {
			super();
			this.display = display;
			this.value = value;
			this.highlighted = highlighted;
			this.bckrPaint = bckrPaint;
			this.borderPaint = borderPaint;
			this.textPaint = textPaint;
			this.highlightedPaint = highlightedPaint;
			this.highBorderPaint = highBorderPaint;
			this.highlightedTextPaint = highlightedTextPaint;
		}
		
	}
	
	/**
	 * Results of the last calculateLayout. optionRects is keyed by the Option instances
	 * themselves, so the rects are found again by identity of the objects passed to setOptions.
	 */
	public class Layout {
		Rect layoutRect;
		Point offset;
		public Hashtable<Option,Rect> optionRects; 
		Paint effectiveTextPaint, effectiveHighlightedTextPaint;
		Point textOffset;
	}

	// set by constructor ---------
	boolean
		horizontal,
		multipleSelection,
		nullable,
		adjustFontToButtonHeight,
		sameButtonLength;
	
	int
		distanceBetweenRects;
		
	public Option[] options;
	
	Point
		optionPads,
		optionRectRound;
	
	Paint
		optionBckrPaint,
		optionBorderPaint,
		optionHighlightedPaint,
		optionHighBorderPaint,
		initOptionTextPaint,
		initOptionHighlightedTextPaint;
	
	Rect
		initOptionRect;
	
// computed at each layout
	public Layout layout;
	
	/**
	 * initOptionRect is the template button: every option keeps its height, and its width is the
	 * minimum width. optionPads.x and optionPads.y are the inner horizontal and vertical padding,
	 * and optionRectRound holds the corner radii.
	 */
	public SelectList(boolean horizontal,
			int distanceBetweenRects,
			boolean multipleSelection,
			boolean nullable,
			Rect initOptionRect,
			Point optionPads,
			Point optionRectRound,
			Paint optionBckrPaint,
			Paint optionBorderPaint,
			Paint initOptionTextPaint,
			Paint optionHighlightedPaint,
			Paint optionHighBorderPaint,
			Paint initOptionHighlightedTextPaint,
			boolean adjustFontToButtonHeight,
			boolean sameButtonLength
			)
	{
		this.horizontal = horizontal;
		this.distanceBetweenRects = distanceBetweenRects;
		this.multipleSelection = multipleSelection;
		this.nullable = nullable;
		this.initOptionRect = initOptionRect;
		this.optionPads = optionPads;
		this.optionRectRound = optionRectRound;
		this.optionBckrPaint = optionBckrPaint;
		this.optionBorderPaint = optionBorderPaint;
		this.initOptionTextPaint = initOptionTextPaint;
		this.optionHighlightedPaint = optionHighlightedPaint;
		this.optionHighBorderPaint = optionHighBorderPaint;
		this.initOptionHighlightedTextPaint = initOptionHighlightedTextPaint;
		this.adjustFontToButtonHeight = adjustFontToButtonHeight; 
		this.sameButtonLength = sameButtonLength;

		layout = new Layout();
	}
	
	public void setOptions(Option[] options) {
		this.options = options;
	}
	
	public final void calculateLayout(Point offset) {

		// todo: vidi koliko je prostor za tekst i kolika mu je najveca raspona vrijednost da bi ovisno o tome podesio izgled :)
		if(offset == null) {
			// The placement loop below advances offset in place, so layout.offset keeps its own
			// copy of the starting point.
			this.layout.offset = new Point(0,0);
			offset = new Point(0,0);
		} else {
			this.layout.offset = new Point(offset);
		}
		
		Rect effTextRect = new Rect();
		// "lg" has both an ascender and a descender, so its bounds give the height of a full line
		// of text at the current size.
		initOptionTextPaint.getTextBounds("lg", 0, 2, effTextRect);
		float effTextSize = initOptionTextPaint.getTextSize();
		
		// izracunaj efektivni paint u skladu sa tim da li treba prilagoditi veliinu fonta
		layout.effectiveTextPaint = new Paint(initOptionTextPaint);
		layout.effectiveHighlightedTextPaint = new Paint(initOptionHighlightedTextPaint);

		// Text is scaled to fill the button's inner height when it would overflow, or always when
		// adjustFontToButtonHeight is set. Example: height 40 and pad y 5 give 30; "lg" 20 high at
		// size 16 becomes 16*30/20 = 24.
		if(effTextRect.bottom - effTextRect.top >
			initOptionRect.bottom - initOptionRect.top - 2* optionPads.y || this.adjustFontToButtonHeight) {
			effTextSize *= (float)(initOptionRect.bottom-initOptionRect.top-2*optionPads.y)/
				(float)(effTextRect.bottom - effTextRect.top);
		}
		layout.effectiveTextPaint.setTextSize(effTextSize);
		layout.effectiveHighlightedTextPaint.setTextSize(effTextSize);
		
		// layout-aj opcije
		layout.optionRects = new Hashtable<Option,Rect>(options.length);
		int maxOptionWidth = 0;
		// Options that bring their own text paints have them resized in place, so every option
		// ends up with effTextSize.
		for(Option option : options) {
			if(option.bckrPaint == null)
				option.bckrPaint = this.optionBckrPaint;
			if(option.borderPaint == null)
				option.borderPaint = this.optionBorderPaint;
			if(option.highBorderPaint == null)
				option.highBorderPaint = this.optionHighBorderPaint;
			if(option.highlightedPaint == null)
				option.highlightedPaint = this.optionHighlightedPaint;
			if(option.textPaint == null)
				option.textPaint = layout.effectiveTextPaint;
			else
				option.textPaint.setTextSize(effTextSize);
			if(option.highlightedTextPaint == null)
				option.highlightedTextPaint = layout.effectiveHighlightedTextPaint;
			else
				option.highlightedTextPaint.setTextSize(effTextSize);
			
			Rect optionTextBounds = new Rect();
			option.textPaint.getTextBounds(
				option.display, 
				0,
				option.display.length(),
				optionTextBounds);
			
			Rect rect = new Rect(initOptionRect);
			int rectWidth = rect.right-rect.left;
			
			// Buttons widen to fit their text plus both pads. Example: template width 80, pad x 10
			// and text 90 wide give 110.
			if(optionTextBounds.right - optionTextBounds.left >
				initOptionRect.right-initOptionRect.left-2*optionPads.x) {
				rectWidth = optionTextBounds.right - optionTextBounds.left + 2*optionPads.x;

			}
			maxOptionWidth=Math.max(rectWidth, maxOptionWidth);
			rect.right = rect.left + rectWidth;

			layout.optionRects.put(option, rect);
		}
		
		// ako treb svima dat istu sirinu onda im moram dati 
		// sirinu najsirih
		if(sameButtonLength || ! horizontal) {
			for(Option option : options) {
				layout.optionRects.get(option).right = layout.optionRects.get(option).left + maxOptionWidth; 
			}
		}

		// system is quite easy - option rects are at their required width, only thing left is to
		// set them around the paddings and aligning them.
		for (int optionId = 0; optionId < options.length; optionId++) {

			// Each button starts where the previous one ends, plus distanceBetweenRects. Example:
			// widths 80 and 110, gap 5 and start x 0 put the lefts at 0 and 85.
			if (optionId != 0) {
				Rect prevOptionRect = layout.optionRects.get(options[optionId-1]);
				if(horizontal)
				{
					offset.x += prevOptionRect.right - prevOptionRect.left +
								this.distanceBetweenRects;
				}
				else
				{
					offset.y += prevOptionRect.bottom - prevOptionRect.top +
								this.distanceBetweenRects;
				}
			}
			Rect optionRect = layout.optionRects.get(options[optionId]); 
			// offsetTo moves the top-left corner and keeps the size, so the template rect's own
			// position is dropped.
			optionRect.offsetTo(offset.x, offset.y);
		}

		// The bounds run from the first button's top-left to the last button's bottom-right, so
		// options must hold at least one element.
		layout.layoutRect = 
				new Rect(
						layout.optionRects.get(options[0]).left,
						layout.optionRects.get(options[0]).top,
						layout.optionRects.get(options[options.length-1]).right,
						layout.optionRects.get(options[options.length-1]).bottom);
	}
	

	/**
	 * Each button is filled, then outlined with the same rounded rect. The highlighted flag swaps
	 * in the highlighted paints.
	 */
	public final void draw(Canvas canvas) {
		
		for(Option option : options) {
			RectF optionRect =  new RectF(layout.optionRects.get(option));
			canvas.drawRoundRect(optionRect,optionRectRound.x,optionRectRound.y,
					option.highlighted ? option.highlightedPaint : option.bckrPaint);
			canvas.drawRoundRect(optionRect,optionRectRound.x,optionRectRound.y,
					option.highlighted ? option.highBorderPaint : option.borderPaint);
			
			Rect textRect = new Rect();
			option.textPaint.getTextBounds(option.display, 0, option.display.length(), textRect);
			// The baseline centres the font-metrics box in the template height. With template top
			// 0, height 40, metrics top -20 and bottom 5, textY = bottom - (40 - 27.5) = rect.top
			// + 27.5.
			float textY =
				optionRect.bottom 
				-
				(initOptionRect.bottom -
					(initOptionRect.bottom-initOptionRect.top -
					option.textPaint.getFontMetrics().bottom - 
					option.textPaint.getFontMetrics().top)/2);

			float textX;
			// Vertical lists left-align text at the pad. Horizontal ones centre it by its measured
			// width: in a 110-wide button, 90-wide text starts at left + 10.
			if (! horizontal) {
				textX =
					optionRect.left +	optionPads.x;
			} else {
				Rect textbnds = new Rect();
				option.textPaint.getTextBounds(option.display, 0, option.display.length(), textbnds);
				textX = optionRect.left +
					(optionRect.right-optionRect.left+textbnds.left-textbnds.right)/2;
			}
			
			canvas.drawText(option.display,textX,textY,
					option.highlighted ? option.highlightedTextPaint : option.textPaint
					);
		}
	}
	
	// returns the value of a newly selected option, otherwise null
	public String onClick(int x, int y, View view) {
		// change records whether any button was hit, and ret_val stays null unless an option goes
		// from off to on.
		boolean change = false;
		String ret_val = null;
		
		for(Option option : options) {
			if(layout.optionRects.get(option).contains(x, y)) {
				// Clicking a highlighted option clears it only if the list is nullable or
				// multi-select. In a single, non-nullable list the click leaves it lit.
				if(option.highlighted && 
				 (this.nullable || multipleSelection))
				 {
					option.highlighted = false;
				 }
				 else
				 if(!option.highlighted) {
					 option.highlighted = true;
						// A single-selection list clears every other option, so at most one stays
						// highlighted.
						if (!multipleSelection) {
							for(Option opt1 : options) {
								if (opt1!=option)
							    	opt1.highlighted=false;
							}
						}
					if(option.highlighted)
						ret_val = option.value; 
					change = true;
					break;
				}
				// Any hit, even one that changes no flag, triggers a redraw.
				change = true;
			}
		}
		
		if(change) {
			view.invalidate();
		}
		return ret_val;
	}
	
	/**
	 * Shifts every rect by the difference from the stored offset. It keeps the given Point object
	 * itself as the new layout.offset.
	 */
	public void changeOffs(Point offs) {
		int dx = offs.x - layout.offset.x; 
		int dy = offs.y - layout.offset.y;
		layout.offset = offs;
		layout.layoutRect.offset(dx, dy);
		for(Option option : options) {
			layout.optionRects.get(option).offset(dx, dy);
		}
	}
	
	public Point getSize() {
		return new Point(
				layout.layoutRect.right-layout.layoutRect.left,
				layout.layoutRect.bottom-layout.layoutRect.top);
	}
	
	public Rect getRect() {
		return layout.layoutRect;
	}
	
	/**
	 * Values of highlighted options in array order; an empty array when none is highlighted.
	 */
	public final String[] getSelection() {
		ArrayList<String> selection = new ArrayList<String>(options.length);
		for(int optInd = 0; optInd < options.length; optInd++) {
			if (options[optInd].highlighted)
				selection.add(options[optInd].value);
		}
		return selection.toArray(new String[0]);
	}
	
	/**
	 * The size chosen by the last calculateLayout, after any scaling to the button height.
	 */
	public float getTextSize() {
		return layout.effectiveTextPaint.getTextSize();
	}
	
	
}
