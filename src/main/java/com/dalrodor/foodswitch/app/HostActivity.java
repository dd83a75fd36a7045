package com.dalrodor.foodswitch.app;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;

import com.dalrodor.foodswitch.R;
import com.dalrodor.foodswitch.activity.BaseActionBar;
import com.dalrodor.foodswitch.fragments.BaseFragment;
import com.dalrodor.foodswitch.fragments.CompareFragment;
import com.dalrodor.foodswitch.fragments.ListsFragment;
import com.dalrodor.foodswitch.fragments.RecentsFragment;
import com.dalrodor.foodswitch.fragments.SearchFragment;
import com.dalrodor.foodswitch.fragments.Vision2;
import com.dalrodor.foodswitch.util.Constants;

/**
 * Main screen: one action-bar tab per fragment, in the order Scan, Lists, Recents, Compare,
 * Search (Constants.*_FRAGEMNT for the first three). A tab's fragment is added the first time the
 * tab is selected and afterwards detached and attached again, so its view is rebuilt and its
 * onResume runs each time it comes back. The selected position is kept in
 * Constants.prevSelectedFragment. Needs a theme with a window action bar: tabs do not work on a
 * Toolbar.
 */
public class HostActivity extends BaseActionBar implements ActionBar.TabListener {

    /** FilterActivity and CompareFragment read prevSelectedFragment 3 as the Compare tab. */
    private static final int COMPARE_FRAGMENT = 3;
    private static final int SEARCH_FRAGMENT = 4;
    private static final String KEY_PAGE = "page";

    /**
     * This activity's support action bar, for fragments that cannot reach it through their host.
     */
    public static ActionBar actionBar;

    private int currentPage = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_host);

        // TutorialActivity sends parent 100 when the first run (terms, then tutorial) ends here.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.getInt("parent", 0) == 100) {
            getUserSessionManager().setPassTutorial();
        }

        actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.addTab(actionBar.newTab().setText(R.string.scan).setTabListener(this));
        actionBar.addTab(actionBar.newTab().setText(R.string.lists).setTabListener(this));
        actionBar.addTab(actionBar.newTab().setText(R.string.recents).setTabListener(this));
        actionBar.addTab(actionBar.newTab().setText(R.string.compare).setTabListener(this));
        actionBar.addTab(actionBar.newTab().setText(R.string.search).setTabListener(this));
        if (savedInstanceState != null) {
            actionBar.setSelectedNavigationItem(savedInstanceState.getInt(KEY_PAGE, Constants.SCAN_FRAGEMNT));
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_PAGE, currentPage);
    }

    private Fragment createFragment(int position) {
        switch (position) {
            case Constants.LIST_FRAGEMNT:
                return new ListsFragment();
            case Constants.RECENTS_FRAGEMNT:
                return new RecentsFragment();
            case COMPARE_FRAGMENT:
                return new CompareFragment();
            case SEARCH_FRAGMENT:
                return new SearchFragment();
            default:
                return new Vision2();
        }
    }

    private Fragment findFragment(int position) {
        return getSupportFragmentManager().findFragmentByTag(KEY_PAGE + position);
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        int position = tab.getPosition();
        // Each fragment's initActionBar sets tab navigation again, and the action bar then
        // unselects and reselects the current tab: that reselection changes nothing.
        if (position == currentPage) {
            return;
        }
        if (currentPage >= 0) {
            ft.detach(findFragment(currentPage));
        }
        currentPage = position;
        Constants.prevSelectedFragment = position;
        Fragment fragment = findFragment(position);
        if (fragment == null) {
            // Its initActionBar runs from onAttachFragment, once it has a context.
            ft.add(R.id.host_container, createFragment(position), KEY_PAGE + position);
        } else {
            ft.attach(fragment);
            ((BaseFragment) fragment).initActionBar();
        }
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof BaseFragment) {
            ((BaseFragment) fragment).initActionBar();
        }
    }

    /**
     * Position of the selected tab; the scanner is page 0.
     */
    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Back to the Scan tab, e.g. after the filter was chosen.
     */
    public void checkScanButton() {
        getSupportActionBar().setSelectedNavigationItem(Constants.SCAN_FRAGEMNT);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Requests a fragment made itself carry its index in the upper 16 bits and are delivered
        // by super; requests made on this activity (Recents, Search) go to the fragment on screen.
        Fragment fragment = findFragment(currentPage);
        if (fragment != null && (requestCode >> 16) == 0) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
