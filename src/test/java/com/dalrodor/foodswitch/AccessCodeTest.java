/*
 * Robolectric tests that drive the access code screen by typing into its field and tapping login
 * through enter(), then check the error on the input layout and the LOGIN_CODE entry that prefs()
 * reads. The first test reaches the screen by following screens from the collaboration activity,
 * the second opens it directly after choosing a session country, and the third starts logged in
 * and logs out from settings. A read of "logout" stands for no stored code, both as the default
 * when the key is absent and as the value log-out writes.
 */
package com.dalrodor.foodswitch;

import android.Manifest;
import android.app.Activity;
import android.content.SharedPreferences;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import com.dalrodor.foodswitch.activity.TermsOfUseActivity;
import com.dalrodor.foodswitch.activity.more.AboutSettings;
import com.dalrodor.foodswitch.app.AccessCodeActivity;
import com.dalrodor.foodswitch.app.ColloborationActivity;
import com.dalrodor.foodswitch.app.HostActivity;
import com.dalrodor.foodswitch.util.Constants;
import com.dalrodor.foodswitch.util.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Trial access code: asked when none is stored, checked by the session country's format, asked again after log-out. */
@RunWith(RobolectricTestRunner.class)
public class AccessCodeTest {

    @Test
    public void withNoCodeTheAppAsksAndKeepsAWellFormedOne() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity screen = Screens.start(ColloborationActivity.class);
        // Follows whatever screens come after the collaboration activity until the access code
        // screen appears.
        while (screen != null && !(screen instanceof AccessCodeActivity)) {
            screen = Screens.next(screen, 40000);
        }
        AccessCodeActivity access = (AccessCodeActivity) screen;

        // An empty code and one whose groups are too short both give the invalid message and leave
        // LOGIN_CODE unset.
        assertEquals(access.getString(R.string.invalid_access_code), enter(access, ""));
        assertEquals(access.getString(R.string.invalid_access_code), enter(access, "12-AB-345"));
        assertEquals("logout", prefs().getString("LOGIN_CODE", "logout"));

        // A null error means the code was accepted; the 3-3-3 form is then stored as typed and the
        // terms of use screen follows.
        assertNull(enter(access, "123-ABC-456"));
        assertEquals("123-ABC-456", prefs().getString("LOGIN_CODE", "logout"));
        assertTrue(Screens.next(access, 1000) instanceof TermsOfUseActivity);
    }

    @Test
    public void theFormatIsTheSessionCountrys() {
        // With COUNTRY_NAME_ES as session country the 3-3-3 form is refused with nothing stored,
        // while a six-digit code is accepted.
        new SessionManager(RuntimeEnvironment.getApplication()).setDefaluAppCountry(Constants.COUNTRY_NAME_ES);
        AccessCodeActivity access = Screens.start(AccessCodeActivity.class);

        assertEquals(access.getString(R.string.invalid_access_code), enter(access, "123-ABC-456"));
        assertFalse(prefs().contains("LOGIN_CODE"));
        assertNull(enter(access, "123456"));
        assertEquals("123456", prefs().getString("LOGIN_CODE", "logout"));
    }

    @Test
    public void logOutInSettingsAsksForTheCodeAgain() {
        // commit() writes synchronously, so the logged-in state and stored code are in place
        // before the host starts.
        prefs().edit().putBoolean("IsLogin", true).putString("LOGIN_CODE", "123-ABC-456").commit();
        HostActivity host = Screens.laterStart(HostActivity.class);
        host.onOptionsItemSelected(new RoboMenuItem(R.id.action_setting));
        AboutSettings settings = (AboutSettings) Screens.next(host, 1000);
        assertTrue(Screens.text(settings).contains("123-ABC-456"));

        // Here btnEmailTGI acts as log-out: it must overwrite the code with "logout" and open the
        // access code screen.
        settings.findViewById(R.id.btnEmailTGI).performClick();
        assertEquals("logout", prefs().getString("LOGIN_CODE", null));
        assertTrue(Screens.next(settings, 1000) instanceof AccessCodeActivity);
    }

    /** Types the code and taps the login button; the error the field then shows, or null. */
    private static String enter(AccessCodeActivity access, String code) {
        ((TextInputLayout) access.findViewById(R.id.emailTextInputLayout)).setError(null);
        ((EditText) access.findViewById(R.id.access_code)).setText(code);
        // The error was cleared before typing, so getError afterwards reflects only this tap and
        // null means acceptance.
        access.findViewById(R.id.access_code_login_btn).performClick();
        CharSequence error = ((TextInputLayout) access.findViewById(R.id.emailTextInputLayout)).getError();
        return error == null ? null : error.toString();
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE; the assertions read LOGIN_CODE from this file, so its name
     * must match the app's.
     */
    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("PREFS_NAME", 0);
    }
}
