/*
 * Polled from a background thread by AsyncWaitForCondition until it returns true.
 */
package com.beltabex.andro.kalah.utils.async;

public interface CheckCondition {

    boolean isConditionTrue();
}
