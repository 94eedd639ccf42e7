/*
 * Builds and draws the game's options screen, where the player picks the opponent type, computer
 * strength, who starts, move speed and theme, plus a button that starts or resumes a game. init
 * creates each SelectList from the activity's stored preferences, marks the saved values as
 * selected, and wires the button to the hosting activity. Every onDraw re-runs calculateLayout,
 * which measures the prompt texts and places the rows either one under another (vertical
 * look-and-feel) or with speed and theme sharing a row. The strength row is placed and drawn only
 * when a non-human partner is selected. Touches go to the button first, and clicks are passed to
 * each list at the coordinates the touch listener recorded.
 */
package com.beltabex.andro.kalah.activities.optionsselector;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.beltabex.andro.kalah.activities.OptionView;
import com.beltabex.andro.kalah.look_and_feel.ActionButton;
import com.beltabex.andro.kalah.look_and_feel.ActionButtonListener;
import com.beltabex.andro.kalah.look_and_feel.SelectList;
import com.beltabex.andro.kalah.look_and_feel.SelectList.Option;
import com.beltabex.andro.kalah.look_and_feel.ThemePicker;
import com.beltabex.andro.kalah.utils.KalahPreferences;
import com.beltabex.andro.kalah.utils.KalahStrings.MenuStrings;

import java.util.Locale;

/**
 * The prompt points and divider points are set only by calculateLayout, which onDraw runs before
 * drawing, so they hold no values until the first draw.
 */
public class OptionsSelectorView extends OptionView {
	
	
	
	/** the options */
	SelectList moveSpeed,partnerStrength,partner,whoStarts;
	/**
	 * Starts on the theme index stored in prefs.themeNum.
	 */
	ThemePicker themePicker;
	
	
	/** The prompts */
	String promptPartner = MenuStrings.opponentPrompt;
	/**
	 * Read from MenuStrings once, when the view is created; calculateLayout measures these texts
	 * to place each control to the right of its prompt.
	 */
	String promptStart = MenuStrings.whoStartsPrompt;
	String promptStrength = MenuStrings.computerStrengthPrompt;
	String promptSpeed = MenuStrings.movementSpeedPropmpt;
	String promptTheme = MenuStrings.themePropmpt;

	
	
	/** The prompt coords */
	Point promptPartnerPoint,promptStartPoint,promptStrengthPoint,promptSpeedPoint,promptThemePoint;
	
	/** divider line coords */
	Point divider1Point,divider2Point;
	
	/**
	 * Set in onDraw from the current partner selection and read by the click listener, so clicks
	 * reach the strength list only after a draw has shown it.
	 */
	boolean strengthDrawn;
	

	/** 'new game' / 'return to game' button */
	ActionButton osButton;

	/**
	 * Both constructors pass defStyle and defStyleAttr only to init, which casts the context to
	 * OptionsSelectorActivity and to ActionButtonListener, so the context must be both.
	 */
	public OptionsSelectorView(Context context,int defStyle,int defStyleAttr) {
		super(context);
		init(context,defStyle,defStyleAttr);
	}


	
	
	public OptionsSelectorView(Context context, AttributeSet attrs,int defStyle,int defStyleAttr) {
		super(context, attrs);
		init(context,defStyle,defStyleAttr);
	}
	
