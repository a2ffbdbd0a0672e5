package com.belrorio.simcardinfo.util;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import java.util.concurrent.Executor;

public class TaskHelper {

    /**
     * Passes a null params array, so the task receives null as its params on either path.
     */
    @SuppressWarnings("unchecked")
    public static <P, T extends AsyncTask<P, ?, ?>> void execute(T task, String mode) {

        execute(task, mode, (P[]) null);
    }

    @SuppressLint("NewApi")
    @SuppressWarnings("unchecked")
    public static <P, T extends AsyncTask<P, ?, ?>> void execute(T task, String mode, P... params) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

            // Pick the executor named by mode; anything else uses the thread pool
            Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;

            // Mode names must match exactly and are case-sensitive. A null mode makes this switch
            // throw NullPointerException.
            switch (mode) {
                case "SERIAL_EXECUTOR" :
                    executor = AsyncTask.SERIAL_EXECUTOR;
                    break;
                case "THREAD_POOL_EXECUTOR" :
                    executor = AsyncTask.THREAD_POOL_EXECUTOR;
                    break;
            }

            task.executeOnExecutor(executor, params);

        } else {
            // Before Honeycomb the platform chooses the executor, so mode has no effect.
            task.execute(params);
        }
    }
}
