package com.dalrodor.foodswitch.adapter;

import android.content.Context;

import com.dalrodor.foodswitch.models.ScannedLabelItem;

import java.util.List;

/**
 * Recently scanned products by name; rows can be dragged and removed in edit mode.
 */
public class RecentListAdapter extends EditableListAdapter<ScannedLabelItem> {

    public RecentListAdapter(Context context, int resource, List<ScannedLabelItem> items) {
        super(context, resource, items);
    }

    @Override
    protected String getTitle(ScannedLabelItem item) {
        return item.getName().replaceAll("\"", "");
    }
}
