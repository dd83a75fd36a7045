package com.dalrodor.foodswitch.adapter;

import android.content.Context;

import com.dalrodor.foodswitch.beans.TemplateProducts;

import java.util.ArrayList;

/**
 * The products of one list by name; rows can be dragged and removed in edit mode.
 */
public class ListsProductAdapter extends EditableListAdapter<TemplateProducts> {

    public ListsProductAdapter(Context context, int resource, ArrayList<TemplateProducts> items) {
        super(context, resource, items);
    }

    @Override
    protected String getTitle(TemplateProducts item) {
        return item.getName().replaceAll("\"", "");
    }
}
