/*
 * Thread that runs the KalahFacade. stopIt ends the facade loop. disrupt() reports toDisrupt,
 * which stopThreads sets; the AI search receives this thread as its Disruptable.
 */
package com.beltabex.andro.kalah.play;

import com.beltabex.andro.alpha_beta.aphha_beta.Disruptable;

public class PlayingThread extends Thread implements Disruptable {
	
	/** Components */
	public volatile boolean stopIt;
	public volatile boolean toDisrupt;
	

	/**
	 * Constructor
	 * 
	 * @param target
	 */
	public PlayingThread(Runnable target) {
		super(target);
	}


	/* (non-Javadoc)
	 * @see com.beltabex.andro.alpha_beta.aphha_beta.Disruptable#disrupt()
	 */
	public boolean disrupt() {
		return toDisrupt;
	}
}
