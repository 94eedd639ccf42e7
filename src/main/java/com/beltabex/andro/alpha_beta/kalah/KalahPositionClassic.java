/*
 * A Kalah position scored like KalahPositionCW but with extra move kinds: a single move -1 when
 * skip is set, and a move numbered 100 offered after the house moves on turn 1 when the
 * constructor enabled swapping.
 */
package com.beltabex.andro.alpha_beta.kalah;

import com.beltabex.andro.alpha_beta.aphha_beta.Move;

public class KalahPositionClassic extends KalahPosition
{
	protected static int KALAH_WEIGHT = 11;
	protected static int SEED_WEIGHT = 4;
	private int prevMove = -1;
	
		
	public KalahPositionClassic(boolean isMax, int turn, boolean swapMove)
	{
		super(isMax);
		
		turnNum = turn;
		swapAllowed = swapMove;
	}
	
	
	public int evaluate()
	{
		if (!evaluated)
		{
			int[] seedsSum = new int[2];
		
			for (int i = 0; i < GameConstants.noOfAllHouses; i++)
			{
				for (int player = 0; player < 2; player++)
				{
					if (GameConstants.playerHouseFlags[player][i])
						seedsSum[player] += houses[i];
				}
			}
			
			int[] kalahScores = {houses[GameConstants.playerKalahNos[0]], houses[GameConstants.playerKalahNos[1]]};
			
			// Same end rule as KalahPositionCW: if the mover's side is empty, the opponent banks
			// the seeds left in its houses.
			finalPosition = seedsSum[playerNo] == 0;
			
			if (finalPosition)
			{
				kalahScores[1 - playerNo] += seedsSum[1 - playerNo];
				seedsSum[playerNo] = 0;
			}
			
			if (kalahScores[0] >= GameConstants.seedsToWin[0])
			{
				evaluation = VICTORY_SCORE;
			}
			else if (kalahScores[1] >= GameConstants.seedsToWin[1])
			{
				evaluation = -VICTORY_SCORE;
			}
			else if (!finalPosition)
			{
				evaluation = KALAH_WEIGHT * (kalahScores[0] - kalahScores[1]) + SEED_WEIGHT * (seedsSum[0] - seedsSum[1]);
			}
			
			finalPosition = finalPosition || (evaluation == -VICTORY_SCORE || evaluation == VICTORY_SCORE);
			evaluated = true;
		}
		return evaluation;
	}
	
	
	public Move getNextMove()
	{
		int mn;
		
		if (skip)
		{
			// Compares the old cursor value: the first call after a reset yields move -1 and moves
			// the cursor to 0, and each later call returns null.
			if (prevMove++ == -1)
				return createMove(-1);
			else
				return null;
		}
		
		mn = prevMove + 1;
		

		
		//to traverse from first to last
		while (mn < GameConstants.noOfPlayerHouses && houses[GameConstants.playerHouseNos[playerNo][mn]] == 0)
			mn++;
		
		prevMove = mn;
		
		KalahMove move = null;
		
		if (mn < GameConstants.noOfPlayerHouses)
			move = createMove(mn);
		else if (mn == GameConstants.noOfPlayerHouses && swapAllowed && turnNum == 1)
			move = createMove(100);
		
		return move;
		
	}
	
	public void resetNextMove()
	{
		prevMove = -1;
	}


    @Override
    public KalahMove createMove(int mn) {
        KalahMoveClassic move = new KalahMoveClassic();
        move.fromPosition = this;
        move.moveNum = mn;
        return  move;
    }
	
	
}
