/*
 * Builds, from the activity's resources and screen metrics, the paints, colours and scale factors
 * that menu screens read through public fields. It also draws two shared pieces: the logo with its
 * version string, and a filled triangle. The constructor fills everything except the two icons,
 * which getLogoRect loads. koeff scales gaps, strokes and emboss depth to the screen, while
 * windowDensity scales text sizes. Paints come in normal, highlighted and disabled variants, plus
 * a b_ prefixed set for buttons.
 */
package com.beltabex.andro.kalah.look_and_feel;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.beltabex.andro.kalah.R;
import com.beltabex.andro.kalah.utils.KalahStrings;

public class CommonMenuLaFElements {
	public String versionName;
	public float windowDensity;
	
	Resources res;
	Activity activity;

	Paint logoPaint;
	Paint versionPaint;
	
	Paint logoExclPaint;		
	Paint ascendPaint;

	
	public Bitmap shareIcon;
	public Bitmap rateIcon;
	
	public Paint menuBckgrPaints;
	/**
	 * Same colour as menuBckgrPaints, stored as a plain int by the constructor.
	 */
	public int menuBckgrColor;
	
	public Paint bckgrPaint;
	public Paint disBckgrPaint;
	
	public Paint borderPaint;
	public Paint highBorderPaint;
	public Paint disBorderPaint;
	public Paint disHighBorderPaint;
	public Paint noBorderPaint;
	
	public Paint highligtPaint;
	public Paint disHighligtPaint;
	
	public Paint textPaint;
	public Paint disTextPaint;
	public Paint highTextPaint;
	public Paint disHighTextPaint;

	public Paint b_bckgrPaint;
	public Paint b_borderPaint;
	public Paint b_highBorderPaint;
	public Paint b_highligtPaint;
	public Paint b_textPaint;
	public Paint b_highTextPaint;
	
	public Paint promptPaint;
	public Paint smallPromptPaint;
	
	public Paint dividerPaint;
	public Paint themeIconHighPaint;
	
	/**
	 * True when the display is narrower than it is tall; a square display counts as not vertical.
	 */
	public boolean vertical;
	
	/**
	 * Screen scale relative to 480 by 800, set in the constructor. setKoeff replaces it but does
	 * not rebuild paints already scaled by it.
	 */
	float koeff;
	
	public Resources getRes() {
		return res;
	}
	public void setRes(Resources res) {
		this.res = res;
	}
	public Activity getActivity() {
		return activity;
	}
	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public float getKoeff() {
		return koeff;
	}
	public void setKoeff(float koeff) {
		this.koeff = koeff;
	}

	/**
	 * Baseline offset from a rectangle's top that centres text of the paint's ascent height.
	 * ascent() is negative, so subtracting half of it adds half the text height, and rectHeight/2
	 * is integer division. Example: height 41 and ascent −20 give 20 + 10 = 30.
	 */
	public static float getTextBaseDelta(Paint textPaint, int rectHeight) {
		return rectHeight/2 - textPaint.ascent()/2;
	}
	
	/**
	 * Besides measuring, decodes the share and rate icons into the public fields, which stay null
	 * until this has been called.
	 */
	public Rect getLogoRect() {
		shareIcon = BitmapFactory.decodeResource(res, R.drawable.ic_menu_share);
		rateIcon = BitmapFactory.decodeResource(res, R.drawable.ic_menu_star);
		
		
		Rect textRect = new Rect();
		logoPaint.getTextBounds("Kalah", 0, "Kalah".length(), textRect);
		
		Rect logoExclRect = new Rect();
		logoExclPaint.getTextBounds("!", 0, "!".length(), logoExclRect);

		Rect versionRect = new Rect();
		versionPaint.getTextBounds(versionName, 0, versionName.length(), versionRect);

		// Left is 0 and top is the higher glyph top, which is negative above the baseline, so the
		// rectangle is relative to a baseline at x 0. The width adds the 3·koeff and 10·koeff gaps
		// that drawLogo uses.
		return new Rect(0, Math.min(textRect.top, logoExclRect.top), textRect.width() + logoExclRect.width() + (int)(3*koeff) + versionRect.width() + (int)(10*koeff), 
								Math.max(Math.max(textRect.bottom, logoExclRect.bottom), versionRect.bottom));
	}
	
	/**
	 * Draws the app name without its last character, then a bold italic exclamation mark, then the
	 * version, all on baseline baseY. Each piece starts after the measured width of the previous
	 * one plus a koeff-scaled gap truncated to whole pixels.
	 */
	public void drawLogo(Canvas canvas, int baseX, int baseY) {
		Rect textRect = new Rect();
		String logoText = KalahStrings.AppStrings.appName.substring(0, KalahStrings.AppStrings.appName.length() - 1);
		logoPaint.getTextBounds(logoText, 0, logoText.length(), textRect);
		
		Rect logoExclRect = new Rect();
		logoExclPaint.getTextBounds("!", 0, "!".length(), logoExclRect);
		
		canvas.drawText(logoText, baseX, baseY, logoPaint);
		canvas.drawText("!", baseX + textRect.width() + (int)(3*koeff), baseY, logoExclPaint);
		canvas.drawText(versionName, baseX + textRect.width() + (int)(3*koeff) + logoExclRect.width() + (int)(10*koeff), baseY, versionPaint);
	}
	
