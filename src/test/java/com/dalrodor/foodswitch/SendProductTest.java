/*
 * Tests sending a product from a scan: four photos on the send screen, an optional note, then an
 * upload to a stub server whose recorded bodies are checked as JSON. The scanner's barcode is set
 * through a system property before the app starts. The stub server is started only just before the
 * send, and its upload count at that point is the baseline the checks count from. Each test runs
 * with the camera permission granted and a camera feature declared. The teardown stops any started
 * server and clears both properties so no value carries into the next test.
 */
package com.dalrodor.foodswitch;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dalrodor.foodswitch.activity.BaseActionBar;
import com.dalrodor.foodswitch.activity.OptionalNoteActivity;
import com.dalrodor.foodswitch.activity.ScannedLabelDetailsActivity;
import com.dalrodor.foodswitch.activity.SendNewActivity;
import com.dalrodor.foodswitch.app.HostActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sending a product: four photos, an optional note, then the new product or issue report reaches the upload server. */
@RunWith(RobolectricTestRunner.class)
public class SendProductTest {

    /**
     * Stays null in tests that never start the stub server, which the teardown checks before
     * stopping it.
     */
    private StubServer server;

    @Before
    public void deviceWithCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The camera feature is declared present as well as permitted, so both checks a camera
        // screen might make pass.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
        System.clearProperty("foodswitch.scan.barcodes");
        System.clearProperty("stub.uploadSalts");
    }

    @Test
    public void unknownProductScannedIsSentAsNewProduct() throws Exception {
        // A barcode with no known product; the host shows the check-the-barcode message in a
        // dialog.
        System.setProperty("foodswitch.scan.barcodes", "5012345009999");
        HostActivity host = Screens.laterStart(HostActivity.class);
        Screens.run(1000);
        assertTrue(Screens.text(host).contains("Please check the barcode and try again."));
        // Confirming that dialog leads on to the send screen, which Screens.next then picks up.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        OptionalNoteActivity note = takeFourPhotos((SendNewActivity) Screens.next(host, 2000));
        ((EditText) note.findViewById(R.id.edtOptionalNote)).setText("new in store");
        // Started after the note is typed; the count taken next is the baseline, so exactly one
        // new upload must appear.
        server = StubServer.start();
        int before = StubServer.getUploads().size();
        note.findViewById(R.id.btnSendOptionalNote).performClick();

        // answer runs the looper until an alert dialog shows, then returns the screen's and
        // dialog's text.
        assertTrue(answer(note).contains("Thank you! Your photos have been sent."));
        List<String> uploads = StubServer.getUploads();
        assertEquals(before + 1, uploads.size());
        // Status 0 marks a new product; the issue report further down is sent with 1.
        assertSent(uploads.get(before), "5012345009999", 0, "new in store");
        // A successful send leaves no new-product images stored in the local database.
        assertTrue(BaseActionBar.getDatabaseHelperLocal(note).getNewProductImages().isEmpty());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.run(100);
        // Confirming the thank-you dialog closes the note screen.
        assertTrue(note.isFinishing());
    }

    @Test
    public void anInterruptedCameraRequestLeavesTheSendScreenOpen() {
        // A barcode the app knows, so the scan opens the label screen directly and no dialog comes
        // first.
        System.setProperty("foodswitch.scan.barcodes", "5012345001012");
        ScannedLabelDetailsActivity label = (ScannedLabelDetailsActivity) Screens.next(Screens.laterStart(HostActivity.class), 3000);
        Screens.run(1000);
        // The camera is taken away after the label opens, so the send screen must ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        label.findViewById(R.id.btn_swipe_reportissue).performClick();
        SendNewActivity send = (SendNewActivity) Screens.next(label, 2000);
        assertEquals(Manifest.permission.CAMERA, shadowOf(send).getLastRequestedPermission().requestedPermissions[0]);
        // Request code 101 with empty arrays is a cancelled answer; the send screen must still
        // stay open.
        send.onRequestPermissionsResult(101, new String[0], new int[0]);
        assertFalse(send.isFinishing());
    }

    @Test
    public void issueReportFromTheLabelIsKeptUntilTheServerTakesIt() throws Exception {
        System.setProperty("foodswitch.scan.barcodes", "5012345001012");
        ScannedLabelDetailsActivity label = (ScannedLabelDetailsActivity) Screens.next(Screens.laterStart(HostActivity.class), 3000);
        Screens.run(1000);
        label.findViewById(R.id.btn_swipe_reportissue).performClick();

        OptionalNoteActivity note = takeFourPhotos((SendNewActivity) Screens.next(label, 2000));
        ((EditText) note.findViewById(R.id.edtOptionalNote)).setText("wrong sugar value");
        // With this property set to a value other than the app's, the send fails: the failure
        // dialog shows and the stub records no upload.
        System.setProperty("stub.uploadSalts", "NOT_THE_APP_SALT");
        server = StubServer.start();
        int before = StubServer.getUploads().size();
        note.findViewById(R.id.btnSendOptionalNote).performClick();

        assertTrue(answer(note).contains("Sorry, your photos could not be sent."));
        assertEquals(before, StubServer.getUploads().size());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.run(100);
        // After a failure the note screen stays open, so the same send can be tried again.
        assertFalse(note.isFinishing());

        // The server is restarted without the property, then the same button sends again from the
        // same note screen.
        server.stop();
        System.clearProperty("stub.uploadSalts");
        server = StubServer.start();
        note.findViewById(R.id.btnSendOptionalNote).performClick();

        assertTrue(answer(note).contains("Thank you! Your photos have been sent."));
        // The first accepted upload sits at the baseline index, since the failed try recorded
        // none.
        assertSent(StubServer.getUploads().get(before), "5012345001012", 1, "wrong sugar value");
    }

    @Test
    public void theCameraLeftWithTheAppIsOpenedOnceAgainOnReturn() {
        // Started straight from an intent whose "data" extra carries the barcode, without the scan
        // flow.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendNewActivity.class).putExtra("data", "5012345009999");
        ActivityController<SendNewActivity> controller = Robolectric.buildActivity(SendNewActivity.class, intent).setup();
        // After setup the screen goes through a full leave and return: pause, stop, restart, start
        // and resume.
        controller.pause().stop().restart().start().resume();
        SendNewActivity send = controller.get();
        // The camera frame holds exactly one child, so the camera view is not added a second time
        // on return.
        assertEquals(1, ((ViewGroup) send.findViewById(R.id.fm_camera)).getChildCount());
        send.findViewById(R.id.btnCameraShot).performClick();
        Screens.run(100);
        // A shot after the return still works, shown by the use button becoming visible.
        assertEquals(View.VISIBLE, send.findViewById(R.id.btnCameraUse).getVisibility());
    }

    /** Front photo shot, retaken and shot again, then each of the four used in turn. */
    private static OptionalNoteActivity takeFourPhotos(SendNewActivity send) {
        // The first front shot is retaken, so the loop's first shot replaces it and four photos
        // are used in all.
        send.findViewById(R.id.btnCameraShot).performClick();
        send.findViewById(R.id.btnCameraRetake).performClick();
        for (int phase = 0; phase < 4; phase++) {
            // Each round shoots, lets the looper run, then uses the photo; after the fourth use
            // the send screen finishes and starts the note screen.
            send.findViewById(R.id.btnCameraShot).performClick();
            Screens.run(100);
            send.findViewById(R.id.btnCameraUse).performClick();
        }
        assertTrue(send.isFinishing());
        return (OptionalNoteActivity) Screens.next(send, 1000);
    }

    /** Runs the looper until the send is answered; the text of the screen and its dialog. */
    private static String answer(Activity note) {
        // Calls Screens.run(100) up to 200 times until an alert dialog is showing; on timeout the
        // text is read anyway and the caller's check fails.
        for (int t = 0; t < 20000 && !(ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()); t += 100) {
            Screens.run(100);
        }
        return Screens.text(note);
    }

    /**
     * Parses a recorded body and checks the barcode, status and comment, then that there are
     * exactly four images typed 0 to 3 in order, each with a non-empty url.
     */
    private static void assertSent(String body, String barcode, int status, String comment) throws Exception {
        JSONObject sent = new JSONObject(body);
        assertEquals(barcode, sent.getString("bar_code"));
        assertEquals(status, sent.getInt("status"));
        assertEquals(comment, sent.getString("comment"));
        JSONArray images = sent.getJSONArray("images");
        assertEquals(4, images.length());
        for (int i = 0; i < 4; i++) {
            assertEquals(i, images.getJSONObject(i).getInt("type"));
            assertFalse(images.getJSONObject(i).getString("url").isEmpty());
        }
    }
}
