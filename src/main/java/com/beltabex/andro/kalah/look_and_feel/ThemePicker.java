/*
 * Shows a row of theme icons and tracks which one is highlighted. Themes are numbered from 1 and
 * found by reflection on R.color fields named backgr_N and seed_N. The constructor counts them and
 * renders one icon bitmap per theme. calculateLayout places the icons left to right, draw scales
 * each bitmap into its rect and outlines the highlighted one, and onClick maps a touch to a theme.
 * Public theme numbers are 1-based, while highlightInd and the arrays are 0-based.
 */
package com.beltabex.andro.kalah.look_and_feel;

import android.content.res.Resources.NotFoundException;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.beltabex.andro.kalah.R;
import com.beltabex.andro.kalah.play.KalahBoard;

import java.lang.reflect.Field;

public class ThemePicker {

	int iconWidth, iconHeight, iconRoundRad;
	int iconHighPad;
	int iconBetween;
	int numOfThemes;
	
	CommonMenuLaFElements laf;
	Rect iconRect[];
	Rect layoutRect;
	Bitmap iconBitmaps[];
	
	int highlightInd;
	
	// theme je broj 1- numThemes
	int getColor(String par, Integer theme) throws NotFoundException, IllegalArgumentException, NoSuchFieldException, IllegalAccessException {
		// Builds the field name, e.g. "seed" and 3 give "seed_3". It then reads that static int
		// from R.color and resolves it through laf.res; a missing field throws
		// NoSuchFieldException.
		String parName = par + "_" + String.valueOf(theme);
		
// 		reflection use to get the correct color for each color
		Class<R.color> colClass = R.color.class;
		Field col = colClass.getField(parName);
		return laf.res.getColor(col.getInt(null));
	}
	
