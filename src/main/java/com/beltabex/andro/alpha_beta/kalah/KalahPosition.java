/*
 * Holds the board and the shared board layout for the Kalah variants. GameConstants.init lays out
 * 2n+2 slots in static tables: player 0 has houses 0..n-1 and kalah n, and player 1 has houses
 * n+1..2n and kalah 2n+1. Subclasses cache their score and final flag in evaluate, and they give
 * moves through a getNextMove cursor that resetNextMove rewinds. Every table is static, so init
 * must run before any position is built, and a later call changes the layout for all positions.
 */
package com.beltabex.andro.alpha_beta.kalah;

import com.beltabex.andro.alpha_beta.aphha_beta.Move;
import com.beltabex.andro.alpha_beta.aphha_beta.Position;

public abstract class KalahPosition implements Position
{
	
	/**
	 * Starts as the same array object that GameConstants.houses holds, filled with the opening
	 * seeds, so init must have created it before the constructor runs; setHouses replaces the
	 * reference.
	 */
	protected int[] houses = GameConstants.houses;
	
	protected int evaluationSign;
	protected int evaluation;
	protected boolean evaluated;
	protected int playerNo;
	
	protected boolean finalPosition;
	protected static final int VICTORY_SCORE = 10000;
	
	protected boolean skip;
	protected int turnNum;
	
	protected boolean swapAllowed;
	
	public boolean repeatPossible;
	
	public KalahPosition(boolean isMax)
	{
		// Max is player 0 with sign +1; Min is player 1 with sign -1.
		evaluationSign = isMax? 1 : -1;
		playerNo = isMax? 0 : 1;
	}
	
	public int getEvaluationSign()
	{
		return evaluationSign;
	}
	
	public boolean isFinal()
	{
		if (!evaluated)
			evaluate();
		
		return finalPosition;
	}
	
	public void setHouses(int[] houses)
	{
		this.houses = houses;
	}
	public int getNoHouses()
	{
		return GameConstants.noOfPlayerHouses;
	}
	public int[] getHouses()
	{
		return houses;
	}
	public int getMovesNumber()
	{
		return GameConstants.noOfPlayerHouses + 1;
	}
	
	public int gameResult()
	{
		// Only an exact ±VICTORY_SCORE counts as a win; any heuristic score, and an evaluation
		// that was never set, map to 0.
		return evaluation == VICTORY_SCORE? 1 : evaluation == -VICTORY_SCORE? -1 : 0;
	}
	
	public int getVictoryScore()
	{
		return VICTORY_SCORE;
	}
	
	public boolean isSkip()
	{
		return skip;
	}
	
	public int getTurnNum()
	{
		return turnNum;
	}
	
	public boolean isSwapAllowed()
	{
		return swapAllowed;
	}
	
	public boolean[] getPrompts()
	{
		// getNextMove keeps a cursor, so it is reset before the scan and again afterwards, so that
		// later callers start from the first move.
		resetNextMove();
		boolean[] prompts = new boolean[houses.length];
		
		Move nextMove = getNextMove();
		
		while (nextMove != null)
		{
			int moveNum = ((KalahMove) nextMove).moveNum;
			
			// Move numbers outside the player's own houses, such as -1 or 100 from
			// KalahPositionClassic, get no prompt; with n=6, Min's move 2 marks board index 7+2=9.
			if (moveNum >= 0 && moveNum < GameConstants.noOfPlayerHouses)
				prompts[(evaluationSign == 1? 0 : GameConstants.noOfPlayerHouses + 1) + moveNum] = true;
			
			nextMove = getNextMove();
		}
		
		resetNextMove();
		
		return prompts;
	}
	
	public abstract int evaluate();
	
	public abstract Move getNextMove();
	
	public abstract void resetNextMove();
	
	public abstract KalahMove createMove(int prevMove);
	
	
	
	
	
	public static class GameConstants
	{
		static int noOfPlayerHouses;
		static int noOfSeeds;
		static int noOfSeedsPerHouse;
		
		public static int[] playerKalahNos;
		static int[] otherPlayerKalahNos;
		static int[] seedsToWin;
		
		public static int maxToWin;
		public static int maxToLoose;
		
		static int noOfAllHouses;
		static int[] houses;
		static boolean[][] playerHouseFlags; 
		static boolean[][] otherPlayerHouseFlags; 
		static int[][] playerHouseNos;
		static int[][] otherPlayerHouseNos;
		
		public static void init(int noOfHouses, int noOfSeeds, int maxToWin, int maxToLoose)
		{
			noOfSeedsPerHouse = noOfSeeds;
			noOfPlayerHouses = noOfHouses;
			noOfAllHouses = noOfHouses * 2 + 2;
			playerKalahNos = new int[2];
			otherPlayerKalahNos = new int[2];
			
			playerKalahNos[0] = noOfHouses;
			playerKalahNos[1] = noOfAllHouses - 1;
			
			otherPlayerKalahNos[0] = noOfAllHouses - 1;
			otherPlayerKalahNos[1] = playerKalahNos[0];
			
			
			playerHouseFlags = new boolean[2][noOfAllHouses];
			otherPlayerHouseFlags = new boolean[2][noOfAllHouses];
			
			playerHouseNos = new int[2][noOfPlayerHouses];
			otherPlayerHouseNos = new int[2][noOfPlayerHouses];
			
			seedsToWin = new int[2];
			houses = new int[noOfAllHouses];
			
			for (int house = 0; house < noOfPlayerHouses; house++)
			{
				playerHouseFlags[0][house] = true;
				otherPlayerHouseFlags[1][house] = true;
				
				playerHouseFlags[1][playerKalahNos[0] + 1 + house] = true;
				otherPlayerHouseFlags[0][playerKalahNos[0] + 1 + house] = true;
				
				playerHouseNos[0][house] = house;
				otherPlayerHouseNos[1][house] = house;
				
				playerHouseNos[1][house] = playerKalahNos[0] + 1 + house;
				otherPlayerHouseNos[0][house] = playerKalahNos[0] + 1 + house;
				
				houses[house] = noOfSeedsPerHouse;
				houses[playerKalahNos[0] + 1 + house] = noOfSeedsPerHouse;
			}
			
			// The parameter noOfSeeds shadows this field, hence the qualified name; the field
			// holds the total, for example 4 per house × 6 houses × 2 players = 48.
			GameConstants.noOfSeeds = noOfSeedsPerHouse * noOfPlayerHouses * 2;
			
			seedsToWin[0] = maxToWin;
			// Player 1 wins on reaching the total minus maxToLoose, for example 48 - 24 = 24.
			seedsToWin[1] = GameConstants.noOfSeeds - maxToLoose;
			
			GameConstants.maxToWin = maxToWin;
			GameConstants.maxToLoose = maxToLoose;
		}
	}
}
