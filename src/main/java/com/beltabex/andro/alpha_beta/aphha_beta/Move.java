/*
 * A move as the pair of positions before and after it.
 */
package com.beltabex.andro.alpha_beta.aphha_beta;

public interface Move {
    Position getFromPosition();
    Position getToPosition();
}
