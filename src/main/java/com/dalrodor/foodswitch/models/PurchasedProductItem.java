/*
 * Turns every row of a purchased-product cursor into a PurchasedProductItem, reading columns by
 * position in the order that getPropertiesAsCommaSeperatedList names them. Unlike
 * PurchasedListItem, each NULL column is replaced explicitly with 0 or an empty string, so items
 * built by buildFromCursor never hold null strings.
 */
package com.dalrodor.foodswitch.models;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class PurchasedProductItem extends Product {
	
	/**
	 * buildFromCursor clears, refills and returns this list on every call, so the contents of any
	 * list handed out earlier are replaced.
	 */
	private static List<PurchasedProductItem> purchasedProductItems = new ArrayList<>();
	private static String propertiesList;
	
	int id_purchased_list;
	int id_purchased_product;
	int date_scanned;
	String product_barcode;
	String product_name;
	String product_brand;
				
	public static String getPropertiesAsCommaSeperatedList() {
		propertiesList = null;
		if (propertiesList == null) {
			propertiesList = "id_purchased_list, "
					       + "id_purchased_product, "
						   + "date_scanned, "
						   + "product_barcode, "
						   + "product_name, "
						   + "product_brand";
		}
		return propertiesList;
	}
	
	/**
	 * Four of the six columns in parentheses, in the form of an INSERT column list;
	 * id_purchased_product and product_brand are not among them.
	 */
	public static String getPropertiesForInsertPurchasedProduct() {
		propertiesList = null;
		if (propertiesList == null) {
			propertiesList = "(id_purchased_list, "
				           + "date_scanned, "
				           + "product_barcode, "
				           + "product_name)";
		}
		return propertiesList;
	}

	/**
	 * Starts from the first row whatever the cursor's current position, and stops once it is past
	 * the last row; an empty cursor yields an empty list.
	 */
	public static List<PurchasedProductItem> buildFromCursor(Cursor cursor) {
		
		purchasedProductItems.clear();
		
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {					        	

			PurchasedProductItem purchasedProductItem = new PurchasedProductItem();

			// Column 0 is id_purchased_list, followed by id_purchased_product, date_scanned,
			// product_barcode, product_name and product_brand at 1 to 5.
			int index = 0;
			
			if (!cursor.isNull(index))
				purchasedProductItem.id_purchased_list = cursor.getInt(index);
			else
				purchasedProductItem.id_purchased_list = 0;
			
			index++;
			if (!cursor.isNull(index))
				purchasedProductItem.id_purchased_product = cursor.getInt(index);
			else
				purchasedProductItem.id_purchased_product = 0;
			

			index++;
			if (!cursor.isNull(index))
				purchasedProductItem.date_scanned = cursor.getInt(index);
			else
				purchasedProductItem.date_scanned = 0;
			

			index++;
			if (!cursor.isNull(index))
				purchasedProductItem.product_barcode = cursor.getString(index);
			else
				purchasedProductItem.product_barcode = "";			
			
			index++;
			if (!cursor.isNull(index))
				purchasedProductItem.product_name = cursor.getString(index);
			else
				purchasedProductItem.product_name = "";
			
			index++;
			if ( !cursor.isNull(index) ) {
				purchasedProductItem.product_brand = cursor.getString(index);
			}
			else {
				purchasedProductItem.product_brand = "";
			}
			
			/* Add our record... */
			purchasedProductItems.add(purchasedProductItem);
			
			cursor.moveToNext();
		}
		return purchasedProductItems;	
	}

	public PurchasedProductItem() {
		super();
	}

	public int getId_purchased_list() {
		return id_purchased_list;
	}

	public int getId_purchased_product() {
		return id_purchased_product;
	}

	public int getDate_scanned() {
		return date_scanned;
	}

	public String getProduct_barcode() {
		return product_barcode;
	}

	public String getProduct_name() {
		return product_name;
	}
	
	public String getProduct_brand() {
		return product_brand;
	}
}
