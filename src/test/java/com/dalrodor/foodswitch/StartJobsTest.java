/*
 * Drives the app's launch path under Robolectric from ColloborationActivity onward and checks
 * where it branches: the sponsor splash, the store-version offer, turning away large screens, and
 * the storage permission that gates installing the product database. Screens starts each activity,
 * steps the main looper and follows started activities. Tests that depend on the store version
 * start a StubServer first, after setting stub.storeVersion when they need a newer version. App
 * statics such as Constants.is_db_donwload_required and the DatabaseHelperCached singleton outlive
 * each test, which is why newProcess exists. laterRunWithCode must run before the splash starts,
 * since it presets the state the start screens read.
 */
package com.dalrodor.foodswitch;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;

import com.dalrodor.foodswitch.activity.DownloadActivity;
import com.dalrodor.foodswitch.activity.RestrictTabletActivity;
import com.dalrodor.foodswitch.activity.WaitForDBLoadingctivity;
import com.dalrodor.foodswitch.app.AccessCodeActivity;
import com.dalrodor.foodswitch.app.ColloborationActivity;
import com.dalrodor.foodswitch.database.DatabaseHelperCached;
import com.dalrodor.foodswitch.util.Constants;
import com.dalrodor.foodswitch.util.SessionManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start (sponsor, tablets, store version) and the product database (storage permission, asset install). */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    /**
     * The same permission is granted by laterRunWithCode and expected as the first requested
     * permission when it has not been granted.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    /**
     * Stays null in tests that start no server, which is why stopServer checks it first.
     */
    private StubServer server;

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
        // Clearing the property keeps a later test's server from seeing the newer store version.
        System.clearProperty("stub.storeVersion");
    }

    @Test
    public void sponsorThenTheStoreVersionMatchesAndTheDataUpdateCheckFollows() throws Exception {
        server = StubServer.start();
        laterRunWithCode();
        Activity splash = Screens.start(ColloborationActivity.class);
        // The whole visible text must equal the sponsor string plus one trailing newline, so any
        // other visible text on the splash fails this check.
        assertEquals(splash.getString(R.string.sponsor_uk) + "\n", Screens.text(splash));

        Activity next = Screens.next(splash, 40000);
        assertTrue(next instanceof WaitForDBLoadingctivity);
        // Together with the false value asserted while the update offer shows, this shows the flag
        // is set only once the version check lets the start go on.
        assertTrue(Constants.is_db_donwload_required);
        assertTrue(Screens.next(next, 40000) instanceof DownloadActivity);
    }

    @Test
    public void aNewerStoreVersionOffersTheUpdateAndNotNowGoesOn() throws Exception {
        // Must be set before StubServer.start so the server reports this version; the test name
        // treats 2.8 as newer than the installed app.
        System.setProperty("stub.storeVersion", "2.8");
        server = StubServer.start();
        laterRunWithCode();
        Activity splash = Screens.start(ColloborationActivity.class);
        AlertDialog dialog = null;
        // Steps the looper 500 ms at a time, for at most 80 steps, until the latest AlertDialog is
        // showing.
        for (int t = 0; t < 40000 && (dialog == null || !dialog.isShowing()); t += 500) {
            Screens.run(500);
            dialog = ShadowAlertDialog.getLatestAlertDialog();
        }
        assertTrue(Screens.text(splash).contains("UPDATE"));
        assertFalse(Constants.is_db_donwload_required);

        // The negative button is the "not now" choice, which must lead on to the database screen
        // within 1000 ms.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(Screens.next(splash, 1000) instanceof WaitForDBLoadingctivity);
    }

    @Test
    public void updateWithNoStoreAppClosesTheOffer() throws Exception {
        System.setProperty("stub.storeVersion", "2.8");
        server = StubServer.start();
        laterRunWithCode();
        // With this set, Robolectric throws ActivityNotFoundException when an intent resolves to
        // no activity, as opening the absent store app does here.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Activity splash = Screens.start(ColloborationActivity.class);
        AlertDialog dialog = null;
        for (int t = 0; t < 40000 && (dialog == null || !dialog.isShowing()); t += 500) {
            Screens.run(500);
            dialog = ShadowAlertDialog.getLatestAlertDialog();
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.run(100);
        // The splash finishing shows that the failed store launch closes the offer rather than
        // leaving it open.
        assertTrue(splash.isFinishing());
    }

    @Test
    @Config(qualifiers = "large")
    public void aLargeScreenIsTurnedAway() {
        Activity next = Screens.next(Screens.start(ColloborationActivity.class), 40000);
        assertTrue(next instanceof RestrictTabletActivity);
        assertTrue(Screens.text(next).contains(next.getString(R.string.restrict_tablet_message)));
    }

    @Test
    public void storageGrantedInstallsTheDatabaseOnExternalStorageAndOpensIt() throws Exception {
        // Drops the cached helper so that this test's helper installs and opens the database file
        // again.
        newProcess();
        // Storage is not pre-granted here, so the loading screen must ask for it itself.
        WaitForDBLoadingctivity screen = (WaitForDBLoadingctivity) Screens.next(Screens.start(ColloborationActivity.class), 40000);
        assertEquals(STORAGE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        // Empties the queue of started intents so that only activities started after the grant are
        // counted.
        shadowOf(screen).clearNextStartedActivities();

        // The shadow application grants the permission before the callback, so a later permission
        // check agrees with the result passed in.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        screen.onRequestPermissionsResult(103, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Activity next = Screens.next(screen, 40000);

        assertTrue(new File(DatabaseHelperCached.DATABASE_PATH, "foodswitch.db").isFile());
        assertTrue(DatabaseHelperCached.DATABASE_PATH.startsWith(Environment.getExternalStorageDirectory().getPath()));
        // A non-null lookup shows that the installed file holds product data readable through the
        // helper.
        assertNotNull(screen.getDatabaseHelperCached().findProductsForBarcode("5012345001012"));
        assertTrue(next instanceof AccessCodeActivity);
    }

    @Test
    public void leavingAndReturningWhileTheDatabaseLoadsStartsTheNextScreenOnce() {
        laterRunWithCode();
        Activity splash = Screens.start(ColloborationActivity.class);
        Intent toDatabaseScreen = shadowOf(splash).getNextStartedActivity();
        // Polls in 100 ms steps instead of calling Screens.next, so that the raw intent can build
        // the screen with a chosen lifecycle.
        for (int t = 0; toDatabaseScreen == null && t < 40000; t += 100) {
            Screens.run(100);
            toDatabaseScreen = shadowOf(splash).getNextStartedActivity();
        }
        // Pausing, stopping and resuming right after setup mimics leaving the app and returning
        // while the database is still loading.
        WaitForDBLoadingctivity screen = Robolectric.buildActivity(WaitForDBLoadingctivity.class, toDatabaseScreen)
                .setup().pause().stop().restart().start().resume().get();
        Intent next = shadowOf(screen).getNextStartedActivity();
        for (int t = 0; next == null && t < 40000; t += 100) {
            Screens.run(100);
            next = shadowOf(screen).getNextStartedActivity();
        }
        assertNotNull(next);
        Screens.run(2000);
        // Another 2000 ms with no further start shows that the lifecycle round trip did not launch
        // the next screen twice.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void storageRefusedShowsThePromptAndNeverAskAgainOffersTheSettings() {
        WaitForDBLoadingctivity screen = (WaitForDBLoadingctivity) Screens.next(Screens.start(ColloborationActivity.class), 40000);
        View prompt = screen.findViewById(R.id.permission_layout);
        shadowOf(screen).clearNextStartedActivities();

        // A refusal that can still be asked again keeps status 0 and shows the permission prompt.
        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        screen.onRequestPermissionsResult(103, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(View.VISIBLE, prompt.getVisibility());
        assertEquals(0, new SessionManager(screen).getPermissionStatus("storagepermissionstatus"));

        // A refusal with no rationale is the "never ask again" case, recorded as status 2.
        shadowOf(screen.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, false);
        screen.onRequestPermissionsResult(103, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(2, new SessionManager(screen).getPermissionStatus("storagepermissionstatus"));
        Screens.run(1000);
        // Nothing may start while permission is missing, so the screen stays on the prompt.
        assertNull(shadowOf(screen).getNextStartedActivity());

        // In the never-ask state the button shows an explanation dialog, and its positive button
        // opens this app's details settings.
        screen.findViewById(R.id.ask_permission).performClick();
        assertTrue(Screens.text(screen).contains(screen.getString(R.string.permission_never_ask_message)));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.run(100);
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
    }

    /** Each test is a fresh install, but the JVM keeps the app's statics: drop the product database helper made by an earlier test. */
    private static void newProcess() throws Exception {
        // Throws NoSuchFieldException if the field is renamed, which fails the test that calls
        // this.
        Field instance = DatabaseHelperCached.class.getDeclaredField("helperCachedInstance");
        instance.setAccessible(true);
        // The field is static, so the target object is null.
        instance.set(null, null);
    }

    /** A later run past the trial check: storage granted, first run done, a code stored as AccessCodeActivity does. */
    private static void laterRunWithCode() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        new SessionManager(RuntimeEnvironment.getApplication()).setPassTutorial();
        // The file name and keys must match those the app reads, and commit writes synchronously,
        // before any activity starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFS_NAME", 0).edit()
                .putBoolean("IsLogin", true).putString("LOGIN_CODE", "123-ABC-456").commit();
    }
}
