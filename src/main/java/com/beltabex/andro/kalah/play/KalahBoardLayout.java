/*
 * Turns the board view's pixel size, the screen metrics and a color theme into everything needed
 * to draw a Kalah board: house rectangles, seed positions, move-prompt points, a middle strip for
 * the handful and the toolbar icons, text and seed paints, and player pictures. The constructor
 * only creates the five inner helpers. initBoardLayout must run after the board view has been
 * measured, and it runs Geometry first because Paints, Toolbar and PlayerPics read its fields. The
 * helpers are inner classes, so they share the outer board and read each other's fields directly
 * rather than passing values.
 */
package com.beltabex.andro.kalah.play;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

import com.beltabex.andro.kalah.R;

import java.lang.reflect.Field;

public class KalahBoardLayout {
	public Geometry geometry;
	public Paints paints;
	public Colors colors;
	public Toolbar toolbar;
	public PlayerPics playerPics;
	
	/**
	 * Gives the helpers the activity (resources and display metrics), the position (house counts),
	 * the board view (its size) and the players. It must be set before any helper is built,
	 * because Colors and Geometry read board.activity while they are constructed.
	 */
	KalahBoard board;
	
	/**
	 * Each step reads results of the one before it: createPaints sizes the seed-count font from
	 * padWidth and seedStep, and loadPlayerBitmaps scales pictures to playerPictAreas. Reordering
	 * leaves those fields null or zero. Calling this before the view has a size gives zero width
	 * and height, and every derived measurement collapses.
	 */
	void initBoardLayout() {
		geometry.calculateGeometry();
		paints.createPaints();
		toolbar.calculateToolbar();
		playerPics.loadPlayerBitmaps();
	}
	
	/**
	 * board is assigned first because the Colors constructor and the Geometry field initializers
	 * dereference board.activity. Nothing is measured here; that happens in initBoardLayout.
	 */
	public KalahBoardLayout (KalahBoard board, int theme) {
		this.board = board;
		colors = new Colors(theme);
		geometry = new Geometry();
		paints = new Paints();
		toolbar = new Toolbar();
		playerPics = new PlayerPics();
	}
	
	/**
	 * Index convention used throughout: with N = getNoHouses(), row 0 fills indices 0..N and row 1
	 * fills N+1..2N+1, and indices N and 2N+1 are the two lengthened stores. Positions are planned
	 * along the long side of the view, then laid out horizontally or vertically.
	 */
	public class Geometry {
		Rect[] houseRectangles;
		RectF[] houseRectanglesF;
		Rect handfulAreaRect;
		/**
		 * True when the view's height is the longer side; a square view also counts as vertical.
		 */
		public boolean vertical;
		Point[] houseSeedsCoord;
		Point[] kalahSeedsCoord;
		Point houseRoundDelta;
		/**
		 * seedRadius and seedStep are derived from house 0 in calculateSeedsGeometry. Paints also
		 * uses seedRadius as the emboss blur radius.
		 */
		Point houseInteriorDelta;		int seedRadius;
		int seedStep;
		Rect[] swapButtonAreas;
		int directionArrowRadius;
		int directionArrowPad;
		Rect directionArrowRect;
		Rect directionArrowEndRect;
		
		public float boardEmboss = 5;
		public Rect[] playerPictAreas;
		/**
		 * For each house and each side (0 and 1), three absolute points lie just outside the
		 * house's two long edges, with the middle point nearest the house.
		 */
		public Point[][][] movePrompts;
		
		/**
		 * Field initializers run before the constructor body, so these full-display pixel sizes
		 * are ready when koeff is computed.
		 */
		public int windowWidth = board.activity.getResources().getDisplayMetrics().widthPixels;
		int windowHeight = board.activity.getResources().getDisplayMetrics().heightPixels;
		float windowDensity = board.activity.getResources().getDisplayMetrics().density;
		
		//height of board (max. of view width and height), width of board (min.)
		int width, height; 
		int padWidth, padHeight;

		int handfulAreaStartCoord;
		int handfulAreaEndCoord;
		
		/**
		 * Scale against a 480-pixel reference on the shorter display side. For example, 1080 x
		 * 1920 gives 2.25, so boardEmboss becomes 11.25 and koeff-based strokes and pads grow by
		 * the same factor.
		 */
		float koeff;
		
		
		public Geometry () {
			koeff = Math.min(windowWidth, windowHeight) / 480f;
			boardEmboss *= koeff;
		}
		
