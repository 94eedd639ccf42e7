/*
 * An Oware position whose move list and end test depend on whether the opponent still has seeds.
 * evaluate computes otherHasSeeds and the final flag once, and getNextMove calls evaluate first so
 * it can drop moves that leave an empty opponent unfed.
 */
package com.beltabex.andro.alpha_beta.kalah;

import com.beltabex.andro.alpha_beta.aphha_beta.Move;

public class OwarePosition extends KalahPosition {
    protected static int KALAH_WEIGHT = 11;
    protected static int SEED_WEIGHT = 4;
    private int prevMove = -1;
    /**
     * Hides the base-class field of the same name; code that holds a KalahPosition reference reads
     * the base field.
     */
    public boolean repeatPossible = true;
    /**
     * Only evaluate sets it, and only to true; getNextMove reads it.
     */
    public boolean otherHasSeeds;


    public OwarePosition(boolean isMax) {
        super(isMax);
    }


    public int evaluate() {
        if (!evaluated) {
            int[] seedsSum = new int[2];

            int i = 0;
            for (int house : KalahPosition.GameConstants.otherPlayerHouseNos[playerNo]) {
                if (houses[house] > 0) {
                    otherHasSeeds = true;
                    break;
                }
            }

            // with an empty opponent side the game ends unless some move can reach it
            if (otherHasSeeds)
                finalPosition = false;
            else {
                for (i = 0; i < GameConstants.noOfPlayerHouses; i++) {
                    // A house at index i with s seeds reaches the opponent when s + i >= n; with
                    // n=6, index 4 with 2 seeds sows 5 and then 7.
                    if (houses[KalahPosition.GameConstants.playerHouseNos[playerNo][i]] + i >= GameConstants.noOfPlayerHouses)
                        break;
                }

                finalPosition = i == GameConstants.noOfPlayerHouses;
            }

            int[] kalahScores = {houses[KalahPosition.GameConstants.playerKalahNos[0]], houses[KalahPosition.GameConstants.playerKalahNos[1]]};

            for (i = 0; i < GameConstants.noOfAllHouses; i++) {
                for (int player = 0; player < 2; player++) {
                    if (KalahPosition.GameConstants.playerHouseFlags[player][i]) {
                        // At the end, each player banks the seeds left in its own houses, while
                        // the Kalah variants bank them only for the mover's opponent.
                        if (!finalPosition)
                            seedsSum[player] += houses[i];
                        else
                            kalahScores[player] += houses[i];
                    }
                }
            }

            if (kalahScores[0] >= KalahPosition.GameConstants.seedsToWin[0]) {
                evaluation = VICTORY_SCORE;
            } else if (kalahScores[1] >= KalahPosition.GameConstants.seedsToWin[1]) {
                evaluation = -VICTORY_SCORE;
            } else
            {
                // Always assigned, even at the end, where the house sums are 0 and the score is 11
                // times the kalah difference.
                evaluation = KALAH_WEIGHT * (kalahScores[0] - kalahScores[1]) + SEED_WEIGHT * (seedsSum[0] - seedsSum[1]);
            }

            finalPosition = finalPosition || (evaluation == -VICTORY_SCORE || evaluation == VICTORY_SCORE);
            evaluated = true;
        }
        return evaluation;
    }


    public Move getNextMove() {
        // Must run first, because the filter below reads otherHasSeeds.
        evaluate();

        int mn = prevMove + 1;

        //to traverse from first to last
        while (mn < GameConstants.noOfPlayerHouses && (houses[GameConstants.playerHouseNos[playerNo][mn]] == 0
                || (!otherHasSeeds && houses[GameConstants.playerHouseNos[playerNo][mn]] + mn < GameConstants.noOfPlayerHouses))) {
            mn++;

        }

        prevMove = mn;
        return mn < GameConstants.noOfPlayerHouses ? createMove(mn) : null;
    }

    public void resetNextMove() {
        prevMove = -1;
    }

    @Override
    public OwareMove createMove(int mn) {
        OwareMove move = new OwareMove();
        move.fromPosition = this;
        move.moveNum = mn;
        return move;
    }


}
