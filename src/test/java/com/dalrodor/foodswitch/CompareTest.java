/*
 * Robolectric tests of the compare flow, starting from the host's compare tab and pressing its ok
 * button to open the scanner. Each reading the scanner takes is controlled by setting the
 * foodswitch.scan.barcodes system property before it, and answer() steps through the scanner's
 * dialogs by clicking a button and waiting for the next dialog. compareScannedThen scans every
 * barcode in turn and presses the positive button to open the comparison; drawnText then forces
 * the list to measure, lay out and draw until an expected name appears, so its text can be checked
 * by assertInOrder. The system property is shared static state across tests, which is why
 * pointCameraAway clears it after each one.
 */
package com.dalrodor.foodswitch;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.dalrodor.foodswitch.activity.FilterActivity;
import com.dalrodor.foodswitch.activity.ListsActivity;
import com.dalrodor.foodswitch.activity.ScanCompareBarcode;
import com.dalrodor.foodswitch.activity.ScannedLabelDetailsCompareActivity;
import com.dalrodor.foodswitch.app.HostActivity;
import com.dalrodor.foodswitch.util.Constants;
import com.dalrodor.foodswitch.util.SessionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CompareTest {

    /**
     * Barcodes fed to the scanner; CRISPS is the one the comparison must refuse as not similar,
     * the rest are scanned into comparisons.
     */
    private static final String FLAKES = "5012345001012";
    private static final String PILLOWS = "5012345001029";
    private static final String OAT_CEREAL = "5012345001036";
    private static final String ROLLED_OATS = "5012345001050";
    private static final String CRISPS = "5012345003016";

    /**
     * Runs after every test so a barcode left in the system property is not read by the next test.
     */
    @After
    public void pointCameraAway() {
        System.clearProperty("foodswitch.scan.barcodes");
    }

    @Test
    public void scannedProductsComeBackHealthiestFirstAndACardScansAnotherIntoTheComparison() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        // Label type and filter are set before the comparison opens, so the same three products
        // come back in a different order for each setting: the fat switch puts rolled oats first,
        // the salt switch oat cereal.
        session.setLabelType(Constants.LABEL_HEALTH_STAR_RATING);
        session.setFilter(Constants.FILTER_FAT_SWITCH);
        HostActivity host = Screens.laterStart(HostActivity.class);
        // Navigation item 3 is the compare tab, whose ok button the helpers press to start
        // scanning.
        host.getSupportActionBar().setSelectedNavigationItem(3);
        Screens.run(300);

        Activity compare = compareScanned(host, FLAKES, ROLLED_OATS, OAT_CEREAL);
        String text = drawnText(compare, "Honey Frosted Flakes");
        // The comparison must name the active filter, taken from Constants.FILTER_TITLE at the
        // filter's own index.
        assertTrue(text, text.contains(Constants.FILTER_TITLE[Constants.FILTER_FAT_SWITCH]));
        assertInOrder(text, "Plain Rolled Oats", "Crunchy Oat Cereal", "Honey Frosted Flakes");
        assertNotNull(compare.findViewById(R.id.btn_compare));

        session.setLabelType(Constants.LABEL_TRAFFIC_LIGHT);
        session.setFilter(Constants.FILTER_SALT_SWITCH);
        compare = compareScanned(host, OAT_CEREAL, FLAKES, ROLLED_OATS);
        text = drawnText(compare, "Honey Frosted Flakes");
        assertTrue(text, text.contains(Constants.FILTER_TITLE[Constants.FILTER_SALT_SWITCH]));
        assertInOrder(text, "Crunchy Oat Cereal", "Plain Rolled Oats", "Honey Frosted Flakes");

        // The card's product (the healthiest) is the one a newly scanned product is compared with.
        System.setProperty("foodswitch.scan.barcodes", CRISPS);
        // The property is set before the click so the first reading on the new scanner is CRISPS.
        compare.findViewById(R.id.btn_compare_tll).performClick();
        Activity scan = Screens.next(compare, 2000);
        assertTrue(scan instanceof ScanCompareBarcode);
        // answer(scan, null) clicks nothing and only waits for the scanner's first dialog, here
        // the refusal of a dissimilar product.
        assertTrue(answer(scan, null).contains("Only similar products can be compared."));
        // Switching the property before dismissing the refusal makes the next reading PILLOWS; the
        // following positive click opens a comparison holding the card's product and PILLOWS but
        // not FLAKES.
        System.setProperty("foodswitch.scan.barcodes", PILLOWS);
        answer(scan, DialogInterface.BUTTON_POSITIVE);
        button(DialogInterface.BUTTON_POSITIVE).performClick();
        compare = Screens.next(scan, 20000);
        text = drawnText(compare, "Choco Crunch Pillows");
        assertInOrder(text, "Crunchy Oat Cereal", "Choco Crunch Pillows");
        assertFalse(text, text.contains("Honey Frosted Flakes"));

        // Home on the comparison must ask whether to save, and the negative answer must still lead
        // to the lists screen.
        compare.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(Screens.text(compare).contains("Do you wish to save this comparison to a list?"));
        button(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(Screens.next(compare, 2000) instanceof ListsActivity);
    }

    @Test
    public void aMisreadFirstFrameIsReadAgainAndAProductScannedTwiceIsRefusedOnce() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        HostActivity host = Screens.laterStart(HostActivity.class);
        host.getSupportActionBar().setSelectedNavigationItem(3);
        Screens.run(300);
        // Baseline of registered local receivers taken before the scanner opens, so the later
        // checks are relative to it rather than to zero.
        int receivers = Screens.localReceivers();

        // The first frame is misread; the two readings after it agree.
        System.setProperty("foodswitch.scan.barcodes", "501234");
        host.findViewById(R.id.ok).performClick();
        Activity scan = Screens.next(host, 2000);
        System.setProperty("foodswitch.scan.barcodes", FLAKES);
        // The dialog shown after the misread value must be the usual post-scan one, so the short
        // value was not taken as a product.
        assertTrue(answer(scan, null).contains("Do you want to exit compare?"));

        // Scanned again, it is refused by one dialog, which stays the only one when the user leaves and returns.
        assertTrue(answer(scan, DialogInterface.BUTTON_NEGATIVE).contains("This product is already in the comparison."));
        // Kept so assertSame can show that no second refusal dialog replaced it after the round
        // trip.
        AlertDialog refused = dialog();
        Screens.leaveAndReturn(scan);
        assertSame(refused, dialog());

        // The scanner keeps one receiver while open and none once it is left for good.
        assertEquals(receivers + 1, Screens.localReceivers());
        Screens.leaveForGood(scan);
        assertEquals(receivers, Screens.localReceivers());
    }

    @Test
    public void tappingTheHealthiestProductLeavesTheOtherProductsFolded() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        new SessionManager(RuntimeEnvironment.getApplication()).setFilter(Constants.FILTER_FAT_SWITCH);
        HostActivity host = Screens.laterStart(HostActivity.class);
        host.getSupportActionBar().setSelectedNavigationItem(3);
        Screens.run(300);
        Activity compare = compareScanned(host, FLAKES, ROLLED_OATS);
        drawnText(compare, "Honey Frosted Flakes");
        ListView list = compare.findViewById(R.id.list);
        // Taps the list at position 1 with id 1, then draws again so the tapped row's change is
        // laid out before row 3 is inspected.
        list.performItemClick(list.getChildAt(1), 1, 1);
        drawnText(compare, "Honey Frosted Flakes");
        // Row 3 holds another product; having no vp_label view after the tap means it stayed
        // folded.
        assertNull(list.getChildAt(3).findViewById(R.id.vp_label));
    }

    @Test
    public void withTheGlutenSwitchTheCompareTabLeadsToTheFilterFirst() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // With the gluten switch the tab's ok button shows a dialog instead of the scanner, and
        // its positive button must lead to the filter screen.
        new SessionManager(RuntimeEnvironment.getApplication()).setFilter(Constants.FILTER_GLUTEN_SWITCH);
        HostActivity host = Screens.laterStart(HostActivity.class);
        host.getSupportActionBar().setSelectedNavigationItem(3);
        Screens.run(300);
        host.findViewById(R.id.ok).performClick();
        assertTrue(dialog().isShowing());
        button(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Screens.next(host, 1000) instanceof FilterActivity);
    }

    @Test
    public void aCancelledCameraRequestLeavesTheCompareScannerOpen() {
        HostActivity host = Screens.laterStart(HostActivity.class);
        host.getSupportActionBar().setSelectedNavigationItem(3);
        Screens.run(300);
        host.findViewById(R.id.ok).performClick();
        Activity scan = Screens.next(host, 2000);
        // No camera permission is granted in this test, so the scanner requests it; answering with
        // empty arrays stands for a cancelled request, after which the scanner must stay open.
        ShadowActivity.PermissionsRequest request = shadowOf(scan).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        scan.onRequestPermissionsResult(request.requestCode, new String[0], new int[0]);
        assertFalse(scan.isFinishing());
    }

    @Test
    public void glutenSwitchChosenWhileScanningStillShowsTheComparison() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SessionManager session = new SessionManager(RuntimeEnvironment.getApplication());
        HostActivity host = Screens.laterStart(HostActivity.class);
        host.getSupportActionBar().setSelectedNavigationItem(3);
        Screens.run(300);

        // The filter is changed while the scan screen is open, before Done; the comparison must
        // still open with rolled oats before flakes.
        Activity compare = compareScannedThen(host, () -> session.setFilter(Constants.FILTER_GLUTEN_SWITCH), FLAKES, ROLLED_OATS);
        assertInOrder(drawnText(compare, "Honey Frosted Flakes"), "Plain Rolled Oats", "Honey Frosted Flakes");
    }

    /** From the compare tab: scans the products one after another, then Done opens the comparison. */
    private static Activity compareScanned(HostActivity host, String... barcodes) {
        // A no-op change; the assertion message prints the screen reached, so a wrong screen shows
        // in the failure.
        Activity compare = compareScannedThen(host, () -> { }, barcodes);
        assertTrue(String.valueOf(compare), compare instanceof ScannedLabelDetailsCompareActivity);
        return compare;
    }

    /** As compareScanned, with the given change made on the scan screen before Done. */
    private static Activity compareScannedThen(HostActivity host, Runnable change, String... barcodes) {
        // The first barcode is set before ok opens the scanner, so its first reading is that
        // barcode; answer(scan, null) then only waits for the resulting dialog.
        System.setProperty("foodswitch.scan.barcodes", barcodes[0]);
        host.findViewById(R.id.ok).performClick();
        Activity scan = Screens.next(host, 2000);
        answer(scan, null);
        // Each later barcode is set before the negative button is clicked, so the next reading the
        // scanner takes is that barcode; with one barcode this loop does not run.
        for (int i = 1; i < barcodes.length; i++) {
            System.setProperty("foodswitch.scan.barcodes", barcodes[i]);
            answer(scan, DialogInterface.BUTTON_NEGATIVE);
        }
        change.run();
        // Positive on the last dialog ends scanning and opens the comparison; change has already
        // run by then.
        button(DialogInterface.BUTTON_POSITIVE).performClick();
        return Screens.next(scan, 20000);
    }

    /** Clicks the given button of the dialog on screen (if any), waits for the scanner's next dialog; the screen's text. */
    private static String answer(Activity screen, Integer which) {
        // The dialog on screen before the click is remembered so the loop waits for a different
        // one that is showing.
        AlertDialog before = dialog();
        if (which != null) {
            button(which).performClick();
        }
        // Bounded at 20000 in steps of 100, at most 200 runs; on running out it returns the
        // screen's text anyway.
        for (int t = 0; t < 20000 && (dialog() == before || !dialog().isShowing()); t += 100) {
            Screens.run(100);
        }
        return Screens.text(screen);
    }

    private static AlertDialog dialog() {
        // Robolectric's latest alert dialog, which is null until any dialog has been shown.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    private static android.widget.Button button(int which) {
        return dialog().getButton(which);
    }

    /**
     * Each name must first occur after the previous one's first occurrence; at starts at -1 so the
     * first name only needs to be present. With text "B A" and names A then B, A is found at 2 and
     * B at 0, and 0 > 2 fails.
     */
    private static void assertInOrder(String text, String... names) {
        int at = -1;
        for (String name : names) {
            int next = text.indexOf(name);
            assertTrue(name + " after " + at + " in\n" + text, next > at);
            at = next;
        }
    }

    /** Lays out and draws the comparison list until the given name shows; the screen's visible text. */
    private static String drawnText(Activity activity, String until) {
        // Up to 100 rounds of 200; the list is forced to 1080 by 20000 pixels and drawn into a
        // bitmap of the same size so rows far down are laid out too.
        String text = "";
        for (int t = 0; t < 20000 && !text.contains(until); t += 200) {
            Screens.run(200);
            ListView list = activity.findViewById(R.id.list);
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 20000);
            list.draw(new Canvas(Bitmap.createBitmap(1080, 20000, Bitmap.Config.ARGB_8888)));
            text = Screens.text(activity);
        }
        return text;
    }
}
