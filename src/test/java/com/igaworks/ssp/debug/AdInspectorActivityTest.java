/*
 * Checks the ad inspector screen against entries recorded in the SspManager singleton: the ad-unit
 * list and its expandable request logs, the error detail dialog, the adapter tab, the clear-all
 * bar and closing. Each test records data before opening the activity, because the lists are
 * filled from the manager when the screen is built or when refreshData runs. The manager is shared
 * through getInstance, so @Before empties its ad-unit entries to keep counts from leaking between
 * tests. Main-looper idling is needed wherever a click triggers a relayout before the list's
 * children are read again.
 */
package com.igaworks.ssp.debug;

import static com.igaworks.ssp.debug.ViewTexts.findText;
import static com.igaworks.ssp.debug.ViewTexts.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.igaworks.ssp.AdUnitEntry;
import com.igaworks.ssp.AdapterEntry;
import com.igaworks.ssp.FillStatus;
import com.igaworks.ssp.R;
import com.igaworks.ssp.RequestLogEntry;
import com.igaworks.ssp.SspManager;
import com.igaworks.ssp.common.AdPopcornSSPUpdateLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdInspectorActivityTest {

    /**
     * setup() takes the activity through create, start and resume, so its views are laid out and
     * the list children exist.
     */
    private static AdInspectorActivity open() {
        return Robolectric.buildActivity(AdInspectorActivity.class).setup().get();
    }

    /**
     * Runs tasks posted to the main looper, such as a list relayout after a click.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Records a filled banner with one request and an errored interstitial with one fill row and
     * one error row. It also records one ready adapter and one not-ready adapter.
     */
    private static void recordBannerAndInterstitial() {
        SspManager ssp = SspManager.getInstance();
        ssp.addAdUnitEntry(new AdUnitEntry("10:15:02", "Home Banner", "AdPopcorn", "InMobi", FillStatus.FILL,
                Collections.singletonList(new RequestLogEntry("Fill", "InMobi", "placement 11", "ok"))));
        ssp.addAdUnitEntry(new AdUnitEntry("10:16:40", "Stage Interstitial", "AdPopcorn", "maio", FillStatus.ERROR,
                Arrays.asList(new RequestLogEntry("Fill", "InMobi", "placement 12", "ok"),
                        new RequestLogEntry("Error", "maio", "zone 7", "init failed: no zone"))));
        ssp.addAdapterEntry(new AdapterEntry("InMobi", "10.7.5", "10.7.5.0", AdapterEntry.Status.READY));
        ssp.addAdapterEntry(new AdapterEntry("maio", "2.0.1", "2.0.1.0", AdapterEntry.Status.NOT_READY));
    }

    /**
     * The clear-all container and its divider must change together; the assertion fails the test
     * if only one of them does.
     */
    private static boolean barShown(AdInspectorActivity activity) {
        boolean shown = activity.findViewById(R.id.container_clear_all).getVisibility() == View.VISIBLE;
        assertEquals(shown, activity.findViewById(R.id.divider_clear_all).getVisibility() == View.VISIBLE);
        return shown;
    }

    @Before
    public void clearEntries() {
        // Only ad-unit entries are cleared here; adapter entries are not.
        SspManager.getInstance().clearAdUnitEntries();
    }

    @Test
    public void listsRecordedAdUnitsExpandsTheLogAndOpensTheErrorDetail() {
        recordBannerAndInterstitial();
        AdInspectorActivity activity = open();

        assertEquals("v" + AdPopcornSSPUpdateLog.SDK_VERSION_NUM,
                ((TextView) activity.findViewById(R.id.tv_sdk_version)).getText().toString());
        ListView list = activity.findViewById(R.id.list_ad_units);
        // Units are listed in the order they were recorded.
        assertEquals(2, list.getChildCount());
        // A collapsed card shows the time, the status label, the unit name and the two network
        // names joined by a bullet.
        assertEquals(Arrays.asList("10:15:02", "Fill", "Home Banner", "AdPopcorn  •  InMobi"),
                texts(list.getChildAt(0), new ArrayList<String>()));
        View card = list.getChildAt(1);
        assertEquals(Arrays.asList("10:16:40", "Error", "Stage Interstitial", "AdPopcorn  •  maio"),
                texts(card, new ArrayList<String>()));

        ((ViewGroup) card).getChildAt(0).performClick();
        // The expansion is applied on a later looper pass, so the card is fetched again afterwards
        // instead of being reused.
        idle();
        card = list.getChildAt(1);
        // When expanded, each request row shows a ✓ or ✗ by status, then its network, placement
        // and status. The error row's status reads "Error >" and can be clicked.
        assertEquals(Arrays.asList("10:16:40", "Error", "Stage Interstitial", "AdPopcorn  •  maio",
                "Request Log", "✓", "InMobi", "placement 12", "Fill", "✗", "maio", "zone 7", "Error >"),
                texts(card, new ArrayList<String>()));

        // Clicking the error status opens the detail dialog, filled from that request's network,
        // status, unit name and message.
        findText(card, "Error >").performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ErrorLogDetailDialog);
        // network name, status badge, placement line, message
        assertEquals(Arrays.asList("←", "Error Log", "maio", "Error", "Stage Interstitial", "init failed: no zone"),
                texts(dialog.getWindow().getDecorView(), new ArrayList<String>()));
    }

    @Test
    public void adapterTabMarksReadyAndHidesClearAllUntilAdUnitsComeBack() {
        recordBannerAndInterstitial();
        AdInspectorActivity activity = open();
        // The ad-units tab is where the screen starts, so the bar is shown.
        assertTrue(barShown(activity));

        // Switching to the adapter tab swaps which list is visible and hides the clear-all bar.
        activity.findViewById(R.id.tab_adapter).performClick();
        idle();
        ListView adapters = activity.findViewById(R.id.list_adapter);
        assertEquals(View.VISIBLE, adapters.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.list_ad_units).getVisibility());
        assertFalse(barShown(activity));
        // Adapter rows show the name, ✓ for READY or ✗ otherwise, then the SDK and adapter
        // versions.
        assertEquals(Arrays.asList("InMobi", "✓", "SDK", "10.7.5", "Adapter", "10.7.5.0"),
                texts(adapters.getChildAt(0), new ArrayList<String>()));
        assertEquals(Arrays.asList("maio", "✗", "SDK", "2.0.1", "Adapter", "2.0.1.0"),
                texts(adapters.getChildAt(1), new ArrayList<String>()));

        // Switching back needs no idle, because the visibility changes as soon as the click is
        // handled.
        activity.findViewById(R.id.tab_ad_units).performClick();
        assertEquals(View.GONE, adapters.getVisibility());
        assertTrue(barShown(activity));
    }

    @Test
    public void clearAllEmptiesTheListAndRefreshShowsLaterEntries() {
        recordBannerAndInterstitial();
        AdInspectorActivity activity = open();
        ListView list = activity.findViewById(R.id.list_ad_units);

        // Clear all empties both the list's adapter and the manager's store, then hides the bar.
        activity.findViewById(R.id.btn_clear_all).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, SspManager.getInstance().getAdUnitEntryCount());
        assertFalse(barShown(activity));

        // A fresh activity opened on an empty store starts with the bar hidden.
        AdInspectorActivity empty = open();
        assertFalse(barShown(empty));
        SspManager.getInstance().addAdUnitEntry(new AdUnitEntry("11:00:00", "Reward Video", "AdPopcorn", "maio",
                FillStatus.NO_FILL, Collections.<RequestLogEntry>emptyList()));
        // refreshData reads the manager again; the entry added after the screen opened appears
        // only after this call.
        empty.refreshData();
        idle();
        ListView emptyList = empty.findViewById(R.id.list_ad_units);
        assertEquals(1, emptyList.getAdapter().getCount());
        // A NO_FILL status is shown as the label "No Fill".
        assertTrue(texts(emptyList.getChildAt(0), new ArrayList<String>()).contains("No Fill"));
        assertTrue(barShown(empty));
    }

    @Test
    public void closeButtonAndBackFinish() {
        // Both the close text and the back key finish the activity.
        AdInspectorActivity closed = open();
        closed.findViewById(R.id.tv_close).performClick();
        assertTrue(closed.isFinishing());

        AdInspectorActivity backed = open();
        backed.onBackPressed();
        assertTrue(backed.isFinishing());
    }
}
