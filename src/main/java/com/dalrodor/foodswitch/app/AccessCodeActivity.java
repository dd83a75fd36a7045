/*
 * Lets the user sign in with an access code typed into a single field, sent either with the button
 * or with the keyboard's Done action. Both paths run the same steps: an empty entry shows an
 * error, and otherwise the code is matched against a pattern chosen by the session's app country.
 * A matching code is saved to shared preferences as logged in. The activity then moves to the
 * terms-of-use screen on first start, or to the host screen otherwise, and finishes so the user
 * cannot go back to it.
 */
package com.dalrodor.foodswitch.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalrodor.foodswitch.R;
import com.dalrodor.foodswitch.activity.BaseActionBar;
import com.dalrodor.foodswitch.activity.TermsOfUseActivity;
import com.dalrodor.foodswitch.activity.WaitForDBLoadingctivity;
import com.dalrodor.foodswitch.util.Constants;
import com.dalrodor.foodswitch.util.LocaleHelper;

public class AccessCodeActivity extends BaseActionBar {
   TextInputLayout emailTextInputLayout;

    /**
     * Preferences file name; validAccessCode writes the login flag and code under it.
     */
    public static final String PREFS_NAME = "PREFS_NAME";
    private EditText access_code;
    private Button access_code_login_btn;
    /**
     * Holds the text last read by either input path, so that checkAccessCodeCountryValidation and
     * validAccessCode work on the same value.
     */
    private String code;
    private ImageView accessCodeLogo;
    FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale is set from the stored country and language before setContentView is called.
        LocaleHelper.setLocaleforCurrentCountry(getApplicationContext(), getUserSessionManager().getDefaluAppCountry(), getUserSessionManager().getDefaluAppLanguage());
        setContentView(R.layout.activity_access_code);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);


        emailTextInputLayout=findViewById(R.id.emailTextInputLayout);
        access_code = (EditText) findViewById(R.id.access_code);
        access_code_login_btn = (Button) findViewById(R.id.access_code_login_btn);
        accessCodeLogo = (ImageView) findViewById(R.id.access_code_logo);
        accessCodeLogo.setImageResource(R.drawable.access_code_logo);

        access_code_login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                code = access_code.getText().toString();

                // Only an exactly empty string is rejected here. Text made only of spaces goes on
                // to the country pattern check.
                if (!code.equals("")) {

                    checkAccessCodeCountryValidation();

                } else {

                    emailTextInputLayout.setError(getString(R.string.invalid_access_code));
                }
            }
        });
        emailTextInputLayout.setFocusableInTouchMode(true);
        emailTextInputLayout.requestFocus();
        access_code.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the Done action is handled. Returning false for other actions leaves them
                // to the default editor behaviour.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    code = access_code.getText().toString();

                    if (!code.equals("")) {
                        checkAccessCodeCountryValidation();
                    } else {
                        emailTextInputLayout.setError(getString(R.string.invalid_access_code));
                    }
                    // The soft keyboard is hidden after Done whether the code passed or failed.
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(access_code.getWindowToken(), 0);
                    handled = true;
                }
                return handled;
            }
        });

    }
    /**
     * Overloads Activity.startActivity with a Class argument. The inner startActivity(i) call
     * resolves to the framework's Intent version, so it does not call itself. Finishing removes
     * the login screen from the back stack.
     */
    private void startActivity(Class activity) {
        Intent i = new Intent(AccessCodeActivity.this, activity);
        startActivity(i);
        finish();
    }

    private void startHostActivity(){
        Intent intent=new Intent(this,HostActivity.class);
        // Passes the extra "parent" as 0 to the host screen.
        intent.putExtra("parent",0);
        startActivity(intent);
        finish();
    }


    private void validAccessCode() {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        // commit() writes the flag and code synchronously, so they are saved before the next
        // screen starts.
        settings.edit().putBoolean("IsLogin", true).putString("LOGIN_CODE", code).commit();

        // The static firstTimeStartApp flag on WaitForDBLoadingctivity decides whether terms of
        // use are shown before the host screen.
        if (WaitForDBLoadingctivity.firstTimeStartApp)
            startActivity(TermsOfUseActivity.class);
        else
            startHostActivity();


    }


    @Override
    protected void onResume() {
        super.onResume();
        // The same string resource is passed as both the screen name and the screen class
        // override.
        mFirebaseAnalytics.setCurrentScreen(AccessCodeActivity.this, getResources().getString(R.string.screen_login_access_code), getResources().getString(R.string.screen_login_access_code));
    }
    /**
     * The pattern is chosen by the session country. For a country with no case here, nothing
     * happens: no error is shown and the user is not logged in.
     */
    private void checkAccessCodeCountryValidation() {
        switch (getUserSessionManager().getDefaluAppCountry()) {
            case Constants.COUNTRY_NAME_AT:
                // matches() must cover the whole input, three digits, a hyphen, three characters
                // from the class, a hyphen, and three digits. For example "123-ABC-456" passes,
                // while "123ABC456" fails and shows the error.
                if (code.matches("[0-9]{3}-[aA-zZ]{3}-[0-9]{3}")) {
                    validAccessCode();
                } else {
                    emailTextInputLayout.setError(getString(R.string.invalid_access_code));
                }
                break;
            case Constants.COUNTRY_NAME_BE:
                if (code.matches("[0-9]{3}-[aA-zZ]{3}-[0-9]{3}")) {
                    validAccessCode();
                } else {
                    emailTextInputLayout.setError(getString(R.string.invalid_access_code));
                }
                break;
            case Constants.COUNTRY_NAME_CH:
                if (code.matches("[0-9]{3}-[aA-zZ]{3}-[0-9]{3}")) {
                    validAccessCode();
                } else {
                    emailTextInputLayout.setError(getString(R.string.invalid_access_code));
                }
                break;
            case Constants.COUNTRY_NAME_DE:
                if (code.matches("[0-9]{3}-[aA-zZ]{3}-[0-9]{3}")) {
                    validAccessCode();
                } else {
                    emailTextInputLayout.setError(getString(R.string.invalid_access_code));
                }
                break;
            case Constants.COUNTRY_NAME_NL:
                if (code.matches("[0-9]{3}-[aA-zZ]{3}-[0-9]{3}")) {
                    validAccessCode();
                } else {
                    emailTextInputLayout.setError(getString(R.string.invalid_access_code));
                }
                break;

            case Constants.COUNTRY_NAME_UK:
                if (code.matches("[0-9]{3}-[aA-zZ]{3}-[0-9]{3}")) {
                    validAccessCode();
                } else {
                    emailTextInputLayout.setError(getString(R.string.invalid_access_code));
                }
                break;
            case Constants.COUNTRY_NAME_USA:
                if (code.matches("[0-9]{3}-[aA-zZ]{3}-[0-9]{3}")) {
                    validAccessCode();
                } else {
                    emailTextInputLayout.setError(getString(R.string.invalid_access_code));
                }
                break;
            case Constants.COUNTRY_NAME_HK:
                if (code.matches("[0-9]{3}-[aA-zZ]{3}-[0-9]{3}")) {
                    validAccessCode();
                } else {
                    emailTextInputLayout.setError(getString(R.string.invalid_access_code));
                }
                break;
            case Constants.COUNTRY_NAME_ES:
                // Spain uses a different format, exactly six digits with no hyphens, so "123456"
                // passes and "123-456" fails.
                if (code.matches("[0-9]{6}")) {
                    validAccessCode();
                } else {
                    emailTextInputLayout.setError(getString(R.string.invalid_access_code));
                }
                break;

            default:
                break;
        }
    }

}
