package com.beltabex.andro.kalah.players;

import android.util.Log;

import com.beltabex.andro.alpha_beta.aphha_beta.Player;
import com.beltabex.andro.alpha_beta.kalah.KalahMove;
import com.beltabex.andro.kalah.play.CanvasNotAvailableException;
import com.beltabex.andro.kalah.play.KalahBoard;

/**
 * Computer player that runs an alpha-beta search, deepening it as seeds collect in the stores.
 */
public class AIKalahPlayer extends KalahPlayer {
	
	/** Parameters */
	public int initDepth;
    int nHikes = 3;
    
    /** Components */
	public Player player;
	
	float currKoeff;
	
	/**
	 * Class Constructor
	 * 
	 * @param treeDepth
	 */
	public AIKalahPlayer(KalahBoard board, int treeDepth) {
		super(false, board);

		player = new Player(treeDepth);
		initDepth = treeDepth;
	}

	
	/**
	 * Sets the tree depth used by the search
	 * 
	 * @param treeDepth
	 */
	void updateDepth(int treeDepth) {

		player.setTreeDepth(treeDepth);
	}


	public Player getPlayer() {
		return player;
	}


	public void setPlayer(Player player) {
		this.player = player;
	}


	/* (non-Javadoc)
	 * @see com.beltabex.andro.kalah.players.KalahPlayer#getMove()
	 */
	public synchronized KalahMove getMove() {
		// Fewer hikes for shallow search trees
		switch (initDepth) {
		// For depths 0 to 2 the number of hikes equals the depth, and it is capped at 3 otherwise.
		case 0:
			nHikes = 0;
			break;
		case 1:
			nHikes = 1;
			break;
		case 2:
			nHikes = 2;
			break;
		default:
			nHikes = 3;
			break;
		}
		
		// Adjusted depth grows with the share of seeds collected in the stores
		
		// Count all seeds on the board
		int totalSeeds = 0;
		for (int h: board.position.getHouses()) {
			totalSeeds += h;
		}
		// Seeds in the stores
		int storedSeeds = board.position.getHouses()[board.position.getNoHouses()] +
					board.position.getHouses()[board.position.getNoHouses() * 2 + 1];
		// and correction for the number of initial seeds
		if (board.activity.gameParams.seedsPerHouse == 4) {
			storedSeeds += 6;
		}
		if (board.activity.gameParams.seedsPerHouse == 3) {
			storedSeeds += 6;
		}
		
		// Integer division, e.g. initDepth 4, nHikes 3, 24 stored of 48 seeds gives 4 + 24*4/48 =
		// 6.
		int adjustedDepth = initDepth + storedSeeds * (nHikes + 1) / totalSeeds;
		player.setTreeDepth(adjustedDepth);
		player.setPosition(board.position);
		
		// Limits for the search cuts on positions with few moves
		player.setLowMovesThreshold(2);
		
		// Below depth 3 no delta is set, so the Player keeps its previous value.
		if (initDepth >= 3 && initDepth < 5) {
			player.setMaxTotalLowMovesDelta(2);
		} else if (initDepth >= 5 && initDepth < 8) {
			player.setMaxTotalLowMovesDelta(4);
		} else if (initDepth >= 8) {
			player.setMaxTotalLowMovesDelta(6);
		}
		
		// Start endless activity thread
		board.layout.playerPics.animActive = true;
		// animActive must be cleared before the join below, or the join never returns.
		PlayerPicThread pThread = new PlayerPicThread();
		pThread.start();
		
		// Execute search
		KalahMove bestMove = (KalahMove) player.findBestMove();

		// Stop player pic activity and stop the thread
		board.layout.playerPics.animActive = false;
		try {
			pThread.join();
		} catch (InterruptedException e) {
			Log.e("AI Kalah Player", e.toString(), e);
		}
		
		return bestMove;
	}
	
	
	/**
	 * Animates the player picture arcs while the player is searching for a move
	 */
	public class PlayerPicThread extends Thread {
		/** Components */
		int ticMS = 100;
		int stepTics = 2;
		int emptyCycles = 6;
		
		
		@Override
		public void run() {
			int mainCycles = board.layout.playerPics.currArcs.length;
			// Two cycles of arc steps and empty steps, e.g. 4 arcs give (4+6)*2*2 = 40 tics.
			int loopTics = (mainCycles + emptyCycles) * stepTics * 2;
			
			for (int i = 0; i < board.layout.playerPics.currArcs.length; ++i) {
				board.layout.playerPics.currArcs[i] = false;
			}
			
			int fullTic = 0;
			// The animation also ends when the playing thread is told to stop.
			while (!board.boardView.playingThread.stopIt && board.layout.playerPics.animActive) {
				if (fullTic % stepTics == 0) {
					int relTic = fullTic / stepTics ;
					int cycle = relTic / (mainCycles + emptyCycles); 
					int step = relTic % (mainCycles + emptyCycles);
					
					if (step < mainCycles) {
						for (int i = 0; i <= step; ++i) {
							// Cycle 0 lights the arcs one by one, and cycle 1 clears them in the
							// same order.
							board.layout.playerPics.currArcs[i] = cycle == 0;
						}
						
						try {							
							// Only the area of player picture 1 is redrawn.
							board.drawBoard(false, board.position.getHouses(),
									board.position.getEvaluationSign() == 1, 
									board.currentPositionNum == board.historyLength && 
									board.players[(board.position.getEvaluationSign() == 1) ? 0:1].human ?
									board.position.getPrompts() : null,
									false, -10, null, board.layout.geometry.playerPictAreas[1]);
						} catch (CanvasNotAvailableException e) {
							// If rendering cannot be performed, then there is no meaning running the thread
							return;
						}
					}
				}
				
				try {
					Thread.sleep(ticMS);
				} catch (InterruptedException e) {
				}
				
				++fullTic;
				fullTic %= loopTics;
			}
		}
	}
}
