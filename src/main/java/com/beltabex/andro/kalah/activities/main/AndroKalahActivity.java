/*
 * Runs a Kalah game screen. onCreate takes GameParams from saved state or from the intent, and
 * init builds the position, the board and both players, then adds an EmptySurfaceView to measure
 * the free space. process_measurment hides that view and calls continue_init, which creates the
 * toolbar and sizes the board. Menus go through showDialog ids: -1 is the short back menu, 9000
 * asks to confirm exit, 8000 is help and 7000 is game over, while other ids below 1000 build the
 * move-history menu. The finishActivity flag links the exit buttons to the dismiss listeners that
 * finish the activity.
 */
package com.beltabex.andro.kalah.activities.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.beltabex.andro.alpha_beta.aphha_beta.Player;
import com.beltabex.andro.alpha_beta.kalah.KalahPosition;
import com.beltabex.andro.alpha_beta.kalah.PositionFactory;
import com.beltabex.andro.kalah.R;
import com.beltabex.andro.kalah.activities.ActivityWithWebTimerControls;
import com.beltabex.andro.kalah.activities.help.HelpActivity;
import com.beltabex.andro.kalah.activities.optionsselector.OptionsSelectorActivity;
import com.beltabex.andro.kalah.look_and_feel.SoundManager;
import com.beltabex.andro.kalah.play.KalahBoard;
import com.beltabex.andro.kalah.play.KalahFacade;
import com.beltabex.andro.kalah.play.PlayUtils;
import com.beltabex.andro.kalah.players.AIKalahPlayer;
import com.beltabex.andro.kalah.players.HumanKalahPlayer;
import com.beltabex.andro.kalah.players.KalahPlayer;
import com.beltabex.andro.kalah.utils.EmptySurfaceView;
import com.beltabex.andro.kalah.utils.GameParams;
import com.beltabex.andro.kalah.utils.KalahPreferences;
import com.beltabex.andro.kalah.utils.KalahStrings;
import com.beltabex.andro.kalah.utils.Measurer;

import java.util.ArrayList;

public class AndroKalahActivity extends ActivityWithWebTimerControls implements Measurer {
    
    public ToolbarView toolbarView;
    KalahBoard board;
    KalahPosition position;
    Player aiPlayer;
    public KalahPreferences prefs;
    public GameParams gameParams;
    public SoundManager soundManager;    
    /**
     * This is set to true by the exit buttons of dialogs 9000 and 7000 and read by their dismiss
     * listeners.
     */
    boolean finishActivity;
    LinearLayout parentView, horLayout;
    LinearLayout.LayoutParams tbParams;
    public BoardColorCallBack boardColorCallBack = new BoardColorCallBack();
	EmptySurfaceView esv;

