package com.beltabex.andro.kalah.players;

import com.beltabex.andro.alpha_beta.kalah.KalahMove;
import com.beltabex.andro.kalah.play.KalahBoard;

/**
 * A side of the board: a human choosing moves by taps or the computer searching for them.
 */
public abstract class KalahPlayer {
	
	/** Parameters */
	public boolean human;
	public String name;
	public boolean isYou;
	
	/** References */
	protected KalahBoard board;
	
	
	/**
	 * Constructor
	 * 
	 * @param human
	 * @param board
	 */
	public KalahPlayer(boolean human, KalahBoard board) {
		this.human = human;
		this.board = board;
	}
	
	public boolean isHuman() {
		return human;
	}
	
	/**
	 * Returns the move to play from board.position, or null when there is none yet.
	 */
	public abstract KalahMove getMove();
}
