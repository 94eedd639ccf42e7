/*
 * Keeps a Kalah game's position history, draws the board onto the holder of a surface view,
 * animates each move seed by seed, and turns taps into human moves or toolbar actions. The
 * constructor replays the stored move numbers from the start position into positionHistory and
 * picks the current position. initBoardView then creates the view and wires a touch listener that
 * records coordinates for the click listeners. A board click hands the chosen move to the human
 * player and starts a PlayingThread. On that thread drawMove calls drawBoard repeatedly; drawBoard
 * locks the canvas and delegates to performBoardDrawing. Partial redraws copy regions from
 * boardBitmap, so the first draw must pass recreateBitmap=true to build that cached background.
 */
package com.beltabex.andro.kalah.play;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.Path.Direction;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.beltabex.andro.alpha_beta.kalah.KalahMove;
import com.beltabex.andro.alpha_beta.kalah.KalahMove.MoveStage;
import com.beltabex.andro.alpha_beta.kalah.KalahPosition;
import com.beltabex.andro.alpha_beta.kalah.KalahPosition.GameConstants;
import com.beltabex.andro.kalah.R;
import com.beltabex.andro.kalah.activities.main.AndroKalahActivity;
import com.beltabex.andro.kalah.play.KalahFacade.ReturnCode;
import com.beltabex.andro.kalah.players.HumanKalahPlayer;
import com.beltabex.andro.kalah.players.KalahPlayer;
import com.beltabex.andro.kalah.utils.KalahStrings.GameStrings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Random;

/**
 * The mutable state here (position, handful, players, boardBitmap) is read by UI-thread listeners
 * and written by the PlayingThread that drawMove runs on.
 */
public class KalahBoard {
	/**
	 * Seeds lifted out of a house and shown in the handful area between the two rows:
	 * handfulCenters are the slot positions and handfulSeeds are the points currently drawn.
	 */
	public class Handful {
		/**
		 * Stays null until buildCenters runs, so addSeed needs a Handful built by the
		 * three-argument constructor.
		 */
		ArrayList<Point> handfulCenters=null;	
		ArrayList<Point> handfulSeeds=null;
		/**
		 * Copy of seed 0's position taken just before buildMove moves the slots; drawMove uses it
		 * as the start of each flight.
		 */
		Point moveStart;
		
		public Handful() {
			handfulSeeds=new ArrayList<Point>();
		}
		
		/**
		 * Lays out slots for handfulSize seeds next to house houseN and starts with no seeds.
		 */
		public Handful(int houseN, int handfulSize, boolean firstPlayerTurn) {
			this();
			buildCenters(houseN, handfulSize, firstPlayerTurn);
		}

		/**
		 * Slots form two rows of ceil(size/2) columns, each seed pitch being 2*seedRadius+1.
		 * Example: seedRadius 5, size 5 gives 3 columns and an area length of 11*3-1=32, centred
		 * on the house's midpoint along the board.
		 */
		void buildCenters(int houseN, int handfulSize, boolean firstPlayerTurn) {
			int handfulSideSize=(handfulSize+1)/2;
			int handfulAreaSize=(layout.geometry.seedRadius*2+1)*handfulSideSize-1;
			int handfulAreaStartCoord;
			if (layout.geometry.vertical) {
				handfulAreaStartCoord= (layout.geometry.houseRectangles[houseN].top+layout.geometry.houseRectangles[houseN].bottom)/2-handfulAreaSize/2;
			} else {				
				handfulAreaStartCoord= (layout.geometry.houseRectangles[houseN].left+layout.geometry.houseRectangles[houseN].right)/2-handfulAreaSize/2;
			}
			//if needed, move handful area to fit inside visual area
			if (handfulAreaStartCoord+handfulAreaSize>layout.geometry.handfulAreaEndCoord) {
				handfulAreaStartCoord=layout.geometry.handfulAreaEndCoord-handfulAreaSize;
			}
			if (handfulAreaStartCoord<layout.geometry.handfulAreaStartCoord) {
				handfulAreaStartCoord=layout.geometry.handfulAreaStartCoord;
			}
			handfulCenters=new ArrayList<Point>(handfulSize);
			int handfulLineCoord[]=new int[handfulSideSize];
			int handfulHeightCoord[]=new int[2];
			// Indices 0..getNoHouses() (the houses plus the kalah after them) belong to the first
			// player's side.
			boolean houseOnPlayerSide=(houseN<=(position.getNoHouses()));
			// Half of the handful area's smaller dimension, measured either side of width/2.
			int halfHeight=Math.min(layout.geometry.handfulAreaRect.right-layout.geometry.handfulAreaRect.left, layout.geometry.handfulAreaRect.bottom-layout.geometry.handfulAreaRect.top)/2;
			for (int orientation=0;orientation<2;orientation++) {
				// When the house side matches the vertical flag, the rows hug the low edge
				// (width/2-halfHeight). Otherwise they sit near the high edge. The second row is
				// offset by one seed pitch.
				if (houseOnPlayerSide==layout.geometry.vertical) {
					handfulHeightCoord[orientation]=layout.geometry.width/2-halfHeight+1+layout.geometry.seedRadius+orientation*(layout.geometry.seedRadius*2+1);
				} else {
					handfulHeightCoord[orientation]=layout.geometry.width/2+halfHeight-2-layout.geometry.seedRadius*3+orientation*(layout.geometry.seedRadius*2+1);
				}
			}
			for (int i=0;i<handfulSideSize;i++) {
				handfulLineCoord[i]=handfulAreaStartCoord+layout.geometry.seedRadius+i*(layout.geometry.seedRadius*2+1);
			}
			// Seed i fills column i/2 and alternates rows by parity. For the second player the
			// column order is reversed and the row parity flipped, mirroring the handful. Example
			// (vertical, first player, size 3): seed 0 goes to column 0 row 0, seed 1 to column 0
			// row 1, seed 2 to column 1 row 0.
			for (int i=0; i<handfulSize;i++) {
				handfulCenters.add(new Point(layout.geometry.vertical ? 
						handfulHeightCoord[firstPlayerTurn ? i%2 : (i+1)%2] :
						handfulLineCoord[firstPlayerTurn ? i/2 : handfulSideSize-1-i/2],
						layout.geometry.vertical ?
						handfulLineCoord[firstPlayerTurn ? i/2 : handfulSideSize-1-i/2] :
						handfulHeightCoord[firstPlayerTurn ? (i+1)%2 : i%2]));
			}
		}

		/**
		 * Adds the very Point object stored in handfulCenters, so moving a seed also moves its
		 * slot. Calling this more often than there are slots throws IndexOutOfBoundsException.
		 */
		void addSeed() {
			handfulSeeds.add(handfulCenters.get(handfulSeeds.size()));
		}

		/**
		 * Needs at least one seed. Saves seed 0's spot, then rebuilds slots for the current count
		 * centred on the target house and reseats every seed there. The caller then slides the
		 * whole handful from moveStart to the new slot 0.
		 */
		void buildMove(int houseN, boolean firstPlayerTurn) {
			moveStart=new Point(handfulSeeds.get(0));
			buildCenters(houseN, handfulSeeds.size(), firstPlayerTurn);
			for (int i=0;i<handfulSeeds.size();i++) {
				handfulSeeds.set(i, handfulCenters.get(i));
			}
		}

