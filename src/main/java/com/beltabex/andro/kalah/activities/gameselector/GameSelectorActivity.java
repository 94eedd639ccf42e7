/*
 * Shows the launcher screen where the player picks a game variation and a number of seeds per
 * house, then opens OptionsSelectorActivity or HelpActivity. onCreate restores a KalahPreferences
 * object from saved state, builds GameSelectorView (which reads that object to preselect its
 * lists) and checks the stored version name to choose a welcome or change-log dialog. The view
 * sends button presses back to onActionButtonPressed, which saves the selections and starts the
 * next activity. Selections also survive recreation, because onSaveInstanceState copies them into
 * prefs before writing prefs to the bundle.
 */
package com.beltabex.andro.kalah.activities.gameselector;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.beltabex.andro.kalah.R;
import com.beltabex.andro.kalah.activities.ActivityWithWebTimerControls;
import com.beltabex.andro.kalah.activities.help.HelpActivity;
import com.beltabex.andro.kalah.activities.optionsselector.OptionsSelectorActivity;
import com.beltabex.andro.kalah.look_and_feel.ActionButton;
import com.beltabex.andro.kalah.look_and_feel.ActionButtonListener;
import com.beltabex.andro.kalah.utils.GooglePlayAO;
import com.beltabex.andro.kalah.utils.KalahPreferences;
import com.beltabex.andro.kalah.utils.KalahStrings;

public class GameSelectorActivity extends ActivityWithWebTimerControls implements ActionButtonListener {

	/**
	 * Created in onCreate; checkNewVersion reads laf.versionName through it, so it must exist
	 * before that call.
	 */
	GameSelectorView gameView;
		
	FrameLayout parentView;

	/**
	 * Set only by checkNewVersion, in exclusive branches, so at most one of firstTime and
	 * newVersion is true and at most one dialog opens.
	 */
	boolean firstTime;

	boolean newVersion;

