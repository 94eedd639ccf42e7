/*
 * Polls a condition on a background thread until it holds or a timeout passes, then passes the
 * final result to the listener on the UI thread. The optional execute arguments are the timeout,
 * then the poll interval, both in milliseconds.
 */
package com.beltabex.andro.kalah.utils.async;

import android.os.AsyncTask;

public class AsyncWaitForCondition extends AsyncTask<Integer, Void, Boolean> {

    private ConditionListener conditionListener;
    private CheckCondition checkCondition;

    @Override
    public Boolean doInBackground(Integer... parameters) {

        int timeout;

        if (parameters.length > 0) {
            timeout = parameters[0];
        } else {
            // Default timeout to 10 minutes.
            timeout = 10 * 60 * 1000;
        }

        int pause;

        if (parameters.length > 1) {
            pause = parameters[1];
        } else {
            // Default pause to 100 milliseconds
            pause = 100;
        }
        // The condition is checked before any sleep, so one that is already true returns at once.
        boolean conditionTrue = checkCondition.isConditionTrue();
        int totalPause = 0;
        
        while (conditionTrue == false && totalPause < timeout) {

            try {
                Thread.sleep(pause);
                // Waiting time is summed from the pauses, not read from a clock, so time spent
                // inside the checks is not counted.
                totalPause = totalPause + pause;

                conditionTrue = checkCondition.isConditionTrue();

            } catch (InterruptedException ex) {
                return false;
            }
        }

        return conditionTrue;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        conditionListener.onConditionTrue(success);
    }

    public AsyncWaitForCondition(ConditionListener conditionListener, CheckCondition checkCondition) {
        this.conditionListener = conditionListener;
        this.checkCondition = checkCondition;
    }
}
