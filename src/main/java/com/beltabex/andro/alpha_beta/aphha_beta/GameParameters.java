/*
 * Exposes the starting move count and the score that means victory.
 */
package com.beltabex.andro.alpha_beta.aphha_beta;

public interface GameParameters {
    int getInitMovesNumber();
    int getVictoryScore();
}
