package com.dalrodor.foodswitch.models;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds product lists from products-table cursors.
 */
public class ListProductItem {

    /**
     * Reads every row from the cursor's current one to the end into a new list.
     */
    public static List<ProductItem> buildFromCursor(Cursor cursor) {
        List<ProductItem> list = new ArrayList<>();
        while (!cursor.isAfterLast()) {
            list.add(ProductItem.buildFromCursor(cursor));
            cursor.moveToNext();
        }
        return list;
    }
}
