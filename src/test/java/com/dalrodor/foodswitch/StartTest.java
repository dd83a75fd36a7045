package com.dalrodor.foodswitch;

import android.Manifest;
import android.app.Activity;

import com.dalrodor.foodswitch.activity.WaitForDBLoadingctivity;
import com.dalrodor.foodswitch.app.ColloborationActivity;
import com.dalrodor.foodswitch.app.HostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherLeadsToTheDatabaseScreenWhichAsksForStorage() {
        Activity splash = Screens.start(ColloborationActivity.class);
        Activity next = Screens.next(splash, 40000);
        assertTrue(next instanceof WaitForDBLoadingctivity);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(next).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void laterStartReachesTheHostScreen() {
        assertTrue(Screens.laterStart(HostActivity.class) instanceof HostActivity);
    }
}
