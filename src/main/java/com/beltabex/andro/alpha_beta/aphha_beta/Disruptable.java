package com.beltabex.andro.alpha_beta.aphha_beta;

/**
 * Polled at every search node; once it returns true, findBestMove returns null instead of a move.
 */
public interface Disruptable {
    /**
     * Проверка, нужно ли прервать поиск хода.
     *
     * @return true, если поиск нужно прекратить.
     */
    boolean disrupt();
}
