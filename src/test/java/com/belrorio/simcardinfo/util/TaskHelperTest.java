/*
 * Tests that TaskHelper.execute runs an AsyncTask with its params on the executor named by a mode
 * string. JoinTask shows which params reached the background and whether the result was delivered
 * on the main thread. runSideBySide tells serial from parallel executors by whether a second task
 * can start while the first still waits on a latch.
 */
package com.belrorio.simcardinfo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TaskHelperTest {

    /** Joins its params in the background and keeps the result it is handed on the main thread. */
    private static class JoinTask extends AsyncTask<String, Void, String> {
        /**
         * Written only when the main looper is idled, after the background work is done.
         */
        String shown;

        @Override
        protected String doInBackground(String... params) {
            // The no-params run in runsTheTaskWithItsParams expects this null branch, not an empty
            // join.
            return params == null ? "no params" : String.join(",", params);
        }

        @Override
        protected void onPostExecute(String result) {
            shown = result;
        }
    }

    @Test
    public void runsTheTaskWithItsParams() throws Exception {
        JoinTask task = new JoinTask();
        TaskHelper.execute(task, "THREAD_POOL_EXECUTOR", "a", "b");
        // get waits up to 5 seconds for the background result, but onPostExecute has not run yet.
        assertEquals("a,b", task.get(5, TimeUnit.SECONDS));
        // onPostExecute is posted to the main looper and runs only when that looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a,b", task.shown);

        JoinTask withoutParams = new JoinTask();
        TaskHelper.execute(withoutParams, "SERIAL_EXECUTOR");
        assertEquals("no params", withoutParams.get(5, TimeUnit.SECONDS));
    }

    @Test
    public void modeNamesTheExecutor() throws Exception {
        assertFalse(runSideBySide("SERIAL_EXECUTOR"));
        assertTrue(runSideBySide("THREAD_POOL_EXECUTOR"));
        // Names are case-sensitive: an unknown one falls back to the thread pool.
        assertTrue(runSideBySide("serial_executor"));
        // A null mode is expected to throw rather than fall back to a default executor.
        assertThrows(NullPointerException.class, () -> TaskHelper.execute(new JoinTask(), null));
    }

    /** Starts two tasks in the mode; true when the second one starts while the first still runs. */
    private static boolean runSideBySide(String mode) throws Exception {
        CountDownLatch secondStarted = new CountDownLatch(1);
        AsyncTask<Void, Void, Boolean> first = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    // Waits up to 1 second for the second task to start. On a serial executor the
                    // second cannot start until this one returns, so the wait times out and the
                    // result is false.
                    return secondStarted.await(1, TimeUnit.SECONDS);
                } catch (InterruptedException ex) {
                    return false;
                }
            }
        };
        AsyncTask<Void, Void, Void> second = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                secondStarted.countDown();
                return null;
            }
        };
        TaskHelper.execute(first, mode);
        TaskHelper.execute(second, mode);
        // Each get is bounded at 5 seconds, so a stuck executor fails the test instead of hanging
        // it.
        boolean sideBySide = first.get(5, TimeUnit.SECONDS);
        // Waiting for the second task too means it has finished before the next mode is tried.
        second.get(5, TimeUnit.SECONDS);
        return sideBySide;
    }
}