    @Override
	protected Dialog onCreateDialog(int id) {
    	switch (id) {
			case -1: // short back menu
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(KalahStrings.GameStrings.shortBackMenuTitle);
				builder.setMessage(KalahStrings.GameStrings.shortBackMenuText);
				builder.setPositiveButton(KalahStrings.GameStrings.backMenuButtonExit, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// onBackPressed leaves at once only after a normal game end; otherwise it
						// opens dialog 9000.
						onBackPressed();
					}
				});
				builder.setNegativeButton(KalahStrings.GameStrings.backMenuButtonReturn,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
				                }				            
				            });
				return builder.create();
			case 9000: // finish dialog
				// removeDialog drops the cached dialog, so the next showDialog(9000) builds a new
				// one.
				final int dialogId = id;
				AlertDialog.Builder finishBuilder = new AlertDialog.Builder(this);
				finishBuilder.setTitle(KalahStrings.GameStrings.exitMenuTitle);
				finishBuilder.setMessage(KalahStrings.GameStrings.exitMenuText);
				finishBuilder.setPositiveButton(KalahStrings.GameStrings.exitMenuButtonYes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						 finishActivity=true;
						 removeDialog(dialogId);
					}
				});
				finishBuilder.setNegativeButton(KalahStrings.GameStrings.exitMenuButtonNo,
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
											}
		            			});
				AlertDialog finishDialog= finishBuilder.create();
				// finish() runs when the dialog closes, but only if Yes set the flag first;
				// closing it another way keeps the game open.
				finishDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
					public void onDismiss(DialogInterface dialog) {
						if(finishActivity) finish(); 									
					}
				});
				return finishDialog;

			case 8000: // help
				AlertDialog.Builder helpBuilder = new AlertDialog.Builder(this);
				// The title and text are indexed by board.gameVariationNum, so both arrays need an
				// entry for each variation.
				helpBuilder.setTitle(KalahStrings.GameStrings.helpDialogTitles[board.gameVariationNum]);
				helpBuilder.setMessage(KalahStrings.GameStrings.helpDialogTexts[board.gameVariationNum]);
				helpBuilder.setPositiveButton(KalahStrings.GameStrings.helpDialogGuideOption, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent helpIntent = new Intent(getApplicationContext(),HelpActivity.class);
						startActivity(helpIntent);
					}
				});
				helpBuilder.setNegativeButton(KalahStrings.GameStrings.backMenuButtonReturn,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {}				            
				});
				return helpBuilder.create();
			case 7000: // game over dialog
				AlertDialog.Builder gameOverBuilder = new AlertDialog.Builder(this);
				gameOverBuilder.setTitle(KalahStrings.GameStrings.gameOverMenuTitle);
				// The text is read only when the dialog is created, so each game end removes the
				// cached dialog before showing it.
				gameOverBuilder.setMessage(board.facadeCallBack.text);
				gameOverBuilder.setPositiveButton(KalahStrings.GameStrings.gameOverMenuButtonExit, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Setting the flag is enough, because the dismiss listener below does the
						// finishing.
						finishActivity=true;
					}
				});
				gameOverBuilder.setNegativeButton(KalahStrings.GameStrings.gameOverMenuButtonReturn,
										new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
											}
		            			});
				AlertDialog gameOverDialog= gameOverBuilder.create();
				gameOverDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){
					public void onDismiss(DialogInterface dialog) {
						if(finishActivity) finish(); 									
					}
				});
				return gameOverDialog;
		}
    	
			
			
		// The id is the index of the last move. Entries equal to -1 are stepped over two at a
		// time. Example: id 5 with sign 1 gives bmSign 1, and hm = bm = 5; if player 1 is AI, bm
		// becomes 4. Replay then calls rollBack(5, 6) and Move back calls rollBack(4, 4).
		if(id<1000) {
	    	// full back menu: dialog id is the index of the last move
	    	if(board.moveNumHistory[id]==-1) id--;
	    	int bmSign, bm, hm;
        	// Parity picks the players entry, and it flips when the start position's evaluation
        	// sign is not 1.
        	if(board.startPosition.getEvaluationSign()==1) bmSign = id%2; else bmSign = (id+1)%2;
	    	
	    	bm = id;
	    	while(bm>0 && board.moveNumHistory[bm-1]==-1) bm-=2;
	    	hm = bm;
	    	if(!board.players[bmSign].human){
		    	bm--;
		    	while(bm>0 && board.moveNumHistory[bm-1]==-1) bm-=2;
	    	}
	    	if(board.players[bmSign].human) bm=hm;
	
	    	final int back_move = bm;
	    	final int replay_move = hm;
	    	final int last_move = id;
		
	    	ArrayList<String> items = new ArrayList<String>(3);
	         
            items.add(KalahStrings.GameStrings.backMenuReplayOption);
	    	// With id 0 and an AI player, bm drops to -1, so only the replay item is listed and
	    	// which can never be 1.
	    	if(bm>=0) items.add(KalahStrings.GameStrings.backMenuMoveBackOption);
	         
	    	AlertDialog.Builder bmBuilder = new AlertDialog.Builder(this);
	         bmBuilder.setTitle(KalahStrings.GameStrings.fullBackMenuTitle);
	         // Item indexes follow the order of adds: 0 is replay and 1 is move back.
	         bmBuilder.setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
	        	public void onClick(DialogInterface dialog, int which) {
	            // The 'which' argument contains the index position of the selected item
	        			dialog.dismiss();
	        			if(which==0) {
	        				// Replay rebuilds the game from replay_move up to one past the last
	        				// move.
	        				rollBack(replay_move, last_move+1);
	        			} else if(which==1) {
	        				// Passing back_move as both arguments keeps the history only up to
	        				// that move.
	        				rollBack(back_move, back_move);
	        			}
	        	}	          	     
	         });
	         bmBuilder.setPositiveButton(KalahStrings.GameStrings.backMenuButtonExit, new DialogInterface.OnClickListener() {
	        	public void onClick(DialogInterface dialog, int which) {
	        		onBackPressed();
	        	}
	         });
	         bmBuilder.setNegativeButton(KalahStrings.GameStrings.backMenuButtonReturn,
										 new DialogInterface.OnClickListener() {
											 public void onClick(DialogInterface dialog, int which) {
												 
											 }
	         					}
	         	);
	         return bmBuilder.create();
	    }
	    // Ids of 1000 or more that the switch does not handle get no dialog.
	    return null;
	   }
	   
	  
	   
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
	}
    
	

	
	void rollBack(int positionNum, int historyLength) {
		// The board is replayed from position positionNum, keeping historyLength entries of move
		// history.
		PlayUtils.playFromPosition(board, positionNum, historyLength);
	}
    
    @Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The board's current state is copied into gameParams first, so a restore rebuilds the
		// game as it stands.
		gameParams.applyBoard(board);
		gameParams.saveState(outState);
	}	


	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        KalahStrings.initStrings(this);
        prefs = new KalahPreferences(this);	    
		// Saved state takes precedence over the intent. The sound preference applies only to a
		// start from an intent, so a restored game keeps its saved soundOn.
		if(savedInstanceState!=null) gameParams = new GameParams(savedInstanceState);
		else {
			gameParams = new GameParams(getIntent().getExtras());
			gameParams.soundOn = prefs.soundOn;
		}
		init();
	}
   
    public void init(){
    	
     	soundManager = new SoundManager(this, gameParams.soundOn);
     	
        KalahPosition kalahPosition = PositionFactory.getKalahPosition(gameParams.getGameVariationNum(),0, gameParams.getNoHouses(), gameParams.isMaxStarts(), gameParams.getSeedsPerHouse(),
        										gameParams.getMaxToWin(), gameParams.getMaxToLose());
        // Given houses override the factory's starting layout, so a restored or restarted game
        // resumes from its saved seeds.
        if(gameParams.getStartHouses()!=null) kalahPosition.setHouses(gameParams.getStartHouses());
        
        board = new KalahBoard(this, kalahPosition, gameParams.getMoveNumHistory(), 
        						gameParams.getHistoryLength(), gameParams.getCurrentPositionNum());
        
        board.gameVariationNum = gameParams.getGameVariationNum();

        // Each side is human or AI on its own, and each AI gets its own search depth.
        KalahPlayer[] pls = {
        		gameParams.playerHuman[0]?new HumanKalahPlayer(board):new AIKalahPlayer(board, gameParams.playerDepth[0]),
        		gameParams.playerHuman[1]?new HumanKalahPlayer(board):new AIKalahPlayer(board, gameParams.playerDepth[1])
        };
        
        pls[0].name = gameParams.playerName[0]; pls[1].name = gameParams.playerName[1];
        pls[0].isYou = true; pls[1].isYou = false;
        board.setPlayers(pls);
        
        // The window features must be set before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.main);
        parentView = (LinearLayout)findViewById(R.id.parentView);
        LinearLayout.LayoutParams measurerParams;
        measurerParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// The placeholder fills the parent; process_measurment later receives a width and height
		// and finishes setup with them.
		esv = new EmptySurfaceView(this);
        parentView.addView(esv, measurerParams);
    }
   
    public void process_measurment(View v, int w, int h){
		// GONE removes the placeholder from layout once its size is known.
		v.setVisibility(View.GONE);
		continue_init(w, h);
	}
   
    public void continue_init(int boardWidth, int boardHeight){
    	
        toolbarView = new ToolbarView(this);
        
        toolbarView.setBoard(board);
        
        // The toolbar's click listener reads the coordinates stored by the touch listener, so both
        // get the same instance.
        KalahBoard.KalahOnTouchListener onTouchListener = board.new KalahOnTouchListener();
        toolbarView.setOnTouchListener(onTouchListener);
        toolbarView.setOnClickListener(board.new KalahOnClickListener(onTouchListener));
        
        // The board view is built only now, at the measured size, after the toolbar exists.
        board.initBoardView(boardWidth, boardHeight);
        
    }

       
   public KalahPosition getPosition() {
        return position;
    }
    
    public Player getAiPlayer() {
        return aiPlayer;
    }
    
    public GameParams getGameParams() {
        return gameParams;
    }
    
    public void callOptionsActivity(){
    	Intent optionIntent = new Intent(getApplicationContext(),OptionsSelectorActivity.class);
    	optionIntent.putExtra("runTime", true);
    	// onActivityResult matches request code 1.
    	startActivityForResult(optionIntent, 1);
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==1 && resultCode==RESULT_OK){
			Bundle extras = data.getExtras();
			if(extras!=null){
				// Holding the board lock keeps anything else that locks the board from changing it
				// while its state is copied.
				synchronized(board){
					gameParams.applyBoard(board);
					// Only index 1 is taken from the result arrays, so only the second player
					// changes. moveSpeed and themeNum keep their values when their extras are
					// missing.
					if(extras.getIntArray("playerDepth")!=null) gameParams.playerDepth[1] = extras.getIntArray("playerDepth")[1];
					if(extras.getBooleanArray("playerHuman")!=null) gameParams.playerHuman[1] = extras.getBooleanArray("playerHuman")[1];
					gameParams.moveSpeed = extras.getInt("moveSpeed", gameParams.moveSpeed);
					gameParams.themeNum = extras.getInt("themeNum", gameParams.themeNum);
					Bundle bundle = new Bundle();
					gameParams.saveState(bundle);
					// The game restarts with the new settings: a fresh activity gets the saved
					// params as extras and this one finishes. Its onCreate has no saved state, so
					// soundOn is reset from preferences.
					Intent androKalahIntent = new Intent(getApplicationContext(), AndroKalahActivity.class);
					androKalahIntent.putExtras(bundle);
					startActivity(androKalahIntent);
					finish();
				}				
			}
		}
	}
    
    @Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}



	@Override
    public void onBackPressed() {
    	if(board.kalahFacade.returnCode== KalahFacade.ReturnCode.GAME_ENDED_NORMALLY){
    		super.onBackPressed();
    	}else showDialog(9000);
    }
	
    @Override
    protected void onDestroy() {
    	// Board threads are stopped before the sound manager is released.
    	PlayUtils.stopThreads(board);
    	soundManager.finish();
        super.onDestroy();
    }
  
  public boolean onKeyDown(int keyCode, KeyEvent event) {
      switch (keyCode) {
          // Volume keys change the game's own sound manager, and returning true consumes them.
          case KeyEvent.KEYCODE_VOLUME_UP:
              soundManager.volumeUp(); 
           return true;
          case KeyEvent.KEYCODE_VOLUME_DOWN:
        	  soundManager.volumeDown(); 
           return true;
      }
      return super.onKeyDown(keyCode, event);
  }

  public boolean onKeyUp(int keyCode, KeyEvent event) {
      switch (keyCode) {
          // The key releases are consumed too, so the system does not act on them either.
          case KeyEvent.KEYCODE_VOLUME_UP:
          case KeyEvent.KEYCODE_VOLUME_DOWN:
            return true;
      }
      return super.onKeyUp(keyCode, event);
  }
    
    
    
	/**
	 * Counts how many times it has been run.
	 */
	public class BoardColorCallBack implements Runnable{
		int counter;
		@Override
		public void run() {
			counter++;			
		}
	}    
    
}
