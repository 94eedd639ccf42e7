package com.beltabex.andro.alpha_beta.kalah;

import com.beltabex.andro.alpha_beta.aphha_beta.Player;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class KalahUI {
    // One reader for the whole run: a reader per prompt would buffer and drop the lines after the
    // first, when they arrive together from a pipe.
    static final BufferedReader br = new BufferedReader(new InputStreamReader(System.in));

    public static void drawBoard(KalahPosition p) {
        System.out.println("Max         Min");
        int[] houses = p.getHouses();
        int hno = p.getNoHouses();
        // Player 1's kalah is printed on top and Max's kalah at the bottom. Each row pairs Max's
        // house i with slot 2n - i across the board, so with 6 houses row 1 shows slots 0 and 12.
        System.out.println("      | " + houses[hno * 2 + 1] + " | <--");
        for (int i = 0; i < hno; i++)
            System.out.format("%d (%02d)  : (%02d) %d%n", i + 1, houses[i], houses[hno * 2 - i], hno - i);
        System.out.println("-->   | " + houses[hno] + " |");
    }

    public static KalahPosition doHumanMove(KalahPosition p) {
        int move = -1;
        boolean moveOk = false;

        while (!moveOk) {
            System.out.print("Enter " + (p.getEvaluationSign() == 1 ? "Max" : "Min") + " move: ");
            try {
                // On bad input, move keeps its previous rejected value, so the range check fails
                // again and the prompt repeats. At the end of the input no move can come.
                String line = br.readLine();
                if (line == null) {
                    throw new IllegalStateException("The input ended before a move was entered");
                }
                move = Integer.parseInt(line);
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (move > 0 && move <= p.getNoHouses()) {
                // Maps the 1-based entry to a board slot: Max's house k is slot k-1 and Min's
                // house k is slot n+k.
                int i = p.getEvaluationSign() == 1 ? move - 1 : KalahPosition.GameConstants.noOfPlayerHouses + move;
                if (p.houses[i] == 0)
                    System.out.println("--- The house has no seeds");
                else
                    moveOk = true;
            } else {
                System.out.println("--- Please enter number between 1 and " + p.getNoHouses());
            }
        }

        // createMove takes the 0-based house within the mover's side.
        return (KalahPosition) p.createMove(move - 1).getToPosition();
    }

    public static KalahPosition doAIMove(Player ai, KalahPosition p) {
        ai.setPosition(p);
        KalahMove aiMove = (KalahMove) ai.findBestMove();
        // The move is shown 1-based, so a pass (-1) prints as 0. The method waits for Enter before
        // returning the new position.
        System.out.print("AI Move: " + (aiMove.getMoveNum() + 1) + ". Pless Enter.");
        try {
            br.readLine();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return (KalahPosition) aiMove.getToPosition();
    }
}