		/**
		 * The comments below trace an 800 x 480 view with six houses per row (N = 6) and koeff 1.
		 * This method fills houseRectangles, houseRectanglesF, swapButtonAreas and movePrompts.
		 */
		void calculateHouseGeometry() {
			houseRectangles = new Rect[board.position.getHouses().length];
			houseRectanglesF = new RectF[board.position.getHouses().length];
			
			//board width and height search
			int boardViewHeight = board.boardView.getHeight();
			int boardViewWidth = board.boardView.getWidth();
			// height and width name the long and short view sides whatever the orientation, so one
			// set of formulas serves both; in the example they are 800 and 480.
			height = Math.max(boardViewHeight, boardViewWidth);
			width = Math.min(boardViewHeight, boardViewWidth);
			
			// Margins: 26 px at each end of the long side and 32 px on each short side in the
			// example.
			int leftParam = height / 30;
			int rightParam = height / 30;
			int bottomParam = width / 15;
			int topParam = width / 15;
			
			int houseSizeY = width -  bottomParam - topParam;
			int interHouseParam = height / 40;
			
			// N+2 slots (N houses plus two stores) and N+1 gaps share the long side, rounded to
			// nearest: (800 - 52 - 7*20) / 8 = 76.
			int houseSizeX = (int) (((height - (leftParam + rightParam) - (board.position.getNoHouses() + 1) * (interHouseParam + 0)) 
					/ ((float) (board.position.getNoHouses() + 2)) + 0.5f));
			// This is 748 in the example, exactly the 800 - 52 left between the margins, so row 1
			// can be walked back from leftParam + boardSizeX.
			int boardSizeX = (board.position.getNoHouses() + 2) * houseSizeX + (board.position.getNoHouses() + 1) * interHouseParam;

			// A house takes two fifths of the inner short side and a store three fifths, 166 and
			// 249 of 416. The band left between the two rows becomes the handful area.
			int shortHouseSizeY = houseSizeY * 2/5;
			int longHouseSizeY = houseSizeY * 3/5;
			// Room outside a house for a move prompt: 32 - 5 - 8 = 19 in the example.
			int pad = (int) (bottomParam - boardEmboss - 8);
			Point[][] houseInteriorCoord = new Point[2][3];

			vertical = boardViewHeight == height;

			//calc house geometry
			int x, y, dir, deltaX, deltaY, hsx, hsy;
			// Neighbouring houses step only along the long side (96 px in the example). hsx and
			// hsy swap a house's sides when vertical.
			deltaX = vertical ? 0 : houseSizeX + interHouseParam; 
			deltaY = vertical ? houseSizeX + interHouseParam : 0;
			hsx = vertical ? shortHouseSizeY : houseSizeX;
			hsy = vertical ? houseSizeX : shortHouseSizeY;
			for (int row = 0; row < 2; row++) {
				if (row == 0) {
					// Row 0 starts one slot in, leaving slot 0 for row 1's store, and walks
					// forward. Its k = N rectangle lands in the far end slot: x = 122, 218, ...
					// 698 with y = 282 in the horizontal example.
					x = vertical ? bottomParam : leftParam + deltaX;
					y = vertical ? leftParam + deltaY : topParam + houseSizeY - shortHouseSizeY; 
					dir = 1;
				} else if (row == 1) {
					// Row 1 starts one slot short of the far end and walks back. Its houses face
					// row 0's, and its k = N rectangle lands in slot 0 (x = 27 in the example).
					// The +1 shifts this row by one pixel.
					x = vertical ? bottomParam + houseSizeY - shortHouseSizeY + 1 : leftParam + boardSizeX - houseSizeX - deltaX + 1;
					y = vertical ? leftParam + boardSizeX - houseSizeX - deltaY + 1 : topParam;
					dir = -1;
				} else {
					x = y = 0;
					dir = 1;
				}
				for (int k = 0; k <= board.position.getNoHouses(); k++) {
					// Row 0 maps to 0..N and row 1 to N+1..2N+1, so all 2N + 2 entries are filled
					// only when getHouses().length equals 2 * (getNoHouses() + 1).
					int n = (board.position.getNoHouses() + 1) * row + k;
					this.houseRectangles[n] = new Rect(x, y, x + hsx - 1, y + hsy - 1);
					this.houseRectanglesF[n] = new RectF(x, y, x + hsx - 1, y + hsy - 1);
					x += dir * deltaX;
					y += dir * deltaY;
				}
			}
			// Both stores grow by longHouseSizeY - shortHouseSizeY toward the middle band, 83 px
			// in the example: store N's top moves from 282 to 199 and store 2N+1's bottom from 197
			// to 280. The int and float copies are changed alike so they stay identical.
			if (vertical) {
				houseRectanglesF[board.position.getNoHouses()].right += longHouseSizeY - shortHouseSizeY;
				houseRectanglesF[houseRectanglesF.length - 1].left -= longHouseSizeY - shortHouseSizeY;
				//house rectangles rounding
				houseRectangles[board.position.getNoHouses()].right += longHouseSizeY - shortHouseSizeY;
				houseRectangles[houseRectanglesF.length - 1].left -= longHouseSizeY - shortHouseSizeY;
			} else {
				houseRectanglesF[board.position.getNoHouses()].top -= longHouseSizeY - shortHouseSizeY;
				houseRectanglesF[houseRectanglesF.length - 1].bottom += longHouseSizeY - shortHouseSizeY;
				//house rectangles rounding
				houseRectangles[board.position.getNoHouses()].top -= longHouseSizeY - shortHouseSizeY;
				houseRectangles[houseRectanglesF.length - 1].bottom += longHouseSizeY - shortHouseSizeY;
			}

			//swap board button areas
			swapButtonAreas = new Rect[2];
			// Each swap area sits in a store's column, level with the nearest house of the other
			// row, and is as long as house 0 is wide. In the horizontal example, area 0 spans x
			// 27..102 from store 2N+1 and is centered on house 0's middle, (282 + 447) / 2, with
			// size 75, giving y 327..402.
			if (vertical) {
				swapButtonAreas[0] = new Rect (
						(houseRectangles[0].left + houseRectangles[0].right - houseRectangles[0].bottom + houseRectangles[0].top)/2,
						houseRectangles[houseRectangles.length-1].top,
						(houseRectangles[0].left + houseRectangles[0].right + houseRectangles[0].bottom - houseRectangles[0].top)/2,
						houseRectangles[houseRectangles.length-1].bottom
				);
				swapButtonAreas[1] = new Rect (
						(houseRectangles[board.position.getNoHouses()+1].left + houseRectangles[board.position.getNoHouses()+1].right - houseRectangles[0].bottom + houseRectangles[0].top)/2,
						houseRectangles[board.position.getNoHouses()].top,
						(houseRectangles[board.position.getNoHouses()+1].left + houseRectangles[board.position.getNoHouses()+1].right + houseRectangles[0].bottom - houseRectangles[0].top)/2,
						houseRectangles[board.position.getNoHouses()].bottom
				);
			} else {
				swapButtonAreas[0] = new Rect (
						houseRectangles[houseRectangles.length - 1].left,
						(houseRectangles[0].top + houseRectangles[0].bottom - houseRectangles[0].right + houseRectangles[0].left)/2,
						houseRectangles[houseRectangles.length - 1].right,
						(houseRectangles[0].top + houseRectangles[0].bottom + houseRectangles[0].right - houseRectangles[0].left)/2
				);
				swapButtonAreas[1] = new Rect (
						houseRectangles[board.position.getNoHouses()].left,
						(houseRectangles[board.position.getNoHouses()+1].top + houseRectangles[board.position.getNoHouses()+1].bottom - houseRectangles[0].right + houseRectangles[0].left)/2,
						houseRectangles[board.position.getNoHouses()].right,
						(houseRectangles[board.position.getNoHouses()+1].top + houseRectangles[board.position.getNoHouses()+1].bottom + houseRectangles[0].right - houseRectangles[0].left)/2
				);
			}	
					
			
			//calculate interior house coordinates (for move prompts)
			if (vertical) {
				// Offsets from a house's edge and center line. Side 0 lies outside the left edge
				// (vertical) or top edge (horizontal). Side 1 lies beyond the opposite edge,
				// because shortHouseSizeY + 8 + 2*boardEmboss spans the house plus both gaps.
				houseInteriorCoord[0][0] = new Point (- 4 - pad - (int) boardEmboss, - pad);
				houseInteriorCoord[0][1] = new Point (houseInteriorCoord[0][0].x + pad, 0);
				houseInteriorCoord[0][2] = new Point (houseInteriorCoord [0][0].x, pad);
				houseInteriorCoord[1][1] = new Point (houseInteriorCoord[0][1].x + shortHouseSizeY + 8 + ((int) boardEmboss * 2), houseInteriorCoord[0][1].y);
				houseInteriorCoord[1][0] = new Point (houseInteriorCoord[1][1].x + pad, houseInteriorCoord[0][0].y);
				houseInteriorCoord[1][2] = new Point (houseInteriorCoord[1][1].x + pad, houseInteriorCoord[0][2].y);
			} else {
				// With pad 19 and boardEmboss 5, side 0 is (-19,-28), (0,-9), (19,-28) and side 1
				// is (-19,194), (0,175), (19,194). In each triple the middle point is nearest the
				// house.
				houseInteriorCoord[0][0] = new Point (- pad, - 4 - pad - (int) boardEmboss);
				houseInteriorCoord[0][1] = new Point (0, houseInteriorCoord[0][0].y + pad);
				houseInteriorCoord[0][2] = new Point (pad, houseInteriorCoord [0][0].y);
				houseInteriorCoord[1][1] = new Point (houseInteriorCoord[0][1].x, houseInteriorCoord[0][1].y + shortHouseSizeY + 8 + ((int) boardEmboss * 2));
				houseInteriorCoord[1][0] = new Point (houseInteriorCoord[0][0].x, houseInteriorCoord[1][1].y + pad);
				houseInteriorCoord[1][2] = new Point (houseInteriorCoord[0][2].x, houseInteriorCoord[1][1].y + pad);
			}
			
			// Makes the offsets absolute: horizontal adds the house's center x and top, vertical
			// adds its left and center y. A house at x 122..197, y 282..447 gets side-0 points
			// (140,254), (159,273) and (178,254).
			movePrompts = new Point[board.position.getHouses().length][2][3]; 
			for (int hn = 0; hn < board.position.getHouses().length; hn++)
				for (int promptDirection = 0; promptDirection < 2; promptDirection++)
					for (int k = 0; k < 3; k++) {
						if (vertical) 
							movePrompts[hn][promptDirection][k] = new Point(
									houseInteriorCoord[promptDirection][k].x + houseRectangles[hn].left, 
									houseInteriorCoord[promptDirection][k].y + (houseRectangles[hn].top + houseRectangles[hn].bottom)/2);
						else
							movePrompts[hn][promptDirection][k] = new Point(
									houseInteriorCoord[promptDirection][k].x + (houseRectangles[hn].left + houseRectangles[hn].right)/2,
									houseInteriorCoord[promptDirection][k].y + houseRectangles[hn].top);
					}
							
			
				
		   }
		
