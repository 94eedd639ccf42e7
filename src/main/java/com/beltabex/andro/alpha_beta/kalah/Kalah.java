/*
 * Console game loop in which the human and a depth-14 Player alternate on a Kalah board. The board
 * is redrawn after every move, and the result is read from the sign of the last evaluation.
 */
package com.beltabex.andro.alpha_beta.kalah;

import com.beltabex.andro.alpha_beta.aphha_beta.Player;

public class Kalah {
    public static short NoofHouses = 6;
    public static short seedsPerHouse = 6;


    public static void main(String[] args) {
        Player player = new Player(14);
        KalahPosition.GameConstants.init(NoofHouses, seedsPerHouse, 37, 35);
        boolean human = true, gameEnded = false;
        KalahPosition position = new KalahPositionCW(true);
        KalahUI.drawBoard(position);
        do {
            if (human) {
                position = KalahUI.doHumanMove(position);
            } else {
                position = KalahUI.doAIMove(player, position);
            }
            KalahUI.drawBoard(position);
            if (!human) {
                System.out.println(player.getCurrMoveCost());
            }
            human = !human;
            // The game also ends once the evaluation reaches plus or minus the victory score, even
            // if the position is not yet final.
            if (position.isFinal() || Math.abs(position.evaluate()) == position.getVictoryScore()) {
                gameEnded = true;
            }
        } while (!gameEnded);
        // Any other evaluation at the end is reported as a draw.
        if (position.evaluate() == position.getVictoryScore()) {
            System.out.println("Max wins");
        } else if (position.evaluate() == -position.getVictoryScore()){
            System.out.println("Min wins");
        } else {
            System.out.println("It's a draw");
        }
    }
}
