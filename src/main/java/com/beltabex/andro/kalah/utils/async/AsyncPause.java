/*
 * Sleeps off the UI thread for the first execute argument, in milliseconds, then hands the
 * listener true or false on the UI thread.
 */
package com.beltabex.andro.kalah.utils.async;

import android.os.AsyncTask;

public class AsyncPause extends AsyncTask<Integer, Void, Boolean> {

    private PauseListener pauseListener;

    @Override
    public Boolean doInBackground(Integer... integers) {

        try {
            Thread.sleep(integers[0]);

            return true;

        } catch (InterruptedException ex) {
            // An interrupted sleep reports false instead of true.
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        pauseListener.onPauseEnded(success);
    }

    public AsyncPause(PauseListener pauseListener) {
        this.pauseListener = pauseListener;
    }
}