		/**
		 * The handful area is the middle band between the rows. Along the long side it runs
		 * between the stores' inner edges, and across between the inner edges of houses N+1 and 0,
		 * each pulled in by boardEmboss plus a small pad. Example: x from 102+5+2 = 109 to 698-5-2
		 * = 691, y from 197+5+1 = 203 to 282-5-1 = 276.
		 */
		void calculateHanfulArea() {
			int pad =  (int) (2*koeff + 0.5f);
			int pad0 = (int) (koeff + 0.5f);
			if (vertical) {
				handfulAreaStartCoord = houseRectangles[(board.position.getNoHouses()) * 2 + 1].bottom + (int) boardEmboss + pad;
				handfulAreaEndCoord = houseRectangles[board.position.getNoHouses()].top - (int) boardEmboss - pad;
			} else {
				handfulAreaStartCoord = houseRectangles[(board.position.getNoHouses()) * 2 + 1].right + (int) boardEmboss + pad;
				handfulAreaEndCoord = houseRectangles[board.position.getNoHouses()].left - (int) boardEmboss - pad;
			}
			
			Rect handfulArea = new Rect(vertical ? houseRectangles[0].right + (int) boardEmboss + pad0 : handfulAreaStartCoord, 
					vertical ? handfulAreaStartCoord : houseRectangles[(board.position.getNoHouses()) + 1].bottom  + (int) boardEmboss + pad0,
					vertical ? houseRectangles[(board.position.getNoHouses()) + 1].left - (int) boardEmboss - pad0: handfulAreaEndCoord,
					vertical ? handfulAreaEndCoord : houseRectangles[0].top - (int) boardEmboss - pad0);
			handfulAreaRect = handfulArea;
			
			//direction arrow geometry
			int side = Math.min(handfulArea.bottom - handfulArea.top,  handfulArea.right - handfulArea.left);
			// Arrow sizes are fractions of the band's shorter side, 73 in the example: pad 10,
			// rectangle 36 x 54, radius 13, end rectangle 4 x 27.
			directionArrowPad = side / 7;
			directionArrowRect = new Rect (0, 0, side/2, side*6/8);
			directionArrowRadius = side * 3 / 16;
			directionArrowEndRect = new Rect (0, 0, side/2/8, side*3/8);
		}
		
