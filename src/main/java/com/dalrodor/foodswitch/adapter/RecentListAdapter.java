package com.dalrodor.foodswitch.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalrodor.foodswitch.R;
import com.dalrodor.foodswitch.models.ScannedLabelItem;

import java.util.List;

/**
 * Recently scanned products by name; rows can be dragged and removed in edit mode.
 */
public class RecentListAdapter extends ArrayAdapter<ScannedLabelItem> {

    private final LayoutInflater inflater;
    private final int resource;
    /**
     * In edit mode each row shows its drag handle and remove button.
     */
    private boolean isEditMode;

    public RecentListAdapter(Context context, int resource, List<ScannedLabelItem> items) {
        super(context, resource, items);
        this.inflater = LayoutInflater.from(context);
        this.resource = resource;
    }

    public void setIsEditMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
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
        holder.title.setText(getItem(position).getName().replaceAll("\"", ""));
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
