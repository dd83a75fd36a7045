package com.dalrodor.foodswitch.adapter;

import android.content.Context;

import com.dalrodor.foodswitch.beans.ListsGroup;

import java.util.ArrayList;

/**
 * The user's list groups by title; rows can be dragged and removed in edit mode.
 */
public class ListsGroupAdapter extends EditableListAdapter<ListsGroup> {

    public ListsGroupAdapter(Context context, int resource, ArrayList<ListsGroup> items) {
        super(context, resource, items);
    }

    @Override
    protected String getTitle(ListsGroup item) {
        return item.getTitle();
    }
}
