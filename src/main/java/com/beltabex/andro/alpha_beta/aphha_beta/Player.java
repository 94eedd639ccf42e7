package com.beltabex.andro.alpha_beta.aphha_beta;

import java.util.ArrayList;
import java.util.Random;

/**
 * Searches the move tree from the position set by setPosition. findBestMove refreshes
 * victoryScore, movesNumber and beyondVictory from that position on every call.
 */
public class Player {
    private int treeDepth;
    private int maxNoChoiceDelta; // максимальный счётчик цепочки обязательных ходов
    private int maxTotalLowMovesDelta; // бюджет ходов, при котором глубина поиска не уменьшается
    private int lowMovesThreshold; // значение числа возможных ходов, ниже которого глубина поиска не уменьшается
    private Position position;
    private int victoryScore;
    private int movesNumber; // максимальное число возможных ходов из позиции
    private int currMoveCost;
    private int beyondVictory; // значение за пределами победы (victoryScore + 10)
    private Disruptable disruptible;

    /**
     *
     * Рекурсивно вычисляет "стоимость" хода для данного игрока.
     *
     * @param move данный ход.
     * @param depth оставшаяся глубина поиска.
     * @param bound граница, за которую не имеет смысла вычислять, т.к. ход со стоимостью
     *              за этой границей будет отброшен в родительской позиции.
     * @param noChoiceDelta оставшийся счётчик цепочки обязательных ходов.
     * @param totalLowMovesDelta оставшийся бюджет ходов без уменьшения глубины.
     * @return стоимость хода.
     */
    private int getMoveCost(Move move, int depth, int bound, int noChoiceDelta, int totalLowMovesDelta) {
        if (disruptible != null && disruptible.disrupt()) {
            return 0; // просьба остановиться
        }
        // A bound already at a win for the mover cannot be beaten here. Returning 0 never replaces
        // such a bound in the caller, so the subtree is skipped.
        if (move.getFromPosition().getEvaluationSign() * bound >= victoryScore) {
            return 0; // граница уже соответствует победе игрока, делающего ход
        }
        if (depth == 1 || move.getToPosition().isFinal()) {
            return move.getToPosition().evaluate();
        }
        Position toPosition = move.getToPosition();
        int evaluationSign = toPosition.getEvaluationSign();
        // After an extra turn the parent is the same mover, who needs the exact cost, so the cutoff
        // and the tie shift below serve an opponent's parent only.
        boolean opponentParent = move.getFromPosition().getEvaluationSign() != evaluationSign;
        Move[] childMoves = findMoves(toPosition);
        // Starts just beyond a loss for the mover (sign times -(victoryScore + 10)), so the first
        // child always replaces it.
        int currMoveCost = -beyondVictory * evaluationSign;
        int childMovesNumber = 0;
        while (childMoves[childMovesNumber] != null) childMovesNumber++;
        int childDepth;
        // The counter is decremented only when exactly one move exists. Once it reaches zero, a
        // forced move falls through to the budget test below.
        if (childMovesNumber == 1 && noChoiceDelta-- > 0) {
            childDepth = depth; // обязательный ход не уменьшает глубину, пока не исчерпан счётчик цепочки
        } else if (childMovesNumber < lowMovesThreshold && childMovesNumber > 1
                || (totalLowMovesDelta -= childMovesNumber) >= 0) {
            childDepth = depth; // мало ходов или бюджет ещё не исчерпан
        } else {
            childDepth = depth - 1;
        }
        for (int i = 0; i < childMovesNumber; i++) {
            int branchCost = getMoveCost(childMoves[i], childDepth, currMoveCost, noChoiceDelta, totalLowMovesDelta);
            // Multiplying by the sign makes "better for the side to move here" always mean a
            // positive difference.
            if((currMoveCost- branchCost) * evaluationSign < 0) {
                // The branch is better for the mover than the caller's bound, so the caller will
                // reject this node anyway.
                if(opponentParent && (bound - branchCost) * evaluationSign < 0) {
                    return branchCost; // ветка вышла за границу - дальше её анализировать нет смысла
                }
                // Nodes still at full depth, including the root's children, keep exact ties. The
                // root can then gather equally good moves.
                if (opponentParent && bound == branchCost && depth != treeDepth) {
                    // при точном совпадении с границей стоимость сдвигается на единицу в пользу игрока
                    branchCost += evaluationSign;
                }
                currMoveCost = branchCost;
            }
        }
        return currMoveCost;
    }

