/*
 * Manual check of the Kalah position evaluation and of the search. Each printed line puts a
 * literal label in front of a computed value, for comparison by eye. The last part runs a depth-10
 * Player on a hand-made board and prints the chosen house index and its cost.
 */
package com.beltabex.andro.alpha_beta.kalah;

import com.beltabex.andro.alpha_beta.aphha_beta.Player;

public class EvaluationTest {
    public static void main(String[] args) {
        KalahPosition.GameConstants.init(6, 6, 37, 35);
        KalahPosition position = new KalahPositionCW(true);
        System.out.println("0: " + position.evaluate());
        // Writes the package-visible field directly, so the same starting board is evaluated again
        // with the opposite sign.
        position.evaluationSign = -1;
        System.out.println("0: " + position.evaluate());
        // Edits go to a copy, and each new position then receives the array through setHouses.
        int[] newHouses = position.getHouses().clone();
        newHouses[0] -= 6;
        newHouses[6] += 6;
        position = new KalahPositionCW(true);
        position.setHouses(newHouses);
        System.out.println("30: " + position.evaluate());
        newHouses[0] = 0;
        newHouses[1] = 0;
        newHouses[2] = 0;
        newHouses[3] = 0;
        newHouses[4] = 0;
        newHouses[5] = 0;
        newHouses[6] = 35;
        newHouses[7] = 7;
        position = new KalahPositionCW(false);
        position.setHouses(newHouses);
        System.out.println("-100000: " + position.evaluate());
        position = new KalahPositionCW(false);
        newHouses[0] = 6;
        newHouses[1] = 6;
        newHouses[2] = 6;
        newHouses[3] = 6;
        newHouses[4] = 6;
        newHouses[5] = 6;
        newHouses[6] = 0;
        newHouses[7] = 6;
        newHouses[8] = 6;
        newHouses[9] = 6;
        newHouses[10] = 6;
        newHouses[11] = 6;
        newHouses[12] = 6;
        newHouses[13] = 0;
        newHouses[13] = 36;
        newHouses[12] = 1;
        newHouses[11] = 1;
        newHouses[10] = 2;
        newHouses[9] = 3;
        newHouses[8] = 4;
        newHouses[7] = 0;
        newHouses[0] = 0;
        newHouses[1] = 1;

        // Player(10) has no Disruptable, so findBestMove is not cut short, and the cast below
        // relies on it returning a KalahMove.
        position.setHouses(newHouses);
        Player player = new Player(10);
        player.setPosition(position);
        KalahMove pm =(KalahMove) player.findBestMove();
        System.out.println(pm.getMoveNum());
        System.out.println(player.getCurrMoveCost());
        System.out.println("-100000: " + position.evaluate());
    }
}
