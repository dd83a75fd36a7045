/*
 * Builds a list of ScannedLabelItem from every row of a cursor, mapping five positional columns
 * through the item's setters and substituting 0 or an empty string for NULLs. The returned list is
 * one static instance that each call clears and refills, so an earlier result is overwritten.
 */
package com.dalrodor.foodswitch.models;

import android.database.Cursor;

import com.dalrodor.foodswitch.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ScannedLabelList {
	static List<ScannedLabelItem> recentProductsList = new ArrayList<>();
	
	public static List<ScannedLabelItem> buildFromCursor(Cursor cursor) {

        recentProductsList.clear();
		// Evaluating getColumnName(1) needs a cursor with at least two columns.
		Log.e("TAG", "::buildFromCursor ScannedLabelList " + cursor.getColumnName(1));
		cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            ScannedLabelItem scannedProductItem = new ScannedLabelItem();

            // Columns in order: 0 product id, 1 barcode, 2 name, 3 scan date, 4 group id.
            int index = 0;

            if (cursor.isNull(index))
                scannedProductItem.setId_product(0);
            else
                scannedProductItem.setId_product(cursor.getInt(index));

            index ++;
            if (cursor.isNull(index))
                scannedProductItem.setBarcode("");
            else
                scannedProductItem.setBarcode(cursor.getString(index));

            index ++;
            if (cursor.isNull(index))
                scannedProductItem.setName("");
            else
                scannedProductItem.setName(cursor.getString(index));

            index ++;
            // The scan date is read with getDouble, unlike the int reads around it.
            if (cursor.isNull(index))
                scannedProductItem.setDate_scanned(0);
            else
                scannedProductItem.setDate_scanned(cursor.getDouble(index));


			index ++;
			if (cursor.isNull(index))
				scannedProductItem.setId_group(0);
			else
				scannedProductItem.setId_group(cursor.getInt(index));

            recentProductsList.add(scannedProductItem);

            cursor.moveToNext();
        }
		return recentProductsList;
	}
}
