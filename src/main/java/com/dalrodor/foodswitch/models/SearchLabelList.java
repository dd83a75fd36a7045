/*
 * Builds a list of SearchLabelItem from every row of a cursor, mapping columns by position and
 * replacing NULLs with 0, "0" or an empty string. Each call clears and refills the same static
 * list and returns it, so earlier results are overwritten.
 */
package com.dalrodor.foodswitch.models;

import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SearchLabelList {
	static List<SearchLabelItem> searchLabelItems = new ArrayList<>();
	
	public static List<SearchLabelItem> buildFromCursor(Cursor cursor) {

        searchLabelItems.clear();
		// android.util.Log.e writes at error level on every call, and getColumnName(1) needs a
		// cursor with at least two columns.
		Log.e("TAG", "::buildFromCursor ScannedLabelList " + cursor.getColumnName(1));
		cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            SearchLabelItem searchLabelItem = new SearchLabelItem();

            // Column 0 is the product id, 1 the group id, 2 the food group code, 3 the GTIN and 4
            // the name.
            int index = 0;

            if (cursor.isNull(index))
                searchLabelItem.setId_product(0);
            else
                searchLabelItem.setId_product(cursor.getInt(index));

            index ++;
            if (cursor.isNull(index))
                searchLabelItem.setId_group(0);
            else
                searchLabelItem.setId_group(cursor.getInt(index));

            index ++;
            // A NULL code becomes the text "0" rather than an empty string; other codes are passed
            // through as read.
            if (cursor.isNull(index))
                searchLabelItem.setFood_group_code(String.valueOf(0));
            else
                searchLabelItem.setFood_group_code(String.valueOf(cursor.getString(index)));

            index ++;
            if (cursor.isNull(index))
                searchLabelItem.setGtin("");
            else
                searchLabelItem.setGtin(cursor.getString(index));

            index ++;
            if (cursor.isNull(index))
                searchLabelItem.setName("");
            else
                searchLabelItem.setName(cursor.getString(index));

            index ++;
			if (cursor.isNull(index))
				searchLabelItem.setId_group(0);
			else
				searchLabelItem.setId_group(cursor.getInt(index));

            searchLabelItems.add(searchLabelItem);

            cursor.moveToNext();
        }
		return searchLabelItems;
	}
}
