/*
 * Draws the selection screen: two prompts with a list of four game variations and a list of seed
 * counts from 3 to 8, plus a start button and a help button. init builds these controls from
 * KalahStrings, preselects the options that match the owning activity's prefs, makes the activity
 * the listener of both buttons, and then positions everything through calculateLayout. A touch
 * goes to the buttons first. If neither button takes it, OptionOnTouchListener handles it, and a
 * click that follows hands the recorded touch point to both lists.
 */
package com.beltabex.andro.kalah.activities.gameselector;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.beltabex.andro.kalah.activities.OptionView;
import com.beltabex.andro.kalah.look_and_feel.ActionButton;
import com.beltabex.andro.kalah.look_and_feel.ActionButtonListener;
import com.beltabex.andro.kalah.look_and_feel.SelectList;
import com.beltabex.andro.kalah.utils.KalahPreferences;
import com.beltabex.andro.kalah.utils.KalahStrings;

public class GameSelectorView extends OptionView {

	/**
	 * Same object as the activity's prefs, taken in init and used here to preselect options.
	 */
	KalahPreferences prefs;
	
	SelectList seedsNo;
	SelectList games;
	SelectList useLocation;
	ActionButton gsButton;
	ActionButton helpButton;
	
	/**
	 * Prompt texts and their baseline positions, set by calculateLayout and drawn in onDraw.
	 */
	String prompt1;
	String prompt2;
	String promptLoc;
	Point prompt1Point;
	Point prompt2Point;
	Point promptLocPoint;
	Paint locPromptPaint;
	
	
	/**
	 * Measures both prompts at the lists' text size, then places the controls downward from
	 * dividerPoint, scaling every offset by k. In portrait each list sits under its prompt,
	 * indented 40*k. In landscape the prompts form a left column and both lists start to the right
	 * of the wider prompt: with k = 1.5 and prompt widths 120 and 90, ml is 120 and games starts
	 * at x = 30 + 120 + 22 = 172.
	 */
	private void calculateLayout() {
		float k = laf.getKoeff();

		// This first layout at the origin only gives games a text size, so the prompts can be
		// measured at that size; it is redone below at the real position.
		games.calculateLayout(new Point(0,0));
		float tSize = games.getTextSize();
		laf.promptPaint.setTextSize(tSize);

		
		Rect pr1Rect = new Rect();
		prompt1 = KalahStrings.MenuStrings.gameVariationPrompt;
		prompt2 = KalahStrings.MenuStrings.seedsPerHousePrompt;
		laf.promptPaint.getTextBounds(prompt1, 0, prompt1.length(), pr1Rect);		
		Rect pr2Rect = new Rect();
		laf.promptPaint.getTextBounds(prompt2, 0, prompt2.length(), pr2Rect);
		
		if(laf.vertical) {

			// Needs helpButton's size, which is why init lays the button out once before calling
			// this method.
			prompt1Point = new Point((int)(20*k),dividerPoint.y+(int)(helpButton.getSize().y+10*k));
			// The help button sits on the prompt line, 15*k to the right of the prompt text.
			helpButton.calculateLayout(new Point((int)(20*k + pr1Rect.width() + 15*k) ,(int)(dividerPoint.y+10*k)));

			games.calculateLayout(new Point((int)(40*k),(int)(prompt1Point.y+10*k)));
			// Each control's y comes from the bottom of the one above it, so these calls must stay
			// in this order.
			prompt2Point = new Point((int)(20*k),games.getRect().bottom+(int)((5+10+pr2Rect.bottom-pr2Rect.top)*k));

			seedsNo.calculateLayout(new Point((int)(40*k),(int)(prompt2Point.y+10*k)));
			gsButton.calculateLayout(new Point((int)(20*k),(int)(seedsNo.getRect().bottom + 30*k)));
		} else {

			prompt1Point = new Point((int)(20*k),dividerPoint.y+(int)((5+10+pr1Rect.bottom-pr1Rect.top)*k));
			
			helpButton.calculateLayout(new Point(prompt1Point.x,(int)(prompt1Point.y+15*k)));
			
			// Taking the wider prompt lets both lists share one left edge.
			int ml =  Math.max(pr1Rect.right-pr1Rect.left,pr2Rect.right-pr2Rect.left);
			
			games.calculateLayout(new Point(prompt1Point.x + ml + (int)(15*k) , 
											dividerPoint.y + (int)(15*k)));
			prompt2Point = new Point((int)(20*k),
									 games.getRect().bottom+(int)(k*(5+10+pr2Rect.bottom-pr2Rect.top)));
	
			seedsNo.calculateLayout(new Point(prompt2Point.x + ml + (int)(15*k),
												 games.getRect().bottom+(int)(15*k)));
			
			gsButton.calculateLayout(new Point((int)(20*k),(int)(seedsNo.getRect().bottom + 30*k)));
		}
	}
		
	
	 /**
	  * Hands the point recorded by the paired touch listener to both lists, after the superclass
	  * has handled the click.
	  */
	 public class GameSelectOnClickListener extends OptionOnClickListener {

		GameSelectOnTouchListener tl;
		 
		public GameSelectOnClickListener(GameSelectOnTouchListener tl) {
			super(tl);
			this.tl = tl;
		}

		public void onClick(View v) {
			super.onClick(v);
			games.onClick(tl.touchX, tl.touchY, v);
			seedsNo.onClick(tl.touchX, tl.touchY, v);
		}		
	 }
	
	


