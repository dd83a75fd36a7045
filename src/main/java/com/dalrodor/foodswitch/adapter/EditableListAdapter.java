/*
 * Base adapter for rows that switch between a plain and an editable look. Subclasses supply only
 * each item's text through getTitle. getView inflates the row layout once per recycled view and
 * caches its title, drag handle and remove views in a Holder tag. One shared flag, changed through
 * setIsEditMode, decides on every bind whether the handle and remove views appear. The row layout
 * must contain row_title, drag_handle and click_remove.
 */
package com.dalrodor.foodswitch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalrodor.foodswitch.R;

import java.util.List;

/**
 * Rows that show a title; in edit mode each row also shows its drag handle and remove button.
 */
public abstract class EditableListAdapter<T> extends ArrayAdapter<T> {

    private final LayoutInflater inflater;
    private final int resource;
    /**
     * This defaults to false, so rows start without their handle and remove views.
     */
    private boolean isEditMode;

    public EditableListAdapter(Context context, int resource, List<T> items) {
        super(context, resource, items);
        this.inflater = LayoutInflater.from(context);
        this.resource = resource;
    }

    protected abstract String getTitle(T item);

    public void setIsEditMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
        // Redrawing makes every visible row rebind and pick up the new flag at once.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Only a new row is inflated; a recycled row reuses the views cached in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(resource, parent, false);
            holder = new Holder();
            holder.title = (TextView) convertView.findViewById(R.id.row_title);
            holder.dragHandle = convertView.findViewById(R.id.drag_handle);
            holder.clickRemove = convertView.findViewById(R.id.click_remove);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.title.setText(getTitle(getItem(position)));
        // Visibility is set on every bind, not only on inflation, because a recycled row keeps
        // whatever visibility its previous item left.
        holder.dragHandle.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        holder.clickRemove.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        return convertView;
    }

    class Holder {
        TextView title;
        View dragHandle;
        View clickRemove;
    }
}
