/*
 * Converts every row of a template-products cursor into TemplateProducts beans, reading nine
 * columns by position and putting 0 or an empty string where a column is NULL. Results go into one
 * static list that both the constructor and buildFromCursor clear, so creating a
 * TemplateProductList or rebuilding the list empties any list returned earlier.
 */
package com.dalrodor.foodswitch.models;

import android.database.Cursor;

import com.dalrodor.foodswitch.beans.TemplateProducts;
import com.dalrodor.foodswitch.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TemplateProductList {
	private static List<TemplateProducts> templateProductsList = new ArrayList<>();

	public TemplateProductList() {
		templateProductsList.clear();
	}

	public static List<TemplateProducts> buildFromCursor(Cursor cursor) {
        templateProductsList.clear();
		// Evaluating getColumnName(1) needs a cursor with at least two columns.
		Log.e("TAG", "::buildFromCursor fafa " + cursor.getColumnName(1));
		Log.e("TAG", "::buildFromCursor 1231231 " + cursor.getCount());
		cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

			TemplateProducts templateProductItem = new TemplateProducts();

            Log.e("TAG", "::buildFromCursor dfsdf  " + cursor.getColumnName(1));
            Log.e("TAG", "::buildFromCursor fdsfsd " + cursor.getCount());

			// Column order: 0 category id, 1 product id, 2 template list id, 3 barcode, 4 name, 5
			// quantity, 6 date, 7 status, 8 category name. Reordering the query's columns shifts
			// every field.
			int index = 0;

			if (cursor.isNull(index))
				templateProductItem.setId_category(0);
			else
				templateProductItem.setId_category(cursor.getInt(index));

			index ++;
			if (cursor.isNull(index))
				templateProductItem.setId_product(0);
			else
				templateProductItem.setId_product(cursor.getInt(index));

			index ++;
			if (cursor.isNull(index))
				templateProductItem.setId_template_list(0);
			else
				templateProductItem.setId_template_list(cursor.getInt(index));

			index ++;
			if (cursor.isNull(index))
				templateProductItem.setBarcode("");
			else
				templateProductItem.setBarcode(cursor.getString(index));

			index ++;
			if (cursor.isNull(index))
				templateProductItem.setName("");
			else
				templateProductItem.setName(cursor.getString(index));

			index ++;
			if (cursor.isNull(index))
				templateProductItem.setQuantity(0);
			else
				templateProductItem.setQuantity(cursor.getInt(index));

			index ++;
			// The date is read with getLong, so values beyond the int range are kept whole.
			if (cursor.isNull(index))
				templateProductItem.setDate(0);
			else
				templateProductItem.setDate(cursor.getLong(index));

            index ++;
            if (cursor.isNull(index))
                templateProductItem.setStatus(0);
            else
                templateProductItem.setStatus(cursor.getInt(index));
			//category_name

            index ++;
            if (cursor.isNull(index))
                templateProductItem.setCategory_name("");
            else
                templateProductItem.setCategory_name(cursor.getString(index));

			templateProductsList.add(templateProductItem);

            // Advancing here is what lets isAfterLast turn true and end the loop.
            cursor.moveToNext();

		}
        return templateProductsList;
	}
}
