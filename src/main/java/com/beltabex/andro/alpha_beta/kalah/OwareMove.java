/*
 * Plays an Oware-style move: the chosen house's seeds are sown one at a time around the board,
 * then captured backwards from the last sown house. makeMove builds the resulting OwarePosition
 * for the other side, and getMovePath repeats the same steps as a list of (slot, seed change)
 * stages, so the two loops must stay in step.
 */
package com.beltabex.andro.alpha_beta.kalah;

import java.util.ArrayList;

public class OwareMove extends KalahMove {

    @Override
    protected void makeMove() {
        int[] newHouses = fromPosition.houses.clone();
        int house = KalahPosition.GameConstants.playerHouseNos[this.fromPosition.playerNo][this.moveNum];
        int playerKalahNo = KalahPosition.GameConstants.playerKalahNos[this.fromPosition.playerNo];
        int otherPlayerKalahNo = KalahPosition.GameConstants.otherPlayerKalahNos[this.fromPosition.playerNo];
        int stones = newHouses[house];
        boolean canCapture = false;

        newHouses[house] = 0;
        int i = house;
        while (stones > 0) {
            i++;
            i %= (KalahPosition.GameConstants.noOfAllHouses);

            // Neither kalah and not the emptied origin receives a seed, so with n=6 a house of 12
            // or more seeds laps the board without refilling itself.
            if (i == playerKalahNo || i == otherPlayerKalahNo || i == house)
                continue;

            newHouses[i]++;
            stones--;
        }

        int[] backupHouses = null;

        // Walks back while the slot is an opponent house holding 2 or 3. For player 1 it can step
        // from house 0 to -1, which the i >= 0 test stops, and for player 0 it stops at its own
        // kalah. Example: with n=6, player 0 sows 5 seeds from house 4 into 5, 7, 8, 9 and 10; if
        // 10 and 9 then hold 2 and 3 and 8 holds 1, 5 seeds are banked.
        while (i >= 0 && KalahPosition.GameConstants.otherPlayerHouseFlags[this.fromPosition.playerNo][i] &&
                (newHouses[i] == 2 || newHouses[i] == 3)) {
            if (!canCapture) {
                // The board is saved only before the first capture, so a cancelled capture
                // restores the sown but uncaptured board.
                backupHouses = newHouses.clone();
                canCapture = true;
            }
            newHouses[playerKalahNo] += newHouses[i];
            newHouses[i] = 0;
            i--;
        }

        // a capture that would leave the opponent without seeds is cancelled
        if (canCapture) {
            boolean hasSeeds = false;

            for (int opponentHouse : KalahPosition.GameConstants.otherPlayerHouseNos[this.fromPosition.playerNo])
                if (newHouses[opponentHouse] > 0) {
                    hasSeeds = true;
                    break;
                }

            if (!hasSeeds) {
                newHouses = backupHouses;
            }
        }

        // The new position belongs to the other side: a move by Min (sign -1) yields a Max
        // position.
        this.toPosition = new OwarePosition(this.fromPosition.evaluationSign < 0);

        this.toPosition.setHouses(newHouses);
    }

    @Override
    public ArrayList<MoveStage> getMovePath() {
        ArrayList<MoveStage> res = new ArrayList<MoveStage>();

        int[] newHouses = fromPosition.houses.clone();
        int house = KalahPosition.GameConstants.playerHouseNos[this.fromPosition.playerNo][this.moveNum];
        int playerKalahNo = KalahPosition.GameConstants.playerKalahNos[this.fromPosition.playerNo];
        int otherPlayerKalahNo = KalahPosition.GameConstants.otherPlayerKalahNos[this.fromPosition.playerNo];
        int stones = newHouses[house];
        boolean canCapture = false;

        newHouses[house] = 0;
        // Stages record a slot and its seed change: first the origin losing all its seeds, then +1
        // for each sown slot.
        MoveStage moveStage = new MoveStage(house, -stones);
        res.add(moveStage);
        int i = house;
        while (stones > 0) {
            i++;
            i %= (KalahPosition.GameConstants.noOfAllHouses);

            if (i == playerKalahNo || i == otherPlayerKalahNo || i == house)
                continue;

            newHouses[i]++;
            stones--;
            moveStage = new MoveStage(i, 1);
            res.add(moveStage);
        }

        // Stage count before any capture, so that a cancelled capture can be cut off and only the
        // sowing is replayed.
        int len = res.size();

        while (i >= 0 && KalahPosition.GameConstants.otherPlayerHouseFlags[this.fromPosition.playerNo][i] &&
                (newHouses[i] == 2 || newHouses[i] == 3)) {
            canCapture = true;

            newHouses[playerKalahNo] += newHouses[i];
            moveStage = new MoveStage(i, -newHouses[i]);
            res.add(moveStage);
            moveStage = new MoveStage(playerKalahNo, newHouses[i]);
            res.add(moveStage);
            newHouses[i] = 0;
            i--;
        }

        if (canCapture) {
            boolean hasSeeds = false;

            for (int opponentHouse : KalahPosition.GameConstants.otherPlayerHouseNos[this.fromPosition.playerNo])
                if (newHouses[opponentHouse] > 0) {
                    hasSeeds = true;
                    break;
                }

            if (!hasSeeds) {
                while (res.size() != len)
                    res.remove(res.size() - 1);
            }
        }

        return res;
    }
}