		//if horizHouse==true, seeds are calculated for 7*3 house
		//if horizHouse==false, seeds are calculated for 3*7 house
		Point[] calculateSeedsCoord (int xSize, int ySize, int step,  int startx, int starty, boolean horizHouse) { 
			// The count is grid points less two corners plus cell midpoints less two; for 7 x 3
			// that is 19 + 10 = 29, and for a 10 x 3 store it is 44.
			int noPoints = xSize * ySize - 2 + (xSize - 2) * 2 + (ySize - 3) * (xSize - 1); 
			Point[] seedsCoord = new Point[noPoints];
			Point p;

			int[] gridX = new int[xSize], gridY = new int[ySize]; 

			// The first center is offset by seedRadius, so startx and starty measure to a seed's
			// edge; grid neighbours are 2*step apart.
			gridX[0] = startx + seedRadius; gridY[0] = starty + seedRadius;
			for (int k=1; k < xSize; k++) gridX[k] = gridX[k-1] + step * 2;
			for (int k=1; k < ySize; k++) gridY[k] = gridY[k-1] + step * 2;

			int np = 0;
			for (int k=0; k < xSize * ySize; k++) {
				int yc = k % ySize;
				// Columns are visited from the middle outward, alternating left and right: for
				// xSize 7 the order is 3, 2, 4, 1, 5, 0, 6, so the first entries cluster around
				// the middle column.
				int xc = xSize/2 + ((k / ySize + 1)/2) * ((k/ySize) % 2 == 0 ? 1 : -1);
				// Drops the top-right and bottom-left grid corners; the midpoint loop below drops
				// the two matching corner cells.
				if (xc == xSize-1 && yc == 0) continue;
				if (xc == 0 && yc == ySize-1) continue;
				seedsCoord[np++] = new Point (gridX[xc], gridY[yc]);
			}
		    for (int xc = 0; xc < xSize - 1; xc++)
				for (int yc = 0; yc < ySize - 1; yc++) {
					if (xc == xSize-2 && yc == 0) continue;
					if (xc == 0 && yc == ySize-2) continue;
					seedsCoord[np++] = new Point ((gridX[xc] + gridX[xc+1]) / 2 , (gridY[yc] + gridY[yc+1]) / 2);
				}

			// Points are built for a house lying along x. For an upright house each point is
			// transposed in place.
			if (!horizHouse) {
			    for (int k=0; k < noPoints; k++) {
				   p = seedsCoord[k];
				   int x = p.x;
				   p.x = p.y; 
				   p.y = x;
			    }
			}
			return seedsCoord;
		}
		
		void calculateSeedsGeometry() {	
			// Corner rounding grows with the short view side: (480 + 30) / 60 = 8.
			houseRoundDelta = new Point ((width + 30)/60, (width + 30)/60);
			// Measured from house 0's rectangle: 75 and 165 in the horizontal example.
			int shortHouseSizeY = Math.min(houseRectangles[0].right - houseRectangles[0].left, houseRectangles[0].bottom - houseRectangles[0].top);
			int longHouseSizeY = Math.max(houseRectangles[0].right - houseRectangles[0].left, houseRectangles[0].bottom - houseRectangles[0].top);
			
			//calculate seedRadius
			this.seedRadius = Math.min((shortHouseSizeY / 3 - 1) / 2, (longHouseSizeY / 7 - 1)/ 2);
			seedStep = Math.min(shortHouseSizeY/6, longHouseSizeY/2 * 7);
			
			// Caps the half-spacing at seedRadius + 1 (12 in the example), so grid neighbours are
			// at most two pixels apart edge to edge.
			if (seedStep > seedRadius + 1) seedStep = seedRadius + 1;
			
			// Centers the 3 x 7 grid: padHeight = (75 - 48 - 22) / 2 = 2, and padWidth = (165 -
			// 144 - 22) / 2 truncates to 0.
			padHeight = (shortHouseSizeY - 4 * seedStep - 2 * seedRadius) / 2;
			padWidth = (longHouseSizeY - 12 * seedStep - 2 * seedRadius) / 2;
			// The last argument is true only when house 0 is wider than tall. In the horizontal
			// example the houses are upright, so the points are transposed.
			houseSeedsCoord = calculateSeedsCoord (7, 3, seedStep, padWidth, padHeight, shortHouseSizeY == houseRectangles[0].bottom - houseRectangles[0].top);			
			// The store's column count is how many 2*seedStep spacings fit its length, 248 / 24 =
			// 10. The start offset then centers that grid: (248 - 216 - 22) / 2 = 5.
			int kalahPadX = Math.max(houseRectangles[board.position.getNoHouses()].right - houseRectangles[board.position.getNoHouses()].left, 
									 houseRectangles[board.position.getNoHouses()].bottom - houseRectangles[board.position.getNoHouses()].top) / (seedStep * 2);
			kalahSeedsCoord = calculateSeedsCoord (kalahPadX, 3, seedStep, (Math.max(houseRectangles[board.position.getNoHouses()].right - houseRectangles[board.position.getNoHouses()].left, 
					 houseRectangles[board.position.getNoHouses()].bottom - houseRectangles[board.position.getNoHouses()].top)
					 - (kalahPadX * 2 - 2) * seedStep - 2 * seedRadius) / 2, padHeight, shortHouseSizeY == houseRectangles[0].bottom - houseRectangles[0].top);
		}
		
