/*
 * A Kalah position whose moves are the mover's non-empty houses taken in order, scored from Max's
 * side by the differences in kalah seeds and house seeds.
 */
package com.beltabex.andro.alpha_beta.kalah;

import com.beltabex.andro.alpha_beta.aphha_beta.Move;

public class KalahPositionCW extends KalahPosition
{
	protected static int KALAH_WEIGHT = 11;
	protected static int SEED_WEIGHT = 4;
	private int prevMove = -1;
	
		
	public KalahPositionCW(boolean isMax)
	{
		super(isMax);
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
			
			// The game ends when the side to move has no seeds in its houses, and the other side
			// then banks what it still holds.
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
				// Example: kalahs of 10 and 7 with houses of 12 and 19 give 11*3 + 4*(-7) = 5. A
				// final position below both thresholds skips this line, so evaluation stays at 0
				// for a fresh object, which gameResult reads as a draw.
				evaluation = KALAH_WEIGHT * (kalahScores[0] - kalahScores[1]) + SEED_WEIGHT * (seedsSum[0] - seedsSum[1]);
			}
			
			finalPosition = finalPosition || (evaluation == -VICTORY_SCORE || evaluation == VICTORY_SCORE);
			evaluated = true;
		}
		return evaluation;
	}
	
	
	public Move getNextMove()
	{
		int mn = prevMove + 1;
		

		
		//to traverse from first to last
		while (mn < GameConstants.noOfPlayerHouses && houses[GameConstants.playerHouseNos[playerNo][mn]] == 0)
			mn++;
		
		
		
		// The cursor is stored even past the end, so later calls return null until resetNextMove;
		// with houses 0 and 2 empty, the calls give 1, then 3, and so on.
		prevMove = mn;
		return mn < GameConstants.noOfPlayerHouses? createMove(mn) : null;
	}
	
	public void resetNextMove()
	{
		prevMove = -1;
	}

    @Override
    public KalahMove createMove(int mn) {
        KalahMoveCW move = new KalahMoveCW();
        move.fromPosition = this;
        move.moveNum = mn;
        return move;
    }
	
	
}
