package com.beltabex.andro.kalah.activities.main;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.beltabex.andro.kalah.play.KalahBoard;

/**
 * The board's toolbar when it is not drawn inline on the board.
 */
public class ToolbarView extends View {
	
	KalahBoard board;
	
	public ToolbarView(Context context) {
		super(context);
	}
	
	public void setBoard(KalahBoard board) {
		this.board = board;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		board.performToolbarDrawing(canvas);
	}
}
