/*
 * Tests SimHelper against simulated telephony state. It covers one category per active
 * subscription, the READ_PHONE_STATE gate, reading one SIM through its own getters or one slot by
 * reflection, the mapping of numeric codes to named flags, and how rows and categories are joined
 * into a summary. namers and lastCodes are parallel: lastCodes[n] is the highest code that
 * namers.get(n) maps.
 */
package com.belrorio.simcardinfo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.belrorio.simcardinfo.R;
import com.belrorio.simcardinfo.SimulatedPhone;
import com.belrorio.simcardinfo.model.Category;
import com.belrorio.simcardinfo.model.Flag;
import com.belrorio.simcardinfo.model.Info;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiFunction;

@RunWith(RobolectricTestRunner.class)
public class SimHelperTest {

    /**
     * The application whose system services SimulatedPhone configures, so the grants and shadows
     * set here are what SimHelper sees.
     */
    private final Application context = RuntimeEnvironment.getApplication();

    /**
     * The order must match lastCodes below.
     */
    private final List<BiFunction<Integer, Context, Flag>> namers = Arrays.asList(SimHelper::getSimStateName,
            SimHelper::getDataActivityName, SimHelper::getDataNetworkTypeName, SimHelper::getDataStateName, SimHelper::getPhoneTypeName);

    /** The last code each namer above maps. */
    private final int[] lastCodes = {9, 4, 15, 3, 3};

