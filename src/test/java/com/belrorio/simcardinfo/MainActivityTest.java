/*
 * Runs MainActivity under Robolectric on a phone with one simulated SIM. One test covers the path
 * where READ_PHONE_STATE is already granted, the other the path where it must be requested first
 * and the read follows the answer. SimulatedPhone.screenText waits for the background task to put
 * its text into the view.
 */
package com.belrorio.simcardinfo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        // One SIM gives slot 0 subscription id 1, hence the expected title "SIM 0: 1" and an IMEI
        // ending in 1.
        SimulatedPhone.addSims(1);
    }

    @Test
    public void showsTheSimsRows() throws InterruptedException {
        // Granting before setup makes onCreate read at once instead of requesting the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        String text = SimulatedPhone.screenText(activity);
        assertTrue(text, text.startsWith("SIM 0: 1\n\nSIM state: SIM_STATE_READY\n"));
        assertTrue(text, text.contains("\n\nIMEI: 490154203237511\n\n"));
    }

    @Test
    public void asksForThePermissionAndReadsOnceAnswered() throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, request.requestedPermissions);
        // Running everything posted to the main thread and still finding an empty screen shows no
        // read happened while the request was open.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", SimulatedPhone.screen(activity).getText().toString());

        // The grant comes before the callback so that the read the callback starts can see the
        // SIM.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(SimulatedPhone.screenText(activity).contains("IMEI: 490154203237511"));
    }
}
