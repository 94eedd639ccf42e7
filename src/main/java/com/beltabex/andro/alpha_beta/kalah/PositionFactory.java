/*
 * Sets up the shared board layout, then builds the starting position for the chosen variant.
 */
package com.beltabex.andro.alpha_beta.kalah;

public class PositionFactory
{
	public static KalahPosition getKalahPosition(int vers, int turn, int houses, boolean max, int noOfSeeds, int maxToWin, int maxToLoose)
	{
		KalahPosition.GameConstants.init(houses, noOfSeeds, maxToWin, maxToLoose);
		
		KalahPosition res = null;
		
		// 0 is KalahPositionCW, 1 and 2 are KalahPositionClassic without and with the swap move,
		// and 3 is Oware; any other value returns null.
		switch(vers)
		{
			case 0:
				res = new KalahPositionCW(max);
				break;
			case 1:
			case 2:
				res = new KalahPositionClassic(max, turn, vers == 2);
				break;
			case 3:
				res = new OwarePosition(max);
				break;
		}
		
		return res;
	}
}
