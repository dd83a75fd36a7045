/*
 * Shows each search result's name, with double quotes removed, in a single text view of the given
 * row layout. Rows are recycled, and their title view is cached in a Holder stored as the view
 * tag.
 */
package com.dalrodor.foodswitch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalrodor.foodswitch.R;
import com.dalrodor.foodswitch.models.SearchLabelItem;

import java.util.List;

/**
 * Search results by product name.
 */
public class SearchListAdapter extends ArrayAdapter<SearchLabelItem> {

    private final LayoutInflater inflater;
    private final int resource;

    public SearchListAdapter(Context context, int resource, List<SearchLabelItem> items) {
        super(context, resource, items);
        this.inflater = LayoutInflater.from(context);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Inflation happens only when the list has no recycled row to offer.
        if (convertView == null) {
            convertView = inflater.inflate(resource, parent, false);
            holder = new Holder();
            holder.title = (TextView) convertView.findViewById(R.id.row_title);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Every double quote is stripped, so the name "Oats" 500g with quotes around Oats shows as
        // Oats 500g.
        holder.title.setText(getItem(position).getName().replaceAll("\"", ""));
        return convertView;
    }

    class Holder {
        TextView title;
    }
}