	/**
	 * Set only in the vertical layout: the ad area starts at x 0, one extra gap below the button.
	 */
	public boolean showAdView;
	public int adViewOffsY,adViewOffsX;
	/**
	 * adHeight is taken off the free height before it is split into gaps between rows.
	 */
	int adHeight,adWidth;
	
	
	/**
	 * Shared with the activity; init reads the saved opponent, starting side, strength, speed and
	 * theme from it.
	 */
	KalahPreferences prefs;

	
	public void init(Context context,int defStyle,int defStyleAttr) {
		super.init(context);

		// Every pixel size below is multiplied by this factor, so a koeff of 2 turns the 40 unit
		// row height into 80 pixels.
		float koeff = laf.getKoeff();
		
		this.prefs = ((OptionsSelectorActivity)context).prefs;
		//throwaway list, used only to measure the width of one option
		SelectList humanComputer = new SelectList(true, (int)(10*koeff), false, false, 
				new Rect(0,0,2,(int)(40*koeff)), new Point((int)(14*koeff),(int)(8*koeff)), new Point((int)(20*koeff),(int)(20*koeff)), 
				laf.bckgrPaint, laf.borderPaint, laf.textPaint, 
				laf.highligtPaint, laf.highBorderPaint, laf.highTextPaint, true, true);
		// Four entries made from the two opponent labels, each pair added twice; only the measured
		// width of the first option is used afterwards.
		Option[] hmOpt = new Option[4];
		for(int i=0;i<2;i++){
			// Selected when the stored humanOpponent matches whether this value is "Human": true
			// marks the "Human" entry, false marks the other one.
			Option thisOpt = humanComputer.new Option(MenuStrings.opponentDisplays[i], 
					MenuStrings.opponentValues[i], 
					this.prefs.humanOpponent==MenuStrings.opponentValues[i].equals("Human"), null, null, null, null, null, null);
			hmOpt[i] = thisOpt;
		}
		for(int i=0;i<2;i++){
			Option thisOpt = humanComputer.new Option(MenuStrings.opponentDisplays[i], 
					MenuStrings.opponentValues[i], 
					this.prefs.humanOpponent==MenuStrings.opponentValues[i].equals("Human"), null, null, null, null, null, null);
			hmOpt[2+i] = thisOpt;
		}
		humanComputer.setOptions(hmOpt);
		Point dummyPoint = new Point();
		humanComputer.calculateLayout(dummyPoint);
		// The partner box and the who-starts box both use this width, so their options are the
		// same size.
		int optWidth = humanComputer.layout.optionRects.get(humanComputer.options[0]).width();
		//define partner box
		partner = new SelectList(true, (int)(10*koeff), false, false, 
				new Rect(0,0,optWidth,(int)(40*koeff)), new Point((int)(14*koeff),(int)(8*koeff)), new Point((int)(20*koeff),(int)(20*koeff)), 
				laf.bckgrPaint, laf.borderPaint, laf.textPaint, 
				laf.highligtPaint, laf.highBorderPaint, laf.highTextPaint, true, false);
		Option[] hmOpt1 = new Option[2];
		
		for(int i=0;i<2;i++){
			Option thisOpt = partner.new Option(MenuStrings.opponentDisplays[i], 
					MenuStrings.opponentValues[i], 
					this.prefs.humanOpponent==MenuStrings.opponentValues[i].equals("Human"), null, null, 
					null, null, null, null);
			hmOpt1[i] = thisOpt;
		}
		partner.setOptions(hmOpt1);
		
		//define who starts box, shown disabled while a game is running
		if(!((OptionsSelectorActivity)getContext()).runTime){
			// Normal paints when no game is running, disabled paints otherwise; the click listener
			// likewise ignores this list during a game.
			whoStarts = new SelectList(true, (int)(10*koeff), false, false,
				new Rect(0,0,optWidth,(int)(40*koeff)), new Point((int)(14*koeff),(int)(8*koeff)), new Point((int)(20*koeff),(int)(20*koeff)), 
				laf.bckgrPaint, laf.borderPaint, laf.textPaint, 
				laf.highligtPaint, laf.highBorderPaint, laf.highTextPaint, true, false);
		}
		else{
			whoStarts = new SelectList(true, (int)(10*koeff), false, false,
					new Rect(0,0,optWidth,(int)(40*koeff)), new Point((int)(14*koeff),(int)(8*koeff)), new Point((int)(20*koeff),(int)(20*koeff)), 
					laf.disBckgrPaint, laf.disBorderPaint, laf.disTextPaint, 
					laf.disHighligtPaint, laf.highBorderPaint, laf.disHighTextPaint, true, false);
		}
		Option[] wsOpt = new Option[2];
		for(int i=0;i<2;i++){
			// The entry whose value is "0" is selected when prefs.youStart is true, and the other
			// entry when it is false.
			Option thisOpt = whoStarts.new Option(MenuStrings.whoStartsDisplays[i],
					MenuStrings.whoStartsValues[i],
					this.prefs.youStart==MenuStrings.whoStartsValues[i].equals("0"), null, null, null, null, null, null);
			wsOpt[i] = thisOpt;
		}
		
		whoStarts.setOptions(wsOpt);
		
		//define strength box
		partnerStrength = new SelectList(true, (int)(7*koeff), false, false, 
				new Rect(0,0,(int)(36*koeff),(int)(36*koeff)), new Point((int)(3*koeff),(int)(6*koeff)), new Point((int)(18*koeff),(int)(18*koeff)), 
				laf.bckgrPaint, laf.noBorderPaint,
				laf.textPaint, laf.highligtPaint, laf.highBorderPaint, laf.highTextPaint, true, true);
		
		// Eleven strength levels: value "0" is shown as "E" and values 1 to 10 as their digits, so
		// compStrength 3 selects the entry labelled "3".
		Option[] sOpts = new Option[11];
		for(int i=0;i<11;i++){
			Option thisOpt = partnerStrength.new Option(i==0?"E":Integer.toString(i), Integer.toString(i),
					this.prefs.compStrength==i, null, null, null, null, null, null);
			sOpts[i] = thisOpt;
		}
		partnerStrength.setOptions(sOpts);
		// move speed
		moveSpeed = new SelectList(true, (int)(10*koeff),false,false,
				new Rect(0,0,(int)(36*koeff),(int)(36*koeff)),new Point((int)(3*koeff),(int)(6*koeff)),new Point((int)(18*koeff),(int)(18*koeff)),
				laf.bckgrPaint,laf.noBorderPaint,
				laf.textPaint,laf.highligtPaint, laf.highBorderPaint, laf.highTextPaint, true, true);
		Option[] sOpts1 = new Option[5];
		for(int i=0;i<5;i++){
			// Labels and values run from 1 to 5, so index i stands for speed i+1; a stored
			// moveSpeed outside 1..5 leaves no entry selected.
			Option thisOpt = moveSpeed.new Option(Integer.toString(i+1), Integer.toString(i+1),
					this.prefs.moveSpeed==(i+1), null, null, null, null, null, null);
			sOpts1[i] = thisOpt;
		}
		moveSpeed.setOptions(sOpts1);
		
		themePicker = new ThemePicker((int)(50*koeff),(int)(50*koeff),(int)(5*koeff),(int)(3*koeff), (int)(15*koeff),this.prefs.themeNum,laf);
		
		//'new game' / 'return to game' button
		osButton = new ActionButton(
				((OptionsSelectorActivity)getContext()).runTime?
						MenuStrings.optinonMenuReturnGameButtonText:
							MenuStrings.optinonMenuNewGameButtonText
				, new Rect(0,0,2,(int)(50*koeff)), new Point((int)(25*koeff),(int)(13*koeff)), new Point((int)(25*koeff),(int)(25*koeff)), 
				laf.b_bckgrPaint, laf.b_borderPaint, laf.b_textPaint, laf.b_highligtPaint, laf.b_highBorderPaint, laf.b_highTextPaint, 
				true);
		// Button presses go to the hosting activity, and this cast throws if that activity does
		// not implement ActionButtonListener.
		osButton.setActionButtonListener((ActionButtonListener)context);
		
		// The click listener reads the last touch coordinates from this instance, so the same
		// object must serve as both the touch listener and the click listener's source.
		OptionsSelectOnTouchListener tl = new OptionsSelectOnTouchListener();
		setOnTouchListener(tl);
		setOnClickListener(new OptionsSelectOnClickListener(tl));
		
		
	}



	
	/**
	 * Each control is first laid out at the origin so that getSize is known, then changeOffs moves
	 * it to its final place. Positions use width, height and dividerPoint inherited from the
	 * parent view.
	 */
	protected void calculateLayout(){
		float koeff = laf.getKoeff();
		Point dummuPoint = new Point(0,0);
		partner.calculateLayout(dummuPoint);
		whoStarts.calculateLayout(dummuPoint);
		partnerStrength.calculateLayout(dummuPoint);
		moveSpeed.calculateLayout(dummuPoint);
		osButton.calculateLayout(dummuPoint);
		themePicker.calculateLayout(dummuPoint);
		partnerStrength.calculateLayout(dummuPoint);
		
		
		
		// Prompts take the option text size so labels match the boxes; the strength prompt uses
		// two thirds of it, so 30 becomes 20.
		float textSize = partner.getTextSize();
		laf.promptPaint.setTextSize(textSize);
		laf.smallPromptPaint.setTextSize((2*textSize)/3);
		
		//line height sample, with ascender and descender
		Rect textRect1 = new Rect();
		// The bounds of "lg" give one line height with ascender and descender; below it sets each
		// prompt's baseline relative to the top of its control.
		laf.promptPaint.getTextBounds("lg", 0, 2, textRect1);
		
		Rect textRect2 = new Rect();
		laf.promptPaint.getTextBounds(promptPartner, 0, promptPartner.length(), textRect2);
		
		Rect textRect3 = new Rect();
		laf.promptPaint.getTextBounds(promptStart, 0, promptStart.length(), textRect3);
		
		int maxStart = Math.max(textRect2.right-textRect2.left, textRect3.right-textRect3.left);
		
		Rect textRect4 = new Rect();
		laf.promptPaint.getTextBounds(promptSpeed, 0, promptSpeed.length(), textRect4);
		
		int maxSpeed = Math.max(maxStart, textRect4.right-textRect4.left);
		
		Rect textRect5 = new Rect();
		laf.promptPaint.getTextBounds(promptTheme, 0, promptTheme.length(), textRect5);
		
		int maxTheme = Math.max(maxSpeed, textRect5.right-textRect5.left);
		
		// xOffset is the left margin of every prompt, and vertOffset is the gap between a prompt's
		// text and its control.
		int xOffset = (int)(10*koeff);
		int vertOffset = (int) (20*koeff);
		
		
		if(laf.vertical)
		{
			//if computer is selected as partner, the strength box takes space too
			Rect strenghtPromptRect = new Rect();
			// Sum of the row heights for the vertical layout; the strength row is added only for a
			// computer partner.
			int totalY = partner.getSize().y+whoStarts.getSize().y+moveSpeed.getSize().y+themePicker.getSize().y+osButton.getSize().y;
			// The partner counts as computer when a selection exists and its first value,
			// lowercased, does not start with "h"; an empty selection is treated like a human
			// partner.
			if(this.partner.getSelection().length>0 && !this.partner.getSelection()[0].toLowerCase().startsWith("h")){
				//need to define prompt rect to measure text
				laf.smallPromptPaint.getTextBounds(promptStrength, 0, promptStrength.length(),strenghtPromptRect );
				// Strength row height: 15 units of space, the small prompt's text height, 10 units
				// more, then the list's height.
				totalY+=(int)(15*koeff+(strenghtPromptRect.bottom-strenghtPromptRect.top)+10*koeff+partnerStrength.getSize().y);
			}
			
			// Free height split into tenths that serve as the gap between rows; height 1000 with
			// no ad, divider at 100 and 500 of controls gives (1000-0-100-500)/10 = 40 pixels. The
			// division is integer, so the fraction is dropped before the 0.5 is added.
			int extraVertical = (int) ((height-this.adHeight-this.dividerPoint.y-totalY)/10+0.5f);
			
			//position partner box
			
			partner.changeOffs(new Point(textRect2.right-textRect2.left+xOffset+vertOffset,dividerPoint.y+extraVertical));
			
			//position partner prompt
			promptPartnerPoint = new Point(xOffset,partner.getRect().top+(int)(textRect1.bottom+5*koeff-textRect1.top));
			
			//strength box goes below the partner box when computer is the partner
			int yOffset = 0;
			if(this.partner.getSelection().length>0 && !this.partner.getSelection()[0].toLowerCase().startsWith("h")){
				// The prompt stays at the left margin unless the list, which starts at the same x,
				// would run past the right edge; then x moves left so the list ends 8 units inside
				// the view.
				promptStrengthPoint = new Point(Math.min(xOffset, width-partnerStrength.getSize().x-(int)(8*koeff)),
						partner.getRect().bottom+(int)(15*koeff)+(strenghtPromptRect.bottom-strenghtPromptRect.top));
				// In this layout the list goes one margin below its prompt's baseline, under the
				// prompt rather than beside it.
				partnerStrength.changeOffs(new Point(promptStrengthPoint.x,promptStrengthPoint.y+xOffset));
				yOffset=partnerStrength.getRect().bottom+extraVertical;
			}
			else{
				yOffset=partner.getRect().bottom+extraVertical;
			}
			
			// Who starts follows the strength row when it is shown, otherwise the partner row.
			whoStarts.changeOffs(new Point(textRect3.right-textRect3.left+xOffset+vertOffset,yOffset));
			
			//reposition who starts prompt
			promptStartPoint = new Point(xOffset,whoStarts.getRect().top+(int)(5*koeff+textRect1.bottom-textRect1.top));
			
			
			yOffset=whoStarts.getRect().bottom+extraVertical;
			divider1Point = new Point(0,yOffset);
			
			//reposition move speed
			moveSpeed.changeOffs(new Point(textRect4.right-textRect4.left+xOffset+vertOffset,yOffset+extraVertical));
			// The speed prompt's baseline is the bottom edge of the speed list.
			promptSpeedPoint = new Point(xOffset,moveSpeed.getRect().bottom);
			
			
			//reposition theme picker
			themePicker.changeOffs(new Point(textRect5.right-textRect5.left+xOffset+vertOffset,moveSpeed.getRect().bottom+extraVertical));
			
			promptThemePoint=new Point(xOffset,themePicker.getRect().top+(int)(20*koeff+textRect5.bottom-textRect5.top));
			
			
			//reposition button
			
			yOffset=themePicker.getRect().bottom+extraVertical;
			divider2Point= new Point(0, yOffset);
			// The button starts one gap below the second divider.
			osButton.changeOffs(new Point(xOffset,yOffset+extraVertical));
			
			int yBottom = osButton.getRect().bottom;
			yBottom+=extraVertical;
			
			//ad view goes below the button
			this.showAdView=true;
			this.adViewOffsX=0;
			this.adViewOffsY=yBottom;
			
		}
		else{
			
			// Speed and theme share one row here, so only the taller of the two counts. The button
			// is left out because the bottom strip keeps the larger of the button and ad heights.
			int totalY = partner.getSize().y+whoStarts.getSize().y+Math.max(moveSpeed.getSize().y,themePicker.getSize().y);
			Rect strenghtPromptRect = new Rect();
			if(this.partner.getSelection().length>0 && !this.partner.getSelection()[0].toLowerCase().startsWith("h")){
				//need to define prompt rect to measure text
				laf.smallPromptPaint.getTextBounds(promptStrength, 0, promptStrength.length(),strenghtPromptRect );
				totalY+=(int)(15*koeff+partnerStrength.getSize().y);
			}
			// Free height split into quarters here; height 600, a 60 pixel button, divider at 80
			// and 300 of controls give (600-60-80-300)/4 = 40.
			int extraVertical = (int) ((height-Math.max(adHeight, osButton.getSize().y)-this.dividerPoint.y-totalY)/4+0.5f);
			
			//position partner box
			partner.changeOffs(new Point(textRect2.right-textRect2.left+xOffset+vertOffset,dividerPoint.y+extraVertical));
			
			
			//position partner prompt
			promptPartnerPoint = new Point(xOffset,partner.getRect().top+(int)(textRect1.bottom+5*koeff-textRect1.top));
			
			int yOffset=0;
			//reposition strength box
			if(this.partner.getSelection().length>0 && !this.partner.getSelection()[0].toLowerCase().startsWith("h")){
				// The prompt's baseline is one list height below partner plus 15 units, and the
				// list is placed right of the prompt text with its top one list height above that
				// baseline, so its bottom lines up with the prompt.
				promptStrengthPoint = new Point(xOffset,
						partner.getRect().bottom+(int)(15*koeff)+partnerStrength.getSize().y);
				partnerStrength.changeOffs(new Point(strenghtPromptRect.right-strenghtPromptRect.left+xOffset+vertOffset,
						promptStrengthPoint.y-partnerStrength.getSize().y));
				yOffset=partnerStrength.getRect().bottom+extraVertical;
			}
			else{
				//we skipped strength box
				yOffset = partner.getRect().bottom+extraVertical;
			}
			
			
			
			
			whoStarts.changeOffs(new Point(textRect3.right-textRect3.left+xOffset+vertOffset,yOffset));
			
			//reposition who starts prompt
			promptStartPoint = new Point(xOffset,whoStarts.getRect().top+(int)(5*koeff+textRect1.bottom-textRect1.top));
			
			
			
			//move speed and theme picker share one row
			yOffset=whoStarts.getRect().bottom+extraVertical;
			// Both dividers reuse the parent's dividerPoint in this layout, so they are drawn as
			// the same line.
			divider1Point = dividerPoint;
			// The speed prompt's baseline sits one theme picker height below the row top, and the
			// speed list is raised so that its bottom meets that baseline.
			promptSpeedPoint = new Point(xOffset,yOffset+themePicker.getSize().y);
			moveSpeed.changeOffs(new Point(textRect4.right-textRect4.left+xOffset+xOffset,promptSpeedPoint.y-moveSpeed.getSize().y));
			// The theme prompt starts one margin right of the speed list on the same baseline, and
			// the picker goes right of that text with its top at the row top.
			promptThemePoint=new Point(moveSpeed.getRect().right+xOffset,promptSpeedPoint.y);
			themePicker.changeOffs(new Point(promptThemePoint.x+textRect5.right-textRect5.left+xOffset+xOffset,yOffset));
			
			
			// The button row is measured from the bottom of the speed list.
			yOffset=moveSpeed.getRect().bottom+extraVertical;
			
			
			divider2Point= dividerPoint;
			
			
			//reposition button
			
			osButton.changeOffs(new Point(xOffset,yOffset));
		}
	}
	
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	
	
