/*
 * Shows every SIM's rows as scrolling text, read off the main thread once READ_PHONE_STATE is held
 * or has been asked for. onCreate builds the view, then either requests the permission or reads at
 * once. onRequestPermissionsResult starts the same read. readSims hands an AsyncTask to TaskHelper
 * in thread-pool mode: the summary is built in the background, and onPostExecute puts it on the
 * screen on the main thread.
 */
package com.belrorio.simcardinfo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.belrorio.simcardinfo.util.SimHelper;
import com.belrorio.simcardinfo.util.TaskHelper;

/**
 * Shows the rows of every SIM as plain text, once READ_PHONE_STATE has been asked for.
 */
public class MainActivity extends Activity {

    /**
     * Set in onCreate before any read can start, and written later by the task's onPostExecute.
     */
    private TextView textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        textView = new TextView(this);
        // Lets text taller than the screen scroll, since nothing wraps the view in a scrolling
        // container.
        textView.setMovementMethod(new ScrollingMovementMethod());
        setContentView(textView);

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // Request code 0; the callback below does not check it.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 0);
        } else {
            readSims();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Reads whatever grantResults hold.
        readSims();
    }

    private void readSims() {
        final Context context = getApplicationContext();
        TaskHelper.execute(new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // Joins the rows of every SIM category into one text, in the format SimHelperTest
                // checks.
                return SimHelper.getInfoSummary(SimHelper.getSimInfo(context), 0);
            }

            @Override
            protected void onPostExecute(String summary) {
                // Runs on the main thread after doInBackground returns, so touching the view here
                // is allowed.
                textView.setText(summary);
            }
        }, "THREAD_POOL_EXECUTOR");
    }
}