	 /**
	  * Returning true for a button touch consumes the event, so Android generates no click and a
	  * button press never also reaches the lists.
	  */
	 public class GameSelectOnTouchListener extends OptionOnTouchListener {
		 @Override
		public boolean onTouch(View v, MotionEvent event) { 
			 if(gsButton.onTouch(v, event) 
					 || helpButton.onTouch(v, event)) {
				 return true;
			 }
			return super.onTouch(v, event);
		}
	}
	
	
	@Override
	public void init(Context context) {
		super.init(context);
		float k = laf.getKoeff();
    	// The context must be a GameSelectorActivity whose prefs is already set; it is also cast
    	// to ActionButtonListener below.
    	prefs =((GameSelectorActivity)context).prefs;
    	
		games = new SelectList(false, (int)(10*k), false,false,
								new Rect(0,0,2,(int)(40*k)), 
								new Point((int)(25*k),(int)(8*k)),
								new Point((int)(20*k),(int)(20*k)), 
								laf.bckgrPaint, laf.borderPaint, laf.textPaint, 
								laf.highligtPaint, laf.highBorderPaint, laf.highTextPaint,
								true, false);
		// An option starts selected when its value, parsed as an int, equals prefs.gameVariation,
		// so these value strings must be numeric.
		SelectList.Option options[] = new SelectList.Option[4];
		for(int i=0;i<4;i++) {
			options[i] = games.new Option(KalahStrings.MenuStrings.gameVariationDisplays[i],
									       KalahStrings.MenuStrings.gameVariationValues[i],
									       prefs.gameVariation==Integer.parseInt(KalahStrings.MenuStrings.gameVariationValues[i]),
									       null, null, null, null, null, null);
		}
		games.setOptions(options);
		
	
		
		seedsNo = new SelectList(true, (int)(5*k), false,false,
				new Rect(0,0,(int)(40*k),(int)(40*k)), 
				new Point((int)(8*k),(int)(8*k)),
				new Point((int)(20*k),(int)(20*k)), 
				laf.bckgrPaint, laf.borderPaint, laf.textPaint, 
				laf.highligtPaint, laf.highBorderPaint, laf.highTextPaint,
				true, true);

		// Display and value are both i+3, giving 3 to 8 seeds; for example, i = 2 gives 5, which
		// is preselected when prefs.seedsPerHouse is 5.
		options = new SelectList.Option[6];
		for(int i=0;i<6;i++) {
			options[i] = seedsNo.new Option(Integer.toString(i+3),
										     Integer.toString(i+3),
										     prefs.seedsPerHouse==(i+3),
										     null, null, null, null, null, null);
		}
		seedsNo.setOptions(options);

		gsButton = new ActionButton(KalahStrings.MenuStrings.gameMenuButtonText, 
								new Rect(0,0,2,(int)(50*k)), new Point((int)(25*k),(int)(13*k)), 
								new Point((int)(25*k),(int)(25*k)),
								laf.b_bckgrPaint, laf.b_borderPaint, laf.b_textPaint, 
								laf.b_highligtPaint, laf.b_highBorderPaint, laf.b_highTextPaint,
								true);
		ActionButtonListener al = (ActionButtonListener) context;
		gsButton.setActionButtonListener(al);

		helpButton = new ActionButton( KalahStrings.MenuStrings.helpButtonText , 
				new Rect(0,0,2,(int)(40*k)), 
				new Point((int)(20*k),(int)(10*k)),
				new Point((int)(20*k),(int)(20*k)),
				laf.b_bckgrPaint, 
				laf.b_borderPaint, 
				laf.b_textPaint, 
				laf.b_highligtPaint,
				laf.b_highBorderPaint, 
				laf.b_highTextPaint,
				true);
		helpButton.setActionButtonListener(al);
		// Laid out at the origin now so that its size is known when calculateLayout places the
		// portrait prompt below it.
		helpButton.calculateLayout(new Point());

		
		useLocation = new SelectList(true, (int)(5*k), false,false,
				new Rect(0,0,(int)(60*k),(int)(30*k)), 
				new Point((int)(6*k),(int)(4*k)),
				new Point((int)(15*k),(int)(15*k)), 
				laf.bckgrPaint, laf.borderPaint, laf.textPaint, 
				laf.highligtPaint, laf.highBorderPaint, laf.highTextPaint,
				true, true);

		options = new SelectList.Option[2];
		for(int i=0;i<2;i++) {
			// Preselects the option whose value equals "y" exactly when prefs.useGeoLocation is
			// true, and the other option otherwise.
			options[i] = useLocation.new Option(KalahStrings.MenuStrings.yesNoDisplays[i],
										     KalahStrings.MenuStrings.yesNoValues[i],
										     prefs.useGeoLocation==KalahStrings.MenuStrings.yesNoValues[i].equals("y"),
										     null, null, null, null, null, null);
		}
		useLocation.setOptions(options);
		useLocation.calculateLayout(new Point());
		
		calculateLayout();
		// The click listener gets this same instance so it can read the coordinates stored during
		// the touch.
		GameSelectOnTouchListener touch = new GameSelectOnTouchListener();
		setOnTouchListener(touch);
		setOnClickListener(new GameSelectOnClickListener(touch));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Drawn with laf.promptPaint, whose text size calculateLayout set to match the lists.
		canvas.drawText(prompt1, prompt1Point.x, prompt1Point.y, laf.promptPaint);
		canvas.drawText(prompt2, prompt2Point.x, prompt2Point.y, laf.promptPaint);
		games.draw(canvas);
		seedsNo.draw(canvas);
		gsButton.draw(canvas);
		helpButton.draw(canvas);
	}
	
	
	/**
	 * Both constructors run init right after the superclass constructor, so the controls exist
	 * before the first draw.
	 */
	public GameSelectorView(Context context) {
		super(context);
		init(context);
	}

	public GameSelectorView(Context context, int defStyle, int count, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}


}
