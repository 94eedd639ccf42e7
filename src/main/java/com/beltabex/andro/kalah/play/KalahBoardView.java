/*
 * SurfaceView that ties the drawing surface's lifecycle to the game threads. Each surface change
 * restarts play from the current position through PlayUtils.playFromCurrent. That call stops
 * running threads, sets surfaceChanged so the facade lays out and redraws the board, and starts a
 * new PlayingThread. On destruction the view only sets stop flags on the playing thread and on any
 * live human prompt animation; it does not join them.
 */
package com.beltabex.andro.kalah.play;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.beltabex.andro.kalah.players.HumanKalahPlayer;
import com.beltabex.andro.kalah.players.KalahPlayer;

public class KalahBoardView extends SurfaceView implements SurfaceHolder.Callback {
	
	/** References */
	KalahBoard board;
	
	/** Components */
	public PlayingThread playingThread = null;
	 
	
	/**
	 * Constructor
	 */
	public KalahBoardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}
	
	
	/**
	 * Constructor
	 */
	public KalahBoardView(Context context) {
		super(context);
		getHolder().addCallback(this);
	}
	

	public KalahBoard getBoard() {
		return board;
	}

	public void setBoard(KalahBoard board) {
		this.board = board;
	}

	
	/* (non-Javadoc)
	 * @see android.view.SurfaceHolder.Callback#surfaceChanged(android.view.SurfaceHolder, int, int, int)
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		
		// setBoard must have been called first, because this path reads board.players.
		PlayUtils.playFromCurrent(board);
	}

	
	/* (non-Javadoc)
	 * @see android.view.SurfaceHolder.Callback#surfaceCreated(android.view.SurfaceHolder)
	 */
	public void surfaceCreated(SurfaceHolder holder) {
	}

	
	/* (non-Javadoc)
	 * @see android.view.SurfaceHolder.Callback#surfaceDestroyed(android.view.SurfaceHolder)
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (playingThread != null) {
			// No join here: each thread sees its volatile stopIt flag on its next loop check.
			playingThread.stopIt = true;
		}
		
		KalahPlayer players[] = board.players;
		for (KalahPlayer player : players) {
			if (player instanceof HumanKalahPlayer) {
				HumanKalahPlayer humanPlayer = (HumanKalahPlayer) player;
				if (humanPlayer.movePromptsThread.isAlive()) {
					humanPlayer.movePromptsThread.setStopIt(true);
				}
			}
		}
	}
}