		/**
		 * Area 0 sits beside store 2N+1, and area 1, the same size, sits beside store N. In the
		 * horizontal example area 0 spans x 27..102 and y 280+18 = 298 to 447-24 = 423, and area 1
		 * is moved to (698, 32+18 = 50).
		 */
		void calculatePlayerPictAreas() {
			this.playerPictAreas = new Rect[2];
			playerPictAreas[0] = new Rect();
			if (vertical) {
				int playSt = (int) (30*koeff);
				playerPictAreas[0].top = houseRectangles[houseRectangles.length-1].top;
				playerPictAreas[0].bottom = houseRectangles[houseRectangles.length-1].bottom;
				playerPictAreas[0].left = houseRectangles[0].left + playSt;
				playerPictAreas[0].right = houseRectangles[houseRectangles.length-1].left - (int) (22*koeff);
				playerPictAreas[1] = new Rect(playerPictAreas[0]);
				playerPictAreas[1].offsetTo(houseRectangles[houseRectangles.length/2 - 1].right + playSt, houseRectangles[houseRectangles.length/2 - 1].top);
			} else {
				int playSt0 = (int) (18*koeff);
				playerPictAreas[0].left = houseRectangles[houseRectangles.length-1].left;
				playerPictAreas[0].right = houseRectangles[houseRectangles.length-1].right;
				playerPictAreas[0].bottom = houseRectangles[0].bottom - (int) (24*koeff);
				playerPictAreas[0].top = houseRectangles[houseRectangles.length-1].bottom + playSt0;			
				playerPictAreas[1] = new Rect(playerPictAreas[0]);
				playerPictAreas[1].offsetTo(houseRectangles[houseRectangles.length/2 - 1].left, houseRectangles[houseRectangles.length/2].top + playSt0);
			}
			
		}
		
		void calculateGeometry() {
			calculateHouseGeometry();
			calculateHanfulArea();
			calculateSeedsGeometry();
			calculatePlayerPictAreas();
		}
	}
	
	public class Paints {
		Paint backgrPaint;
		Paint seedsNumTextPaint;
		Paint seedPaint;
		Paint movePromptPaint;
		Paint swapBoardTextPaint;
		Paint swapBoardButtonPaint;
		Paint moveChosenPaint;
		Paint directionArrowPaint;
		Paint toolbarIconBackgrPaint;
		Paint toolbarIconBorderPaint;
		Paint toolbarIconDrawPaint;
	    public Paint boardEmbPaint;

