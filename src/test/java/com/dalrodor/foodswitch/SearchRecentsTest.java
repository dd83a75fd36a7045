/*
 * Tests the host screen's search and recents tabs under Robolectric, reading what the list rows
 * show and what the local database keeps. Each test reaches its tab through openTab, which goes
 * from a later start via Screens to the host and selects a tab by position. Search is driven by
 * typing into the search field and clicking the button. Recents are seeded straight into the local
 * database before the host starts. A row tap either opens the label screen, picked up with
 * Screens.next, or asks for storage access when it has been denied.
 */
package com.dalrodor.foodswitch;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v7.app.ActionBar;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrodor.foodswitch.activity.BaseActionBar;
import com.dalrodor.foodswitch.activity.ScannedLabelDetailsActivity;
import com.dalrodor.foodswitch.app.HostActivity;
import com.dalrodor.foodswitch.database.DatabaseHelperLocal;
import com.dalrodor.foodswitch.models.ScannedLabelItem;
import com.dalrodor.foodswitch.util.Constants;
import com.dalrodor.foodswitch.util.SessionManager;
import com.dalrodor.foodswitch.util.Utils;
import com.dalrodor.foodswitch.util.dslv.DragSortListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchRecentsTest {

    /**
     * Position of the search tab in the host's action bar; the recents tests use the app's own
     * constant instead.
     */
    private static final int SEARCH_TAB = 4;

    @Test
    public void searchListsMatchingProductsAndATapOpensTheLabel() {
        HostActivity host = openTab(SEARCH_TAB);
        // Three letters is the shortest search that lists results; the next test shows two letters
        // get a prompt instead.
        search(host, "yog");
        // Six matches come back in alphabetical order; names reads each row's title through the
        // list's adapter.
        assertEquals(List.of("Creamy Vanilla Yoghurt", "Farmhouse Yoghurt Unrated",
                "Fat Free Greek Style Yoghurt", "Low Fat Peach Yoghurt", "Natural Set Yoghurt",
                "Strawberry Swirl Yoghurt"), names(host));

        ListView list = host.findViewById(R.id.list_lists);
        // A null view at position 0 taps the first row, here the first of the sorted names.
        list.performItemClick(null, 0, 0);
        // Waits up to a second of looper time for the host to start another activity, then starts
        // that one from its intent.
        Activity label = Screens.next(host, 1000);
        assertTrue(String.valueOf(label), label instanceof ScannedLabelDetailsActivity);
        // Gives the label screen time to load its product before its text is read.
        Screens.run(1000);
        assertTrue(Screens.text(label).contains("Creamy Vanilla Yoghurt"));
    }

    @Test
    public void shortOrUnmatchedSearchSaysSoAndTheStoragePermissionIsAskedWhenMissing() {
        HostActivity host = openTab(SEARCH_TAB);
        // With two letters the screen asks for more and lists nothing.
        search(host, "yo");
        assertTrue(Screens.text(host).contains("Please type at least 3 letters."));
        search(host, "zzz");
        assertTrue(Screens.text(host).contains("No results found."));

        search(host, "cola");
        // Storage is denied only after the search, since laterStart grants it, so it is the row
        // tap that must raise the request.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ListView list = host.findViewById(R.id.list_lists);
        list.performItemClick(null, 0, 0);
        ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // The denial goes through the host's own handler, which stores the outcome in the session.
        host.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // A denied storage request is stored as status 2.
        assertEquals(2, new SessionManager(host).getPermissionStatus(Constants.KEY_STORAGE_PERMISSION_STATUS));
    }

    @Test
    public void recentsListTheLastTenScansNewestFirstAndCanBeOpenedReorderedAndDeleted() {
        // Storage is granted before the local database is opened and filled.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        DatabaseHelperLocal local = BaseActionBar.getDatabaseHelperLocal(RuntimeEnvironment.getApplication());
        // Eleven scans, one more than the recents list shows, so the oldest must drop out.
        String[] scans = {"5012345001012", "5012345001029", "5012345001036", "5012345001043", "5012345001050",
                "5012345002019", "5012345002026", "5012345002033", "5012345002040", "5012345002057", "5012345003016"};
        for (int i = 0; i < scans.length; i++) {
            // Rows are written in order as "Scan 0" to "Scan 10", the last argument rising by one
            // per row, from 100 to 110.
            local.insertScannedProduct(scans[i], "Scan " + i, Utils.getCurrentTimestamp(), 1, 100 + i);
        }
        HostActivity host = openTab(Constants.RECENTS_FRAGEMNT);
        // Newest first from "Scan 10" down to "Scan 1"; "Scan 0", the oldest of eleven, is left
        // out.
        assertEquals(List.of("Scan 10", "Scan 9", "Scan 8", "Scan 7", "Scan 6", "Scan 5", "Scan 4", "Scan 3",
                "Scan 2", "Scan 1"), names(host));

        shadowOf(host).clickMenuItem(R.id.action_edit_delete);
        DragSortListView list = host.findViewById(R.id.list_lists);
        // Moving row 2 ("Scan 8") to the top gives Scan 8, Scan 10, Scan 9 and so on; removing row
        // 1 then drops "Scan 10".
        list.moveItem(2, 0);
        list.removeItem(1);
        // Done writes the edited order back to the database, which findLatest10Products reads
        // below.
        shadowOf(host).clickMenuItem(R.id.action_edit_done);
        List<String> stored = new ArrayList<>();
        for (ScannedLabelItem item : local.findLatest10Products()) {
            stored.add(item.getName());
        }
        // Nine names remain, in the edited order rather than by scan time.
        assertEquals(List.of("Scan 8", "Scan 9", "Scan 7", "Scan 6", "Scan 5", "Scan 4", "Scan 3", "Scan 2", "Scan 1"), stored);

        Screens.run(200);
        // The first row is now "Scan 8"; the label screen it opens must be told it came from
        // recents.
        list.performItemClick(null, 0, 0);
        Activity label = Screens.next(host, 1000);
        assertEquals("recents", label.getIntent().getStringExtra("FROM_SCREEN"));
        Screens.run(1000);
        // The product text shown comes from the label screen's own load, not from the stored scan
        // name.
        assertTrue(Screens.text(label).contains("Low Fat Peach Yoghurt"));
    }

    @Test
    public void aCancelledStorageRequestFromRecentsIsAskedAgainOnTheNextTap() {
        // One scan gives the recents list a single row to tap.
        BaseActionBar.getDatabaseHelperLocal(RuntimeEnvironment.getApplication())
                .insertScannedProduct("5012345001012", "Scan 0", Utils.getCurrentTimestamp(), 1, 100);
        HostActivity host = openTab(Constants.RECENTS_FRAGEMNT);
        // Denied after the host starts, so only the row tap can raise the request.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ListView list = host.findViewById(R.id.list_lists);
        list.performItemClick(null, 0, 0);
        ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
        // Empty arrays answer the request as cancelled, with neither a grant nor a denial.
        host.onRequestPermissionsResult(request.requestCode, new String[0], new int[0]);
        list.performItemClick(null, 0, 0);
        // A second tap must raise a fresh request instead of settling on the cancelled one.
        assertNotSame(request, shadowOf(host).getLastRequestedPermission());
    }

    /** From the app's start, camera granted, to the host screen's tab at position. */
    private static HostActivity openTab(int position) {
        // The camera is granted before laterStart walks from the launcher to the host.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        HostActivity host = Screens.laterStart(HostActivity.class);
        ActionBar bar = host.getSupportActionBar();
        bar.selectTab(bar.getTabAt(position));
        // Screens.run(500) idles the main looper in six steps of 100 ms, letting background work
        // finish after each, so the tab's fragment can show.
        Screens.run(500);
        return host;
    }

    private static void search(HostActivity host, String text) {
        ((EditText) host.findViewById(R.id.edSearch)).setText(text);
        // The search runs on the button click, not on the text change; the looper time after it
        // lets the results appear.
        host.findViewById(R.id.btnSearch).performClick();
        Screens.run(500);
    }

    /** The names the list's rows show. */
    private static List<String> names(HostActivity host) {
        ListView list = host.findViewById(R.id.list_lists);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter with no recycled view, and its title text
            // is read.
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.row_title)).getText().toString());
        }
        return names;
    }
}
