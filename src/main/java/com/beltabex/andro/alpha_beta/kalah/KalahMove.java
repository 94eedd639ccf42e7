/*
 * Base for Kalah moves. A move knows its source position and house index, builds its resulting
 * position lazily, and can list the seed changes it makes as a path of stages for playback.
 */
package com.beltabex.andro.alpha_beta.kalah;

import com.beltabex.andro.alpha_beta.aphha_beta.Move;
import com.beltabex.andro.alpha_beta.aphha_beta.Position;

import java.util.ArrayList;

public abstract class KalahMove implements Move {
    protected KalahPosition fromPosition;
    protected KalahPosition toPosition;
    protected int moveNum;

    protected abstract void makeMove();

    public abstract ArrayList<MoveStage> getMovePath();

    @Override
    public Position getFromPosition() {
        return fromPosition;
    }

    /**
     * The first call runs the subclass's makeMove, which must set toPosition; later calls reuse
     * the cached result.
     */
    @Override
    public Position getToPosition() {
        if (toPosition != null) {
            return toPosition;
        } else {
            makeMove();
            return toPosition;
         }
    }

    public int getMoveNum() {
        return moveNum;
    }

    /**
     * One step of a move path: a house index and the signed change of its seed count. Being an
     * inner class, each stage belongs to a KalahMove.
     */
    public class MoveStage {
        int houseNumber;
        int seedsDelta;

        public MoveStage(int houseNumber, int seedsDelta) {
            this.houseNumber = houseNumber;
            this.seedsDelta = seedsDelta;
        }

        public int getHouseNumber() {
            return houseNumber;
        }

        public void setHouseNumber(int houseNumber) {
            this.houseNumber = houseNumber;
        }

        public int getSeedsDelta() {
            return seedsDelta;
        }

        public void setSeedsDelta(int seedsDelta) {
            this.seedsDelta = seedsDelta;
        }
    }
}