		/**
		 * Must run after calculateGeometry, since font sizes and the emboss read padWidth,
		 * padHeight, seedStep, seedRadius, swapButtonAreas and koeff. The toolbar background
		 * copies colors.toolbarIconBackgrColor as it is at this moment.
		 */
		void createPaints() {
			int backgrColor = colors.backgrColor;

			//board backgr paint
			backgrPaint = new Paint();
			backgrPaint.setStyle(Paint.Style.FILL);
			backgrPaint.setColor(backgrColor);
			
			//seed number paint
			seedsNumTextPaint = new Paint();
			seedsNumTextPaint.setStyle(Paint.Style.FILL);
			seedsNumTextPaint.setColor(colors.seedsNumTextColor);
			seedsNumTextPaint.setAntiAlias(true);
			int fontPix = (int) (14 * board.activity.getResources().getDisplayMetrics().density + 0.5f);
			//измерим размер максимального числа (39)
			seedsNumTextPaint.setTextSize(fontPix);
			Rect bounds = new Rect();
			String text = "39";
			seedsNumTextPaint.getTextBounds(text, 0, text.length(), bounds);
			// Target box for the count text: with padWidth 0, padHeight 2 and seedStep 12 it is 20
			// x 22 px.
			Rect houseRect = new Rect(0, 0, geometry.padWidth + geometry.seedStep * 2 - 4, geometry.padHeight + geometry.seedStep * 2 - 4);
			// The font is scaled by the tighter of the height and width ratios, taking the width
			// from bounds.right. This assumes the text bounds grow in proportion to the text size.
			float moveFact = Math.min(((float) (houseRect.bottom - houseRect.top))/(bounds.bottom - bounds.top), ((float) houseRect.right) / (bounds.right));
			//установим размер шрифта так, чтобы максимум еще поместился
			int fittedFontPix = (int) (fontPix * moveFact);
			seedsNumTextPaint.setTextSize(fittedFontPix);
			
			//seed paint
			seedPaint = new Paint();
			seedPaint.setStyle(Paint.Style.FILL);
			seedPaint.setColor(colors.seedColor);
			seedPaint.setAntiAlias(true);
			// Light comes from direction (1, 1, 0.5) with ambient 0.4 and specular 5, and the blur
			// spans seedRadius so the relief matches the seed size.
			MaskFilter emb = new EmbossMaskFilter(new float[] {1, 1, 0.5f}, 0.4f, 5, geometry.seedRadius);
		    seedPaint.setMaskFilter(emb);
		    
            //paint for move prompt circle	
			movePromptPaint = new Paint();
			movePromptPaint.setStyle(Paint.Style.FILL);
			movePromptPaint.setColor(colors.movePromptColor);
			movePromptPaint.setAntiAlias(true);

			//paint for swapBoardButton
			swapBoardButtonPaint = new Paint();
			swapBoardButtonPaint.setStyle(Paint.Style.STROKE);
			swapBoardButtonPaint.setColor(colors.moveChosenColor);
			swapBoardButtonPaint.setAntiAlias(true);
			swapBoardButtonPaint.setStrokeWidth(geometry.koeff * 4);
			
			//swapBoard text paint
			swapBoardTextPaint = new Paint();
			swapBoardTextPaint.setStyle(Paint.Style.FILL);
			swapBoardTextPaint.setColor(colors.moveChosenColor);
			swapBoardTextPaint.setAntiAlias(true);
			swapBoardTextPaint.setStrokeWidth(geometry.koeff * 4);
			int swapFontPix = (int) (14 * board.activity.getResources().getDisplayMetrics().density + 0.5f);
			swapBoardTextPaint.setTextSize(swapFontPix);
			Rect swapBounds = new Rect();
			String swapText = "SWAP";
			swapBoardTextPaint.getTextBounds(swapText, 0, swapText.length(), swapBounds);
			// Fit box for the SWAP label: swap area 0's width less 10*koeff on each side, by
			// 60*koeff tall, which is 55 x 60 in the horizontal example. Both swap areas have
			// equal width, so area 0 serves for both.
			RectF swapButtonRectF = new RectF(geometry.swapButtonAreas[0].left+geometry.koeff*10, 0, 
					geometry.swapButtonAreas[0].right-geometry.koeff*10, geometry.koeff*60);
			float swapMoveFact = Math.min((swapButtonRectF.bottom - swapButtonRectF.top)/(swapBounds.bottom - swapBounds.top), (swapButtonRectF.right - swapButtonRectF.left)/ (swapBounds.right - swapBounds.left));
			//установим размер шрифта так, чтобы максимум еще поместился
			int swapFittedFontPix = (int) (swapFontPix* swapMoveFact);
			swapBoardTextPaint.setTextSize(swapFittedFontPix);

			//move chosen paint
			moveChosenPaint = new Paint();
			moveChosenPaint.setStyle(Paint.Style.FILL);
			moveChosenPaint.setColor(colors.moveChosenColor);
			moveChosenPaint.setAntiAlias(true);
			
			//paint for direction arrow
			directionArrowPaint = new Paint();
			directionArrowPaint.setStyle(Paint.Style.STROKE);
			directionArrowPaint.setColor(colors.directionArrowColor);
			directionArrowPaint.setAntiAlias(true);
			directionArrowPaint.setStrokeWidth(geometry.koeff * 4);
			directionArrowPaint.setStrokeJoin(Paint.Join.MITER);
			directionArrowPaint.setStrokeMiter(1);
			
			//paint toolbar icon backgr
			toolbarIconBackgrPaint = new Paint();
			toolbarIconBackgrPaint.setStyle(Paint.Style.FILL);
			toolbarIconBackgrPaint.setColor(colors.toolbarIconBackgrColor);
			toolbarIconBackgrPaint.setAntiAlias(true);
			
			//paint toolbar icon border
			toolbarIconBorderPaint = new Paint();
			toolbarIconBorderPaint.setStyle(Paint.Style.STROKE);
			toolbarIconBorderPaint.setColor(colors.toolbarIconBorderColor);
			toolbarIconBorderPaint.setAntiAlias(true);
			toolbarIconBorderPaint.setStrokeWidth(geometry.koeff * 3);
			
			//paint toolbar icons draw
			toolbarIconDrawPaint = new Paint();
			toolbarIconDrawPaint.setStyle(Paint.Style.STROKE);
			toolbarIconDrawPaint.setColor(colors.toolbarIconDrawColor);
			toolbarIconDrawPaint.setAntiAlias(true);
			toolbarIconDrawPaint.setStrokeWidth(geometry.koeff * 4);
		}
	}
	
	public class Colors {
		public int backgrColor;
		public int seedColor;
		int seedsNumTextColor;
		int movePromptColor;
		int moveChosenColor;
		int directionArrowColor;
		
		public int boardEmbColor;
		
		int toolbarIconBackgrColor;
		int toolbarIconBorderColor;
		int toolbarIconDrawColor;
		
		private Resources res;
		private Class<R.color> colorResClass;
		
		int themeNum;
		
		/**
		 * Finds the R.color field named colType + "_" + theme by reflection and reads its resource
		 * id. A missing field or resource prints a stack trace and yields 0, a fully transparent
		 * color, instead of throwing.
		 */
		int getColor(String colType, Integer theme) {
			String resColName = colType + "_" + theme;
			Field field = null;
			try {
				field = colorResClass.getField(resColName);
			} catch (NoSuchFieldException e1) {
				e1.printStackTrace();
			}
			if (field != null) {
				try {
					// getInt(null) works because generated resource ids are static fields.
					return res.getColor(field.getInt(null));
				} catch (Resources.NotFoundException | IllegalArgumentException | IllegalAccessException e) {
					e.printStackTrace();
				}
			}
			return 0;
		}
		
		Colors(int theme) {
			themeNum = theme;
			res = KalahBoardLayout.this.board.activity.getResources();
			colorResClass = R.color.class;
			this.backgrColor = getColor("backgr", theme);
			this.seedColor = getColor("seed", theme);
			this.seedsNumTextColor = getColor("seedsNumText", theme);
			// The prompt and chosen colors do not depend on the theme; the prompt is white at
			// alpha 0x99.
			this.movePromptColor = 0x99ffffff;
			this.moveChosenColor = 0xffffffff;
			this.directionArrowColor = getColor("directionArrow", theme);
			this.toolbarIconBorderColor = getColor("toolbarIconBorder", theme);
			this.toolbarIconDrawColor = getColor("toolbarIconDraw", theme);
			// boardEmbColor starts as opaque red. toolbarIconBackgrColor is not set here, so it
			// stays 0 until setBoardEmbColor.
			this.boardEmbColor = 0xffff0000;
		}
		
