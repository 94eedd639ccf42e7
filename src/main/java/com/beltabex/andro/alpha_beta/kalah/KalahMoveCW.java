/*
 * Applies the sowing variant in which the opponent's kalah is skipped. A lap that passes it and
 * ends on a non-empty own house starts a new sowing from there. After sowing stops, the mover
 * collects runs of 2 or 3 seeds on the opponent's side. getMovePath repeats the same steps to
 * record every seed change as a stage.
 */
package com.beltabex.andro.alpha_beta.kalah;

import java.util.ArrayList;

public class KalahMoveCW extends KalahMove {
    @Override
    protected void makeMove() {
        // Works on a copy, so the source position's houses stay as they were.
        int[] houses = fromPosition.houses.clone();
        int sowingHouseNumber = KalahPosition.GameConstants.playerHouseNos[fromPosition.playerNo][moveNum];
        int kalahNo = KalahPosition.GameConstants.playerKalahNos[fromPosition.playerNo];
        int otherKalahNo = KalahPosition.GameConstants.otherPlayerKalahNos[fromPosition.playerNo];
        boolean freeTurn;
        do {
            int seedsNumber = houses[sowingHouseNumber];
            houses[sowingHouseNumber] = 0;
            int currHouse = sowingHouseNumber;
            boolean jumped = false;
            // Each step wraps modulo the board size, and passing the opponent's kalah costs no
            // seed but sets jumped. For example, three seeds from house h land in h+1, h+2 and
            // h+3, or one house further when one of those is the opponent's kalah.
            while (seedsNumber > 0) {
                currHouse++;
                currHouse %= KalahPosition.GameConstants.noOfAllHouses;
                if (currHouse != otherKalahNo) {
                    houses[currHouse]++;
                    seedsNumber--;
                } else {
                    jumped = true;
                }
            }
            // A further sowing needs the skip to have happened, the last seed to land on the
            // mover's own side, and that house to have held seeds before it (a count above 1).
            freeTurn = jumped && KalahPosition.GameConstants.playerHouseFlags[fromPosition.playerNo][currHouse] && houses[currHouse] > 1;
            sowingHouseNumber = currHouse;
        } while (freeTurn);
        // Captures walk backwards from the last house, and the >= 0 test stops the walk at index 0
        // instead of wrapping. For example, counts 3, 2, 1 going back capture five seeds and stop
        // at the 1.
        while (sowingHouseNumber >= 0 && KalahPosition.GameConstants.otherPlayerHouseFlags[fromPosition.playerNo][sowingHouseNumber]
                && (houses[sowingHouseNumber] == 2 || houses[sowingHouseNumber] == 3)) {
            houses[kalahNo] += houses[sowingHouseNumber];
            houses[sowingHouseNumber] = 0;
            sowingHouseNumber--;
        }
        toPosition = new KalahPositionCW(fromPosition.evaluationSign < 0);
        toPosition.setHouses(houses);
    }

    @Override
    public ArrayList<MoveStage> getMovePath() {
        ArrayList<MoveStage> movePath = new ArrayList<>();
        int[] houses = fromPosition.houses.clone();
        int sowingHouseNumber = KalahPosition.GameConstants.playerHouseNos[fromPosition.playerNo][moveNum];
        int kalahNo = KalahPosition.GameConstants.playerKalahNos[fromPosition.playerNo];
        int otherKalahNo = KalahPosition.GameConstants.otherPlayerKalahNos[fromPosition.playerNo];
        boolean freeTurn;
        do {
            int seedsNumber = houses[sowingHouseNumber];
            houses[sowingHouseNumber] = 0;
            movePath.add(new MoveStage(sowingHouseNumber, -seedsNumber));
            int currHouse = sowingHouseNumber;
            boolean jumped = false;
            while (seedsNumber > 0) {
                currHouse++;
                currHouse %= KalahPosition.GameConstants.noOfAllHouses;
                if (currHouse != otherKalahNo) {
                    houses[currHouse]++;
                    seedsNumber--;
                    movePath.add(new MoveStage(currHouse, 1));
                } else {
                    jumped = true;
                }
            }
            freeTurn = jumped && KalahPosition.GameConstants.playerHouseFlags[fromPosition.playerNo][currHouse] && houses[currHouse] > 1;
            sowingHouseNumber = currHouse;
        } while (freeTurn);
        while (sowingHouseNumber >= 0 && KalahPosition.GameConstants.otherPlayerHouseFlags[fromPosition.playerNo][sowingHouseNumber]
                && (houses[sowingHouseNumber] == 2 || houses[sowingHouseNumber] == 3)) {
            houses[kalahNo] += houses[sowingHouseNumber];
            movePath.add(new MoveStage(sowingHouseNumber, -houses[sowingHouseNumber]));
            // This is recorded before the house is zeroed on the next line, because the stage
            // needs the captured count.
            movePath.add(new MoveStage(kalahNo, houses[sowingHouseNumber]));
            houses[sowingHouseNumber] = 0;
            sowingHouseNumber--;
        }

        return movePath;
    }
}
