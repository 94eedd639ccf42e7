package com.beltabex.andro.kalah.play;

import android.util.Log;

import com.beltabex.andro.kalah.players.HumanKalahPlayer;
import com.beltabex.andro.kalah.players.KalahPlayer;

import java.util.ArrayList;

public class PlayUtils {
	
	/**
	 * Stop threads if currently running
	 * 
	 * @param board
	 */
	public static void stopThreads(KalahBoard board) {
		// Stop playing thread if currently running
		if (board != null && board.boardView != null && board.boardView.playingThread != null) {
			// toDisrupt is reported through disrupt(), so an AI search in progress can end early
			// and the join below does not wait for the full search.
			board.boardView.playingThread.stopIt = true;
			board.boardView.playingThread.toDisrupt = true;
			
			try {
				board.boardView.playingThread.join();
			} catch (InterruptedException e) {
				Log.e("Stop Thread", e.toString(), e);
			}
		}
		
		KalahPlayer [] players = board.players;
		for (KalahPlayer player : players) {
			if (player instanceof HumanKalahPlayer) {
				HumanKalahPlayer humanPlayer = (HumanKalahPlayer) player;
				// Only live prompt threads are stopped and joined.
				if (humanPlayer.movePromptsThread.isAlive()) {
					humanPlayer.movePromptsThread.setStopIt(true);
					
					try {
						humanPlayer.movePromptsThread.join();
					} catch (InterruptedException e) {
						Log.e("Stop Thread", e.toString(), e);
					}
				}
			}
		}
	}
	
	
	/**
	 * Play game from given position. Running threads are stopped first;
	 * a non-negative position number resets the game to the given history.
	 * 
	 * @param currentPositionNum
	 * @param historyLength
	 */
	public static void playFromPosition(KalahBoard board, int currentPositionNum, int historyLength) {
		// Threads are stopped before history and position are replaced, so none of them reads
		// these while they change.
		stopThreads(board);
		
		// If need to reset game
		if (currentPositionNum >= 0) {
			// Reset history length (facade will work within it)
			board.historyLength = historyLength;
			board.currentPositionNum = currentPositionNum;
			
			// The extra 100 slots leave room for new moves before the list has to grow.
			board.positionHistory = new ArrayList<>(historyLength + 100);
			
			// Roll forward
			board.rollForward();
			
			// rollForward must fill positionHistory past currentPositionNum, or get throws.
			board.position = board.positionHistory.get(currentPositionNum);
		}
		
		// Make the facade lay out and redraw the board first
		board.surfaceChanged = true;
		
		// Create a facade
		board.kalahFacade = new KalahFacade(board);
			
		// Start playing (via facade)
		board.boardView.playingThread = new PlayingThread(board.kalahFacade);
		board.boardView.playingThread.start();
	}
	
	
	/**
	 * Play game from current position.
	 */
	public static void playFromCurrent(KalahBoard board) {
		// A negative position number keeps the history and position and only restarts play.
		playFromPosition(board, -1, -1);
	}
}