	@Override
	protected void onDraw(Canvas canvas) {
		// The layout is rebuilt on every draw, so changing the partner shows or hides the strength
		// row on the next frame.
		this.calculateLayout();
		super.onDraw(canvas);
		
		float koeff = laf.getKoeff();
		
		// The same computer-partner test as in calculateLayout, kept in a field for the click
		// listener.
		this.strengthDrawn = this.partner.getSelection().length>0 && 
				!this.partner.getSelection()[0].toLowerCase(Locale.US).startsWith("h");
		
		//dividers
		canvas.drawLine(divider1Point.x, divider1Point.y, width, divider1Point.y, laf.dividerPaint);
		canvas.drawLine(divider2Point.x, divider2Point.y, width, divider2Point.y, laf.dividerPaint);
		
		
		//partner prompt
		
		canvas.drawText(promptPartner, promptPartnerPoint.x, promptPartnerPoint.y, laf.promptPaint);
		
		
		//who starts prompt
		
		canvas.drawText(promptStart, promptStartPoint.x, promptStartPoint.y, laf.promptPaint);
				
		
		//speed, theme prompts
		canvas.drawText(promptSpeed, promptSpeedPoint.x, promptSpeedPoint.y, laf.promptPaint);
		canvas.drawText(promptTheme, promptThemePoint.x, promptThemePoint.y, laf.promptPaint);
		
		
		partner.draw(canvas);
		
		
		whoStarts.draw(canvas);
		
		
		// Copy of the speed list's rectangle moved 8 units down; the relief is drawn first so the
		// list paints over it.
		Rect ip = new Rect(moveSpeed.getRect());
		int aso = (int)(8*koeff);
		ip.offset(0, aso);
		
		laf.drawAscend(canvas, ip);
		moveSpeed.draw(canvas);
		
		themePicker.draw(canvas);
		
		
		
		osButton.draw(canvas);
		
		//strength box with its relief
		if(strengthDrawn){
			
			canvas.drawText(promptStrength, promptStrengthPoint.x, promptStrengthPoint.y, laf.smallPromptPaint);
			
			
			Rect r1 = new Rect(partnerStrength.getRect());
			r1.offset(0, aso);
			laf.drawAscend(canvas, r1);
			partnerStrength.draw(canvas);
		}
		
		
		
	}

	
	
	
	
