/*
 * Checked, message-less exception raised by board drawing; the playing facade and the AI picture
 * animation catch it.
 */
package com.beltabex.andro.kalah.play;

public class CanvasNotAvailableException extends Exception {
	
	/** Default serial ID */
	private static final long serialVersionUID = 5180213351174853894L;

	
	/**
	 * Constructor
	 */
	public CanvasNotAvailableException() {
		super();
	}
}