		/**
		 * Gives the board emboss and the toolbar icon background one color. Call it before
		 * initBoardLayout for the toolbar background paint to pick it up, because createPaints
		 * copies the color only once.
		 */
		public void setBoardEmbColor (int c) {
			this.boardEmbColor = c;
			this.toolbarIconBackgrColor = c;
		}
	}
	
	public class Toolbar {
		/**
		 * When inline, the icons go in the geometry's handful area. When false, iconAreaRect must
		 * be assigned from outside before calculateToolbar, since that branch reads it.
		 */
		public boolean inline = true;
		Point[] iconOffsets;
		Rect iconRect;
		public Rect iconAreaRect;
		
		void calculateToolbar () {
			iconOffsets = new Point[4];
			if (inline) {
				iconAreaRect = geometry.handfulAreaRect;				
				int pad = (int) (geometry.koeff * 12);
				// Icons are square with a koeff*12 margin: in the 582 x 73 example band the size
				// is 73 - 24 = 49 and the gap is 25.
				int iconSize = Math.min(iconAreaRect.width(), iconAreaRect.height()) - pad * 2;
				int iconPad = (int)(iconSize / 2f + 0.5f);
				iconRect = new Rect (0, 0, iconSize, iconSize);
				// Centers four icons and three gaps along the band: (582 - 196 - 75 + 1) / 2 =
				// 156, so icons start at x 265, 339, 413 and 487 with y 215.
				int startOffset = (int) ((geometry.handfulAreaEndCoord - geometry.handfulAreaStartCoord - iconSize * 4 - iconPad * 3 + 1) / 2f);
				for (int k = 0; k < 4; k++) {
					iconOffsets [k] = 
						geometry.vertical ?
						new Point (iconAreaRect.left + pad, iconAreaRect.top + startOffset + (iconSize + iconPad) * k) :
						new Point (iconAreaRect.left + startOffset + (iconSize + iconPad) * k, iconAreaRect.top + pad);					
				}
			} else { //in toolbar				
				int pad = (int) (geometry.koeff * 6);
				int iconSize = iconAreaRect.height() - pad * 2;
				// The gap is an even share of the leftover width but never larger than an icon;
				// the row of four is then centered.
				int maxIconPad = (int) ((iconAreaRect.width() - iconSize * 4) / 4f + 0.5f);
				int realIconPad = Math.min(maxIconPad, iconSize);
				iconRect = new Rect (0, 0, iconSize, iconSize);
				int startOffset = (int) ((iconAreaRect.width() - iconSize * 4 - realIconPad * 3 + 1) / 2f);
				for (int k = 0; k < 4; k++) {
					iconOffsets [k] = new Point (iconAreaRect.left + startOffset + (iconSize + realIconPad) * k, iconAreaRect.top + pad);					
				}
			}
			
		}
	}
	
	public class PlayerPics {
		/**
		 * Indexed [player][0 thinking, 1 waiting]. For a non-human player both slots hold the same
		 * phone bitmap object.
		 */
		Bitmap[][] playerBitMaps;	
		/**
		 * volatile, so a change from another thread is seen by the next getPlayerBitMap call.
		 */
		public volatile boolean animActive;
		/**
		 * Marks which of the arcNo arcs getPlayerBitMap draws while the animation is active.
		 */
		public boolean[] currArcs; 
		int arcNo = 5;
		Bitmap initPhoneBitmap;
		RectF[][] arcRects;
		float[] startAngles, sweepAngles;
		
