/*
 * Applies a classic sowing move in which seeds go round the board, skipping the opponent's kalah.
 * A last seed in an empty own house captures that seed together with the opposite house. A last
 * seed in the mover's own kalah marks the next position as skipped. Two codes bypass sowing: 100
 * rotates the board by half, and -1 keeps it as it is. getMovePath replays only ordinary sowing.
 */
package com.beltabex.andro.alpha_beta.kalah;

import java.util.ArrayList;

public class KalahMoveClassic extends KalahMove {

    @Override
    protected void makeMove() {
        int[] houses;
        // Rotation by half: index i takes the content of index i + noOfAllHouses/2, wrapped, so
        // the two sides trade places.
        if (moveNum == 100) {
            // доска поворачивается на половину: стороны игроков меняются местами
            houses = new int[KalahPosition.GameConstants.noOfAllHouses];
            for (int i = 0; i < KalahPosition.GameConstants.noOfAllHouses; i++) {
                houses[i] = fromPosition.houses[(i + (KalahPosition.GameConstants.noOfAllHouses / 2)) % KalahPosition.GameConstants.noOfAllHouses];
            }
        } else {
            houses = fromPosition.houses.clone();
        }
        // -2 marks no sowing; since playerKalahNos values index the houses array, -2 never matches
        // the kalah test below.
        int sowingHouseNumber = moveNum != -1 && moveNum != 100 ? KalahPosition.GameConstants.playerHouseNos[fromPosition.playerNo][moveNum] : -2;
        if (moveNum != -1 && moveNum != 100) {
            int kalahNo = KalahPosition.GameConstants.playerKalahNos[fromPosition.playerNo];
            int otherKalahNo = KalahPosition.GameConstants.otherPlayerKalahNos[fromPosition.playerNo];
            int seedsNumber = houses[sowingHouseNumber];
            houses[sowingHouseNumber] = 0;
            int currHouse = sowingHouseNumber;
            while (seedsNumber > 0) {
                currHouse++;
                currHouse %= KalahPosition.GameConstants.noOfAllHouses;
                if (currHouse != otherKalahNo) {
                    houses[currHouse]++;
                    seedsNumber--;
                }
            }
            // A count of 1 means the house was empty before the last seed. For example, with
            // noOfPlayerHouses 6, otherKalahNo 13 and currHouse 2, the opposite index is 13 - 1 -
            // 2 = 10. When the opposite house is empty, nothing is captured.
            if (KalahPosition.GameConstants.playerHouseFlags[fromPosition.playerNo][currHouse] && houses[currHouse] == 1) {
                int oppositeHouseNumber = otherKalahNo - 1 - (currHouse % (KalahPosition.GameConstants.noOfPlayerHouses + 1));
                int oppositeHouseSeeds = houses[oppositeHouseNumber];
                if (oppositeHouseSeeds > 0) {
                    // The +1 is the capturing seed itself.
                    houses[kalahNo] += oppositeHouseSeeds + 1;
                    houses[oppositeHouseNumber] = 0;
                    houses[currHouse] = 0;
                }
            }
            sowingHouseNumber = currHouse;
        }
        // The next position gets the turn counter plus one and inherits swapAllowed.
        toPosition = new KalahPositionClassic(fromPosition.evaluationSign < 0, fromPosition.turnNum + 1, fromPosition.swapAllowed);
        toPosition.setHouses(houses);
        // On turn 0 with swapping allowed, ending in the own kalah does not set skip.
        if (sowingHouseNumber == KalahPosition.GameConstants.playerKalahNos[fromPosition.playerNo] && (!fromPosition.swapAllowed || fromPosition.turnNum != 0)) {
            toPosition.skip = true;
        }
    }

    @Override
    public ArrayList<MoveStage> getMovePath() {
        ArrayList<MoveStage> movePath = new ArrayList<>();
        int[] houses = fromPosition.houses.clone();
        // moveNum must index playerHouseNos here; unlike makeMove, there is no branch for -1 or
        // 100.
        int sowingHouseNumber = KalahPosition.GameConstants.playerHouseNos[fromPosition.playerNo][moveNum];
        int kalahNo = KalahPosition.GameConstants.playerKalahNos[fromPosition.playerNo];
        int otherKalahNo = KalahPosition.GameConstants.otherPlayerKalahNos[fromPosition.playerNo];
        int seedsNumber = houses[sowingHouseNumber];
        houses[sowingHouseNumber] = 0;
        movePath.add(new MoveStage(sowingHouseNumber, -seedsNumber));
        int currHouse = sowingHouseNumber;
        while (seedsNumber > 0) {
            currHouse++;
            currHouse %= KalahPosition.GameConstants.noOfAllHouses;
            if (currHouse != otherKalahNo) {
                houses[currHouse]++;
                seedsNumber--;
                movePath.add(new MoveStage(currHouse, 1));
            }
        }
        // Only the capture stages are recorded here; houses is not updated for the capture, and
        // the skip flag gets no stage.
        if (KalahPosition.GameConstants.playerHouseFlags[fromPosition.playerNo][currHouse] && houses[currHouse] == 1) {
            int oppositeHouseNumber = otherKalahNo - 1 - (currHouse % (KalahPosition.GameConstants.noOfPlayerHouses + 1));
            int oppositeHouseSeeds = houses[oppositeHouseNumber];
            if (oppositeHouseSeeds > 0) {
                movePath.add(new MoveStage(currHouse, -1));
                movePath.add(new MoveStage(kalahNo, 1));
                movePath.add(new MoveStage(oppositeHouseNumber, -oppositeHouseSeeds));
                movePath.add(new MoveStage(kalahNo, oppositeHouseSeeds));
            }
        }

        return movePath;
    }
}
