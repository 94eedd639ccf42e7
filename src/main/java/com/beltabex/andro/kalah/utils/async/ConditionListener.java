/*
 * Gets AsyncWaitForCondition's outcome on the UI thread; false means a timeout or an interruption.
 */
package com.beltabex.andro.kalah.utils.async;

public interface ConditionListener {

    void onConditionTrue(Boolean success);
}