    /*
    * Находит и возвращает перечень всех возможных ходов, начиная с
    * лучшего по оценке в данной позиции. Если найден победный ход,
    * возвращается только он. Перечень завершается null.
    */
    private Move[] findMoves(Position position) {
        // More moves than getMovesNumber() would overflow this array.
        Move[] movesList = new Move[movesNumber + 1]; // +1 для завершающего null
        int eval = position.getEvaluationSign();
        int i = 0;
        Move move;
        // Uses up the position's move iterator. A caller that enumerates the moves again must call
        // resetNextMove first.
        while ((move = position.getNextMove()) != null) {
            // A winning move ends the scan; the list then holds only that move.
            if (eval * move.getToPosition().evaluate() >= victoryScore) {
                movesList[0] = move;
                i = 1;
                break;
            }
            int stepCost = eval * move.getToPosition().evaluate();
            int j;
            // Insertion sort, best first for the mover. Moves with equal scores keep their
            // generation order.
            for (j = i - 1; j >= 0 && stepCost > eval * movesList[j].getToPosition().evaluate(); j--) {
                movesList[j + 1] = movesList[j];
            }
            movesList[j + 1] = move;
            i++;
        }
        // With no moves, the list is just a null.
        movesList[i] = null;
        return movesList;
    }

    public Move findBestMove() {
        victoryScore = position.getVictoryScore();
        movesNumber = position.getMovesNumber();
        beyondVictory = victoryScore + 10;
        Move[] movesList = findMoves(position);
        int moveNumber = 0;
        while (movesList[moveNumber] != null) {
            moveNumber++;
        }
        // Returned without searching, so getCurrMoveCost gives the evaluation after that move.
        if (moveNumber == 1) {
            currMoveCost = movesList[0].getToPosition().evaluate();
            return movesList[0]; // нет выбора - возвращаем единственный вариант
        }
        // A depth of zero means a random legal move. With no moves at all, nextInt(0) throws
        // IllegalArgumentException.
        if (treeDepth == 0) {
            Random randomNum = new Random();
            return movesList[randomNum.nextInt(moveNumber)];
        }
        position.resetNextMove();
        int eval = position.getEvaluationSign();
        currMoveCost = -beyondVictory * eval;
        ArrayList<Move> variantMoves = new ArrayList<>();
        // The budget is a field, so its subtraction carries over into later calls. The deeper
        // search is for this call only: treeDepth is restored after it.
        int baseTreeDepth = treeDepth;
        if (moveNumber < lowMovesThreshold && moveNumber > 1
                || (maxTotalLowMovesDelta -= moveNumber) >= 0) { // мало ходов или бюджет ещё не исчерпан - ищем глубже
            treeDepth++;
        }
        for (int i = 0; i < moveNumber; i++) {
            // The best cost so far serves as the bound, so later root moves are cut off against
            // it.
            int moveCost = getMoveCost(movesList[i], treeDepth, currMoveCost, maxNoChoiceDelta, maxTotalLowMovesDelta);
            if ((moveCost- currMoveCost) * eval > 0) {
                currMoveCost = moveCost;
                variantMoves = new ArrayList<>();
                variantMoves.add(movesList[i]);
            } else if (moveCost == currMoveCost) {
                variantMoves.add(movesList[i]);
            }
        }
        treeDepth = baseTreeDepth;
        // Disruption is checked only after all root moves are searched. Costs from an interrupted
        // search are then discarded.
        if (disruptible != null && disruptible.disrupt()) {
            return null; // поиск прерван
        }
        Random randomNum = new Random();
        return variantMoves.get(randomNum.nextInt(variantMoves.size()));
    }

    public void setPosition(Position position) {
        this.position = position;
    }

    public int getCurrMoveCost() {
        return currMoveCost;
    }

    /**
     * lowMovesThreshold and maxTotalLowMovesDelta default to 0. Without the setters, depth grows
     * only along forced-move chains.
     */
    public Player(int treeDepth, int maxNoChoiceDelta, Disruptable disruptible) {
        this.treeDepth = treeDepth;
        this.maxNoChoiceDelta = maxNoChoiceDelta;
        this.disruptible = disruptible;
    }

    public Player(int treeDepth, int maxNoChoiceDelta) {
        this(treeDepth, maxNoChoiceDelta, null);
    }

    public Player(int treeDepth) {
        this(treeDepth, 8);
    }

    public int getTreeDepth() {
        return treeDepth;
    }

    public void setTreeDepth(int treeDepth) {
        this.treeDepth = treeDepth;
    }

    public void setMaxTotalLowMovesDelta(int maxTotalLowMovesDelta) {
        this.maxTotalLowMovesDelta = maxTotalLowMovesDelta;
    }

    public void setLowMovesThreshold(int lowMovesThreshold) {
        this.lowMovesThreshold = lowMovesThreshold;
    }

    public void setDisruptible(Disruptable disruptible) {
        this.disruptible = disruptible;
    }
}
