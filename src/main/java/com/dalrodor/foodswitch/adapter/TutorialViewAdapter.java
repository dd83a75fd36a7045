/*
 * Builds ViewPager pages from a list of Tutorial items. Each page inflates tutorial_page and fills
 * its two texts and its image. The image is looked up at run time from the item's drawable name.
 * Each page view is its own key, which is how isViewFromObject and destroyItem find it again.
 */
package com.dalrodor.foodswitch.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrodor.foodswitch.R;
import com.dalrodor.foodswitch.beans.Tutorial;

import java.util.ArrayList;

/**
 * One page per tutorial slide: its image, title and text. The image is named by a drawable
 * resource name.
 */
public class TutorialViewAdapter extends PagerAdapter {

    private final ArrayList<Tutorial> tutorials;
    private final Context context;

    public TutorialViewAdapter(ArrayList<Tutorial> tutorials, Context context) {
        this.tutorials = tutorials;
        this.context = context;
    }

    @Override
    public int getCount() {
        return tutorials.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Tutorial tutorial = tutorials.get(position);
        View page = LayoutInflater.from(context).inflate(R.layout.tutorial_page, container, false);
        ((TextView) page.findViewById(R.id.tutorial_title)).setText(tutorial.getTutorialTitle());
        ((TextView) page.findViewById(R.id.tutorial_content)).setText(tutorial.getTutorialContent());
        // getIdentifier returns 0 when no drawable has that name, and that 0 is passed on to
        // setImageResource.
        int image = context.getResources().getIdentifier(tutorial.getTutorialImg(), "drawable", context.getPackageName());
        ((ImageView) page.findViewById(R.id.tutorial_img)).setImageResource(image);
        // The pager expects instantiateItem to add the page to the container itself.
        container.addView(page);
        // The view itself is returned as the key, so isViewFromObject can compare it by identity.
        return page;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is the page view, so the cast is valid.
        container.removeView((View) object);
    }
}