    /**
     * Shared with GameSelectorView, which reads its seedsPerHouse, gameVariation and
     * useGeoLocation in init to preselect options.
     */
    KalahPreferences prefs;

		
	 /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if(!isTaskRoot()) {
            // Android launched another instance of the root activity into an existing task
            //  so just quietly finish and go away, dropping the user back into the activity
            //  at the top of the stack (ie: the last state of this task)
           
     final Intent intent = getIntent();
            final String intentAction = intent.getAction();
            // Only a launcher MAIN intent is dropped; any other intent reaching a non-root
            // instance carries on with normal setup.
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) &&
				 intentAction != null && 
				 intentAction.equals(Intent.ACTION_MAIN)) {
						finish();
						return;
            }

        }
        
        // Strings must be loaded before the view is built, since its prompts, options and the
        // dialog texts all come from KalahStrings.
        KalahStrings.initStrings(this);

        prefs = new KalahPreferences(this);
        
        // Restoring here, before GameSelectorView is created, lets the rebuilt lists preselect
        // what the user had chosen before recreation.
        if(savedInstanceState!=null) {
    		prefs.applyState(savedInstanceState);
    	}
	    	
    	// requestWindowFeature has to come before setContentView, otherwise Android throws.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);        
        setContentView(R.layout.game_init_game);
    	parentView = (FrameLayout) findViewById(R.id.initGameMain);
    	gameView = new GameSelectorView(this);
    	parentView.addView(gameView);
		checkNewVersion();
		if(newVersion) {
			showDialog(1);
		}
		if(firstTime) {
			showDialog(2);
		}
		
			
    }

    
    /**
     * Copies the first selected value of each list into prefs; an empty selection keeps the
     * previous value. Values go through Integer.parseInt, so they must be numeric strings, such as
     * the 3 to 8 used for seeds.
     */
    private void applyEntry() {
    		
		if(gameView.seedsNo.getSelection().length>0) {
			prefs.seedsPerHouse = Integer.parseInt(gameView.seedsNo.getSelection()[0]);
		}
		if(gameView.games.getSelection().length>0) {
			prefs.gameVariation = Integer.parseInt(gameView.games.getSelection()[0]);
		}
		
    }


    
	/**
	 * Always stores the current version name in the private "version" preferences, and compares
	 * only the part before the second dot. Stored 1.2.3 and current 1.2.5 both cut to 1.2, so no
	 * dialog; stored 1.2 has no second dot, keeps its whole length, and against current 1.3.0
	 * gives 1.2 versus 1.3, which sets newVersion.
	 */
	private void checkNewVersion() {
		SharedPreferences settings = getSharedPreferences("version",MODE_PRIVATE);

		String storedVersionName = settings.getString("versionName", "0");
		// The default "0" means nothing was ever stored, so this counts as a first run and no
		// version comparison is made.
		if(storedVersionName.equals("0")) {
			firstTime = true;
		} else if(!gameView.laf.versionName.equals(storedVersionName)) {
			
			int dotPos = storedVersionName.indexOf('.');
			dotPos =  storedVersionName.indexOf('.',dotPos+1);
			if(dotPos<0) {dotPos= storedVersionName.length();}
			
			int currDotPos = gameView.laf.versionName.indexOf('.');
			currDotPos =  gameView.laf.versionName.indexOf('.',currDotPos+1);
			if(currDotPos<0) {currDotPos= gameView.laf.versionName.length();}
				
			if(!storedVersionName.substring(0,dotPos).equals(gameView.laf.versionName.substring(0,currDotPos))) {
				newVersion = true;
			}
		}		
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("versionName", gameView.laf.versionName);
		// commit writes synchronously, so the new name is stored before onCreate goes on.
		editor.commit();
		
	}
	  
	/**
	 * Builds the dialogs that onCreate requests: id 1 is the change log, id 2 the welcome text.
	 * Each message joins its string array with a blank line between entries, so three entries get
	 * two separators. Any other id yields a dialog with no title, message or buttons.
	 */
	@Override
	@Deprecated
	protected Dialog onCreateDialog(final int id) {
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
    	if(id==1) {
    		ad.setTitle(KalahStrings.MenuStrings.changeLogAlertTitle);
    		StringBuilder sb = new StringBuilder();
    		for(int i = 0; i<KalahStrings.MenuStrings.changeLog.length;i++) {
    			if(i!=0) {
    				sb.append("\n\n");
    			}
    			sb.append(KalahStrings.MenuStrings.changeLog[i]);
    		}
    		
    		ad.setMessage(sb.toString());
        	
            ad.setPositiveButton(KalahStrings.MenuStrings.menuProceedButtonText, new DialogInterface.OnClickListener() {
                // Empty on purpose: the builder's button already dismisses the dialog.
                public void onClick(DialogInterface dialog, int which) {
                }
              });

            ad.setNegativeButton(KalahStrings.MenuStrings.menuRateButtonText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
        			new GooglePlayAO(GameSelectorActivity.this).openApplicationPage();        			
                }
              });    
    	} else if(id==2) {
    		ad.setTitle(KalahStrings.MenuStrings.welcomeAlertTitle);
    		StringBuilder sb = new StringBuilder();
    		for(int i = 0; i<KalahStrings.MenuStrings.welcomeAlert.length;i++) {
    			if(i!=0) {
    				sb.append("\n\n");
    			}
    			sb.append(KalahStrings.MenuStrings.welcomeAlert[i]);
    		}
    		
    		ad.setMessage(sb.toString());
        	
            ad.setPositiveButton(KalahStrings.MenuStrings.menuProceedButtonText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
              });

            ad.setNegativeButton(KalahStrings.MenuStrings.welcomeRulesButtonText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) { //show rules
                	Intent intent = new Intent(getApplicationContext(), HelpActivity.class);
            		GameSelectorActivity.this.startActivity(intent);
                }
              });
    		
    	}
        
        return ad.create();
	}
	
	
	
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	// applyEntry runs first so the bundle gets the current selections, not the ones loaded at
    	// start.
    	applyEntry();
    	prefs.saveState(outState);
    }
    
    
 
    /**
     * Called by both buttons of GameSelectorView, which must be passed as v or the cast fails. The
     * start button fills a freshly constructed KalahPreferences from the current selections, with
     * useGeoLocation true only when the chosen value is "y", saves it and opens
     * OptionsSelectorActivity; the help button only opens HelpActivity.
     */
    public void onActionButtonPressed(ActionButton button, View v) {

    	GameSelectorView gsview = (GameSelectorView) v;
    	
    	if(button==gsview.gsButton) {
    		gsview.prefs = new KalahPreferences(this);
    		if(gsview.seedsNo.getSelection().length>0) {
    			gsview.prefs.seedsPerHouse = Integer.parseInt(gsview.seedsNo.getSelection()[0]);
    		}
    		if(gsview.games.getSelection().length>0) {
    			gsview.prefs.gameVariation = Integer.parseInt(gsview.games.getSelection()[0]);
    		}
    		if(gsview.useLocation.getSelection().length>0) {
    			gsview.prefs.useGeoLocation = gsview.useLocation.getSelection()[0].equals("y");
    		}
    		gsview.prefs.save();
            Intent intent = new Intent(gsview.getContext().getApplicationContext(),OptionsSelectorActivity.class);
    		startActivity(intent);
    	} else if(button==gsview.helpButton) {
            Intent intent = new Intent(gsview.getContext().getApplicationContext(),HelpActivity.class);
    		startActivity(intent);
    	}
    }

	/**
	 * Both lifecycle overrides only forward to the superclass and add no behaviour of their own.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

    
}
