package com.beltabex.andro.kalah.play;

import com.beltabex.andro.alpha_beta.kalah.KalahMove;
import com.beltabex.andro.alpha_beta.kalah.KalahPosition;
import com.beltabex.andro.kalah.players.AIKalahPlayer;

/**
 * Runs the game loop on a PlayingThread, replaying recorded moves and asking players for new ones.
 * It then posts facadeCallBack to the UI thread.
 */
public class KalahFacade implements Runnable {
	
	/** Parameters */
	public enum ReturnCode {
		GAME_ENDED_NORMALLY, POSITION_REPEATED
	};
	
	/** Components */
	boolean gameFinished;
	boolean positionRepeated;
	int gameResult;
	public ReturnCode returnCode;
	
	/** References */
	KalahBoard board;
	
	
	/**
	 * Constructor
	 * 
	 * @param board
	 */
	public KalahFacade(KalahBoard board) {
		this.board = board;
	}
	

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		gameFinished = false;
		
		try {
			// The cast requires this runnable to run on a PlayingThread.
			PlayingThread thread = (PlayingThread) Thread.currentThread();
			if (!thread.stopIt) {
				// Lay out and redraw the whole board if the surface has changed
				synchronized (board) {
					// playFromPosition sets surfaceChanged, so each restart lays out and redraws
					// the board once.
					if (board.surfaceChanged) {
						board.layout.initBoardLayout();
						board.drawBoard(true, board.position.getHouses(), 
								board.position.getEvaluationSign() == 1, 
								board.currentPositionNum == board.historyLength &&
								board.players [board.position.getEvaluationSign() == 1 ? 0 : 1].human ?
								board.position.getPrompts() : null,
								board.position.isSwapAllowed() && board.position.getTurnNum() == 1, -10, null, null);
						board.surfaceChanged = false;
					}
				}
			}
			
			synchronized(this) {
				// A game that is already final or repeated leaves without asking for a move.
				thread.stopIt = thread.stopIt ||
						board.position.isFinal() || positionRepeated;
				
				while (!thread.stopIt) {
		    		// Get new move from the player if there is no record in the history
					if (board.currentPositionNum == board.historyLength) {
						
						int playerIndex = board.position.getEvaluationSign() == 1 ? 0 : 1;
						if (board.players[playerIndex] instanceof AIKalahPlayer) {
							AIKalahPlayer player = (AIKalahPlayer) board.players[playerIndex];
							player.player.setDisruptible(thread);
						}
						
						// A null move stops the loop and nothing is recorded, so the next run asks
						// the same player again.
						KalahMove move = board.players[playerIndex].getMove();
						if (move != null) {
							// Appending makes historyLength exceed currentPositionNum, so the next
							// pass plays this move through the replay branch below.
							board.moveNumHistory[board.historyLength++] = (byte) move.getMoveNum();
						} else {
							thread.stopIt = true;
						}

					// Otherwise record retrieved from the stored history
					} else {
						
						KalahMove move = board.position.createMove(board.moveNumHistory[board.currentPositionNum]);

						synchronized (board) {
							board.drawMove(move);
							
							// A stop requested while the move was drawn leaves the position
							// unchanged.
							if (!thread.stopIt) {
								// Create new position using the move
								board.position = (KalahPosition) move.getToPosition();
								
								// Align current position number with the history counter
								if (++board.currentPositionNum == board.positionHistory.size()) {
									// Only positions not yet in the history are appended and
									// checked for repetition.
									board.positionHistory.add(board.position);
									positionRepeated = board.isPositionRepeated();
								}
								
								// Play the end of game sound for a final position
								if (board.position.isFinal() || positionRepeated) {
									board.activity.soundManager.playGong();
								}
								
								thread.stopIt = thread.stopIt ||
										board.position.isFinal() || positionRepeated;
							}	// if (!thread.stopIt)
						}	// synchronized (board)
					}	// if (board.currentPositionNum == board.historyLength)...
	    		}	// while (!thread.stopIt)
			}
		} catch (CanvasNotAvailableException e) {
			// Nothing to do in case of canvas not available
		}
		
		// The result is filled in however the loop ended, including a stop request or a missing
		// canvas.
		if (board.position.isFinal() || positionRepeated) {
			gameFinished = true;
			gameResult = board.position.gameResult();
			returnCode = board.position.isFinal() ? ReturnCode.GAME_ENDED_NORMALLY : ReturnCode.POSITION_REPEATED;
		}
		
		// The callback is posted in every case.
		board.activity.runOnUiThread(board.facadeCallBack);
	}
}
