/*
 * Implements the human side of the move protocol. getMove never blocks: it returns null until a
 * move has been chosen, and a null move makes KalahFacade stop its playing thread. While it waits,
 * MovePromptsThread animates a bar sweeping across the mover's row of houses, repainting only a
 * small area of the surface each tic. The public fields waiting, moveChosen and moveN carry the
 * choice. Once moveChosen is true, the next getMove call stops and joins the animation and returns
 * the move for house moveN.
 */
package com.beltabex.andro.kalah.players;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.SurfaceHolder;

import com.beltabex.andro.alpha_beta.kalah.KalahMove;
import com.beltabex.andro.kalah.play.KalahBoard;

/**
 * Human player choosing moves on the board
 */
public class HumanKalahPlayer extends KalahPlayer {
	
	/** Components */
	public MovePromptsThread movePromptsThread = new MovePromptsThread();
	public boolean waiting;
	public boolean moveChosen;
	/**
	 * House number passed to createMove; it is read only after moveChosen becomes true.
	 */
	public int moveN;
	
	
	/**
	 * Constructor
	 * 
	 * @param board
	 */
	public HumanKalahPlayer(KalahBoard board) {
		super(true, board);
	}
	

	/* (non-Javadoc)
	 * @see com.beltabex.andro.kalah.players.KalahPlayer#getMove()
	 */
	public KalahMove getMove() {
		// If only available move is a skip
		if (board.position.isSkip()) {
			// A forced skip is returned at once with move number -1, with no prompting or waiting.
			return board.position.createMove(-1);
		}
		
		// Start waiting for a move
		if (!waiting) {
			waiting = true;
		}
		
		// If it is the new move was not chosen yet
		if (waiting && !moveChosen) {
			// If need to start a new thread
			if (!movePromptsThread.isAlive()) {
				// If need to re-create a new Java thread object
				if (movePromptsThread.getState() != Thread.State.NEW) {
					// A Java Thread can be started only once, so a finished or running-then-ended
					// instance is replaced before starting again.
					movePromptsThread = new MovePromptsThread();
				}
				
				// The prompt thread inherits the playing thread's stop flag, so it exits at once
				// if play is already being stopped.
				movePromptsThread.stopIt = board.boardView.playingThread.stopIt;
				// The null returned below makes KalahFacade set stopIt, so the playing thread ends
				// while this animation keeps running.
				movePromptsThread.start();
			}
			
			// Wait for a new event
			return null;
		}
		
		// Drop thread flags
		waiting = false;
		// Both flags are cleared so the next human turn starts waiting afresh.
		moveChosen = false;
		// None could remain alive
		// because a real move is chosen
		movePromptsThread.setStopIt(true);
		// Joining ensures the animation has finished drawing the old position's prompts before the
		// move is applied and drawn.
		try {
			movePromptsThread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		return board.position.createMove(moveN);
	}
	
	
	/**
	 * Separate Thread class for animating cradle houses 
	 * prompting possible moves for human player
	 */
	public class MovePromptsThread extends Thread {
		/** Components */
		volatile boolean stopIt;
		/**
		 * Each tic lasts 100 ms.
		 */
		int ticMS = 100;
		int stepTics = 1;
		int emptySteps = 2;
		int stepN = 10;
		/**
		 * With stepN 10, emptySteps 2 and stepTics 1, this gives (10+2)*1*2 = 24 tics: two 12-step
		 * cycles, about 2.4 s per full loop.
		 */
		int loopTics = (stepN + emptySteps) * stepTics * 2;
		
		
		/**
		 * drawRectEnd and drawRectStart2 are zero-width or zero-height lines on opposite edges of
		 * drawRectStart. Cycle 0 collapses the bar onto one edge, and cycle 1 grows it back from
		 * the other edge.
		 */
		RectF drawRectStart;
		RectF drawRectStart2;
		RectF drawRectEnd;
		
		/**
		 * Class constructor
		 */
		public MovePromptsThread() {
			super();
		}

		
		/* (non-Javadoc)
		 * @see java.lang.Thread#run()
		 */
		@Override
		public void run() {
			// Rows are chosen by side: houses 0 to noHouses-1 when the evaluation sign is
			// positive, noHouses+1 to 2*noHouses otherwise. Vertical and horizontal layouts take
			// the rectangles from different prompt points.
			if (board.layout.geometry.vertical) {
				if (board.position.getEvaluationSign() > 0) {
					drawRectStart = new RectF(
							board.layout.geometry.movePrompts[0][0][0].x, 
							board.layout.geometry.movePrompts[0][0][0].y, 
							board.layout.geometry.movePrompts[0][0][1].x + 1, 
							board.layout.geometry.movePrompts[board.activity.gameParams.noHouses - 1][0][2].y);
					drawRectEnd = new RectF(
							board.layout.geometry.movePrompts[0][0][1].x + 1, 
							board.layout.geometry.movePrompts[0][0][0].y, 
							board.layout.geometry.movePrompts[0][0][1].x + 1, 
							board.layout.geometry.movePrompts[board.activity.gameParams.noHouses - 1][0][2].y);
					drawRectStart2 = new RectF(
							board.layout.geometry.movePrompts[0][0][0].x, 
							board.layout.geometry.movePrompts[0][0][0].y, 
							board.layout.geometry.movePrompts[0][0][0].x, 
							board.layout.geometry.movePrompts[board.activity.gameParams.noHouses - 1][0][2].y);
				} else {
					drawRectStart = new RectF(
							board.layout.geometry.movePrompts[board.activity.gameParams.noHouses + 1][1][1].x - 1,
							board.layout.geometry.movePrompts[board.activity.gameParams.noHouses * 2][1][0].y,
							board.layout.geometry.movePrompts[board.activity.gameParams.noHouses + 1][1][0].x,
							board.layout.geometry.movePrompts[board.activity.gameParams.noHouses + 1][1][2].y);
					drawRectEnd = new RectF(
							board.layout.geometry.movePrompts[board.activity.gameParams.noHouses + 1][1][1].x - 1,
							board.layout.geometry.movePrompts[board.activity.gameParams.noHouses * 2][1][0].y,
							board.layout.geometry.movePrompts[board.activity.gameParams.noHouses + 1][1][1].x - 1,
							board.layout.geometry.movePrompts[board.activity.gameParams.noHouses + 1][1][2].y);
					drawRectStart2 = new RectF(
							board.layout.geometry.movePrompts[board.activity.gameParams.noHouses + 1][1][0].x,
							board.layout.geometry.movePrompts[board.activity.gameParams.noHouses * 2][1][0].y,
							board.layout.geometry.movePrompts[board.activity.gameParams.noHouses + 1][1][0].x,
							board.layout.geometry.movePrompts[board.activity.gameParams.noHouses + 1][1][2].y);
				}
			} else {
				if (board.position.getEvaluationSign() > 0) {
					drawRectStart = new RectF(
							board.layout.geometry.movePrompts[0][1][0].x, 
							board.layout.geometry.movePrompts[0][1][1].y - 1, 
							board.layout.geometry.movePrompts[board.activity.gameParams.noHouses - 1][1][2].x,
							board.layout.geometry.movePrompts[0][1][0].y);
					drawRectEnd = new RectF(
							board.layout.geometry.movePrompts[0][1][0].x, 
							board.layout.geometry.movePrompts[0][1][1].y - 1, 
							board.layout.geometry.movePrompts[board.activity.gameParams.noHouses - 1][1][2].x,
							board.layout.geometry.movePrompts[0][1][1].y - 1);
					drawRectStart2 = new RectF(
							board.layout.geometry.movePrompts[0][1][0].x, 
							board.layout.geometry.movePrompts[0][1][0].y, 
							board.layout.geometry.movePrompts[board.activity.gameParams.noHouses - 1][1][2].x,
							board.layout.geometry.movePrompts[0][1][0].y);
				} else {
					drawRectStart = new RectF(
							board.layout.geometry.movePrompts[board.activity.gameParams.noHouses * 2][0][0].x, 
							board.layout.geometry.movePrompts[board.activity.gameParams.noHouses + 1][0][0].y, 
							board.layout.geometry.movePrompts[board.activity.gameParams.noHouses + 1][0][2].x, 
							board.layout.geometry.movePrompts[board.activity.gameParams.noHouses + 1][0][1].y + 1);
					drawRectEnd = new RectF(
							board.layout.geometry.movePrompts[board.activity.gameParams.noHouses * 2][0][0].x, 
							board.layout.geometry.movePrompts[board.activity.gameParams.noHouses + 1][0][1].y + 1, 
							board.layout.geometry.movePrompts[board.activity.gameParams.noHouses + 1][0][2].x, 
							board.layout.geometry.movePrompts[board.activity.gameParams.noHouses + 1][0][1].y + 1);
					drawRectStart2 = new RectF(
							board.layout.geometry.movePrompts[board.activity.gameParams.noHouses * 2][0][0].x, 
							board.layout.geometry.movePrompts[board.activity.gameParams.noHouses + 1][0][0].y, 
							board.layout.geometry.movePrompts[board.activity.gameParams.noHouses + 1][0][2].x, 
							board.layout.geometry.movePrompts[board.activity.gameParams.noHouses + 1][0][0].y);
				}
			}
			
			// Index 0 holds the per-step change for cycle 0 (Start to End), index 1 for cycle 1
			// (Start2 to Start). Dividing by stepN-1 = 9 makes stepNum 9 land exactly on the
			// target. Example: left 10 and End.left 100 give deltaLeft[0] = 10, so stepNum 9
			// reaches 100.
			float[] deltaLeft = {(drawRectEnd.left - drawRectStart.left) / (stepN - 1),
					(drawRectStart.left - drawRectStart2.left) / (stepN - 1)};
			float[] deltaRight = {(drawRectEnd.right - drawRectStart.right) / (stepN - 1),
					(drawRectStart.right - drawRectStart2.right) / (stepN - 1)};
			float[] deltaTop = {(drawRectEnd.top - drawRectStart.top) / (stepN - 1),
					(drawRectStart.top - drawRectStart2.top) / (stepN - 1)};
			float[] deltaBottom = {(drawRectEnd.bottom - drawRectStart.bottom) / (stepN - 1),
					(drawRectStart.bottom - drawRectStart2.bottom) / (stepN - 1)};
			
			// Every frame locks only this area. The board is repainted there first, which erases
			// the previous bar. Both animation paths stay inside drawRectStart.
			Rect dirtyRect = new Rect((int) drawRectStart.left, (int) drawRectStart.top, (int) drawRectStart.right, (int) drawRectStart.bottom); 
			// Copies are made so that setting alpha does not alter the shared layout paint.
			Paint [] paints = {new Paint(board.layout.paints.boardEmbPaint),
					new Paint(board.layout.paints.boardEmbPaint)};
			paints[0].setAlpha(255);
			paints[1].setAlpha(255);
			
			int fullTic = 0;
			while (!stopIt) {
				if (fullTic % stepTics == 0) {
					int step = fullTic / stepTics;
					
					// Steps 0 to 9 draw; steps 10 and 11 are pauses that leave the last frame on
					// screen. Example: fullTic 14 gives 14%12 = 2, so cycle 1 draws at stepNum 2,
					// which is Start2 plus 2*delta[1].
					if (step % (stepN + emptySteps) < stepN) {
						// cycle is only 0 or 1 because fullTic wraps at loopTics.
						int cycle = fullTic / stepTics / (stepN + emptySteps);
						int stepNum = fullTic / stepTics % (stepN + emptySteps);
						
						RectF drawRectCurr = cycle == 0? drawRectStart : drawRectStart2;
						
						RectF drawRectNext = new RectF(drawRectCurr.left + deltaLeft[cycle] * stepNum,
								drawRectCurr.top + deltaTop[cycle] * stepNum,
								drawRectCurr.right + deltaRight[cycle] * stepNum,
								drawRectCurr.bottom + deltaBottom[cycle] * stepNum);
						
						SurfaceHolder sHolder = board.boardView.getHolder();
						// A null canvas means the surface is gone. The thread stops itself, and
						// continue goes straight to the loop test, skipping the sleep.
						Canvas canvas = sHolder.lockCanvas(dirtyRect);
						if (canvas == null) {
							stopIt = true;
							continue;
						} else {
							// Prompts are always passed here, because this thread runs only while
							// a human is to move.
							board.performBoardDrawing(canvas, false,
									board.position.getHouses(), board.position.getEvaluationSign() == 1, 
									board.position.getPrompts(),
									board.position.isSwapAllowed() && board.position.getTurnNum() == 1, 
									-10, null, true, dirtyRect);

							canvas.drawRect(drawRectNext, paints[cycle]);
							
							sHolder.unlockCanvasAndPost(canvas);
						}
					}
				}
				
				try {
					// Interrupts are ignored; only stopIt ends the loop.
					Thread.sleep(ticMS);
				} catch (InterruptedException e) {
				}

				fullTic++;
				// Wrapping keeps cycle within 0 and 1, so the delta and paint arrays stay in
				// range.
				fullTic %= loopTics;
			}
		}
		
		/**
		 * Stops the current thread
		 * 
		 * @param stopIt - boolean flag guiding the thread to terminate
		 */
		public synchronized void setStopIt(boolean stopIt) {
			// Because stopIt is volatile, the loop exits after at most one more frame and one 100
			// ms sleep.
			this.stopIt = stopIt;
		}
	}
}
