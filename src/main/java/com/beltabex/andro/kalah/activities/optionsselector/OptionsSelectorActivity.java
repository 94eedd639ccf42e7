/*
 * Lets the player choose an opponent, the computer's strength, who starts, the move speed and a
 * theme, and then either launches the game or hands the choices back to the caller. The runTime
 * flag comes from the intent or from saved state and selects one of two layouts. Into that layout
 * onCreate adds an EmptySurfaceView. process_measurment receives a view and a size, hides that
 * view and builds the options view at that size. The action button copies the selections into
 * prefs, saves them and packs them into GameParams. On each resume a background wait lasts until
 * the options view exists, and after a launched game it rebuilds that view from freshly loaded
 * prefs.
 */
package com.beltabex.andro.kalah.activities.optionsselector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.beltabex.andro.kalah.R;
import com.beltabex.andro.kalah.activities.ActivityWithWebTimerControls;
import com.beltabex.andro.kalah.activities.main.AndroKalahActivity;
import com.beltabex.andro.kalah.look_and_feel.ActionButton;
import com.beltabex.andro.kalah.look_and_feel.ActionButtonListener;
import com.beltabex.andro.kalah.utils.EmptySurfaceView;
import com.beltabex.andro.kalah.utils.GameParams;
import com.beltabex.andro.kalah.utils.KalahPreferences;
import com.beltabex.andro.kalah.utils.KalahStrings;
import com.beltabex.andro.kalah.utils.Measurer;
import com.beltabex.andro.kalah.utils.async.AsyncWaitForCondition;
import com.beltabex.andro.kalah.utils.async.CheckCondition;
import com.beltabex.andro.kalah.utils.async.ConditionListener;

public class OptionsSelectorActivity extends ActivityWithWebTimerControls implements Measurer, ActionButtonListener
{
	OptionsSelectorView v;
	KalahPreferences prefs;

	FrameLayout parentView;

	boolean runTime;
	/**
	 * Set only when this activity itself starts a game, so that the next resume reloads prefs and
	 * rebuilds the view.
	 */
	boolean gameStarted;
	
	@Override
	public void onCreate (Bundle savedInstanceState)
	{
		super.onCreate (savedInstanceState);
		
		prefs = new KalahPreferences (this);
		KalahStrings.initStrings (this);
		if (savedInstanceState != null)
		{
			runTime = savedInstanceState.getBoolean ("runTime");
			
			gameStarted = savedInstanceState.getBoolean ("gameStarted");
			
			// Once a game has started, the pre-game choices in the bundle are not reapplied; prefs
			// keep what KalahPreferences loaded.
			if (!gameStarted)
				prefs.applyState (savedInstanceState);
		}
		else
			runTime = getIntent().getBooleanExtra ("runTime", false);
		
		// Android requires this call before setContentView, otherwise it throws.
		requestWindowFeature (Window.FEATURE_NO_TITLE);
		
		if (!runTime)
		{
			setContentView (R.layout.game_init_opt1);
			parentView = (FrameLayout)findViewById (R.id.initOpt1Main);
		}
		else
		{
			setContentView (R.layout.game_init_opt2);
			parentView = (FrameLayout)findViewById (R.id.initOpt2Main);
		}
		
		EmptySurfaceView esv = new EmptySurfaceView (this);
		parentView.addView (esv);
	}
	
	@Override
	public void process_measurment (View view, int w, int h)
	{
		view.setVisibility (View.GONE);
		continue_init (w, h);
	}
	
	void continue_init (int w, int h)
	{
		v = new OptionsSelectorView (this, w, h);
		parentView.addView (v);
	}
	
	/**
	 * Copies the current selections into prefs without saving them. A selector with an empty
	 * selection leaves its earlier pref value unchanged. A partner entry starting with "h" in any
	 * case means a human opponent, and a whoStarts value that parses to 0 means the player starts.
	 */
	private void applyEntry ()
	{
		if (v.partner.getSelection ().length > 0)
			prefs.humanOpponent = v.partner.getSelection ()[0].toLowerCase ().startsWith ("h");
		if (v.partnerStrength.getSelection ().length > 0)
			prefs.compStrength = Integer.parseInt (v.partnerStrength.getSelection ()[0]);
		if (v.whoStarts.getSelection ().length > 0)
			prefs.youStart = Integer.parseInt (v.whoStarts.getSelection ()[0]) == 0;
		if (v.moveSpeed.getSelection ().length > 0)
			prefs.moveSpeed = Integer.parseInt (v.moveSpeed.getSelection ()[0]);
		prefs.themeNum = v.themePicker.getTheme ();
	}
	
