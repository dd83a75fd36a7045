package com.dalrodor.foodswitch;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrodor.foodswitch.app.ColloborationActivity;
import com.dalrodor.foodswitch.util.SessionManager;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** Drives the app as Android would: starts activities from their intents, runs the main looper and tasks. */
public final class Screens {

    private Screens() {
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        controller.setup();
        return controller.get();
    }

    public static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent());
    }

    /** Lets the main looper run for the given time of the clock, with background tasks finishing as they go. */
    public static void run(long millis) {
        long step = 100;
        for (long t = 0; t <= millis; t += step) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(step));
            waitForTasks();
        }
    }

    private static void waitForTasks() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the given activity starts another one, which is started in turn; null if none. */
    @SuppressWarnings("unchecked")
    public static Activity next(Activity from, long maxMillis) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        for (long t = 0; intent == null && t < maxMillis; t += 100) {
            run(100);
            intent = shadowOf(from).getNextStartedActivity();
        }
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        try {
            return start((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A later start: storage granted and the first run done, as the app stores them, then from the launcher
     * to the first screen of the given type.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T laterStart(Class<T> until) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        new SessionManager(RuntimeEnvironment.getApplication()).setPassTutorial();
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFS_NAME", 0).edit()
                .putBoolean("IsLogin", true).putString("LOGIN_CODE", "123-ABC-456").commit();
        Activity screen = start(ColloborationActivity.class);
        while (screen != null && !until.isInstance(screen)) {
            screen = next(screen, 40000);
        }
        return (T) screen;
    }

    /** The user leaves the app and comes back to the screen. */
    public static void leaveAndReturn(Activity screen) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(screen);
        instrumentation.callActivityOnStop(screen);
        instrumentation.callActivityOnRestart(screen);
        instrumentation.callActivityOnStart(screen);
        instrumentation.callActivityOnResume(screen);
        run(1500);
    }

    /** The user leaves the screen for good. */
    public static void leaveForGood(Activity screen) {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(screen);
        instrumentation.callActivityOnStop(screen);
        instrumentation.callActivityOnDestroy(screen);
    }

    /** How many receivers the app has registered for its local broadcasts. */
    public static int localReceivers() throws Exception {
        Field receivers = LocalBroadcastManager.class.getDeclaredField("mReceivers");
        receivers.setAccessible(true);
        return ((Map<?, ?>) receivers.get(LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()))).size();
    }

    /** The visible text of a screen, and of the dialog it shows, one view a line. */
    public static String text(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), out);
        }
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
