/*
 * Abstract base for option screens that draws a header and handles taps on it. The header holds a
 * logo, a share icon and a rate icon above a divider line. init must run before drawing, because
 * it builds the look-and-feel object and the header geometry that onDraw reads. The touch listener
 * records where each tap landed, and the click listener then tests that point against the icon
 * rectangles onDraw last computed, opening the store page or the share email.
 */
package com.beltabex.andro.kalah.activities;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.beltabex.andro.kalah.R;
import com.beltabex.andro.kalah.look_and_feel.CommonMenuLaFElements;
import com.beltabex.andro.kalah.utils.EmailSender;
import com.beltabex.andro.kalah.utils.GooglePlayAO;
import com.beltabex.andro.kalah.utils.KalahStrings;

public abstract class OptionView extends View {
	
	protected Paint bckgrPaint = new Paint();
	public CommonMenuLaFElements laf;
	public int width, height;

	/**
	 * Rebuilt on every onDraw, so click hit-tests follow the most recently drawn layout.
	 */
	Rect shareIconRect;
	Rect rateIconRect;
	protected Point dividerPoint;
	protected Point logoPoint;
	
	public class OptionOnTouchListener implements View.OnTouchListener {

		public int touchX, touchY;
		
		@Override
		public boolean onTouch(View view, MotionEvent me) {
			// Returning false lets the view keep handling the event, so its click listener still
			// fires and reads these coordinates.
			touchX = (int)me.getX();
			touchY = (int)me.getY();
			return false;
		}

	}
	
	public class OptionOnClickListener implements View.OnClickListener {
		/**
		 * Must be the same listener instance registered for touches on this view, or the
		 * coordinates would be stale.
		 */
		OptionOnTouchListener ootl;
		public OptionOnClickListener(OptionOnTouchListener ootl) {
			super();
			this.ootl = ootl;
		}
		
		@Override
		public void onClick(View view) {
			if (rateIconRect.contains(ootl.touchX, ootl.touchY)) {
				Toast.makeText(getContext(), KalahStrings.GameStrings.rateKalah, Toast.LENGTH_LONG).show();
				(new GooglePlayAO((Activity)OptionView.this.getContext())).openApplicationPage();
			}
			else if (shareIconRect.contains(ootl.touchX, ootl.touchY)) {
				(new EmailSender((Activity)OptionView.this.getContext())).sendEmailToFriend();
			}
		}
	}

	public OptionView(Context context) {
		super(context);
	}

	public OptionView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public OptionView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected void calculateLogoLayout() {
		float koeff = laf.getKoeff();
		Rect logoRect = laf.getLogoRect();
		// Example: a 40px logo with koeff 1.5 needs 55px; with 48px icons the header is 55px tall.
		int headerHeight = Math.max(Math.max(logoRect.height() + (int)(10f*koeff), laf.rateIcon.getHeight()), laf.shareIcon.getHeight());
		dividerPoint = new Point(0,  headerHeight);
		// Logo x is 5*koeff; y adds half the spare header height to height-bottom, e.g. top -30,
		// bottom 10, header 55 gives 40-10+7=37.
		logoPoint = new Point((int)(5f*koeff), logoRect.height() -  logoRect.bottom + (headerHeight - logoRect.height()) / 2);
	}

	public void init(Context context) {
		// The view's own context is cast to Activity, so the view must be hosted in an Activity.
		this.laf = new CommonMenuLaFElements((Activity)this.getContext());
		this.laf.textPaint.setTextSize(15f);
		this.laf.highTextPaint.setTextSize(15f);
		this.laf.b_textPaint.setTextSize(15f);
		this.laf.b_highTextPaint.setTextSize(15f);
		
		calculateLogoLayout();
		
		// Before layout these sizes can still be 0; onMeasure overwrites them later.
		this.width = this.getWidth();
		this.height = this.getHeight();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int newWidth = MeasureSpec.getSize(widthMeasureSpec);
		int newHeight = MeasureSpec.getSize(heightMeasureSpec);
		// Spec sizes are taken as-is, whatever the measure mode.
		width = newWidth;
		height = newHeight;
	    // MUST CALL THIS
	    setMeasuredDimension(newWidth, newHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		float koeff = laf.getKoeff();
		Resources r = laf.getRes();

		bckgrPaint.setColor(r.getColor(R.color.menuBackrColor));
		bckgrPaint.setStyle(Paint.Style.FILL);
		bckgrPaint.setAntiAlias(true);
		canvas.drawPaint(bckgrPaint);
		
		laf.drawLogo(canvas, logoPoint.x, logoPoint.y);
		
		// Icons are centred vertically in the header: top = (header height - icon height) / 2.
		int rateIconTop = (dividerPoint.y - laf.rateIcon.getHeight()) / 2;
		// Example: canvas width 480, 48px icons and koeff 1.5 put the rate icon at 417 and the
		// share icon at 354.
		int rateIconLeft = canvas.getWidth() - laf.rateIcon.getWidth() - (int)(10f*koeff);
		int shareIconTop = (dividerPoint.y - laf.shareIcon.getHeight()) / 2;
		int shareIconLeft = rateIconLeft - laf.shareIcon.getWidth() - (int)(10f*koeff);
		shareIconRect = new Rect(shareIconLeft, shareIconTop, 
				shareIconLeft+laf.shareIcon.getWidth(), shareIconTop+laf.shareIcon.getHeight());
		rateIconRect = new Rect(rateIconLeft, rateIconTop, 
				rateIconLeft+laf.rateIcon.getWidth(), rateIconTop+laf.rateIcon.getHeight());
		canvas.drawBitmap(laf.rateIcon, rateIconLeft, rateIconTop, null);
		canvas.drawBitmap(laf.shareIcon, shareIconLeft, shareIconTop, null);
		
		// The divider spans the full width along the bottom edge of the header.
		canvas.drawLine(dividerPoint.x, dividerPoint.y, this.getWidth(), dividerPoint.y, laf.dividerPaint);

	}
	
}