    protected void onSaveInstanceState (Bundle savedInstanceState)
    {
        super.onSaveInstanceState (savedInstanceState);
        
        // Before the measurement the options view does not exist yet, and prefs hold no choice.
        if (v != null)
            applyEntry ();
        
        // Save UI state changes to the savedInstanceState.
        // This bundle will be passed to onCreate if the process is
        // killed and restarted.
        prefs.saveState (savedInstanceState);
        savedInstanceState.putBoolean ("runTime", runTime);
        savedInstanceState.putBoolean ("gameStarted", gameStarted);
    }
	
	public void onActionButtonPressed (ActionButton ab, View view)
	{
		OptionsSelectorView opt = ((OptionsSelectorView)view);
		if (opt.partner.getSelection ().length > 0)
			opt.prefs.humanOpponent = opt.partner.getSelection ()[0].toLowerCase ().startsWith ("h");
		// Unlike applyEntry, the strength is read only when the opponent is the computer.
		if (!opt.prefs.humanOpponent && opt.partnerStrength.getSelection ().length > 0)
			opt.prefs.compStrength = Integer.parseInt (opt.partnerStrength.getSelection ()[0]);
		if (opt.whoStarts.getSelection ().length > 0)
			opt.prefs.youStart = opt.whoStarts.getSelection ()[0].equals ("0");
		if (opt.moveSpeed.getSelection ().length > 0)
			opt.prefs.moveSpeed = Integer.parseInt (opt.moveSpeed.getSelection ()[0]);
		opt.prefs.themeNum = opt.themePicker.getTheme ();
		opt.prefs.save ();
		
		Bundle b = new Bundle ();
		GameParams gp = new GameParams ();
		gp.noHouses = 6;
		gp.seedsPerHouse = opt.prefs.seedsPerHouse;
		// For example, 4 seeds per house gives maxToLose 6*4-1 = 23 and maxToWin 6*4+1 = 25.
		gp.maxToLose = gp.noHouses*gp.seedsPerHouse-1;
		gp.maxToWin = gp.noHouses*gp.seedsPerHouse+1;
		gp.playerHuman = new boolean[2];
		gp.playerDepth = new int[2];
		gp.playerName = new String[2];
		// Player 0 is always human with depth 0; only player 1 follows the chosen opponent and
		// strength.
		gp.playerHuman [0] = true;
		gp.playerHuman [1] = opt.prefs.humanOpponent;
		gp.playerDepth[0] = 0;
		gp.playerDepth[1] = opt.prefs.compStrength;
		gp.playerName [0] = "";
		gp.playerName [1] = "";
		gp.themeNum = opt.prefs.themeNum;
		gp.maxStarts = opt.prefs.youStart;
		gp.gameVariationNum = opt.prefs.gameVariation;
		gp.moveSpeed = opt.prefs.moveSpeed;
		gp.saveState (b);
		
		// When started standalone, this launches the game and flags it so that resume resets the
		// options. In runtime mode the parameters go back to the caller as the result, and the
		// activity closes.
		if (!runTime)
		{
			gameStarted = true;
			Intent newInt = new Intent (getApplicationContext(), AndroKalahActivity.class);
			newInt.putExtras (b);
			startActivity (newInt);
		}
		else
		{
			Intent newInt = new Intent ();
			newInt.putExtras (b);
			setResult (Activity.RESULT_OK, newInt);
			finish ();
		}
	}
	
    protected void onResume ()
    {
    	super.onResume();
    	WaitForView wfv = new WaitForView ();
		wfv.execute (Integer.valueOf (600000), Integer.valueOf (20));
    }

    protected void onPause()
    {
    	super.onPause();
    }

    /**
     * Polls isConditionTrue until it holds. onConditionTrue then re-inits the view at its recorded
     * width and height only if a game was launched, and clears the flag.
     */
    class WaitForView extends AsyncWaitForCondition
    {
		public WaitForView ()
    	{
    		super(
    				new ConditionListener ()
    				{
    					public void onConditionTrue (Boolean b)
    					{
    						if (gameStarted)
    						{
    							prefs = new KalahPreferences (OptionsSelectorActivity.this);
    							v.init (OptionsSelectorActivity.this, v.width, v.height);
    							v.invalidate ();
    							gameStarted = false;
    						}
    					}
    				},
    				new CheckCondition ()
    				{
    					public boolean isConditionTrue ()
    					{
    						// The options view is created only in continue_init, so this waits
    						// until the measurement has arrived.
    						return v != null;
    					}
    				}
    			);
    	}
    }
}