		/**
		 * Drops the last seed, shrinking the handful by one for each seed sown.
		 */
		void removeSeed() {
			handfulSeeds.remove(handfulSeeds.size()-1);
		}
	}
	
	/**
	 * Posted to the UI thread when a move passes the turn (move number -1). It shows the human or
	 * computer message depending on players[playerNum].human.
	 */
	public class TurnSkipCallBack implements Runnable {
		int playerNum;
		public TurnSkipCallBack(int playerNum) {
			this.playerNum=playerNum;
		}
		@Override
		public void run() {
			Toast.makeText(activity, players[playerNum].human ? GameStrings.humanContinueTurn : GameStrings.compContinueTurn, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Runs on the UI thread after the facade finishes. For any return code other than the two
	 * endings it does nothing. A result above zero reads as a win, below zero as the opponent's
	 * win, and zero as a tie.
	 */
	public class FacadeCallBack implements Runnable{
		public String text;
		@Override
		public void run() {
			if (kalahFacade.returnCode==ReturnCode.GAME_ENDED_NORMALLY) {
				 text=GameStrings.gameEndNormal+" "+(kalahFacade.gameResult==0 ? GameStrings.tie : (kalahFacade.gameResult>0 ? GameStrings.youWon : GameStrings.opponentWon));
			} else if (kalahFacade.returnCode==ReturnCode.POSITION_REPEATED) {
				// For a repetition the result is the first player's kalah minus the second's.
				// Example: 30 against 28 gives 2, which reads as a win.
				kalahFacade.gameResult=position.getHouses()[GameConstants.playerKalahNos[0]]-position.getHouses()[GameConstants.playerKalahNos[1]];
				text=GameStrings.gameEndRepeat+" "+(kalahFacade.gameResult==0 ? GameStrings.tie : (kalahFacade.gameResult>0 ? GameStrings.youWon : GameStrings.opponentWon));
			}
			if (kalahFacade.returnCode==ReturnCode.GAME_ENDED_NORMALLY || kalahFacade.returnCode==ReturnCode.POSITION_REPEATED) {
				try {
					// Removing dialog 7000 before showing it makes the activity recreate it, so
					// its content reflects the new result.
					activity.removeDialog(7000);
					activity.showDialog(7000);
					drawFlowers(kalahFacade.gameResult);
				} catch (CanvasNotAvailableException e) {
					e.printStackTrace();
				}
			}
		}		
	}
	
	/**
	 * Stores the last touch point for the click listeners, since onClick gets no coordinates.
	 * Returning false leaves the event unconsumed, so the view still dispatches the click.
	 */
	public class KalahOnTouchListener implements OnTouchListener {
		int touchX,touchY;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			touchX=(int)event.getX();
			touchY=(int)event.getY();
			return false;
		}
		
	}
	
	/**
	 * Hit-tests the last touch against each toolbar icon: iconRect shifted by that icon's offset,
	 * with inclusive edges. The first matching icon wins.
	 */
	public class KalahOnClickListener implements OnClickListener {
		KalahOnTouchListener touchListener;
		public KalahOnClickListener(KalahOnTouchListener touchListener) {
			this.touchListener=touchListener;
		}
		@Override
		public void onClick(View v) {
			for (int i=0;i<layout.toolbar.iconOffsets.length;i++) {
				Point iconOffset=layout.toolbar.iconOffsets[i];
				if (touchListener.touchX>=layout.toolbar.iconRect.left+iconOffset.x && touchListener.touchX<=layout.toolbar.iconRect.right+iconOffset.x &&
						touchListener.touchY>=layout.toolbar.iconRect.top+iconOffset.y && touchListener.touchY<=layout.toolbar.iconRect.bottom+iconOffset.y) {
					initToolbarAction(i);
					break;
				}
			}
		}		
	}
	
	/**
	 * Handles taps on the board surface. Toolbar icons are checked first, but only when the
	 * toolbar is drawn inline on the board.
	 */
	public class BoardOnClickListener extends KalahOnClickListener {
		public BoardOnClickListener(KalahOnTouchListener touchListener) {
			super(touchListener);
		}

		@Override
		public void onClick(View v) {
			if (layout.toolbar.inline) {
				super.onClick(v);
			}
			// An evaluation sign of 1 means the first player (index 0) is to move.
			boolean myTurnEven=position.getEvaluationSign()==1;
			int playerNo=myTurnEven ? 0 : 1;
			
			// Taps count only while the human player to move is waiting for input; otherwise they
			// are ignored.
			if (players[playerNo].isHuman() && ((HumanKalahPlayer) players[playerNo]).waiting) {
				// -10 marks "no house hit". Only houses the position currently prompts are tested.
				int moveN=-10;
				boolean prompts[]=position.getPrompts();		
				for (int h=0;h<position.getHouses().length;h++) {
					if (prompts[h] && layout.geometry.houseRectangles[h].contains(touchListener.touchX, touchListener.touchY)) {
						// Converts the board index into a move number on the player's own side.
						// Example: 6 houses and player 1 tapping house 9 gives 9-7=2.
						moveN=h-(position.getNoHouses()+1)*playerNo;
						break;
					}
				}
				
				// The swap area is tested only on turn 1 when swapping is allowed. It runs when no
				// house was hit or the hit gave move 0, and a hit overrides the result with 100.
				if (moveN<=0 && position.isSwapAllowed() && position.getTurnNum()==1) {
					if (layout.geometry.swapButtonAreas[playerNo].contains(touchListener.touchX, touchListener.touchY)) {
						// 100 is the swap move; drawMove checks for the same number.
						moveN=100;
					}
				}
				
				// Any result of zero or more is a move. The player's fields are set before a fresh
				// PlayingThread is started to run the facade with them.
				if (moveN>=0) {
					HumanKalahPlayer player=(HumanKalahPlayer) players[playerNo];
					player.moveChosen=true;
					player.moveN=moveN;
					synchronized (this) {
						boardView.playingThread=new PlayingThread(kalahFacade);
						boardView.playingThread.start();
					}
				}
			}
		}		
	}
	
	

	public AndroKalahActivity activity;
	
	public KalahPosition startPosition;
	/**
	 * Move numbers replayed by rollForward; only the first historyLength entries are used.
	 */
	public byte[] moveNumHistory;
	public int historyLength;
	/**
	 * Index into positionHistory of the position currently shown.
	 */
	public int currentPositionNum;
	/**
	 * Entry 0 is startPosition and entry k is the position after k replayed moves.
	 */
	public ArrayList<KalahPosition> positionHistory;
	
	public KalahFacade kalahFacade;
	
	boolean positionRepeated;
	int gameResult;
	
	public KalahPosition position;

	public KalahPlayer[] players;
	
	public KalahBoardLayout layout;
	
	/**
	 * Handful being animated by drawMove; it is replaced at each pick-up stage.
	 */
	Handful handful;

	public int gameVariationNum;
	Random random;
	/**
	 * Cached board background without seeds, numbers or prompts. Houses are repainted by copying
	 * their rectangles from it.
	 */
	public Bitmap boardBitmap;
	
	public KalahBoardView boardView;
	
	public boolean surfaceChanged=false;
	
	public FacadeCallBack facadeCallBack=new FacadeCallBack();
	
	
	/**
	 * Redraws the whole board without prompts or player pictures, then draws the flowers image
	 * over the winner's picture area. On a tie (result 0) it is drawn over both areas. Throws when
	 * the surface canvas cannot be locked.
	 */
	private void drawFlowers(int gameResult) throws CanvasNotAvailableException {
		Bitmap flowerPict=BitmapFactory.decodeResource(activity.getResources(), R.drawable.flowers1);
		// The image is scaled so its height equals the larger of the area's height and the mean of
		// its height and width.
		float flowerAreaWidth=Math.max(layout.geometry.playerPictAreas[0].height(),(layout.geometry.playerPictAreas[0].height()+layout.geometry.playerPictAreas[0].width())/2);
		float flowerScale=flowerAreaWidth/flowerPict.getHeight();
		flowerPict=Bitmap.createScaledBitmap(flowerPict, (int)(flowerPict.getWidth()*flowerScale), (int)(flowerPict.getHeight()*flowerScale), false);
		SurfaceHolder surfaceHolder=boardView.getHolder();
		Canvas canvas = surfaceHolder.lockCanvas();
		if (canvas==null) {
			throw new CanvasNotAvailableException();
		}			
		// Player pictures are left out (false) so the flowers take their place.
		performBoardDrawing(canvas, false, getPosition().getHouses(), getPosition().getEvaluationSign()>0, null, false, -1, null, false, null);
		if (gameResult>=0) {
			canvas.drawBitmap(flowerPict, layout.geometry.playerPictAreas[0].centerX()-flowerPict.getWidth()/2, layout.geometry.vertical ? layout.geometry.playerPictAreas[0].top : layout.geometry.playerPictAreas[0].bottom-flowerAreaWidth, null);
		}
		if (gameResult<=0) {
			canvas.drawBitmap(flowerPict, layout.geometry.playerPictAreas[1].centerX()-flowerPict.getWidth()/2, layout.geometry.vertical ? layout.geometry.playerPictAreas[1].bottom-flowerAreaWidth : layout.geometry.playerPictAreas[1].top, null);
		}
		surfaceHolder.unlockCanvasAndPost(canvas);
	}

	public KalahBoard(AndroKalahActivity activity, KalahPosition startPosition, byte[] moveSequence, int historyLength,
			int currentPositionNum) {
		super();
		this.activity = activity;
		this.startPosition = startPosition;
		this.moveNumHistory = moveSequence;
		this.historyLength = historyLength;
		this.currentPositionNum = currentPositionNum;
		
		// Initial capacity leaves room for 100 more positions beyond the replayed history.
		this.positionHistory=new ArrayList<KalahPosition>(historyLength+100);
		rollForward();
		// position is set from the replayed history before the facade and layout are created.
		this.position=positionHistory.get(currentPositionNum);
		
		this.kalahFacade=new KalahFacade(this);
		this.layout=new KalahBoardLayout(this, activity.gameParams.themeNum);
		this.random=new Random();
	}
	
	/**
	 * Maps a toolbar icon index to its action.
	 */
	void initToolbarAction(int iconNum) {
		if (iconNum==0) {
			// Icon 0 opens a dialog whose id depends on history length. Icon 1 opens options, icon
			// 2 opens the fixed dialog id, and any other index toggles sound.
			// The back menu is built from the history, which a move back can change under the same id.
			activity.removeDialog(historyLength-1);
			activity.showDialog(historyLength-1);
		} else
		if (iconNum==1) {
			activity.callOptionsActivity();
		} else
		if (iconNum==2) {
			activity.showDialog(8000);								
		} else {
			// The new sound state is copied to game params and prefs and saved. Then only the icon
			// area is redrawn: through a DrawBoardThread when the toolbar is inline, otherwise by
			// invalidating the separate toolbar view.
			activity.soundManager.soundOn=!activity.soundManager.soundOn;
			activity.gameParams.soundOn=activity.soundManager.soundOn;
			activity.prefs.soundOn=activity.soundManager.soundOn;
			activity.prefs.save();
			if (layout.toolbar.inline) {
				DrawBoardThread thread=new DrawBoardThread(this, true, layout.toolbar.iconAreaRect);
				thread.start();
			} else {
				activity.toolbarView.invalidate();
			}
		}
	}
	
	/**
	 * Draws a seed as an oval 1.4 radii wide and 2.4 radii tall, tilted 30 degrees. The opposite
	 * rotation restores the canvas for later drawing.
	 */
	public static void drawSeed(Canvas canvas, float centerX, float centerY, float seedRadius, Paint seedPaint) {
		canvas.rotate(30, centerX, centerY);
		RectF oval=new RectF(centerX-seedRadius*0.7f, centerY-seedRadius*1.2f, centerX+seedRadius*0.7f, centerY+seedRadius*1.2f);
		canvas.drawOval(oval, seedPaint);
		canvas.rotate(-30, centerX, centerY);
	}
	
	/**
	 * Does nothing when the house lies outside the dirty rectangle. Otherwise it restores the
	 * house background from boardBitmap and draws the seeds over it. A negative houseSeeds means
	 * "read the count from the current position".
	 */
	void drawHouse(Canvas canvas, int houseNum, int houseSeeds, Rect dirtyRectangle) {
		Rect houseRectangle=layout.geometry.houseRectangles[houseNum];
		
		if (dirtyRectangle==null || Rect.intersects(houseRectangle,dirtyRectangle)) {
			canvas.drawBitmap(boardBitmap, houseRectangle, houseRectangle, null);
			if (houseSeeds<0) {
				houseSeeds=position.getHouses()[houseNum];
			}
			
			// Index ranges with n houses per side: below n are first-player houses, n is its
			// kalah, and n+1..2n are second-player houses. The last index is the second kalah.
			// Example for n=6: 0-5, 6, 7-12, 13. Second-side seeds are placed from the
			// right/bottom corner, mirroring the first side. Seeds beyond the coordinate tables
			// are not drawn, but the number still shows the full count.
			for (int i=0;i<houseSeeds;i++) {
				if (houseNum<position.getNoHouses()) {
					if (i<layout.geometry.houseSeedsCoord.length) {
						float centerX=houseRectangle.left+layout.geometry.houseSeedsCoord[i].x;
						float centerY=houseRectangle.top+layout.geometry.houseSeedsCoord[i].y;
						drawSeed(canvas, centerX,centerY,layout.geometry.seedRadius,layout.paints.seedPaint);
					}
				} else if (houseNum==position.getNoHouses()) {
					if (i<layout.geometry.kalahSeedsCoord.length) {
						float centerX=houseRectangle.left+layout.geometry.kalahSeedsCoord[i].x;
						float centerY=houseRectangle.top+layout.geometry.kalahSeedsCoord[i].y;
						drawSeed(canvas, centerX,centerY,layout.geometry.seedRadius,layout.paints.seedPaint);
					}
				} else if (houseNum<position.getNoHouses()*2+1) {
					if (i<layout.geometry.houseSeedsCoord.length) {
						float centerX=houseRectangle.right-layout.geometry.houseSeedsCoord[i].x;
						float centerY=houseRectangle.bottom-layout.geometry.houseSeedsCoord[i].y;
						drawSeed(canvas, centerX,centerY,layout.geometry.seedRadius,layout.paints.seedPaint);
					}
				} else {
					if (i<layout.geometry.kalahSeedsCoord.length) {
						float centerX=houseRectangle.right-layout.geometry.kalahSeedsCoord[i].x;
						float centerY=houseRectangle.bottom-layout.geometry.kalahSeedsCoord[i].y;
						drawSeed(canvas, centerX,centerY,layout.geometry.seedRadius,layout.paints.seedPaint);
					}
				}
			}
			
			drawSeedsNumber(canvas, houseNum, houseSeeds);
		}
	}
	
	
	/**
	 * Writes the count at the house's top-right corner, then again rotated 180 degrees about the
	 * house centre so it reads from the opposite side. The second rotation restores the canvas.
	 */
	void drawSeedsNumber(Canvas canvas, int houseNum, int houseSeeds) {
		// 6 and 9 get a trailing dot so they stay distinct when read upside down.
		String text=Integer.toString(houseSeeds)+(houseSeeds==6 || houseSeeds==9 ? "." : "");
		Rect textRectangle=new Rect();
		layout.paints.seedsNumTextPaint.getTextBounds(text, 0, text.length(), textRectangle);
		float right=layout.geometry.houseRectangles[houseNum].right-3-textRectangle.right;
		float bottom=layout.geometry.houseRectangles[houseNum].top+3+textRectangle.bottom-textRectangle.top;
		canvas.drawText(text, right, bottom, layout.paints.seedsNumTextPaint);
		canvas.rotate(180, layout.geometry.houseRectangles[houseNum].exactCenterX(), layout.geometry.houseRectangles[houseNum].exactCenterY());
		canvas.drawText(text, right, bottom, layout.paints.seedsNumTextPaint);
		canvas.rotate(180, layout.geometry.houseRectangles[houseNum].exactCenterX(), layout.geometry.houseRectangles[houseNum].exactCenterY());
	}
	
	
	/**
	 * Builds the seedless board background at the canvas size and stores it in boardBitmap as well
	 * as returning it.
	 */
	Bitmap getEmptyBoardBitmap(Canvas boardCanvas) {
		boardBitmap=Bitmap.createBitmap(boardCanvas.getWidth(),boardCanvas.getHeight(),Bitmap.Config.ARGB_8888);
		boardBitmap.setDensity(boardCanvas.getDensity());
		Canvas canvas=new Canvas();
		canvas.setBitmap(boardBitmap);
		// This fill uses backgrPaint before the emboss filter is attached below; the filter then
		// stays on the paint.
		canvas.drawPaint(layout.paints.backgrPaint);
		layout.paints.backgrPaint.setMaskFilter(new EmbossMaskFilter(new float[]{1, 1, 0.5f}, 0.3f, 0, layout.geometry.boardEmboss));
		Path all=new Path();
		RectF fullRectangle=new RectF(0, 0, boardCanvas.getWidth(), boardCanvas.getHeight());
		// The board outline is clockwise and each house outline counter-clockwise. Under the
		// default winding fill the houses become holes in the embossed surface.
		all.addRect(fullRectangle, Direction.CW);
		for (int i=0;i<layout.geometry.houseRectanglesF.length;i++) {
			all.addRoundRect(layout.geometry.houseRectanglesF[i], layout.geometry.houseRoundDelta.x,layout.geometry.houseRoundDelta.y, Direction.CCW);
		}  
		canvas.drawPath(all, layout.paints.backgrPaint);
		
		// The frame colour is sampled from the centre pixel of the freshly embossed board.
		layout.colors.setBoardEmbColor(boardBitmap.getPixel(boardBitmap.getWidth()/2, boardBitmap.getHeight()/2));
		layout.paints.boardEmbPaint=new Paint();
		layout.paints.boardEmbPaint.setStyle(Style.FILL);
		layout.paints.boardEmbPaint.setColor(layout.colors.boardEmbColor);
		Path embossEdge=new Path();
		embossEdge.addRect(new RectF(0, 0, boardCanvas.getWidth(), boardCanvas.getHeight()), Direction.CW);
		// The inner rectangle, wound the opposite way, cuts the frame into a ring boardEmboss+2
		// pixels wide.
		embossEdge.addRect(new RectF(2+layout.geometry.boardEmboss,2+layout.geometry.boardEmboss, boardCanvas.getWidth()-layout.geometry.boardEmboss-2, boardCanvas.getHeight()-layout.geometry.boardEmboss-2), Direction.CCW);
		canvas.drawPath(embossEdge, layout.paints.boardEmbPaint);

		Path path=new Path();

		// The turn-direction arrow is a straight run, a quarter arc of directionArrowRadius, a
		// second run and an arrowhead stroke, all placed in a corner of the handful area.
		if (layout.geometry.vertical) {
			path.moveTo(layout.geometry.handfulAreaRect.left+layout.geometry.directionArrowPad+layout.geometry.directionArrowRect.right, layout.geometry.handfulAreaRect.top+layout.geometry.directionArrowPad);
			path.rLineTo(-layout.geometry.directionArrowRect.right+layout.geometry.directionArrowRadius, 0);
			RectF endingArc=new RectF(layout.geometry.handfulAreaRect.left+layout.geometry.directionArrowPad, layout.geometry.handfulAreaRect.top+layout.geometry.directionArrowPad,
					layout.geometry.handfulAreaRect.left+layout.geometry.directionArrowPad+2*layout.geometry.directionArrowRadius, layout.geometry.handfulAreaRect.top+layout.geometry.directionArrowPad+2*layout.geometry.directionArrowRadius);
			path.addArc(endingArc, -90,-90);
			path.rLineTo(0, layout.geometry.directionArrowRect.bottom-layout.geometry.directionArrowRadius);
			path.rLineTo(layout.geometry.directionArrowEndRect.right, -layout.geometry.directionArrowEndRect.bottom);
		} else {
			path.moveTo(layout.geometry.handfulAreaRect.left+layout.geometry.directionArrowPad, layout.geometry.handfulAreaRect.bottom-layout.geometry.directionArrowPad-layout.geometry.directionArrowRect.right);
			path.rLineTo(0,layout.geometry.directionArrowRect.right-layout.geometry.directionArrowRadius);
			RectF endingArc=new RectF(layout.geometry.handfulAreaRect.left+layout.geometry.directionArrowPad, layout.geometry.handfulAreaRect.bottom-layout.geometry.directionArrowPad-2*layout.geometry.directionArrowRadius,
					layout.geometry.handfulAreaRect.left+layout.geometry.directionArrowPad+2*layout.geometry.directionArrowRadius, layout.geometry.handfulAreaRect.bottom-layout.geometry.directionArrowPad);
			path.addArc(endingArc, -180,-90);
			path.rLineTo(layout.geometry.directionArrowRect.bottom-layout.geometry.directionArrowRadius, 0);
			path.rLineTo(-layout.geometry.directionArrowEndRect.bottom, -layout.geometry.directionArrowEndRect.right);			
		}
		canvas.drawPath(path, layout.paints.directionArrowPaint);
		
		// The same arrow is repeated rotated 180 degrees about the handful area centre for the
		// other side, and the canvas is then restored.
		canvas.rotate(180, layout.geometry.handfulAreaRect.exactCenterX(), layout.geometry.handfulAreaRect.exactCenterY());
		canvas.drawPath(path, layout.paints.directionArrowPaint);
		canvas.rotate(180, layout.geometry.handfulAreaRect.exactCenterX(), layout.geometry.handfulAreaRect.exactCenterY());
				
		// An inline toolbar and the "You" label are painted into the cached bitmap, so changing an
		// icon means redrawing that area.
		if (layout.toolbar.inline) {
			performToolbarDrawing(canvas);
		}
		
		performYouDrawing(canvas);
		
		return boardBitmap;
	}
	
	
	/**
	 * Precondition: boardView.playingThread is set. Throws CanvasNotAvailableException when that
	 * thread has been told to stop or no canvas can be locked. A dirty rectangle limits both the
	 * lock and the repaint.
	 */
	public void drawBoard(boolean recreateBitmap, int houses[], boolean myTurnEven, boolean prompts[], boolean possibleSwap, int chosenHouse, Handful handful, Rect dirtyRectangle) throws CanvasNotAvailableException {
		SurfaceHolder surfaceHolder=boardView.getHolder();
		if (boardView.playingThread.stopIt) {
			throw new CanvasNotAvailableException();
		}			
		Canvas canvas;
		if (dirtyRectangle==null) {
			canvas = surfaceHolder.lockCanvas();
		} else {
			canvas = surfaceHolder.lockCanvas(dirtyRectangle);			
		}
		if (canvas==null) {
			throw new CanvasNotAvailableException();
		}			
		performBoardDrawing(canvas, recreateBitmap, houses, myTurnEven, prompts, possibleSwap, chosenHouse, handful, true, dirtyRectangle);
		surfaceHolder.unlockCanvasAndPost(canvas);
	}

	/**
	 * The paint order matters: background, houses with their prompts, swap button, player
	 * pictures, and the handful last so moving seeds appear on top. Rebuilding the bitmap forces a
	 * full redraw.
	 */
	public void performBoardDrawing(Canvas canvas, boolean recreateBitmap, int houses[], boolean myTurnEven, boolean prompts[], boolean possibleSwap, int chosenHouse, Handful handful, boolean drawPlayerPictAreas, Rect dirtyRectangle) {
		if (recreateBitmap) {
			boardBitmap=getEmptyBoardBitmap(canvas);
			dirtyRectangle=null;
		}
		
		if (dirtyRectangle==null) {
			dirtyRectangle=new Rect(0,0,boardBitmap.getWidth(),boardBitmap.getHeight());
		}
		
		canvas.drawBitmap(boardBitmap, dirtyRectangle,dirtyRectangle,null);
		
		for (int h=0;h<houses.length; h++) {
			drawHouse(canvas, h, houses[h], dirtyRectangle);
			// The chosen house gets the highlighted prompt instead of an ordinary one.
			if (h==chosenHouse) {
				performDrawingMovePrompt(canvas, h, true, dirtyRectangle);
			} else if (prompts!=null && prompts[h]) {
				performDrawingMovePrompt(canvas, h, false, dirtyRectangle);				
			}
		}
		
		if (possibleSwap) {
			performDrawingSwapButton(canvas,myTurnEven,dirtyRectangle);
		}
		
		if (drawPlayerPictAreas) {
			performPlayerPictAreasDrawing(canvas,myTurnEven,possibleSwap, dirtyRectangle);
		}		
		
		performDrawingHandful(canvas, handful, dirtyRectangle);
	}
	
	/**
	 * Must run on a PlayingThread, because it casts the current thread to check stopIt. Animation
	 * works on a copy of the counts, so the positions themselves are untouched.
	 */
	void drawMove(KalahMove move) throws CanvasNotAvailableException {
		boolean myTurnEven=move.getFromPosition().getEvaluationSign()==1;
		// A swap (100) starts from the to-position counts; every other move starts from the
		// from-position counts.
		int houses[]=(move.getMoveNum()!=100) ? ((KalahPosition) move.getFromPosition()).getHouses().clone() : ((KalahPosition) move.getToPosition()).getHouses().clone();
		if (move.getMoveNum()==-1) {
			activity.runOnUiThread(new TurnSkipCallBack(move.getToPosition().getEvaluationSign()==1 ? 0 : 1));
		} else if (move.getMoveNum()!=100) {
			ArrayList<MoveStage> path=move.getMovePath();
			drawBoard(false, houses, myTurnEven,null,false,path.get(0).getHouseNumber(),null,null);
			for (int m=0;m<path.size();m++) {
				int houseNumber=path.get(m).getHouseNumber();
				// A negative delta lifts that many seeds into a new handful. The house and then
				// the handful area are redrawn.
				if (path.get(m).getSeedsDelta()<0) {
					handful=new Handful(houseNumber,-path.get(m).getSeedsDelta(), myTurnEven);
					for (int i=0;i<-path.get(m).getSeedsDelta();i++) {
						if (((PlayingThread) Thread.currentThread()).stopIt) {
							return;
						}
						houses[houseNumber]--;
						handful.addSeed();
					}
					Rect dirtyRectangle=new Rect(layout.geometry.houseRectangles[houseNumber]);
					drawBoard(false, houses, myTurnEven,null,false,path.get(0).getHouseNumber(),handful,dirtyRectangle);
					dirtyRectangle=new Rect(layout.geometry.handfulAreaRect);
					drawBoard(false, houses,myTurnEven,null,false,path.get(0).getHouseNumber(),handful,dirtyRectangle);						
				} else {
					// Each positive unit sows one seed: the handful is recentred over the target
					// house, flown there, and its last seed is dropped into the house.
					for (int i=0;i<path.get(m).getSeedsDelta();i++) {
						if (((PlayingThread) Thread.currentThread()).stopIt) {
							return;
						}
						handful.buildMove(houseNumber, myTurnEven);
						Rect dirtyRectangle=null;
						Point startPoint=new Point(handful.moveStart);
						Point targetPoint=new Point(handful.handfulSeeds.get(0));
						// Frames needed is the longer axis distance divided by moveSpeed*koeff.
						// Example: 120 px at speed 4 and koeff 1.5 gives 20 frames. If this comes
						// out 0, dX and dY are non-finite floats but the frame loop does not run.
						int timeX=(int)(Math.abs(targetPoint.x-startPoint.x)/(activity.gameParams.moveSpeed*layout.geometry.koeff));
						int timeY=(int)(Math.abs(targetPoint.y-startPoint.y)/(activity.gameParams.moveSpeed*layout.geometry.koeff));
						int time=Math.max(timeY,timeX);
						float dX=(float)(targetPoint.x-startPoint.x)/time;
						float dY=(float)(targetPoint.y-startPoint.y)/time;
						for (int j=1;j<=time;j++) {
							Date now=new Date();
							// Offsets are measured from the rounded interpolated point to seed 0's
							// current spot and applied to every seed. The handful moves rigidly,
							// and rounding does not accumulate because each frame is interpolated
							// from startPoint.
							int deltaX=(int)((float) startPoint.x+j*dX+0.5f)-handful.handfulSeeds.get(0).x;
							int deltaY=(int)((float) startPoint.y+j*dY+0.5f)-handful.handfulSeeds.get(0).y;
							for (Point centerPoint : handful.handfulSeeds) {
								centerPoint.x+=deltaX;
								centerPoint.y+=deltaY;
							}
							dirtyRectangle=new Rect(layout.geometry.handfulAreaRect);
							drawBoard(false, houses,myTurnEven,null,false,path.get(0).getHouseNumber(),handful,dirtyRectangle);
							Date after=new Date();
							// Frames are paced to about 20 ms by sleeping for whatever drawing
							// time left over.
							int sleepTime=20-(int)(after.getTime()-now.getTime());
							if (sleepTime>0) {
								try {
									Thread.sleep(sleepTime);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
						// The last index and index length/2-1 are the two kalahs (13 and 6 with 14
						// entries), which get a different sound from ordinary houses.
						if (houseNumber==houses.length-1 || houseNumber==houses.length/2-1) {
							activity.soundManager.playDing();
						} else {
							activity.soundManager.playDrop();
						}
						// The seed leaves the handful area on screen before the house count rises
						// and the house is repainted.
						handful.removeSeed();
						dirtyRectangle=new Rect(layout.geometry.handfulAreaRect);
						drawBoard(false, houses,myTurnEven,null,false,path.get(0).getHouseNumber(),handful,dirtyRectangle);
						houses[houseNumber]++;
						dirtyRectangle=new Rect(layout.geometry.houseRectangles[houseNumber]);
						drawBoard(false, houses,myTurnEven,null,false,path.get(0).getHouseNumber(),handful,dirtyRectangle);
					}
				}
			}
		} else {
			drawSwapMove(move);
		}

		// The final full redraw shows the turn owner of the to-position, prompts only if that
		// player is human, and the swap button only on turn 1 when allowed; -10 highlights no
		// house.
		drawBoard(false, houses,move.getToPosition().getEvaluationSign()==1,players[move.getToPosition().getEvaluationSign()==1 ? 0 : 1].human ? ((KalahPosition) move.getToPosition()).getPrompts() : null, ((KalahPosition) move.getToPosition()).isSwapAllowed() && ((KalahPosition) move.getToPosition()).getTurnNum()==1, -10, null, null);
	}

	/**
	 * Renders the from-position into a copy of the board bitmap and spins it 60 frames by 3
	 * degrees each, 180 degrees in total, over black. No sleep is added between frames.
	 */
	void drawSwapMove(KalahMove move) throws CanvasNotAvailableException {
		Bitmap boardBitMapCopy=boardBitmap.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas=new Canvas();
		canvas.setBitmap(boardBitMapCopy);
		performBoardDrawing(canvas, false, ((KalahPosition) move.getFromPosition()).getHouses(), false, null, false, -1, null, true, null);
		Rect dirtyRectangle=new Rect(0,0,boardBitMapCopy.getWidth(),boardBitMapCopy.getHeight());
		for (int i=1;i<=60;i++) {
			SurfaceHolder surfaceHolder=boardView.getHolder();
			if (((PlayingThread) Thread.currentThread()).stopIt) {
				throw new CanvasNotAvailableException();
			}			
			canvas=surfaceHolder.lockCanvas();
			if (canvas==null) {
				throw new CanvasNotAvailableException();
			}			
			canvas.drawColor(Color.BLACK);
			canvas.rotate(3*i, dirtyRectangle.centerX(), dirtyRectangle.centerY());
			canvas.drawBitmap(boardBitMapCopy, dirtyRectangle,dirtyRectangle, null);
			surfaceHolder.unlockCanvasAndPost(canvas);
		}
	}

	/**
	 * A prompt is a triangle from movePrompts[house][direction]. Direction 0 is used when the
	 * vertical flag equals "house in the first half". The triangle is drawn only if one of its
	 * three vertices falls in the dirty rectangle. Reversing the vertex order for direction 1 does
	 * not change the filled shape.
	 */
	void performDrawingMovePrompt(Canvas canvas, int houseNum, boolean chosenPrompt, Rect dirtyRectangle) {
		int promptDirection=layout.geometry.vertical==(houseNum<layout.geometry.movePrompts.length/2) ? 0 : 1;
		boolean intersects=false;
		for (int i=0;i<3;i++) {
			if (dirtyRectangle.contains(layout.geometry.movePrompts[houseNum][promptDirection][i].x, layout.geometry.movePrompts[houseNum][promptDirection][i].y)) {
				intersects=true;
				break;
			}
		}			
		if (intersects) {
			Path movePath=new Path();
			if (promptDirection==0) {
				movePath.moveTo(layout.geometry.movePrompts[houseNum][promptDirection][0].x,layout.geometry.movePrompts[houseNum][promptDirection][0].y);
				movePath.lineTo(layout.geometry.movePrompts[houseNum][promptDirection][1].x,layout.geometry.movePrompts[houseNum][promptDirection][1].y);
				movePath.lineTo(layout.geometry.movePrompts[houseNum][promptDirection][2].x,layout.geometry.movePrompts[houseNum][promptDirection][2].y);
			} else {
				movePath.moveTo(layout.geometry.movePrompts[houseNum][promptDirection][2].x,layout.geometry.movePrompts[houseNum][promptDirection][2].y);
				movePath.lineTo(layout.geometry.movePrompts[houseNum][promptDirection][1].x,layout.geometry.movePrompts[houseNum][promptDirection][1].y);
				movePath.lineTo(layout.geometry.movePrompts[houseNum][promptDirection][0].x,layout.geometry.movePrompts[houseNum][promptDirection][0].y);
			}
			movePath.close();
			canvas.drawPath(movePath, chosenPrompt ? layout.paints.moveChosenPaint : layout.paints.movePromptPaint);
		}
	}
	
	/**
	 * The button goes in the swap area of side 0 when upperSide is true, otherwise side 1, and
	 * only for a human player. Two 170-degree arcs leave gaps at 0 and 180 degrees, where short
	 * vertical strokes sit, and "SWAP" is centred using its text bounds.
	 */
	void performDrawingSwapButton(Canvas canvas, boolean upperSide, Rect dirtyRectangle) {
		int swapSide=!upperSide ? 1 : 0;
		if (Rect.intersects(layout.geometry.swapButtonAreas[swapSide], dirtyRectangle) && players[swapSide].human) {
			RectF buttonRectangle=new RectF(layout.geometry.swapButtonAreas[swapSide]);
			canvas.drawArc(buttonRectangle, 10, 170, false, layout.paints.swapBoardButtonPaint);
			buttonRectangle=new RectF(layout.geometry.swapButtonAreas[swapSide]);
			canvas.drawArc(buttonRectangle, 190, 170, false, layout.paints.swapBoardButtonPaint);
			canvas.drawLine(buttonRectangle.left, (buttonRectangle.top+buttonRectangle.bottom)/2, buttonRectangle.left, (buttonRectangle.top+buttonRectangle.bottom)/2+(buttonRectangle.bottom-buttonRectangle.top)/3, layout.paints.swapBoardButtonPaint);
			canvas.drawLine(buttonRectangle.right, (buttonRectangle.top+buttonRectangle.bottom)/2, buttonRectangle.right, (buttonRectangle.top+buttonRectangle.bottom)/2-(buttonRectangle.bottom-buttonRectangle.top)/3, layout.paints.swapBoardButtonPaint);
			Rect stringBoundingRectangle=new Rect();
			String swapText="SWAP";
			layout.paints.swapBoardTextPaint.getTextBounds(swapText,0,swapText.length(),stringBoundingRectangle);
			canvas.drawText(swapText, buttonRectangle.left+(buttonRectangle.right-buttonRectangle.left-stringBoundingRectangle.right+stringBoundingRectangle.left)/2, buttonRectangle.bottom-(buttonRectangle.bottom-buttonRectangle.top-stringBoundingRectangle.bottom+stringBoundingRectangle.top)/2, layout.paints.swapBoardTextPaint);
		}
	}

	/**
	 * Skipped when there is no handful or the dirty area misses the handful area.
	 */
	void performDrawingHandful(Canvas canvas, Handful handful, Rect dirtyArea) {
		if (handful!=null && handful.handfulSeeds!=null && Rect.intersects(dirtyArea,layout.geometry.handfulAreaRect)) {
			for (Point point : handful.handfulSeeds) {
				drawSeed(canvas, point.x, point.y, layout.geometry.seedRadius, layout.paints.seedPaint);
			}
		}
	}

	/**
	 * Assumes at least four icon offsets. It draws a rounded background and border for every icon,
	 * then the glyphs of icons 0 to 3.
	 */
	public void performToolbarDrawing(Canvas canvas) {
		RectF iconRectF=new RectF(0,0,0,0);
		for (Point iconOffset : layout.toolbar.iconOffsets) {
			iconRectF.set(layout.toolbar.iconRect.left+iconOffset.x, layout.toolbar.iconRect.top+iconOffset.y, layout.toolbar.iconRect.right+iconOffset.x, layout.toolbar.iconRect.bottom+iconOffset.y);
			canvas.drawRoundRect(iconRectF,4*layout.geometry.koeff,4*layout.geometry.koeff, layout.paints.toolbarIconBackgrPaint);
			canvas.drawRoundRect(iconRectF,4*layout.geometry.koeff,4*layout.geometry.koeff, layout.paints.toolbarIconBorderPaint);
		}
		
		float iconWidth=layout.toolbar.iconRect.width();
		Point iconOffset=layout.toolbar.iconOffsets[0];
		float pad=iconWidth*0.15f;
		float padA=iconWidth*0.3f;
		RectF infoRect=new RectF(iconOffset.x+layout.toolbar.iconRect.left+padA*2-pad, iconOffset.y+layout.toolbar.iconRect.top+padA, iconOffset.x+layout.toolbar.iconRect.right-pad, iconOffset.y+layout.toolbar.iconRect.bottom-padA);
		canvas.drawArc(infoRect, 90, -180, false, layout.paints.toolbarIconDrawPaint);
		canvas.drawLine(iconOffset.x+layout.toolbar.iconRect.centerX()+padA-pad,iconOffset.y+layout.toolbar.iconRect.top+padA, iconOffset.x+layout.toolbar.iconRect.left+pad, iconOffset.y+layout.toolbar.iconRect.top+padA, layout.paints.toolbarIconDrawPaint);
		canvas.drawLine(iconOffset.x+layout.toolbar.iconRect.left+pad,iconOffset.y+layout.toolbar.iconRect.top+padA, iconOffset.x+layout.toolbar.iconRect.left+pad+padA, iconOffset.y+layout.toolbar.iconRect.top+padA+iconWidth*0.08f, layout.paints.toolbarIconDrawPaint);

		iconOffset=layout.toolbar.iconOffsets[1];
		float radius=iconWidth*7/24;
		float tickLength=iconWidth/9;
		canvas.drawCircle(iconOffset.x+iconWidth/2, iconOffset.y+iconWidth/2, radius, layout.paints.toolbarIconDrawPaint);
		// Twelve 30-degree turns add up to 360, so the canvas ends in its original rotation.
		for (int i=0; i<12; i++ ) {
			canvas.drawLine(iconOffset.x+iconWidth/2, iconOffset.y+iconWidth/2-radius, iconOffset.x+iconWidth/2, iconOffset.y+iconWidth/2-radius-tickLength, layout.paints.toolbarIconDrawPaint);
			canvas.rotate(30, iconOffset.x+iconWidth/2, iconOffset.y+iconWidth/2);
		}
		
		iconOffset=layout.toolbar.iconOffsets[2];
		Paint textPaint=new Paint(layout.paints.toolbarIconDrawPaint);
		textPaint.setTextSize(32);
		textPaint.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD));
		textPaint.setStyle(Style.FILL);
		String questionChar="?";
		Rect boundingRect=new Rect();
		// The glyph is measured at size 32, and the size is rescaled so its height becomes
		// iconWidth-16*koeff.
		textPaint.getTextBounds(questionChar, 0, 1, boundingRect);
		textPaint.setTextSize(32*(iconWidth-16*layout.geometry.koeff)/boundingRect.height());
		textPaint.getTextBounds(questionChar, 0, 1, boundingRect);
		canvas.drawText(questionChar, iconOffset.x+iconWidth/2-boundingRect.width()/2f, iconOffset.y+iconWidth-8*layout.geometry.koeff, textPaint);

		Path soundPath=new Path();
		soundPath.moveTo(0.2f*iconWidth+layout.toolbar.iconOffsets[3].x, 0.35f*iconWidth+layout.toolbar.iconOffsets[3].y);
		float third=iconWidth/3;
		soundPath.rLineTo(padA, 0);
		soundPath.rLineTo(padA, -pad);
		soundPath.rLineTo(0,0.6f*iconWidth);
		soundPath.rLineTo(-padA,-pad);
		soundPath.rLineTo(-third,0);
		soundPath.rLineTo(0,-padA);
		canvas.drawPath(soundPath, layout.paints.toolbarIconDrawPaint);
		// When sound is off, a diagonal slash is drawn across the speaker glyph.
		if (!activity.soundManager.soundOn) {
			canvas.drawLine(layout.toolbar.iconOffsets[3].x+iconWidth/10f, layout.toolbar.iconOffsets[3].y+iconWidth*9/10f,layout.toolbar.iconOffsets[3].x+iconWidth*9/10f,layout.toolbar.iconOffsets[3].y+iconWidth/10f,layout.paints.toolbarIconDrawPaint);
		}
	}

	/**
	 * While a swap is possible, the picture on the side where the swap button appears is skipped.
	 * Bitmap 0 is used for the side whose turn it is, bitmap 1 otherwise.
	 */
	private void performPlayerPictAreasDrawing(Canvas canvas, boolean upperSide, boolean possibleSwap, Rect dirtyRectangle) {
		for (int i=0; i<2; i++) {
			if ((possibleSwap && upperSide==(i==0)) || !Rect.intersects(layout.geometry.playerPictAreas[i], dirtyRectangle)) {
				continue;
			}
			int bitmapN=upperSide==(i==0) ? 0 : 1;
			Bitmap playerBitmap=layout.playerPics.getPlayerBitMap(i, bitmapN);
			canvas.drawBitmap(playerBitmap, layout.geometry.playerPictAreas[i].centerX()-playerBitmap.getWidth()/2, layout.geometry.playerPictAreas[i].centerY()-playerBitmap.getHeight()/2, null);
		}
	}
	
	/**
	 * Paints the "You" label into the cached board. Horizontally it is one string at the left of
	 * the last house rectangle, with its baseline at the bottom of house 0. Vertically the letters
	 * are stacked above house 0.
	 */
	private void performYouDrawing(Canvas canvas) {
		Paint paint = new Paint();
		paint.setColor(layout.colors.backgrColor);
		paint.setTextSize(25*layout.geometry.koeff);
		paint.setStyle(Style.FILL);
		paint.setStrokeWidth(3);
		paint.setTypeface(Typeface.create(Typeface.SERIF, Typeface.ITALIC));
		paint.setTextScaleX(1.5f);
		if (!layout.geometry.vertical) {
			canvas.drawText(GameStrings.youString, layout.geometry.houseRectangles[layout.geometry.houseRectangles.length-1].left,layout.geometry.houseRectangles[0].bottom, paint);
		} else {
			Rect charRectangles[]=new Rect[GameStrings.youString.length()];
			int totalHeight=0;
			int interval=10;
			for (int i=0;i<GameStrings.youString.length();i++) {
				charRectangles[i]=new Rect();
				paint.getTextBounds(GameStrings.youString, i, i+1, charRectangles[i]);
				totalHeight+=charRectangles[i].height();
			}
			int[] letterTopCoord=new int[GameStrings.youString.length()];
			// The first letter's top sits above house 0 by 15*koeff plus all letter heights plus
			// the gaps of interval*koeff between letters.
			letterTopCoord[0]=(int) (layout.geometry.houseRectangles[0].top-layout.geometry.koeff*15-totalHeight-layout.geometry.koeff*interval*(GameStrings.youString.length()-1));
			for (int i=1;i<GameStrings.youString.length();i++) {
				letterTopCoord[i]=(int) (letterTopCoord[i-1]+charRectangles[i-1].height()+layout.geometry.koeff*interval);
			}

			for (int i=0;i<GameStrings.youString.length();i++) {
				// Baseline = top + height - bottom, which puts each glyph's top at its computed
				// coordinate.
				canvas.drawText(GameStrings.youString.substring(i,i+1), layout.geometry.houseRectangles[0].left,letterTopCoord[i]+charRectangles[i].height()-charRectangles[i].bottom, paint);
			}
		}
	}

	/**
	 * Returns points for a two-column handful centred on width/2, following the same centring and
	 * clamping along the board as buildCenters. The list capacity is only a starting size; the
	 * list grows to handfulSize.
	 */
	ArrayList<Point> buildHandful(int houseNum, int handfulSize) {
		int handfulSideSize=(handfulSize+1)/2;
		int handfulAreaSize=(layout.geometry.seedRadius*2+1)*handfulSideSize-1;
		int handfulAreaStartCoord;
		if (layout.geometry.vertical) {
			handfulAreaStartCoord= (layout.geometry.houseRectangles[houseNum].top+layout.geometry.houseRectangles[houseNum].bottom)/2-handfulAreaSize/2;
		} else {				
			handfulAreaStartCoord= (layout.geometry.houseRectangles[houseNum].left+layout.geometry.houseRectangles[houseNum].right)/2-handfulAreaSize/2;
		}
		//if needed, move handful area to fit inside visual area
		if (handfulAreaStartCoord+handfulAreaSize>layout.geometry.handfulAreaEndCoord) {
			handfulAreaStartCoord=layout.geometry.handfulAreaEndCoord-handfulAreaSize;
		}
		if (handfulAreaStartCoord<layout.geometry.handfulAreaStartCoord) {
			handfulAreaStartCoord=layout.geometry.handfulAreaStartCoord;
		}
		ArrayList<Point> result=new ArrayList<Point>(handfulSideSize);
		for (int i=0; i<handfulSize;i++) {
			result.add(new Point(layout.geometry.vertical ? 
					layout.geometry.width/2-layout.geometry.seedRadius-1+i%2*(layout.geometry.seedRadius*2+1) : 
					handfulAreaStartCoord+layout.geometry.seedRadius+i/2*(layout.geometry.seedRadius*2+1),
					layout.geometry.vertical ?
					handfulAreaStartCoord+layout.geometry.seedRadius+i/2*(layout.geometry.seedRadius*2+1) :
					layout.geometry.width/2-layout.geometry.seedRadius-1+i%2*(layout.geometry.seedRadius*2+1)));
		}
		return result;
	}

	
	public KalahPosition getPosition() {
		return position;
	}
	
	public void setPosition(KalahPosition position) {
		this.position=position;
	}

	public void setPlayers(KalahPlayer[] players) {
		this.players=players;
	}
	
	/**
	 * Adds a full-width board view of the given height to parentView. The click listener shares
	 * the touch listener so it can read the recorded tap point.
	 */
	public void initBoardView(int widthPixels, int heightPixels) {
		LinearLayout parentView = (LinearLayout) activity.findViewById(R.id.parentView);
		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, heightPixels);
	 	boardView = new KalahBoardView(activity);
		boardView.setBoard(this);
		KalahOnTouchListener listener=new KalahOnTouchListener();
		boardView.setOnTouchListener(listener);
		boardView.setOnClickListener(new BoardOnClickListener(listener));
		parentView.addView(boardView, lp);
	}
	
	/**
	 * Appends the start position and every replayed position. Index k holds the position after k
	 * moves only when the list is empty on entry, as it is in the constructor.
	 */
	public void rollForward() {
		KalahPosition currentPosition=startPosition;
		positionHistory.add(currentPosition);
		for (int i=0;i<historyLength;i++) {
			KalahMove move=currentPosition.createMove(moveNumHistory[i]);
			currentPosition=(KalahPosition) move.getToPosition();
			positionHistory.add(currentPosition);
		}
	}


	/**
	 * Scans backward from the second-to-last entry for a position with the same side to move and
	 * identical house counts. The list must contain at least one position.
	 */
	protected boolean isPositionRepeated() {
		int positionNum=positionHistory.size()-1;
		KalahPosition currentPosition=positionHistory.get(positionNum);
		positionNum--;
		while (positionNum>=0 && !(positionHistory.get(positionNum).getEvaluationSign()==currentPosition.getEvaluationSign() && 
				Arrays.equals(positionHistory.get(positionNum).getHouses(),currentPosition.getHouses()))) {
			positionNum--;
		}
		return positionNum>=0;
	}
	

}