    private void grantPhoneState() {
        shadowOf(context).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @Test
    public void listsOneCategoryPerActiveSubscription() {
        // Two SIMs should give two categories in slot order, each titled by slot and then
        // subscription id.
        SimulatedPhone.addSims(2);
        grantPhoneState();

        List<Category> categories = SimHelper.getSimInfo(context);
        assertEquals(2, categories.size());
        assertTrue(SimHelper.getInfoSummary(categories.get(0).getInfo()).startsWith("SIM 0: 1\n\nSIM state: SIM_STATE_READY\n"));
        assertTrue(SimHelper.getInfoSummary(categories.get(1).getInfo()).startsWith("SIM 1: 2\n\nSIM state: SIM_STATE_READY\n"));
        assertTrue(SimHelper.getInfoSummary(categories.get(1).getInfo()).contains("\n\nIMEI: 490154203237512\n\n"));
    }

    @Test
    public void withoutPhoneStatePermissionNoSimIsRead() {
        SimulatedPhone.addSims(1);

        assertTrue(SimHelper.getSimInfo(context).isEmpty());
        // Even one given SIM, read directly, yields only the no-SIM row without the permission.
        assertEquals("No SIM: No data", SimHelper.getInfoSummary(SimHelper.getSimInfo(context, SimulatedPhone.sim(1), -1, false)));
    }

    @Test
    public void unreadableSubscriptionListGivesOneNoSimCategory() {
        grantPhoneState();
        // A null subscription list should still give one category holding the no-SIM row, not an
        // empty result.
        shadowOf(context.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfoList(null);

        assertEquals("No SIM: No data", SimHelper.getInfoSummary(SimHelper.getSimInfo(context), 0));
    }

    @Test
    public void readsOneSimThroughItsOwnGetters() {
        grantPhoneState();

        // sim(1) sets IMEI 490154203237511, LTE and the cell with LAC 56 and CID 1234, which the
        // expected rows below show.
        String summary = SimHelper.getInfoSummary(SimHelper.getSimInfo(context, SimulatedPhone.sim(1), -1, false));
        assertTrue(summary, summary.startsWith("SIM state: SIM_STATE_READY\nReady for use\n\nIMEI: 490154203237511\n\n"));
        assertTrue(summary, summary.contains("\n\nData network type: NETWORK_TYPE_LTE\nLTE\n\n"));
        assertTrue(summary, summary.contains("\n\nCell location: [56,1234,-1]\nGSM cell id: 1234\nGSM location area code: 56\n\n"));
    }

    @Test
    public void readsOneSlotByReflection() {
        grantPhoneState();
        // Slot 1 holds subscription 5. getSubscriberId(int) and getCurrentPhoneType(int) take the
        // subscription id; getSimState(int) and getImei(int) take the slot.
        shadowOf(context.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(5).setSimSlotIndex(1).buildSubscriptionInfo());
        // The override echoes the id it is passed, so subscription 5 reads "310260000000005" and
        // proves that the subscription id, not the slot, was used.
        TelephonyManager manager = new TelephonyManager(context) {
            @Override
            public String getSubscriberId(int subId) {
                return "31026000000000" + subId;
            }
        };
        // Phone type is set for subscription 5, while state and IMEI are set for slot 1. The slot
        // 0 IMEI "111" would appear only if the wrong slot were read.
        shadowOf(manager).setCurrentPhoneType(5, TelephonyManager.PHONE_TYPE_CDMA);
        shadowOf(manager).setSimState(1, TelephonyManager.SIM_STATE_PIN_REQUIRED);
        shadowOf(manager).setImei(0, "111");
        shadowOf(manager).setImei(1, "222");
        shadowOf(manager).setDataActivity(TelephonyManager.DATA_ACTIVITY_IN);

        // Slot 1 is read with the reflection flag set, so each per-index getter receives either
        // slot 1 or subscription 5.
        String summary = SimHelper.getInfoSummary(SimHelper.getSimInfo(context, manager, 1, true));
        assertTrue(summary, summary.startsWith("SIM state: SIM_STATE_PIN_REQUIRED\n" + context.getString(R.string.sim_state_pin_required) + "\n\nIMEI: 222\n\n"));
        assertTrue(summary, summary.contains("\n\nSubscriber ID: 310260000000005\n\n"));
        assertTrue(summary, summary.endsWith("\n\nPhone type: PHONE_TYPE_CDMA\n" + context.getString(R.string.phone_type_cdma)));
        // TelephonyManager has no getDataActivity(int): the row keeps the no-data flag.
        assertTrue(summary, summary.contains("\n\nData activity: No data\nNo data\n\n"));
    }

    @Test
    public void namesEachCodeAfterItsTelephonyManagerConstant() throws Exception {
        for (int n = 0; n < namers.size(); n++) {
            Set<String> descriptions = new HashSet<>();
            // Each code from 0 up to the last one must map to a flag named after a
            // TelephonyManager field of the same value; for example, getSimStateName(5) gives
            // SIM_STATE_READY, whose value is 5.
            for (int code = 0; code <= lastCodes[n]; code++) {
                Flag flag = namers.get(n).apply(code, context);
                // getInt(null) reads the static constant named by the flag and fails if no such
                // public field exists.
                assertEquals(flag.getName(), code, TelephonyManager.class.getField(flag.getName()).getInt(null));
                descriptions.add(flag.getDescription());
            }
            // A set of lastCodes[n] + 1 descriptions means no two codes share a description.
            assertEquals(lastCodes[n] + 1, descriptions.size());
        }
        assertEquals(context.getString(R.string.sim_state_ready), SimHelper.getSimStateName(5, context).getDescription());
    }

    @Test
    public void unmappedCodesReadAsCodeZero() {
        for (int n = 0; n < namers.size(); n++) {
            Flag zero = namers.get(n).apply(0, context);
            // Both -1 and one past the last code should fall back to the flag for code 0.
            for (int code : new int[]{-1, lastCodes[n] + 1}) {
                Flag flag = namers.get(n).apply(code, context);
                assertEquals(zero.getName(), flag.getName());
                assertEquals(zero.getDescription(), flag.getDescription());
            }
        }
    }

    @Test
    public void summarisesRowsAndSims() {
        List<Info> first = Arrays.asList(new Info("SIM state", "SIM_STATE_READY", "Ready", "state"), new Info("IMEI", "1", "", "imei"));
        List<Info> second = Collections.singletonList(new Info("IMEI", "2", "", "imei"));

        // Rows are joined by a blank line, and a value description follows on its own line only
        // when it is non-empty.
        assertEquals("SIM state: SIM_STATE_READY\nReady\n\nIMEI: 1", SimHelper.getInfoSummary(first));
        // Category titles do not appear; the rows of all categories follow one another with the
        // same blank-line separator.
        assertEquals("SIM state: SIM_STATE_READY\nReady\n\nIMEI: 1\n\nIMEI: 2",
                SimHelper.getInfoSummary(Arrays.asList(new Category("SIM 0", first), new Category("SIM 1", second)), 0));
    }

    @Test
    public void summarySkipsRowsAndSimsWithoutValues() {
        // A and C have an empty or null value and are skipped. B's null value description is
        // treated like an empty one.
        List<Info> rows = Arrays.asList(new Info("A", "", "", ""), new Info("B", "b", null, ""), new Info("C", null, "", ""), new Info("D", "d", "", ""));

        assertEquals("B: b\n\nD: d", SimHelper.getInfoSummary(rows));
        // The cast picks the List overload; null gives an empty string.
        assertEquals("", SimHelper.getInfoSummary((List<Info>) null));
        // A category with no rows adds nothing, not even a separator.
        assertEquals("B: b\n\nD: d", SimHelper.getInfoSummary(Arrays.asList(new Category("SIM", Collections.<Info>emptyList()), new Category("SIM 0", rows)), 0));
        assertEquals("", SimHelper.getInfoSummary(null, 0));
    }

    @Test
    public void logsEveryPublicTelephonyManagerMethod() {
        SimHelper.printTelephonyManagerMethodNamesForThisDevice(context);

        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Reflection");
        // One log line per public method, inherited ones included, since getMethods counts those
        // too.
        assertEquals(TelephonyManager.class.getMethods().length, logs.size());
        assertTrue(logs.stream().anyMatch(log -> log.msg.equals("\ngetSimState declared by class android.telephony.TelephonyManager")));
    }
}
