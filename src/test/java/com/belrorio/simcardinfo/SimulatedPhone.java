/*
 * Builds the telephony state the tests read and reads back what MainActivity shows. addSims
 * registers active subscriptions on the SubscriptionManager shadow and gives each subscription id
 * its own TelephonyManager, built by sim. Every value sim sets is derived from the subscription
 * id, so the rows of different SIMs can be told apart in the output. screen and screenText find
 * MainActivity's view and wait for its text.
 */
package com.belrorio.simcardinfo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

/**
 * The phone that Robolectric's TelephonyManager and SubscriptionManager shadows stand in for.
 */
public final class SimulatedPhone {

    /** Puts count active SIMs in slots 0, 1, ..., with subscription ids 1, 2, ... */
    public static void addSims(int count) {
        Application app = RuntimeEnvironment.getApplication();
        SubscriptionInfo[] subscriptions = new SubscriptionInfo[count];
        for (int slot = 0; slot < count; slot++) {
            // Ids start at 1: count 2 gives slot 0 with id 1 and slot 1 with id 2.
            int subscriptionId = slot + 1;
            subscriptions[slot] = SubscriptionInfoBuilder.newBuilder().setId(subscriptionId).setSimSlotIndex(slot).buildSubscriptionInfo();
            // Ties each id to its own simulated SIM, so a lookup for that id reads the values set
            // in sim.
            shadowOf(app.getSystemService(TelephonyManager.class)).setTelephonyManagerForSubscriptionId(subscriptionId, sim(subscriptionId));
        }
        // Set once after the loop, with the whole array; count 0 leaves no active subscriptions.
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(subscriptions);
    }

    /** A ready GSM SIM on LTE whose IMEI ends in its subscription id, e.g. "490154203237511". */
    public static TelephonyManager sim(int subscriptionId) {
        TelephonyManager sim = new TelephonyManager(RuntimeEnvironment.getApplication(), subscriptionId);
        ShadowTelephonyManager shadow = shadowOf(sim);
        shadow.setSimState(TelephonyManager.SIM_STATE_READY);
        // The id is appended as digits: id 1 gives "490154203237511", while an id of 10 or more
        // gives a 16-digit IMEI.
        shadow.setImei("49015420323751" + subscriptionId);
        shadow.setSubscriberId("31026000000000" + subscriptionId);
        shadow.setSimOperator("31026" + subscriptionId);
        shadow.setSimOperatorName("Operator " + subscriptionId);
        shadow.setDataNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        shadow.setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        GsmCellLocation location = new GsmCellLocation();
        // LAC 56 and CID 1234, which SimHelperTest expects to see as "[56,1234,-1]" and in the GSM
        // rows.
        location.setLacAndCid(56, 1234);
        shadow.setCellLocation(location);
        return sim;
    }

    /** The view MainActivity shows its text in. */
    public static TextView screen(Activity activity) {
        // The content frame's first child is the TextView that MainActivity passed to
        // setContentView.
        return (TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The text MainActivity shows, once its task has put it on the screen. */
    public static String screenText(Activity activity) throws InterruptedException {
        TextView textView = screen(activity);
        // Up to 1000 rounds of 10 ms, about 10 seconds, stopping as soon as the view has text.
        // Sleeping gives the background thread time to finish, and idling runs the onPostExecute
        // it posted. If no text ever arrives, the empty text is returned.
        for (int i = 0; i < 1000 && textView.length() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return textView.getText().toString();
    }
}
