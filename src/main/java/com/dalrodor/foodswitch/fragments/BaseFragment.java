/*
 * Shared base for the app's fragments. It turns on options-menu handling, routes the common menu
 * actions to other activities or an email app, and lazily creates a preferences wrapper.
 * Subclasses call super.onCreateView first so the options menu is enabled and the up arrow is
 * hidden, then inflate their own layout. They pass any menu item they don't handle to this
 * onOptionsItemSelected. initActionBar is an empty hook that subclasses override to set the bar's
 * title, icon and navigation mode.
 */
package com.dalrodor.foodswitch.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.dalrodor.foodswitch.R;
import com.dalrodor.foodswitch.activity.FilterActivity;
import com.dalrodor.foodswitch.activity.ModeActivity;
import com.dalrodor.foodswitch.activity.more.AboutBupa;
import com.dalrodor.foodswitch.activity.more.AboutCPond;
import com.dalrodor.foodswitch.activity.more.AboutFijiNatUniv;
import com.dalrodor.foodswitch.activity.more.AboutFoodSwitch;
import com.dalrodor.foodswitch.activity.more.AboutTGI;
import com.dalrodor.foodswitch.activity.more.TutorialActivity;
import com.dalrodor.foodswitch.activity.more.WebContentActivity;
import com.dalrodor.foodswitch.app.HostActivity;
import com.dalrodor.foodswitch.util.PrefsWrapper;

public class BaseFragment extends Fragment {

    /**
     * Built on the first call to getUserSessionManager rather than at construction, because it is
     * created from the attached activity.
     */
    private PrefsWrapper userSessionManager;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Without this, the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // called. The cast assumes the host is an AppCompatActivity that has a support action bar.
        setHasOptionsMenu(true);
        ((AppCompatActivity)getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        // Fragment's default returns no view, so subclasses discard this result and inflate their
        // own layout.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()){
            case R.id.action_feedback:
                // ACTION_SENDTO with a mailto URI limits the choice to apps that handle email. The
                // subject comes from a string resource.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto","feedback@mail.example", null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.foodswitch_feedback));

                try {
                    getActivity().startActivity(emailIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            case R.id.action_disclaimer:
                Intent disclaimerIntent = new Intent(getActivity(), WebContentActivity.class);
                // The "data" extra selects which content WebContentActivity shows: 1 here, and 0
                // for the how-it-works item below.
                disclaimerIntent.putExtra("data", 1);
                getActivity().startActivity(disclaimerIntent);
                return true;
            case R.id.action_how_it_works:
                Intent howItWorksIntent = new Intent(getActivity(), WebContentActivity.class);
                howItWorksIntent.putExtra("data", 0);
                getActivity().startActivity(howItWorksIntent);
                return true;
            case R.id.action_help:
                Intent helpIntent = new Intent(getActivity(), TutorialActivity.class);
                getActivity().startActivity(helpIntent);
                return true;
            case R.id.action_about_tgi:
                Intent tgiIntent = new Intent(getActivity(), AboutTGI.class);
                getActivity().startActivity(tgiIntent);
                return true;
            case R.id.action_about_bupa:
                Intent bupaIntent = new Intent(getActivity(), AboutBupa.class);
                getActivity().startActivity(bupaIntent);
                return true;
            case R.id.action_about_foodswitch:
                Intent foodSwitchIntent = new Intent(getActivity(), AboutFoodSwitch.class);
                // Launched through the fragment's own startActivity rather than the activity's;
                // either way the same screen opens.
                startActivity(foodSwitchIntent);
                return true;
            case R.id.action_C_POND:
                Intent pondIntent = new Intent(getActivity(), AboutCPond.class);
                startActivity(pondIntent);
                return true;
            case R.id.about_fiji_national_university:
                Intent aboutFijiNatUiniv = new Intent(getActivity(), AboutFijiNatUniv.class);
                startActivity(aboutFijiNatUiniv);
                return true;
            case R.id.action_filter:
                Intent filterIntent = new Intent(getActivity(), FilterActivity.class);
                getActivity().startActivity(filterIntent);
                return true;
            case R.id.action_mode:
                Intent upgradeToContComp = new Intent(getActivity(), ModeActivity.class);
                getActivity().startActivity(upgradeToContComp);
                return true;
            case R.id.action_filter_done:
                ((HostActivity)getActivity()).checkScanButton();
                return true;
        }
        // Ids not matched above fall through to the default handling, so other handlers still get
        // a chance at them.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Does nothing by default; the fragments below override it to configure the action bar.
     */
    public void initActionBar(){}

    /**
     * Returns the cached wrapper, creating it on first use so later calls share one instance.
     */
    public PrefsWrapper getUserSessionManager(){
        if(userSessionManager == null){
            initUserSessionManager();
        }
        return userSessionManager;
    }
    /**
     * Always replaces any existing wrapper with a new one built from the current activity.
     */
    public void initUserSessionManager(){
        userSessionManager = new PrefsWrapper(getActivity());
    }
}
