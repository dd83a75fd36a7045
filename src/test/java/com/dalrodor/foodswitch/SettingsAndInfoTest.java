/*
 * Tests the menus and information screens: mode and filter choices and how the label screen
 * reflects them, the read-only country screen, links out to browser, mail and phone, sharing, and
 * the messaging service's manifest entry. Tests reach the host through Screens.laterStart and
 * follow each menu click with Screens.next to start the screen it opened. openLabel starts the
 * label screen directly with the extras the scanner uses. openEveryItem builds a screen's options
 * menu itself, clicks each item, and checks that every started screen shows text or a bundled
 * asset page with content. Names go into a sorted set so the expected lists have a fixed order.
 */
package com.dalrodor.foodswitch;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;

import com.dalrodor.foodswitch.activity.CountrySelectionActivity;
import com.dalrodor.foodswitch.activity.ScannedLabelDetailsActivity;
import com.dalrodor.foodswitch.activity.more.AboutBupa;
import com.dalrodor.foodswitch.activity.more.AboutFoodSwitch;
import com.dalrodor.foodswitch.app.HostActivity;
import com.dalrodor.foodswitch.services.MyFirebaseMessagingService;
import com.dalrodor.foodswitch.util.Constants;
import com.dalrodor.foodswitch.util.SessionManager;
import com.dalrodor.foodswitch.util.ui.StarRating;
import com.dalrodor.foodswitch.util.ui.TrafficLight;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndInfoTest {

    /**
     * Prefix of bundled asset URLs; openEveryItem strips it to open the same file through the
     * asset manager.
     */
    private static final String ASSET = "file:///android_asset/";

    @Test
    public void chosenModeAndFilterDecideTheLabelScreen() {
        HostActivity host = Screens.laterStart(HostActivity.class);
        shadowOf(host).clickMenuItem(R.id.action_mode);
        Activity mode = Screens.next(host, 1000);
        // Mode row 1 and filter row 1 are chosen; the label then shows star ratings, no traffic
        // lights and the salt headings.
        shadowOf((ListView) mode.findViewById(R.id.listview_mode)).performItemClick(1);
        shadowOf(host).clickMenuItem(R.id.action_filter);
        Activity filter = Screens.next(host, 1000);
        shadowOf((ListView) filter.findViewById(R.id.listFilter)).performItemClick(1);

        Activity label = openLabel(host, "5012345001012");
        // find counts only visible views, so a traffic light that is present but hidden also
        // counts as absent.
        assertFalse(find(label.getWindow().getDecorView(), StarRating.class).isEmpty());
        assertTrue(find(label.getWindow().getDecorView(), TrafficLight.class).isEmpty());
        // The trailing newline makes the match a whole text view, as Screens.text puts one view on
        // each line.
        assertTrue(Screens.text(label).contains("SaltSwitch\n"));
        assertTrue(Screens.text(label).contains("HEALTHIER CHOICES LOWER IN SALT"));

        shadowOf(host).clickMenuItem(R.id.action_filter);
        filter = Screens.next(host, 1000);
        // Filter row 5 then gives a different barcode's label with the added-sugar note.
        shadowOf((ListView) filter.findViewById(R.id.listFilter)).performItemClick(5);
        assertTrue(Screens.text(openLabel(host, "5012345004020")).contains("This product contains added sugar."));
    }

    @Test
    public void glutenSwitchShowsItsNoticeAndIsRefusedFromCompare() {
        HostActivity host = Screens.laterStart(HostActivity.class);
        SessionManager session = new SessionManager(host);
        // On navigation item 3, filter row 2 shows the cannot-compare message and the stored
        // filter stays at 0.
        host.getSupportActionBar().setSelectedNavigationItem(3);
        Screens.run(300);
        shadowOf(host).clickMenuItem(R.id.action_filter);
        Activity filter = Screens.next(host, 1000);
        shadowOf((ListView) filter.findViewById(R.id.listFilter)).performItemClick(2);
        assertTrue(Screens.text(filter).contains(host.getString(R.string.popup_message_cont_compare)));
        assertEquals(0, session.getFilter());

        // On navigation item 0 the same row shows the usual popup, is stored as 2, and the label
        // shows its heading.
        host.getSupportActionBar().setSelectedNavigationItem(0);
        Screens.run(300);
        shadowOf(host).clickMenuItem(R.id.action_filter);
        filter = Screens.next(host, 1000);
        shadowOf((ListView) filter.findViewById(R.id.listFilter)).performItemClick(2);
        assertTrue(Screens.text(filter).contains(host.getString(R.string.popup_message)));
        assertEquals(2, session.getFilter());
        assertTrue(Screens.text(openLabel(host, "5012345001012")).contains("GLUTEN FREE CHOICES"));
    }

    @Test
    public void countryScreenShowsItsArraysReadOnly() {
        HostActivity host = Screens.laterStart(HostActivity.class);
        shadowOf(host).clickMenuItem(R.id.action_about_foodswitch);
        Activity info = Screens.next(host, 1000);
        shadowOf(info).clickMenuItem(R.id.action_langugae_settings);
        Activity country = Screens.next(info, 1000);
        assertTrue(country instanceof CountrySelectionActivity);

        Spinner countries = country.findViewById(R.id.planets_spinner);
        Spinner languages = country.findViewById(R.id.language_spinner);
        // The country spinner lists exactly the live countries array with "UK" selected; the
        // language spinner holds only the English locale constant.
        assertEquals(Arrays.asList(country.getResources().getStringArray(R.array.live_countries_array)), items(countries));
        assertEquals("UK", countries.getSelectedItem().toString());
        assertEquals(Arrays.asList(Constants.LOCALE_ENGLISH), items(languages));
        // Both spinners are disabled and the accept button is gone, so nothing can be changed from
        // this entry point.
        assertFalse(countries.isEnabled() || languages.isEnabled());
        assertEquals(View.GONE, country.findViewById(R.id.btn_accept_terms).getVisibility());
    }

    @Test
    public void everyMenuItemOpensItsScreenWithItsText() throws Exception {
        HostActivity host = Screens.laterStart(HostActivity.class);
        TreeSet<String> opened = new TreeSet<>();
        // Every host menu item must start something; the feedback item is a mail intent, recorded
        // by scheme and address.
        openEveryItem(host, opened);
        // TreeSet orders by natural string order, where capitals sort before lowercase, so the
        // mail entry comes last.
        assertEquals("[AboutBupa, AboutCPond, AboutFijiNatUniv, AboutFoodSwitch, AboutTGI, FilterActivity, ModeActivity,"
                + " TutorialActivity, WebContentActivity, mailto:feedback@example.com]", opened.toString());

        // The information screens show the full shared menu.
        shadowOf(host).clickMenuItem(R.id.action_about_foodswitch);
        // The information screen's menu holds more items than the host's, each checked the same
        // way.
        Activity info = Screens.next(host, 1000);
        opened.clear();
        openEveryItem(info, opened);
        assertEquals("[AboutBupa, AboutFoodSwitch, AboutLabel, AboutNIHI, AboutNortWestern, AboutOneBraveIdea, AboutSettings,"
                + " AboutTGI, AboutTheTrial, ActionOnSalt, ActionOnSugar, CountrySelectionActivity, FilterActivity, ModeActivity,"
                + " SupportingOrganisation, TutorialActivity, WebContentActivity, mailto:feedback@example.com]", opened.toString());
    }

    @Test
    public void linksOpenBrowserMailOrDialerAndTheAppIsShared() {
        HostActivity host = Screens.laterStart(HostActivity.class);
        shadowOf(host).clickMenuItem(R.id.action_about_foodswitch);
        Activity info = Screens.next(host, 1000);
        info.findViewById(R.id.btnVisitTGI).performClick();
        // The visit button opens a view intent for the browser.
        assertEquals(Intent.ACTION_VIEW, shadowOf(info).getNextStartedActivity().getAction());
        info.findViewById(R.id.btnContactUS).performClick();
        // The contact button's mail intent carries the address as the data's part after the
        // scheme.
        assertEquals("contact@example.com", shadowOf(info).getNextStartedActivity().getData().getSchemeSpecificPart());
        WebView page = info.findViewById(R.id.webViewAboutBupa);
        // The page's client hands mail links to a started activity instead of loading them in the
        // page.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "mailto:info@example.com");
        assertEquals("mailto:info@example.com", shadowOf(info).getNextStartedActivity().getDataString());

        // The call button asks for the phone permission first and calls once it is granted.
        shadowOf(info).clickMenuItem(R.id.action_about_bupa);
        Activity bupa = Screens.next(info, 1000);
        assertTrue(bupa instanceof AboutBupa);
        bupa.findViewById(R.id.btnCallBupa).performClick();
        // Without the phone permission the call button only requests it.
        assertEquals(android.Manifest.permission.CALL_PHONE, shadowOf(bupa).getLastRequestedPermission().requestedPermissions[0]);
        // Clears any intent already recorded, so the next read sees only what the second click
        // starts.
        shadowOf(bupa).getNextStartedActivity();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
        bupa.findViewById(R.id.btnCallBupa).performClick();
        Intent call = shadowOf(bupa).getNextStartedActivity();
        // Once granted, the same button starts a direct call with a tel URI.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel", call.getData().getScheme());

        Activity label = openLabel(host, "5012345001012");
        label.findViewById(R.id.btn_swipe_sharethis).performClick();
        Intent chooser = shadowOf(label).getNextStartedActivity();
        // Sharing starts a chooser wrapping a send intent whose text is the app's share message.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(host.getString(R.string.SHARE_MESSAGE), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void mailLinksWithNoMailAppLeaveTheScreenOpen() {
        HostActivity host = Screens.laterStart(HostActivity.class);
        // Starting an intent that no installed activity handles now throws, as on a device with no
        // mail app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(host).clickMenuItem(R.id.action_feedback);
        assertFalse(host.isFinishing());
        shadowOf(host).clickMenuItem(R.id.action_about_foodswitch);
        Activity info = Screens.next(host, 1000);
        // Each pair is an information-screen menu item and the mail button on the screen it opens;
        // three pages share one button id.
        int[][] pages = {{R.id.about_label_insight, R.id.btnContactLabel}, {R.id.action_about_tgi, R.id.btnEmailTGI},
                {R.id.action_on_salt, R.id.btnEmailTGI}, {R.id.action_on_sugar, R.id.btnEmailTGI}};
        for (int[] page : pages) {
            shadowOf(info).clickMenuItem(page[0]);
            Activity about = Screens.next(info, 1000);
            about.findViewById(page[1]).performClick();
            assertFalse(about.getClass().getSimpleName(), about.isFinishing());
        }
    }

    @Test
    public void messagingServiceIsDeclaredAndTakesANewToken() {
        // Resolves the messaging event within the app's package; the service declared for it must
        // be this class.
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(MyFirebaseMessagingService.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveService(event, 0).serviceInfo.name);
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("tok");
        // onNewToken logs the new token under the tag "Beta", read back from the log.
        assertEquals("Refreshed token: tok", ShadowLog.getLogsForTag("Beta").get(0).msg);
    }

    /** The label screen as the scanner opens it for the barcode. */
    private static Activity openLabel(Activity from, String barcode) {
        // parent 0 and FROM_SCREEN "scan" match what the scanner passes; the looper run after
        // start lets the label load.
        Intent intent = new Intent(from, ScannedLabelDetailsActivity.class)
                .putExtra("barcode", barcode).putExtra("parent", 0).putExtra("FROM_SCREEN", "scan");
        Activity label = Screens.start(ScannedLabelDetailsActivity.class, intent);
        Screens.run(1500);
        return label;
    }

    /**
     * Selects every item of the menu the screen shows (its own and its fragments'), opens each started screen and
     * checks it shows text; adds the simple class name (or the mail address) of each to opened.
     */
    @SuppressWarnings("unchecked")
    private static void openEveryItem(Activity screen, TreeSet<String> opened) throws Exception {
        // A RoboMenu filled through onCreatePanelMenu collects the activity's and its fragments'
        // items without a menu being shown.
        Menu menu = new RoboMenu(screen);
        screen.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        PackageManager pm = screen.getPackageManager();
        for (int i = 0; i < menu.size(); i++) {
            shadowOf(screen).clickMenuItem(menu.getItem(i).getItemId());
            Intent intent = shadowOf(screen).getNextStartedActivity();
            // Every item must start something; the item's title names any failing one.
            assertNotNull(menu.getItem(i).getTitle().toString(), intent);
            // An intent with no component is the mail action; it must be a send-to, recorded as
            // scheme and address.
            if (intent.getComponent() == null) {
                assertEquals(Intent.ACTION_SENDTO, intent.getAction());
                opened.add(intent.getScheme() + ":" + intent.getData().getSchemeSpecificPart());
                continue;
            }
            // The intent must resolve to an activity declared in the manifest.
            assertNotNull(pm.resolveActivity(intent, 0));
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity opens = Screens.start(type, intent);
            opened.add(type.getSimpleName());
            List<WebView> pages = find(opens.getWindow().getDecorView(), WebView.class);
            // Screens without a visible web view need some visible text; otherwise the first page
            // must load a bundled asset file with bytes in it.
            if (pages.isEmpty()) {
                assertFalse(Screens.text(opens).isEmpty());
            } else {
                String url = shadowOf(pages.get(0)).getLastLoadedUrl();
                assertTrue(url, url.startsWith(ASSET));
                try (InputStream in = opens.getAssets().open(url.substring(ASSET.length()))) {
                    assertTrue(url, in.available() > 0);
                }
            }
            // Each opened screen is finished before the next item is clicked.
            opens.finish();
        }
    }

    private static List<String> items(Spinner spinner) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            // Collects the spinner's adapter items as strings, in adapter order.
            out.add(spinner.getAdapter().getItem(i).toString());
        }
        return out;
    }

    /**
     * Depth-first list of visible views of the type; a hidden group hides all its children too, as
     * Screens.text does.
     */
    private static <V extends View> List<V> find(View view, Class<V> type) {
        List<V> out = new ArrayList<>();
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(find(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return out;
    }
}
