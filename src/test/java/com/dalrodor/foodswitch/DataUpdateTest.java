/*
 * Drives the product data update from start to finish under Robolectric. setUp serves a sync file
 * with 500 filler products from a stub server on port 443 and stores a logged-in session, and each
 * test then starts at the download screen. Clicking update queues an UpdateServices intent. The
 * test builds and starts that service itself, then advances the clock until the service stops
 * itself. Only after that does it check the cached database, the session's update dates and the
 * notification with id 762. tearDown stops whatever the server field holds, so a test that
 * replaces or stops the server must keep that field current.
 */
package com.dalrodor.foodswitch;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalrodor.foodswitch.activity.DownloadActivity;
import com.dalrodor.foodswitch.activity.WaitForDBLoadingctivity;
import com.dalrodor.foodswitch.app.ColloborationActivity;
import com.dalrodor.foodswitch.app.HostActivity;
import com.dalrodor.foodswitch.database.DatabaseHelperCached;
import com.dalrodor.foodswitch.models.ProductItem;
import com.dalrodor.foodswitch.services.UpdateServices;
import com.dalrodor.foodswitch.util.SessionManager;
import com.dalrodor.foodswitch.util.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import stub.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DataUpdateTest {

    /**
     * The stub server the current test talks to. A test may stop it and put a new one here, or set
     * it to null once it has stopped it.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Port 443 is shared, so only one stub server can run at a time; a test that needs
        // different data stops this one first.
        server = StubServer.start(443, syncDataWithFillers(500));
        // commit writes synchronously, so the login flag and code are in place before any screen
        // reads the preferences.
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFS_NAME", 0).edit()
                .putBoolean("IsLogin", true).putString("LOGIN_CODE", "123-ABC-456").commit();
    }

    @After
    public void tearDown() {
        // Null when the test already stopped the server and cleared the field, which keeps the
        // server from being stopped twice.
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Runs a full update, checks what was stored, then starts the app again after the stored date
     * and expects the wait screen to go straight to the host screen.
     */
    @Test
    public void updateDownloadsEveryPageThenNextStartGoesStraightOn() {
        Application app = RuntimeEnvironment.getApplication();
        DownloadActivity download = Screens.laterStart(DownloadActivity.class);
        // 500 of the 507 updates are the fillers from setUp, so the stub file's own data accounts
        // for the other 7.
        assertTrue(Screens.text(download).contains("There are 507 product updates"));

        download.findViewById(R.id.btn_update_dwl).performClick();
        // Robolectric only records the service start and does not run it, so the service is built
        // from the queued intent and started by hand.
        assertTrue(Screens.next(download, 20000) instanceof HostActivity);
        Intent started = shadowOf(app).getNextStartedService();
        UpdateServices service = Robolectric.buildService(UpdateServices.class, started).create().startCommand(0, 1).get();
        // Advances simulated time in 500 ms steps until the service stops itself, giving up after
        // 240 steps (120000 ms).
        for (int t = 0; t < 120000 && !shadowOf(service).isStoppedBySelf(); t += 500) {
            Screens.run(500);
        }

        DatabaseHelperCached db = DatabaseHelperCached.getHelperCachedInstance(app);
        ProductItem secondPage = db.findProductsForBarcode("5012345005034");
        assertEquals("Gluten Free Brown Bread", secondPage.getName());
        assertEquals(2, db.findProductsForBarcode("5012345001029").getSugars_color());
        assertNull(db.findProductsForBarcode("5012345004068"));
        // Opens the database file read-only, apart from the helper, and adds up three NULL counts;
        // a sum of 0 means no product, group or switch row was stored without its key column.
        try (SQLiteDatabase file = SQLiteDatabase.openDatabase(DatabaseHelperCached.DATABASE_PATH + app.getString(R.string.database_name), null, SQLiteDatabase.OPEN_READONLY)) {
            assertEquals(0, DatabaseUtils.longForQuery(file, "SELECT (SELECT COUNT(*) FROM products WHERE gtin IS NULL)"
                    + " + (SELECT COUNT(*) FROM product_groups WHERE name IS NULL) + (SELECT COUNT(*) FROM product_group_switch WHERE id_group IS NULL)", null));
        }
        String updated = new SessionManager(app).getUpdateProductData();
        // A successful update must replace the product date held before the update.
        assertNotEquals("1500000000", updated);
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(762);
        // contentView is a RemoteViews, so it is inflated into a real view to read its title text.
        View content = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals(app.getString(R.string.updated_successfully), ((TextView) content.findViewById(R.id.tv_title1)).getText().toString());

        // Moves the clock on in 100 ms steps until it is past the stored update date, so the next
        // start happens strictly after the update.
        while (Utils.getCurrentTimestamp() <= Long.parseLong(updated)) {
            Screens.run(100);
        }
        // getNextStartedActivity removes each intent it returns, so this empties the queue;
        // Screens.next then sees only intents from the new start.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the host screen's own requests, not part of the next start
        }
        Activity wait = Screens.laterStart(WaitForDBLoadingctivity.class);
        assertTrue(Screens.next(wait, 20000) instanceof HostActivity);
    }

    /**
     * Puts one group and one switch entry with id "new" in front of the sync data. The group and
     * switch dates must stay at their old value while the product date moves on, and the
     * notification must say the update failed.
     */
    @Test
    public void groupAndSwitchPagesThatCannotBeStoredKeepTheirDatesAndTheUpdateIsNotShownAsDone() throws Exception {
        // Frees port 443 before the edited file is served.
        server.stop();
        String json = new String(Files.readAllBytes(Paths.get("stubs/data/sync.json")), StandardCharsets.UTF_8);
        Path file = Files.createTempFile("sync", ".json");
        file.toFile().deleteOnExit();
        // The regexes escape the bracket and rely on the exact text "\"productGroups\": [" and
        // "\"switch\": [" in sync.json; if the text differs, replaceFirst changes nothing and the
        // test runs on unedited data.
        Files.write(file, json.replaceFirst("\"productGroups\": \\[", "\"productGroups\": [{\"id_product_group\":\"new\",\"update_time\":1735689600},")
                .replaceFirst("\"switch\": \\[", "\"switch\": [{\"id\":\"new\",\"update_time\":1735689600},").getBytes(StandardCharsets.UTF_8));
        server = StubServer.start(443, file);
        Application app = RuntimeEnvironment.getApplication();
        DownloadActivity download = Screens.laterStart(DownloadActivity.class);
        download.findViewById(R.id.btn_update_dwl).performClick();
        assertTrue(Screens.next(download, 20000) instanceof HostActivity);
        UpdateServices service = Robolectric.buildService(UpdateServices.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1).get();
        for (int t = 0; t < 120000 && !shadowOf(service).isStoppedBySelf(); t += 500) {
            Screens.run(500);
        }

        SessionManager session = new SessionManager(app);
        assertEquals("1500000000", session.getUpdateGroupData());
        assertEquals("1500000000", session.getUpdateSwitchData());
        assertNotEquals("1500000000", session.getUpdateProductData());
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(762);
        View content = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals(app.getString(R.string.database_update_was_not_successful), ((TextView) content.findViewById(R.id.tv_title1)).getText().toString());
    }

    /**
     * With the storage permission denied, clicking update asks for it, and the update starts only
     * after the result grants it.
     */
    @Test
    public void updateAsksForStorageThenDownloadsOnceGranted() {
        Application app = RuntimeEnvironment.getApplication();
        DownloadActivity download = Screens.laterStart(DownloadActivity.class);
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        download.findViewById(R.id.btn_update_dwl).performClick();
        // The click does not start the update; it only records a permission request for the
        // storage permission.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(download).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric does not answer permission requests, so the grant is delivered by hand with
        // request code 103.
        download.onRequestPermissionsResult(103, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(UpdateServices.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(Screens.next(download, 1000) instanceof HostActivity);
    }

    /**
     * Choosing later leaves the update date untouched and starts no service; a later start from
     * the splash screen still reaches the host screen when the server is down.
     */
    @Test
    public void laterAndServerDownGoOnToTheHostScreen() {
        Application app = RuntimeEnvironment.getApplication();
        DownloadActivity download = Screens.laterStart(DownloadActivity.class);
        download.findViewById(R.id.btn_update_later).performClick();
        assertTrue(Screens.next(download, 20000) instanceof HostActivity);
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals("1500000000", new SessionManager(app).getUpdateProductData());

        while (shadowOf(app).getNextStartedActivity() != null) {
            // the host screen's own requests, not part of the next start
        }
        // The splash screen is started fresh, and its next screen is polled every 100 ms for up to
        // 40000 ms.
        Activity splash = Screens.start(ColloborationActivity.class);
        Intent toDatabaseScreen = shadowOf(splash).getNextStartedActivity();
        for (int t = 0; toDatabaseScreen == null && t < 40000; t += 100) {
            Screens.run(100);
            toDatabaseScreen = shadowOf(splash).getNextStartedActivity();
        }
        // Setting the field to null after stopping the server lets tearDown skip it.
        server.stop();
        server = null;
        // The wait screen is started with the splash screen's own intent, so it runs as it would
        // after the splash.
        Activity wait = Screens.start(WaitForDBLoadingctivity.class, toDatabaseScreen);
        assertTrue(Screens.next(wait, 40000) instanceof HostActivity);
    }

    /** The stub server's sync data with the given number of extra changed products ahead of its own. */
    private static Path syncDataWithFillers(int count) throws Exception {
        // Each filler gets id 9000+i and gtin 5099000000000+i, in group 5 with status 3; for i = 0
        // that is id 9000 and gtin "5099000000000". The trailing comma joins each filler to the
        // next entry, so the products array must already hold one entry. With count 0 the file is
        // unchanged.
        String json = new String(Files.readAllBytes(Paths.get("stubs/data/sync.json")), StandardCharsets.UTF_8);
        StringBuilder fillers = new StringBuilder();
        for (int i = 0; i < count; i++) {
            fillers.append("{\"id_product\":").append(9000 + i).append(",\"id_group\":5,\"gtin\":\"")
                    .append(5099000000000L + i).append("\",\"name\":\"Filler\",\"status\":3,\"update_time\":1735689600},");
        }
        Path file = Files.createTempFile("sync", ".json");
        Files.write(file, json.replaceFirst("\"products\": \\[", "\"products\": [" + fillers).getBytes(StandardCharsets.UTF_8));
        file.toFile().deleteOnExit();
        return file;
    }
}
