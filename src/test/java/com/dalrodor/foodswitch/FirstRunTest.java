/*
 * One test follows the startup chain twice through fromTheLauncher, which records the class of
 * each screen on the way. The first time it goes from the launcher to the terms screen. The terms
 * are then accepted, the tutorial is paged and left, and the host screen is reached. The second
 * time it goes from the launcher straight to the host. The storage permission and a logged-in
 * session are set before the first start.
 */
package com.dalrodor.foodswitch;

import android.Manifest;
import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.dalrodor.foodswitch.activity.TermsOfUseActivity;
import com.dalrodor.foodswitch.activity.WaitForDBLoadingctivity;
import com.dalrodor.foodswitch.activity.more.TutorialActivity;
import com.dalrodor.foodswitch.app.ColloborationActivity;
import com.dalrodor.foodswitch.app.HostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** First run: terms of use, tutorial pages, host screen; the next start skips terms and tutorial. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    @Test
    public void termsThenTutorialThenHostAndTheNextStartSkipsThem() {
        // The storage permission is granted up front so the startup chain is not stopped by a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFS_NAME", 0).edit()
                .putBoolean("IsLogin", true).putString("LOGIN_CODE", "123-ABC-456").commit();

        List<Class<?>> firstRun = new ArrayList<>();
        TermsOfUseActivity terms = (TermsOfUseActivity) fromTheLauncher(TermsOfUseActivity.class, firstRun);
        // The first run goes from the splash screen through the database wait screen to the terms.
        assertEquals(Arrays.asList(ColloborationActivity.class, WaitForDBLoadingctivity.class, TermsOfUseActivity.class), firstRun);
        WebView webView = terms.findViewById(R.id.webViewTerms);
        assertEquals("file:///android_asset/terms.htm", shadowOf(webView).getLastLoadedUrl());

        terms.findViewById(R.id.btn_accept_terms).performClick();
        TutorialActivity tutorial = (TutorialActivity) Screens.next(terms, 1000);
        ViewPager pager = tutorial.findViewById(R.id.vPagerTutorial);
        // The tutorial has five pages; index 4 is the last, and running the clock for 500 ms lets
        // the page switch finish before its text is read.
        assertEquals(5, pager.getAdapter().getCount());
        assertTrue(Screens.text(tutorial).contains("Scan"));
        assertEquals(View.VISIBLE, tutorial.findViewById(R.id.indicator).getVisibility());
        pager.setCurrentItem(4);
        Screens.run(500);
        assertTrue(Screens.text(tutorial).contains("Lists"));

        // Back on the tutorial goes on to the host screen rather than back to the terms.
        tutorial.onBackPressed();
        assertTrue(Screens.next(tutorial, 1000) instanceof HostActivity);

        List<Class<?>> nextStart = new ArrayList<>();
        fromTheLauncher(HostActivity.class, nextStart);
        assertEquals(Arrays.asList(ColloborationActivity.class, WaitForDBLoadingctivity.class, HostActivity.class), nextStart);
    }

    /** Follows the screens from the launcher to the first of the given type, noting each. */
    private static Activity fromTheLauncher(Class<?> until, List<Class<?>> seen) {
        // Intents left from earlier screens would otherwise be taken as the next screen of this
        // start.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Activity screen = Screens.start(ColloborationActivity.class);
        seen.add(screen.getClass());
        // Each step waits up to 40000 ms of simulated time. If a screen starts nothing, null is
        // recorded and returned, and the caller's cast or list check then fails.
        while (screen != null && !until.isInstance(screen)) {
            screen = Screens.next(screen, 40000);
            seen.add(screen == null ? null : screen.getClass());
        }
        return screen;
    }
}
