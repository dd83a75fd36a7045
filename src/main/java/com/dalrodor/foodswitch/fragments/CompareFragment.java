/*
 * Shows the compare screen: it inflates the layout, marks compare as enabled in the session, and
 * styles its text with fonts loaded from assets. Tapping OK opens the scan-compare screen. When
 * the stored filter is 2 and Constants.prevSelectedFragment is 3, it shows a dialog that leads to
 * the filter screen instead. The menu combines scan_menu and common_menu, and every selection is
 * handled by BaseFragment. initActionBar sets the title, icon and tab navigation, and falls back
 * to the static HostActivity.actionBar when the activity's bar can't be reached.
 */
package com.dalrodor.foodswitch.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalrodor.foodswitch.R;
import com.dalrodor.foodswitch.activity.FilterActivity;
import com.dalrodor.foodswitch.activity.ScanCompareActivity;
import com.dalrodor.foodswitch.app.HostActivity;
import com.dalrodor.foodswitch.util.Constants;
import com.dalrodor.foodswitch.util.SessionManager;

public class CompareFragment extends BaseFragment{

    private static final String TAG = "ListFragment";
    /**
     * Taken from HostActivity in onCreateView; showLabel depends on it having been set there.
     */
    private SessionManager sessionManager;
    /**
     * Holds the filter value read during the most recent OK tap.
     */
    int filter;
    TextView txtOk;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Called for its side effects (options menu on, up arrow off); the returned view is
        // discarded.
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.fragment_compare, container, false);
        sessionManager =  ((HostActivity) getActivity()).getUserSessionManager();
        // Set again every time the view is created.
        sessionManager.setCompareEnabledNew(true);
        txtOk = (TextView) v.findViewById(R.id.ok);
        TextView txtCompare = (TextView) v.findViewById(R.id.compare_text);
        // The font file name comes from a string resource and is loaded from the app's assets.
        txtCompare.setTypeface(Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.lato_bold_text)));
        Typeface regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), getResources().getString(R.string.lato_regular_text));
        txtOk.setTypeface(regularTypeface);

        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLabel();

            }
        });
        return v;
    }

    private void showLabel(){
        // Read again on each tap, so a filter change made on another screen is picked up.
        filter = sessionManager.getFilter();
        // Both conditions must hold. For example, filter 2 with previous fragment 3 shows the
        // dialog, while filter 2 with previous fragment 1 goes straight to ScanCompareActivity.
        if ((filter == Constants.FILTER_GLUTEN_SWITCH) && (Constants.prevSelectedFragment == 3)) {
            showAlertDialogContCompare();
        }else{
            Intent intent = new Intent(getActivity(), ScanCompareActivity.class);
            startActivity(intent);
        }
    }

    private void showAlertDialogContCompare(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        alertDialogBuilder.setTitle(R.string.popup_title);
        alertDialogBuilder.setMessage(R.string.popup_message_cont_compare);
        // The dialog has only a positive button; tapping it closes the dialog and opens
        // FilterActivity.
        alertDialogBuilder.setPositiveButton(getResources().getString(R.string.ok),new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                dialog.cancel();
                Intent filterIntent = new Intent(getActivity(), FilterActivity.class);
                getActivity().startActivity(filterIntent);
            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void initActionBar() {
        // A failed cast or a missing support action bar throws here and lands in the catch, which
        // retries with the static bar.
        try{
            ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(getResources().getString(R.string.compare));
            ((AppCompatActivity)getActivity()).getSupportActionBar().setIcon(R.drawable.compare_icon_new);
            ((AppCompatActivity)getActivity()).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        }catch (Exception e){
            e.printStackTrace();
            // The static bar is used only when it has been set.
            if (HostActivity.actionBar != null) {
                HostActivity.actionBar.setTitle(getResources().getString(R.string.compare));
                HostActivity.actionBar.setIcon(R.drawable.compare_icon_new);
                HostActivity.actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        // Clears items added by the host or by earlier fragments, so only this screen's two menus
        // show.
        menu.clear();
        inflater.inflate(R.menu.scan_menu,menu);
        inflater.inflate(R.menu.common_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // Adds nothing of its own; all items go to BaseFragment's handling.
        return super.onOptionsItemSelected(item);
    }

}