	/**
	 * Gives the action button the first claim on each touch; only touches it does not consume
	 * reach the base handling.
	 */
	public class OptionsSelectOnTouchListener extends OptionOnTouchListener{

		public OptionsSelectOnTouchListener() {
			super();
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean rv = false;
			rv = osButton.onTouch(v,event);
			if(rv){				
				return rv;
			}
			
			return super.onTouch(v, event);
		}
		
		
		
	}
	
	/**
	 * Passes each click to the option lists and the theme picker, using the coordinates stored by
	 * the paired touch listener.
	 */
	public class OptionsSelectOnClickListener extends OptionOnClickListener{

		OptionsSelectOnTouchListener tl;
		public OptionsSelectOnClickListener(OptionsSelectOnTouchListener tl) {
			super(tl);
			this.tl = tl;
		}

		@Override
		public void onClick(View v) {
			// The base click handling runs before any list sees the click.
			super.onClick(v);
			// A non-null result means the partner list took the click; the new positions
			// themselves are computed in the next onDraw.
			if(partner.onClick(this.tl.touchX, this.tl.touchY, v)!=null){
				//partner choice decides whether the strength box is shown
				v.requestLayout();
			}
			// Uses the value from the last draw, so a hidden strength list ignores clicks at its
			// old position.
			if(strengthDrawn){
				partnerStrength.onClick(this.tl.touchX, this.tl.touchY, v);
			}
			//who starts can't be changed while a game is running
			if(!((OptionsSelectorActivity)getContext()).runTime){
				whoStarts.onClick(this.tl.touchX, this.tl.touchY, v);
			}
			
			moveSpeed.onClick(this.tl.touchX, this.tl.touchY, v);
			
			//check the theme picker
			themePicker.onClick(this.tl.touchX, this.tl.touchY, v);
		}
		
	}
	
}