	/**
	 * Fills a right triangle with its right angle at the bottom-right corner, its slope rising
	 * from bottom-left to top-right.
	 */
	public void drawAscend(Canvas canvas, Rect rect) {
		Path ascend = new Path();
		ascend.moveTo(rect.left, rect.bottom);
		ascend.lineTo(rect.right, rect.bottom);
		ascend.lineTo(rect.right, rect.top);
		ascend.close();
		
		canvas.drawPath(ascend, ascendPaint);
	}
	
	public CommonMenuLaFElements(Activity activity) {
		res = activity.getResources();
		// Pixel size of the display in its current orientation.
		int screenX = res.getDisplayMetrics().widthPixels;
		int screenY = res.getDisplayMetrics().heightPixels;

		vertical = screenX < screenY;
		// Density scales text sizes: at density 2, a size of 24 becomes 48 pixels.
		windowDensity = res.getDisplayMetrics().density;

		// The smaller ratio wins, so scaled layouts fit in both directions. Example: 720 by 1280
		// gives min(720/480, 1280/800) = min(1.5, 1.6) = 1.5.
		koeff =  Math.min( (float)Math.min(screenX, screenY)/480, (float)Math.max(screenX, screenY)/800);

		menuBckgrPaints 		= new Paint();
		menuBckgrPaints.setColor(menuBckgrColor = res.getColor(R.color.menuBackrColor));
		menuBckgrPaints.setStyle(Paint.Style.FILL);
		menuBckgrPaints.setAntiAlias(true);

		logoPaint 				= new Paint();
		logoPaint.setColor(res.getColor(R.color.logoColor));
		logoPaint.setStyle(Paint.Style.FILL);
		logoPaint.setAntiAlias(true);
		logoPaint.setTypeface(Typeface.create(Typeface.SERIF, Typeface.NORMAL));
		logoPaint.setTextSize(24*windowDensity);

		versionPaint = new Paint(logoPaint);
		versionPaint.setTextSize(18*windowDensity);

		logoExclPaint				= new Paint();
		logoExclPaint.setColor(res.getColor(R.color.logoExclColor));
		logoExclPaint.setStyle(Paint.Style.FILL);
		logoExclPaint.setAntiAlias(true);
		logoExclPaint.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD_ITALIC));
		logoExclPaint.setTextSize(24*windowDensity);
		
		ascendPaint				= new Paint();
		ascendPaint.setColor(res.getColor(R.color.ascendColor));
		ascendPaint.setStyle(Paint.Style.FILL);
		ascendPaint.setAntiAlias(true);
		
		bckgrPaint 				= new Paint();
		bckgrPaint.setColor(res.getColor(R.color.optionBacgrColor));
		bckgrPaint.setStyle(Paint.Style.FILL);
		bckgrPaint.setAntiAlias(true);
		// The fourth argument, the blur radius, grows with koeff, so the relief keeps its
		// proportion across screen sizes.
		bckgrPaint.setMaskFilter(new EmbossMaskFilter(new float[] {0.5f, 1, 1}, 0.8f, 3, 1f*koeff));
		
		disBckgrPaint			= new Paint();
		disBckgrPaint.setColor(res.getColor(R.color.disOptionBacgrColor));
		disBckgrPaint.setStyle(Paint.Style.FILL);
		disBckgrPaint.setAntiAlias(true);
		
		borderPaint				= new Paint();
		borderPaint.setColor(res.getColor(R.color.optionBorderColor));
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setAntiAlias(true);
		
		highBorderPaint			= new Paint();
		highBorderPaint.setColor(res.getColor(R.color.optionHighBorderColor));
		highBorderPaint.setStyle(Paint.Style.STROKE);
		highBorderPaint.setAntiAlias(true);

		disBorderPaint			= new Paint();
		disBorderPaint.setColor(res.getColor(R.color.disOptionBorderColor));
		disBorderPaint.setStyle(Paint.Style.STROKE);
		disBorderPaint.setAntiAlias(true);

		disHighBorderPaint		= new Paint();
		disHighBorderPaint.setColor(res.getColor(R.color.disOptionHighBorderColor));
		disHighBorderPaint.setStyle(Paint.Style.STROKE);
		disHighBorderPaint.setAntiAlias(true);
		
		noBorderPaint			= new Paint();
		// Colour 0 has zero alpha, so strokes with this paint draw nothing; passing it as a border
		// paint leaves no outline.
		noBorderPaint.setColor(0x0);
		noBorderPaint.setStyle(Paint.Style.STROKE);
		
		highligtPaint			= new Paint();
		highligtPaint.setColor(res.getColor(R.color.optionHighBacgrColor));
		highligtPaint.setStyle(Paint.Style.FILL);
		highligtPaint.setAntiAlias(true);

		disHighligtPaint		= new Paint();
		disHighligtPaint.setColor(res.getColor(R.color.disOptionHighBacgrColor));
		disHighligtPaint.setStyle(Paint.Style.FILL);
		disHighligtPaint.setAntiAlias(true);
		
		textPaint				= new Paint();
		textPaint.setColor(res.getColor(R.color.optionTxtColor));
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setAntiAlias(true);
		

		disTextPaint			= new Paint();
		disTextPaint.setColor(res.getColor(R.color.disOptionTxtColor));
		disTextPaint.setStyle(Paint.Style.FILL);
		disTextPaint.setAntiAlias(true);

		highTextPaint			= new Paint();
		highTextPaint.setColor(res.getColor(R.color.optionHighTxtColor));
		highTextPaint.setStyle(Paint.Style.FILL);
		highTextPaint.setAntiAlias(true);

		disHighTextPaint		= new Paint();
		disHighTextPaint.setColor(res.getColor(R.color.disOptionHighTxtColor));
		disHighTextPaint.setStyle(Paint.Style.FILL);
		disHighTextPaint.setAntiAlias(true);
		
		// Button paints; unlike the option set, they have no disabled variants.
		b_bckgrPaint 			= new Paint();
		b_bckgrPaint.setColor(res.getColor(R.color.buttonBacgrColor));
		b_bckgrPaint.setStyle(Paint.Style.FILL);
		// Deeper relief than bckgrPaint: blur radius 3·koeff instead of 1·koeff, ambient 0.7
		// instead of 0.8.
		b_bckgrPaint.setMaskFilter(new EmbossMaskFilter(new float[] {0.5f, 1, 1}, 0.7f, 3, 3f*koeff));
		
		b_borderPaint			= new Paint();
		b_borderPaint.setColor(res.getColor(R.color.buttonBorderColor));
		b_borderPaint.setStyle(Paint.Style.STROKE);
		b_borderPaint.setAntiAlias(true);
		
		b_highBorderPaint		= new Paint();
		b_highBorderPaint.setColor(res.getColor(R.color.buttonHightBorderColor));
		b_highBorderPaint.setStyle(Paint.Style.STROKE);
		b_highBorderPaint.setAntiAlias(true);
		
		b_highligtPaint			= new Paint();
		b_highligtPaint.setColor(res.getColor(R.color.buttonHighBacgrColor));
		b_highligtPaint.setStyle(Paint.Style.FILL);
		b_highligtPaint.setAntiAlias(true);
		
		b_textPaint				= new Paint();
		b_textPaint.setColor(res.getColor(R.color.buttonTxtColor));
		b_textPaint.setStyle(Paint.Style.FILL);
		b_textPaint.setAntiAlias(true);
		
		b_highTextPaint			= new Paint();
		b_highTextPaint.setColor(res.getColor(R.color.buttonHighTxtColor));
		b_highTextPaint.setStyle(Paint.Style.FILL);
		b_highTextPaint.setAntiAlias(true);
		
		promptPaint				= new Paint();
		promptPaint.setColor(res.getColor(R.color.promptColor));
		promptPaint.setStyle(Paint.Style.FILL);
		promptPaint.setAntiAlias(true);

		// Same colour and style as promptPaint. Neither gets a text size here, so both keep the
		// Paint default until a caller sets one.
		smallPromptPaint		= new Paint();
		smallPromptPaint.setColor(res.getColor(R.color.promptColor));
		smallPromptPaint.setStyle(Paint.Style.FILL);
		smallPromptPaint.setAntiAlias(true);
		
		dividerPaint			= new Paint();
		dividerPaint.setColor(res.getColor(R.color.dividerColor));
		dividerPaint.setStyle(Paint.Style.STROKE);
		// Stroke width scales with koeff, for example 3 pixels at koeff 1.5.
		dividerPaint.setStrokeWidth(2*koeff);
		dividerPaint.setAntiAlias(true);
		
		themeIconHighPaint			= new Paint();
		themeIconHighPaint.setColor(res.getColor(R.color.themeIconHighColor));
		themeIconHighPaint.setStyle(Paint.Style.STROKE);
		themeIconHighPaint.setStrokeWidth(2*koeff);
		themeIconHighPaint.setAntiAlias(true);

		// versionName comes from the installed package; if the package is not found it is empty,
		// and the logo then shows no version text.
		try {
			PackageInfo pinfo;
			pinfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			versionName = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			versionName = "";
		}		
	}

	
}
