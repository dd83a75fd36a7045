package com.dalrodor.foodswitch;

import android.app.Activity;

import com.dalrodor.foodswitch.app.ColloborationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): starts the launcher activity, lets its timers and tasks run, follows each activity
 * that is started and prints each screen's class and visible text. Not a test: surefire runs it only by name.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun {

    @Test
    public void start() {
        Activity screen = Screens.start(ColloborationActivity.class);
        for (int i = 0; screen != null && i < 12; i++) {
            System.out.println("== " + screen.getClass().getName());
            System.out.println(Screens.text(screen));
            if (shadowOf(screen).getLastRequestedPermission() != null) {
                System.out.println("asks for " + String.join(", ", shadowOf(screen).getLastRequestedPermission().requestedPermissions));
            }
            screen = Screens.next(screen, 40000);
        }
    }
}
