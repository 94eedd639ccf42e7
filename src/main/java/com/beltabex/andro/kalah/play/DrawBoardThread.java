/*
 * Redraws the board surface once on its own thread. Holding the board lock, it locks the whole
 * canvas or only drawRect, paints the current position with performBoardDrawing, and posts it.
 * Move prompts are drawn only at the end of the history when the side to move is human.
 */
package com.beltabex.andro.kalah.play;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;

public class DrawBoardThread extends Thread {
	
	/** Parameters 	 */
	KalahBoard board;
	boolean newBitMap;
	/**
	 * Null means the whole surface is locked and redrawn; otherwise only this rectangle is.
	 */
	Rect drawRect;
	
	/**
	 * Constructor
	 * 
	 * @param newBitMap
	 */
	public DrawBoardThread(KalahBoard board, boolean newBitMap){
		this.board = board;
		this.newBitMap = newBitMap;
	}
	
	/**
	 * Constructor
	 * 
	 * @param newBitMap
	 * @param drawRect
	 */
	public DrawBoardThread(KalahBoard board, boolean newBitMap, Rect drawRect) {
		this.board = board;
		this.newBitMap = newBitMap;
		this.drawRect = drawRect;
	}
	
	
	@Override
	public void run() {
		synchronized (board) {
			SurfaceHolder sHolder = board.boardView.getHolder();
			Canvas canvas;
			if (drawRect == null) {
				canvas = sHolder.lockCanvas();
			} else {
				canvas = sHolder.lockCanvas(drawRect);
			}
			// lockCanvas returns null when the surface is unavailable, so nothing is drawn or
			// posted.
			if (canvas != null) {
				board.performBoardDrawing(canvas, newBitMap,
						board.position.getHouses(), board.position.getEvaluationSign() == 1, 
						board.currentPositionNum == board.historyLength && 
						board.players[(board.position.getEvaluationSign() == 1) ? 0:1].human ?
						board.position.getPrompts() : null,
						board.position.isSwapAllowed() && board.position.getTurnNum() == 1,
						-10, null, true, drawRect);
				sHolder.unlockCanvasAndPost(canvas);
			}
		}
		super.run();
	}
}