		void loadPlayerBitmaps() {
			Matrix matr = new Matrix();
		    Bitmap phoneInit = BitmapFactory.decodeResource(board.activity.getResources(), R.drawable.phone_still);
		    // The phone takes 80% of area 1's height when vertical and 70% otherwise. The scaled
		    // copy only supplies the size; the unscaled phoneInit is drawn stretched into
		    // phoneRect.
		    float phoneScale = (geometry.playerPictAreas[1].height() * (geometry.vertical ?  0.8f : 0.7f)) / (float) phoneInit.getHeight();
		    matr.setScale(phoneScale, phoneScale);
		    Bitmap phoneBitmap = Bitmap.createBitmap (phoneInit, 0, 0, phoneInit.getWidth(), phoneInit.getHeight(), matr, false);

		    initPhoneBitmap = Bitmap.createBitmap(geometry.playerPictAreas[1].width(), geometry.playerPictAreas[1].height(), Bitmap.Config.ARGB_8888);
		    Canvas c = new Canvas();
		    c.setBitmap(initPhoneBitmap);
		    Rect phoneRect = new Rect();
		    // phoneRect is centered horizontally. In horizontal layout it rests on the bottom
		    // edge, leaving room above for the arcs.
		    phoneRect.left = (geometry.playerPictAreas[1].width() - phoneBitmap.getWidth())/2;
		    phoneRect.right = geometry.playerPictAreas[1].width() - 1 - phoneRect.left;
		    if (geometry.vertical) {
		    	phoneRect.top = (geometry.playerPictAreas[1].height() - phoneBitmap.getHeight())/2;
		    	phoneRect.bottom = geometry.playerPictAreas[1].height() - 1 - phoneRect.top;
		    } else {
		    	phoneRect.bottom = geometry.playerPictAreas[1].height()-1;
		    	phoneRect.top = geometry.playerPictAreas[1].height() - phoneBitmap.getHeight();
		    }
		    c.drawBitmap(phoneInit, null, phoneRect, null);
		    
		    arcRects = new RectF[arcNo][2];
		    startAngles = new float[2];
		    sweepAngles = new float[2];
		    currArcs = new boolean[arcNo];
		    
		    if (!geometry.vertical) {
			    // The arc center sits a tenth of the phone's height below its top. With half-angle
			    // a = atan(width / (2*(y - 2))), start 270 - a and sweep 2a are symmetric about
			    // straight up on the y-down canvas.
			    Point arcCenter = new Point(initPhoneBitmap.getWidth()/2, phoneRect.top + phoneRect.height() / 10);
			    double startAng = Math.atan((double)phoneRect.width()/(2 * ((double) arcCenter.y - 2))) * 180 / Math.PI;
			    startAngles[0] = (float)(270 - startAng);
			    sweepAngles[0] = (float) (2 * startAng); 
			    // Radii run evenly from about a fifth of the phone height to 2 px short of the
			    // bitmap top. For a phone with top 50 and height 100 the center y is 60 and the
			    // radii are 20, 29.5, 39, 48.5 and 58.
			    float rStart = arcCenter.y - (phoneRect.top - phoneRect.height() * 0.1f);
			    float rEnd = arcCenter.y - 2;
			    for (int k = 0; k < arcNo; k++) {
			    	float r = rStart + k * (rEnd - rStart) / (arcNo-1);
			    	arcRects[k][0] = new RectF (arcCenter.x-r, arcCenter.y-r, arcCenter.x+r, arcCenter.y+r);		    	
			    }				    
		    } else {
			    // Vertical layout has two arc sets, one facing left around 180 degrees and one
			    // facing right around 0 degrees; the right set is shifted by 0.8 of the phone
			    // width.
			    Point arcCenter = new Point(phoneRect.left + phoneRect.width() / 10, initPhoneBitmap.getHeight()/2);
			    double startAng = Math.atan((double)phoneRect.height()/(2 * ((double) arcCenter.x - 2))) * 180 / Math.PI;
			    startAngles[0] = (float) (180 - startAng);
			    startAngles[1] = (float)(360 - startAng);
			    sweepAngles[0] = sweepAngles[1] = (float) (2 * startAng); 
			    float rStart = arcCenter.x - (phoneRect.left - phoneRect.width() * 0.1f);
			    float rEnd = arcCenter.x - 2;
			    for (int k = 0; k < arcNo; k++) {
			    	float r = rStart + k * (rEnd - rStart) / (arcNo-1);
			    	arcRects[k][0] = new RectF (arcCenter.x-r, arcCenter.y-r, arcCenter.x+r, arcCenter.y+r);
			    	arcRects[k][1] = new RectF(arcRects[k][0]);
			    	arcRects[k][1].offset(phoneRect.width() * 0.8f, 0);
			    }
		    }
		    
		    playerBitMaps = new Bitmap[2][2];
			for (int playerNo = 0; playerNo < 2; playerNo++)
			if (board.players[playerNo].human) {
				for (int thinkWaitNo = 0; thinkWaitNo < 2; thinkWaitNo++) {
				    Bitmap initBitmap;
				    // Vertical layout uses the *_hor drawings and horizontal layout the *_vert
				    // ones.
				    if (geometry.vertical)
				    	if (thinkWaitNo == 0) 
				    		initBitmap = BitmapFactory.decodeResource(board.activity.getResources(), R.drawable.human_thinking_hor);		   
				    	else
				    		initBitmap = BitmapFactory.decodeResource(board.activity.getResources(), R.drawable.human_waiting_hor);
				    else
				    	if (thinkWaitNo == 0) 
				    		initBitmap = BitmapFactory.decodeResource(board.activity.getResources(), R.drawable.human_thinking_vert);	    		
				    	else
				    		initBitmap = BitmapFactory.decodeResource(board.activity.getResources(), R.drawable.human_waiting_vert);
					
					// Uniform scale that makes the picture fit inside area 0.
					float playerScale = (Math.min((float) (geometry.playerPictAreas[0].width()) / (float) (initBitmap.getWidth()), 
							(float) (geometry.playerPictAreas[0].height()) / (float) (initBitmap.getHeight())));

					// Multiplying the x scale by -1 mirrors player 0's picture; player 1 keeps +1.
					// setScale replaces the matrix left from the phone scaling.
					matr.setScale(playerScale * (playerNo * 2 - 1), playerScale);
					playerBitMaps[playerNo][thinkWaitNo] = Bitmap.createBitmap(
							initBitmap, 0, 0, initBitmap.getWidth(), initBitmap.getHeight(), matr, false);
				}
			} else 
				playerBitMaps[playerNo][0] = playerBitMaps[playerNo][1] = initPhoneBitmap;				    
		}

		public void setAnimActive(boolean animActive) {
			this.animActive = animActive;
		}

		/**
		 * While animActive, any playerNo other than 0 in state 0 gets a fresh mutable copy of the
		 * phone picture with each flagged arc drawn (both sides when vertical), so every such call
		 * allocates a bitmap. All other cases return the cached bitmap.
		 */
		public Bitmap getPlayerBitMap(int playerNo, int thinkWaitNo) {
			if (animActive && playerNo != 0 && thinkWaitNo != 1) {
				Bitmap b = initPhoneBitmap.copy(Bitmap.Config.ARGB_8888, true);
				Canvas c = new Canvas();
				c.setBitmap(b);
				for (int k = 0; k < arcNo; k ++)
					if (currArcs [k])
						for (int l = 0; l < (geometry.vertical ? 2 : 1); l++)							
							c.drawArc(arcRects[k][l], startAngles[l], sweepAngles[l], false, paints.toolbarIconDrawPaint);
				return b;
			}
			else
				return playerBitMaps[playerNo][thinkWaitNo];	
		}
	}
}