	public Bitmap getThemeIcon(int theme) {
		// Renders a rounded background with an embossed seed at the centre onto a transparent
		// bitmap. If a colour lookup fails, that colour stays fully transparent.
		Bitmap bitmap = Bitmap.createBitmap(iconWidth, iconHeight, Config.ARGB_8888);
				
		Canvas canv = new Canvas();
		canv.setBitmap(bitmap);
		canv.drawColor(0x00000000);
		
		int backgrCol = 0x00000000;
		int seedCol = 0x00000000;
		
		try {
			backgrCol = getColor("backgr",theme);
			seedCol = getColor("seed",theme);
		} catch (NotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		
		
		Paint backgrPaint = new Paint();
		backgrPaint.setStyle(Paint.Style.FILL);
		backgrPaint.setColor(backgrCol);
		
		Paint seedPaint = new Paint();
		seedPaint.setStyle(Paint.Style.FILL);
		seedPaint.setColor(seedCol);
		seedPaint.setAntiAlias(true);
		// EmbossMaskFilter takes a light direction, ambient 0.4, specular 5 and a blur radius of
		// iconWidth/6, e.g. 10 for a 60-pixel icon.
		seedPaint.setMaskFilter(new EmbossMaskFilter(new float[] { 1, 1, 0.5f }, 0.4f, 5, iconWidth/6));
		
		canv.drawRoundRect(new RectF(0,0,iconWidth,iconHeight), iconRoundRad, iconRoundRad, backgrPaint);
		KalahBoard.drawSeed(canv, iconWidth/2, iconHeight/2, iconWidth/6, seedPaint);
		
		return bitmap;
	}

	public ThemePicker(int iconWidth, int iconHeight, int iconRoundRad,
			int iconHighPad, int iconBetween, int initTheme, CommonMenuLaFElements laf) {
		super();
		this.iconWidth = iconWidth;
		this.iconHeight = iconHeight;
		this.iconRoundRad = iconRoundRad;
		this.laf = laf;
		this.iconHighPad = iconHighPad;
		this.iconBetween = iconBetween;

		// odredi broj tema
		{

			boolean color_found = true;
			int theme = 0;
			
			// Probes backgr_1, backgr_2, … until a lookup throws. If backgr_1 to backgr_3 exist,
			// the loop fails at 4 and numOfThemes becomes 3. Only the backgr name is probed.
			while(color_found) {
				theme ++;
				try {
					getColor("backgr",theme);
				} catch (NotFoundException e) {
					e.printStackTrace();
					color_found = false;
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					color_found = false;
				} catch (NoSuchFieldException e) {
					color_found = false;
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					color_found = false;
				}
			}
			this.numOfThemes = theme - 1;
		}
		
		iconRect = new Rect[numOfThemes];
		iconBitmaps = new Bitmap[numOfThemes];

		for(int theme = 0; theme < numOfThemes; theme ++) {
			iconBitmaps[theme] = getThemeIcon(theme+1);
		}
		
		// initTheme is 1-based; a value past the last theme selects the first.
		if(initTheme <= numOfThemes)
			highlightInd = initTheme - 1;
		else
			highlightInd = 0;
	}
	
	public void calculateLayout(Point offs) {
		for(int theme = 0; theme < numOfThemes; theme ++) {
			// Icon i starts at offs.x + (iconWidth + iconBetween)*i, e.g. 140 for i = 2 with width
			// 60 and gap 10. Top is offs.y + pad and bottom is offs.y + iconHeight + 2*pad, so
			// each rect is iconHeight + pad high, and draw scales the bitmap to fit.
			iconRect[theme] = 
				new Rect(
					offs.x + (iconWidth + iconBetween)*theme,
					offs.y +
					iconHighPad,
					offs.x + (iconWidth + iconBetween)*theme + iconWidth,
					offs.y +
					iconHeight+iconHighPad*2
					); 
		}
				
		// The bounds extend one pad past the last icon's right and bottom, and are read from
		// iconRect[numOfThemes-1], so at least one theme is needed.
		layoutRect = new Rect(offs.x, offs.y,
				iconRect[numOfThemes-1].right + iconHighPad*1,
				iconRect[numOfThemes-1].bottom + iconHighPad*1
				);
	}
	
	public void changeOffs(Point offs) {
		// The offset is measured from layoutRect's top-left, which calculateLayout set to the
		// previous offs.
		int
			dx = offs.x - layoutRect.left,
			dy = offs.y - layoutRect.top;
		layoutRect.offset(dx, dy);

		for(Rect r : iconRect) {
			r.offset(dx, dy);
		}
	}
	
	public void draw(Canvas canv) {
		for(int theme = 0; theme < numOfThemes; theme ++) {
// 			draw the theme bitmap into the region bounded by paddings
			canv.drawBitmap(
				iconBitmaps[theme],
				new Rect(0,0,iconBitmaps[theme].getWidth(),iconBitmaps[theme].getHeight()),
				iconRect[theme],
				null
				);
			
			if(highlightInd == theme) {	// the highlighted option
				// The outline reaches iconHighPad beyond the icon on every side.
				canv.drawRoundRect(
					new RectF(
						iconRect[theme].left-iconHighPad,
						iconRect[theme].top-iconHighPad,
						iconRect[theme].right+iconHighPad,
						iconRect[theme].bottom+iconHighPad				
					)
					,iconRoundRad,iconRoundRad,laf.themeIconHighPaint);
			}
		}
	}

	/**
	 * Returns the 1-based theme of the icon hit, or 0 on a miss. A miss leaves the highlight
	 * unchanged and does not redraw.
	 */
	public int onClick(int x, int y, View view) {
		int theme = 0;
		for(int themeInd = 0; themeInd < numOfThemes; themeInd ++) {
			if(iconRect[themeInd].contains(x, y)) {
				highlightInd = themeInd;
				theme = themeInd+1;
				view.invalidate();
			}
		}
		return theme;
	}
	
	public void setTheme(int theme) {
		highlightInd = theme - 1;
	}
	
	public int getTheme() {
		return highlightInd + 1;
	}
	
	public Rect getRect() {
		return layoutRect;
	}

	public Point getSize() {
		return new Point(layoutRect.right-layoutRect.left, layoutRect.bottom-layoutRect.top);
	}
	
}
