/*
 * Shows a swipeable set of tutorial slides, each with a title, text and image, with a circle
 * indicator that tracks the current page. onCreate builds the slide list from parallel string
 * arrays in resources, hands it to the pager adapter and links the indicator to the pager. Leaving
 * by Up or Back checks a "parent" int extra: above zero, the screen starts HostActivity with
 * parent set to 100 before finishing; otherwise it just finishes. The analytics handle is fetched
 * and the screen logged in onResume.
 */
package com.dalrodor.foodswitch.activity.more;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.RadioGroup;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalrodor.foodswitch.R;
import com.dalrodor.foodswitch.activity.BaseActionBar;
import com.dalrodor.foodswitch.adapter.TutorialViewAdapter;
import com.dalrodor.foodswitch.app.HostActivity;
import com.dalrodor.foodswitch.beans.Tutorial;
import com.dalrodor.foodswitch.util.LocaleHelper;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

public class TutorialActivity extends BaseActionBar {
    private ViewPager mPager;
    /**
     * Holds the slide being built in setTutorialsData; each pass of the loop replaces it.
     */
    Tutorial tutorial;
    ArrayList<Tutorial> tutorials;
    String[] tutorialTitle;
    String[] tutorialContent;
    private TutorialViewAdapter mPagerAdapter;
    private RadioGroup rgPageIndicator;
    CirclePageIndicator circlePageIndicator;
    String[] tutorialImg;
    String[] tutorialImgCrowdFunding;
    FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        LocaleHelper.setLocaleforCurrentCountry(getBaseContext(), getUserSessionManager().getDefaluAppCountry(), getUserSessionManager().getDefaluAppLanguage());
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

        initActionBar();

        mPager = (ViewPager) findViewById(R.id.vPagerTutorial);

        // An exception while reading the arrays is only printed. The adapter below still gets
        // whatever slides were added before the failure, possibly none, because the list is
        // created first.
        try {
            setTutorialsData();
        } catch (Exception e) {
            e.printStackTrace();
        }

        mPagerAdapter = new TutorialViewAdapter(tutorials, TutorialActivity.this);
        mPager.setAdapter(mPagerAdapter);

        circlePageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        circlePageIndicator.setViewPager(mPager);
    }

    /**
     * Holds the last "parent" extra read on exit; it is overwritten before each check.
     */
    int parentActivity = 0;

    private void setTutorialsData() {
        tutorials = new ArrayList<Tutorial>();
        tutorialTitle = getResources().getStringArray(R.array.tutorialTitle);
        tutorialContent = getResources().getStringArray(R.array.tutorialContent);
        tutorialImg = getResources().getStringArray(R.array.tutorial_imgs);
        tutorialImgCrowdFunding = getResources().getStringArray(R.array.tutorial_imgs_crowd_funding);
        // The loop length comes from the title array, and the same index reads the content and
        // image arrays, so each must have at least as many entries as titles. For example, 5
        // titles and 4 contents throws at i = 4 and leaves 4 slides.
        for (int i = 0; i < tutorialTitle.length; i++) {
            tutorial = new Tutorial();
            tutorial.setTutorialTitle(tutorialTitle[i]);
            tutorial.setTutorialContent(tutorialContent[i]);
            // The crowd_funding_enable flag picks the image array: false uses
            // tutorial_imgs_crowd_funding, true uses tutorial_imgs.
            if (!getResources().getBoolean(R.bool.crowd_funding_enable))
                tutorial.setTutorialImg(tutorialImgCrowdFunding[i]);
            else
                tutorial.setTutorialImg(tutorialImg[i]);
            tutorials.add(tutorial);
        }
    }

    private void initActionBar() {

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setContentInsetStartWithNavigation(0);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        getSupportActionBar().setTitle(getResources().getString(R.string.Tutorial));
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        Drawable upArrow = getResources().getDrawable(R.drawable.actionbar_space_between_icon_and_title);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // A missing extras bundle, or a parent value of 0 or below, means a plain finish.
                // A positive value, e.g. 1, launches HostActivity with parent 100 and then
                // finishes this screen.
                Bundle bundle = getIntent().getExtras();
                if (bundle != null) {
                    parentActivity = bundle.getInt("parent", 0);
                    if (parentActivity > 0) {

                        Intent intent = new Intent(this, HostActivity.class);
                        intent.putExtra("parent", 100);
                        TutorialActivity.this.startActivity(intent);
                        TutorialActivity.this.finish();
                        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                        return true;
                    }
                }

                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The instance is fetched here rather than in onCreate, so it is always set before
        // setCurrentScreen on each resume.
        mFirebaseAnalytics=FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.setCurrentScreen(this, getResources().getString(R.string.screen_tutorial),getResources().getString(R.string.screen_tutorial));
    }

    @Override
    public void onBackPressed() {
        // Repeats the Up logic so hardware Back and toolbar Up lead to the same place;
        // super.onBackPressed is never called, and finish does the closing.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            parentActivity = bundle.getInt("parent", 0);
            if (parentActivity > 0) {
                Intent intent = new Intent(this, HostActivity.class);
                intent.putExtra("parent", 100);
                TutorialActivity.this.startActivity(intent);
                TutorialActivity.this.finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                return;
            }
        }
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
}
