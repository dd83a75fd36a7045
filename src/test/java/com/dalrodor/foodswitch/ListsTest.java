/*
 * Tests of lists run against the app's local database. Lists are made through the new-list dialog,
 * filled by scanning or from a product's label, reordered and trimmed in edit mode, and read back
 * after a new start. The scanner takes what the camera sees from the system property
 * "foodswitch.scan.barcodes", so each test sets the property before a scan, and pointCameraAway
 * clears it after each test. newProcess nulls the static local database helper before each test.
 * The private helpers all run the clock after acting, so the next assertion sees settled screens.
 */
package com.dalrodor.foodswitch;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dalrodor.foodswitch.activity.BaseActionBar;
import com.dalrodor.foodswitch.activity.ListsActivity;
import com.dalrodor.foodswitch.activity.ScanAddItemActivity;
import com.dalrodor.foodswitch.activity.ScannedLabelDetailsActivity;
import com.dalrodor.foodswitch.app.HostActivity;
import com.dalrodor.foodswitch.beans.ListsGroup;
import com.dalrodor.foodswitch.beans.TemplateProducts;
import com.dalrodor.foodswitch.fragments.ListsItemActivity;
import com.dalrodor.foodswitch.util.Constants;
import com.dalrodor.foodswitch.util.SessionManager;
import com.dalrodor.foodswitch.util.dslv.DragSortListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    /**
     * Barcodes from the stub data; the assertions show FLAKES as "Honey Frosted Flakes", OATS as
     * "Plain Rolled Oats" and YOGHURT as "Creamy Vanilla Yoghurt".
     */
    private static final String FLAKES = "5012345001012";
    private static final String OATS = "5012345001050";
    private static final String YOGHURT = "5012345002019";
    private static final String UNRATED = "5012345002064";
    private static final String BAG = "5012345009025";
    private static final String MUESLI_BAR = "5012345001067";
    private static final String UNKNOWN = "5012345009999";

    /** Each test is a fresh install, but the JVM keeps the app's statics: drop the local database helper of an earlier test. */
    @Before
    public void newProcess() throws Exception {
        // The field is static, so set(null, null) clears it for the class; otherwise the next test
        // would reuse a helper bound to the previous test's application.
        Field helper = BaseActionBar.class.getDeclaredField("databaseHelperLocal");
        helper.setAccessible(true);
        helper.set(null, null);
    }

    @After
    public void pointCameraAway() {
        // Without this, a later test's scanner would see the last barcode set here.
        System.clearProperty("foodswitch.scan.barcodes");
    }

    /**
     * Makes three lists and fills "weekly" by scanning three products, then adds one of them to
     * "party" from its label. It reorders and trims both the products and the lists, then opens a
     * new host screen to check that both were stored.
     */
    @Test
    public void listsAreMadeFilledReorderedTrimmedAndComeBackTheSame() {
        HostActivity host = Screens.laterStart(HostActivity.class);
        Fragment lists = listsTab(host);
        // The first list comes from the button in the empty tab; the later two come from the
        // action bar's add item.
        lists.getView().findViewById(R.id.add_list).performClick();
        newListDialog("weekly");
        shadowOf(host).clickMenuItem(R.id.action_add);
        newListDialog("party");
        shadowOf(host).clickMenuItem(R.id.action_add);
        newListDialog("spare");
        assertEquals(List.of("weekly", "party", "spare"), rows(listView(lists.getView())));

        // "weekly" is filled by scanning three products, one after another.
        clickRow(listView(lists.getView()), 0);
        Activity items = Screens.next(host, 1000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The barcode is set before the scanner opens, and 1500 ms of clock let it read and store
        // the product.
        System.setProperty("foodswitch.scan.barcodes", FLAKES);
        items.findViewById(R.id.add_list).performClick();
        Activity scanner = Screens.next(items, 1000);
        assertTrue(scanner instanceof ScanAddItemActivity);
        Screens.run(1500);
        assertTrue(Screens.text(scanner).contains("Product added to the list."));
        for (String barcode : new String[]{OATS, YOGHURT}) {
            System.setProperty("foodswitch.scan.barcodes", barcode);
            // On the product-added dialog the negative button scans again, here with the next
            // barcode, while the positive button at the end closes the scanner.
            press(DialogInterface.BUTTON_NEGATIVE, 1500);
            assertTrue(Screens.text(scanner).contains("Product added to the list."));
        }
        press(DialogInterface.BUTTON_POSITIVE, 100);
        assertTrue(scanner.isFinishing());

        // A product of the list opens to its label, whose swipe page adds it to "party".
        items = Screens.start(ListsItemActivity.class, items.getIntent());
        assertEquals(List.of("Honey Frosted Flakes", "Plain Rolled Oats", "Creamy Vanilla Yoghurt"), rows(listView(items)));
        clickRow(listView(items), 0);
        Activity label = Screens.next(items, 1000);
        assertTrue(label instanceof ScannedLabelDetailsActivity);
        Screens.run(1500);
        label.findViewById(R.id.btn_swipe_addtolist).performClick();
        Activity addTo = Screens.next(label, 1000);
        assertTrue(addTo instanceof ListsActivity);
        // Row 1 of the picker is "party", the second list made.
        clickRow(listView(addTo), 1);
        assertTrue(Screens.text(addTo).contains("Product added to the list."));

        // Products: the first dragged to the end, then the middle one removed.
        shadowOf(items).clickMenuItem(R.id.action_edit);
        // [Flakes, Oats, Yoghurt] moved 0 to 2 gives [Oats, Yoghurt, Flakes]; removing row 1 drops
        // Yoghurt, which leaves [Oats, Flakes], as checked after the restart.
        listView(items).moveItem(0, 2);
        listView(items).removeItem(1);
        shadowOf(items).clickMenuItem(R.id.action_done);
        // Lists: the first dragged to the end, then the middle one deleted.
        shadowOf(host).clickMenuItem(R.id.action_edit);
        // [weekly, party, spare] moved 0 to 2 gives [party, spare, weekly]; removing row 1 deletes
        // "spare", which leaves [party, weekly].
        listView(lists.getView()).moveItem(0, 2);
        listView(lists.getView()).removeItem(1);
        shadowOf(host).clickMenuItem(R.id.action_done);

        // A new host screen reads everything back from storage, which proves the edits were saved
        // and not just shown.
        HostActivity again = Screens.start(HostActivity.class);
        lists = listsTab(again);
        assertEquals(List.of("party", "weekly"), rows(listView(lists.getView())));
        clickRow(listView(lists.getView()), 1);
        items = Screens.next(again, 1000);
        assertEquals(List.of("Plain Rolled Oats", "Honey Frosted Flakes"), rows(listView(items)));
        // Row 0 is "party", which holds only the product added from the label.
        clickRow(listView(lists.getView()), 0);
        items = Screens.next(again, 1000);
        assertEquals(List.of("Honey Frosted Flakes"), rows(listView(items)));
    }

    @Test
    public void aListScreenOpenedWithoutAListShowsTheListTitle() {
        // Started with no extras, so the screen has no list to take a title from.
        ListsItemActivity items = Screens.start(ListsItemActivity.class);
        assertEquals("List", items.getSupportActionBar().getTitle().toString());
    }

    /**
     * Scans two products from the Compare tab (index 3), finishes the comparison and sends it to a
     * new list. It then checks that the same product cannot go into that list again, either by
     * scanning or from its label.
     */
    @Test
    public void aComparisonGoesToANewListAndAProductAlreadyInTheListIsRefused() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        HostActivity host = Screens.laterStart(HostActivity.class);
        host.getSupportActionBar().setSelectedNavigationItem(3);
        Screens.run(300);
        System.setProperty("foodswitch.scan.barcodes", FLAKES);
        host.findViewById(R.id.ok).performClick();
        Activity scan = Screens.next(host, 1000);
        Screens.run(1500);
        System.setProperty("foodswitch.scan.barcodes", OATS);
        press(DialogInterface.BUTTON_NEGATIVE, 1500);
        press(DialogInterface.BUTTON_POSITIVE, 100);
        Activity compare = Screens.next(scan, 5000);
        // Going up from the comparison brings a dialog whose negative button opens the list
        // picker.
        compare.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        press(DialogInterface.BUTTON_NEGATIVE, 100);
        Activity addTo = Screens.next(compare, 1000);

        // With no list yet the new-list dialog is up at once; the whole comparison goes in, healthiest first.
        newListDialog("compared");
        assertTrue(Screens.text(addTo).contains("Products added to the list."));
        List<TemplateProducts> stored = BaseActionBar.getDatabaseHelperLocal(addTo).findLatest50Products(1);
        // Both compared products are stored, with OATS ahead of FLAKES.
        assertEquals(2, stored.size());
        assertEquals(OATS, stored.get(0).getBarcode());
        assertEquals(FLAKES, stored.get(1).getBarcode());

        // Scanning a product already in the list, or adding it from its label, is refused.
        Fragment lists = listsTab(host);
        clickRow(listView(lists.getView()), 0);
        Activity items = Screens.next(host, 1000);
        System.setProperty("foodswitch.scan.barcodes", FLAKES);
        shadowOf(items).clickMenuItem(R.id.action_add);
        Activity scanner = Screens.next(items, 1000);
        Screens.run(1500);
        assertTrue(Screens.text(scanner).contains("This product is already in the list."));
        // Row 1 of the list is FLAKES, already in it, so adding it again from its label must be
        // refused.
        clickRow(listView(items), 1);
        Activity label = Screens.next(items, 1000);
        Screens.run(1500);
        label.findViewById(R.id.btn_swipe_addtolist).performClick();
        addTo = Screens.next(label, 1000);
        clickRow(listView(addTo), 0);
        assertTrue(Screens.text(addTo).contains("This product is already in the list."));
        // Both refusals leave the stored count at 2.
        assertEquals(2, BaseActionBar.getDatabaseHelperLocal(addTo).findLatest50Products(1).size());
    }

    @Test
    public void withHealthStarsTheListScannerTurnsAwayWhatItCannotRateAndGoesOnScanning() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        new SessionManager(RuntimeEnvironment.getApplication()).setLabelType(Constants.LABEL_HEALTH_STAR_RATING);
        Activity items = openNewList();
        System.setProperty("foodswitch.scan.barcodes", UNRATED);
        items.findViewById(R.id.add_list).performClick();
        Activity scanner = Screens.next(items, 1000);
        Screens.run(1500);
        assertTrue(Screens.text(scanner).contains("We are unable to give this product a health star rating."));
        System.setProperty("foodswitch.scan.barcodes", BAG);
        press(DialogInterface.BUTTON_POSITIVE, 1500);
        assertTrue(Screens.text(scanner).contains("This is not a food product."));
        System.setProperty("foodswitch.scan.barcodes", MUESLI_BAR);
        press(DialogInterface.BUTTON_POSITIVE, 1500);
        assertTrue(Screens.text(scanner).contains("Some nutrients are missing for this product, so we cannot show its health star rating."));
        System.setProperty("foodswitch.scan.barcodes", UNKNOWN);
        press(DialogInterface.BUTTON_NEGATIVE, 1500);
        assertTrue(Screens.text(scanner).contains("Help us out"));
        System.setProperty("foodswitch.scan.barcodes", FLAKES);
        press(DialogInterface.BUTTON_NEGATIVE, 1500);
        assertTrue(Screens.text(scanner).contains("Product added to the list."));
        List<TemplateProducts> stored = BaseActionBar.getDatabaseHelperLocal(items).findLatest50Products(1);
        assertEquals(1, stored.size());
        assertEquals(FLAKES, stored.get(0).getBarcode());
    }

    @Test
    public void theListScannerLetsACancelledCameraRequestGoAndScansOnAfterTheUserLeavesADialogAndReturns() throws Exception {
        Activity items = openNewList();
        int receivers = Screens.localReceivers();
        System.setProperty("foodswitch.scan.barcodes", UNKNOWN);
        items.findViewById(R.id.add_list).performClick();
        Activity scanner = Screens.next(items, 1000);
        ShadowActivity.PermissionsRequest request = shadowOf(scanner).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // Empty arrays are what a cancelled permission request delivers, so no result is granted
        // or denied.
        scanner.onRequestPermissionsResult(request.requestCode, new String[0], new int[0]);

        // The camera is allowed in the settings; back on the scanner, the unknown product's dialog is up when the user leaves again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // After the permission is granted, returning to the scanner starts scanning, and UNKNOWN
        // brings its "Help us out" dialog.
        Screens.leaveAndReturn(scanner);
        assertTrue(Screens.text(scanner).contains("Help us out"));
        System.setProperty("foodswitch.scan.barcodes", FLAKES);
        Screens.leaveAndReturn(scanner);
        assertTrue(Screens.text(scanner).contains("Product added to the list."));

        // The scanner keeps one receiver while open and none once it is left for good.
        assertEquals(receivers + 1, Screens.localReceivers());
        Screens.leaveForGood(scanner);
        assertEquals(receivers, Screens.localReceivers());
    }

    /** Starts on the lists tab, makes a list called "weekly" and opens it. */
    private static Activity openNewList() {
        // "weekly" is the only list, so it is row 0.
        HostActivity host = Screens.laterStart(HostActivity.class);
        Fragment lists = listsTab(host);
        lists.getView().findViewById(R.id.add_list).performClick();
        newListDialog("weekly");
        clickRow(listView(lists.getView()), 0);
        return Screens.next(host, 1000);
    }

    /**
     * Clicks a button on the most recent alert dialog, then runs the clock for the given time so
     * the work the button starts can finish.
     */
    private static void press(int which, long millis) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(which).performClick();
        Screens.run(millis);
    }

    /**
     * The tab is found by the tag "page" plus its index, so this depends on the host adding each
     * tab's fragment under that tag; 500 ms lets the fragment transaction finish.
     */
    private static Fragment listsTab(HostActivity host) {
        host.getSupportActionBar().setSelectedNavigationItem(Constants.LIST_FRAGEMNT);
        Screens.run(500);
        return host.getSupportFragmentManager().findFragmentByTag("page" + Constants.LIST_FRAGEMNT);
    }

    /**
     * Takes the most recent dialog of any kind, so it must be called while the new-list dialog is
     * the latest one shown.
     */
    private static void newListDialog(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editDialogNewGroup)).setText(name);
        dialog.findViewById(R.id.btnDialogOk).performClick();
        Screens.run(200);
    }

    /**
     * The list of lists and the list of products both use the id list_lists; the cast gives access
     * to moveItem and removeItem.
     */
    private static DragSortListView listView(View root) {
        return (DragSortListView) root.findViewById(R.id.list_lists);
    }

    private static DragSortListView listView(Activity activity) {
        return listView(activity.getWindow().getDecorView());
    }

    private static void clickRow(ListView list, int position) {
        // The item id is read from the adapter so the click handler gets the same id a real tap
        // would pass.
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
        Screens.run(200);
    }

    /** The titles or product names the list shows, in order. */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            out.add(item instanceof ListsGroup ? ((ListsGroup) item).getTitle() : ((TemplateProducts) item).getName());
        }
        return out;
    }
}
