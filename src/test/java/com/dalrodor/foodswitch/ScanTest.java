/*
 * Scanning tests cover the host's tabs and camera permission, labels in traffic-light and
 * health-star modes, and the switch filter queries on the cached database. They also cover
 * products that cannot be rated or are unknown, and the drawing of health-star cards. The barcode
 * the camera sees is set through the BARCODES system property before a screen starts and cleared
 * after each test. draw measures and lays out a view at 1080 by 4000 pixels and renders it into a
 * bitmap, so rows built only during layout exist when drawnText reads the screen or count looks
 * for views.
 */
package com.dalrodor.foodswitch;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalrodor.foodswitch.activity.BaseActionBar;
import com.dalrodor.foodswitch.activity.ScannedLabelDetailsActivity;
import com.dalrodor.foodswitch.activity.SendNewActivity;
import com.dalrodor.foodswitch.adapter.row.ExpandableHsrRow;
import com.dalrodor.foodswitch.adapter.viewpager.HSRView;
import com.dalrodor.foodswitch.app.HostActivity;
import com.dalrodor.foodswitch.beans.Hsr;
import com.dalrodor.foodswitch.database.DatabaseHelperCached;
import com.dalrodor.foodswitch.fragments.Vision2;
import com.dalrodor.foodswitch.models.ProductItem;
import com.dalrodor.foodswitch.models.ScannedLabelItem;
import com.dalrodor.foodswitch.util.Constants;
import com.dalrodor.foodswitch.util.SessionManager;
import com.dalrodor.foodswitch.util.ui.StarRating;
import com.dalrodor.foodswitch.util.ui.TrafficLight;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    /**
     * Key of the system property the scanner reads as what the camera sees.
     */
    private static final String BARCODES = "foodswitch.scan.barcodes";

    @After
    public void pointCameraAway() {
        System.clearProperty(BARCODES);
    }

    @Test
    public void hostShowsItsTabsAndMenuAndAnswersTheScannerPermissionRequest() {
        HostActivity host = Screens.laterStart(HostActivity.class);
        ActionBar bar = host.getSupportActionBar();
        // Five tabs in this order; the Scan tab's fragment, Vision2, is the one in the container
        // at start.
        assertEquals(5, bar.getTabCount());
        String[] tabs = {"Scan", "Lists", "Recents", "Compare", "Search"};
        for (int i = 0; i < tabs.length; i++) {
            assertEquals(tabs[i], bar.getTabAt(i).getText());
        }
        assertTrue(host.getSupportFragmentManager().findFragmentById(R.id.host_container) instanceof Vision2);
        assertNotNull(shadowOf(host).getOptionsMenu().findItem(R.id.action_filter));
        assertNotNull(shadowOf(host).getOptionsMenu().findItem(R.id.action_help));

        // The host asks for the camera when it starts. The grant is delivered by hand with the
        // same request code, after which the stored status is 1 and the permission layout is gone.
        ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        host.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(1, new SessionManager(host).getPermissionStatus(Constants.KEY_CAMERA_PERMISSION_STATUS));
        assertEquals(View.GONE, host.findViewById(R.id.permission_layout).getVisibility());
    }

    @Test
    public void aCancelledCameraRequestIsLetGoAndTheScannerKeepsOneReceiverUntilItIsLeftForGood() throws Exception {
        int receivers = Screens.localReceivers();
        HostActivity host = Screens.laterStart(HostActivity.class);
        ShadowActivity.PermissionsRequest request = shadowOf(host).getLastRequestedPermission();
        host.onRequestPermissionsResult(request.requestCode, new String[0], new int[0]);

        Screens.leaveAndReturn(host);
        Screens.leaveAndReturn(host);
        assertEquals(receivers + 1, Screens.localReceivers());
        Screens.leaveForGood(host);
        assertEquals(receivers, Screens.localReceivers());
    }

    @Test
    public void scannedProductShowsItsLabelAndHealthierChoicesInEachModeAndIsKeptInRecents() {
        // In traffic-light mode, the flakes label shows oats among its choices and draws at least
        // one traffic light.
        Activity label = scan("5012345001012", Constants.LABEL_TRAFFIC_LIGHT);
        String text = drawnText(label);
        assertTrue(text, text.contains("Honey Frosted Flakes") && text.contains("Plain Rolled Oats"));
        assertTrue(count(label.getWindow().getDecorView(), TrafficLight.class) > 0);

        label = scan("5012345002019", Constants.LABEL_HEALTH_STAR_RATING);
        text = drawnText(label);
        assertTrue(text, text.contains("Creamy Vanilla Yoghurt") && text.contains("Fat Free Greek Style Yoghurt")
                && text.contains("Strawberry Swirl Yoghurt"));
        ListView list = label.findViewById(R.id.list);
        // Clicking the last row expands it; after a redraw, exactly two laid-out star ratings are
        // in the list.
        list.getChildAt(list.getChildCount() - 1).performClick();
        drawnText(label);
        assertEquals(2, count(list, StarRating.class));

        // Recents come back newest first, so the second scan is at index 0.
        List<ScannedLabelItem> recents = BaseActionBar.getDatabaseHelperLocal(label).findLatest10Products();
        assertEquals("5012345002019", recents.get(0).getBarcode());
        assertEquals("5012345001012", recents.get(1).getBarcode());
    }

    @Test
    public void switchFilterQueriesFindTheHealthierProductsOfTheGroup() {
        DatabaseHelperCached db = Screens.laterStart(HostActivity.class).getDatabaseHelperCached();
        ProductItem oats = db.findProductsForBarcode("5012345001036");
        assertEquals(1, db.getGlutenFilter(1, 1, 10, "5012345001036", oats));
        assertEquals(1, db.getGlutenFilterHSR(1, 1, 10, "5012345001036", oats));
        assertEquals("[Plain Rolled Oats, Wholegrain Wheat Biscuits]", names(db.getHCListFilterHSR("Crunchy Oat Cereal", 1, 1, 10, 3.0, "sat_fat", oats)));
        assertEquals("[Wholegrain Wheat Biscuits]", names(db.getFatFilter(db.findProductsForBarcode("5012345001029"))));
        assertEquals("[Crunchy Oat Cereal, Plain Rolled Oats]", names(db.getGreenFilter("Honey Frosted Flakes", 1, 1, 22, 700.0, "sodium")));
        assertEquals(2, db.getGreenFilterCount("Honey Frosted Flakes", 1, 1, 22, 700.0, "sodium"));
        assertEquals("[Crunchy Oat Cereal, Plain Rolled Oats, Wholegrain Wheat Biscuits, Choco Crunch Pillows]",
                names(db.getAmberFilter("Honey Frosted Flakes", 1, 1, 22, 700.0, "sodium")));
        assertEquals(2, db.getHCListFilterCount("Cheese and Onion Crisps", 3, 1, 16, 600.0, "sodium", db.findProductsForBarcode("5012345003023")));
    }

    @Test
    public void unratedAndUnknownProductsSaySoAndOfferToSendTheProduct() {
        new SessionManager(RuntimeEnvironment.getApplication()).setLabelType(Constants.LABEL_HEALTH_STAR_RATING);
        HostActivity host = scanFromStart("5012345002064");
        Screens.run(1000);
        assertTrue(Screens.text(host).contains("We are unable to give this product a health star rating."));

        // The next barcode is set before the positive button, so the rescan it starts sees the
        // unknown product.
        System.setProperty(BARCODES, "5012345009999");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.run(1000);
        assertTrue(Screens.text(host).contains("Please check the barcode and try again."));
        // On the unknown product's dialog, the positive button starts SendNewActivity with the
        // barcode in the "data" extra.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.run(100);
        Intent send = shadowOf(host).getNextStartedActivity();
        assertEquals(SendNewActivity.class.getName(), send.getComponent().getClassName());
        assertEquals("5012345009999", send.getStringExtra("data"));
    }

    @Test
    public void healthStarCardsDrawWhateverTheirEnergyText() {
        HostActivity host = Screens.laterStart(HostActivity.class);
        DatabaseHelperCached db = host.getDatabaseHelperCached();
        ExpandableHsrRow row = new ExpandableHsrRow(LayoutInflater.from(host), new Hsr(db.findProductsForBarcode("5012345001050")));
        // Expanding first makes getRowView return the extended layout, which is then drawn.
        row.changeExtendedStatus();
        draw(row.getRowView(1, 0, null, null));
        draw(new HSRView(LayoutInflater.from(host), new Hsr(db.findProductsForBarcode("5012345001067")), 5).getView());
    }

    private static String names(List<ProductItem> items) {
        List<String> names = new ArrayList<>();
        for (ProductItem item : items) {
            names.add(item.getName());
        }
        return names.toString();
    }

    private static HostActivity scanFromStart(String barcode) {
        // Granting the camera and setting the barcode before the host starts means the first scan
        // runs with no permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        System.setProperty(BARCODES, barcode);
        return Screens.laterStart(HostActivity.class);
    }

    /** From the app's start, with the camera granted, the camera sees the barcode and the label screen opens. */
    private static Activity scan(String barcode, int mode) {
        // The label type is stored before the start, so the label screen opens in that mode; the
        // assertion message names the screen actually reached.
        new SessionManager(RuntimeEnvironment.getApplication()).setLabelType(mode);
        Activity next = Screens.next(scanFromStart(barcode), 5000);
        assertTrue(String.valueOf(next), next instanceof ScannedLabelDetailsActivity);
        Screens.run(1000);
        return next;
    }

    /** Lays out and draws the label screen's list, then returns the screen's visible text. */
    private static String drawnText(Activity activity) {
        draw(activity.findViewById(R.id.list));
        return Screens.text(activity);
    }

    private static void draw(View view) {
        // EXACTLY specs force the full 1080 by 4000 size, so the list lays out as many rows as fit
        // in that height.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
        view.draw(new Canvas(Bitmap.createBitmap(1080, 4000, Bitmap.Config.ARGB_8888)));
    }

    private static int count(View view, Class<?> type) {
        // Only views with a width above 0 count, which means ones that were laid out; children of
        // a ViewGroup are searched depth-first.
        int n = type.isInstance(view) && view.getWidth() > 0 ? 1 : 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                n += count(((ViewGroup) view).getChildAt(i), type);
            }
        }
        return n;
    }
}
