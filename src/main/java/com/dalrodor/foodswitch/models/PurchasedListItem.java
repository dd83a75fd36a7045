/*
 * Maps rows of a purchased-list query onto PurchasedListItem objects, reading each column by
 * position, not by name. getPropertiesAsCommaSeperatedList names the eight columns in the exact
 * order that buildFromCursor and buildAllFromCursor read them, so both sides must change together.
 * getPropertiesForInsertPurchasedList gives a shorter, parenthesised list.
 */
package com.dalrodor.foodswitch.models;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class PurchasedListItem {
	
	/**
	 * Each buildAllFromCursor call clears, refills and returns this same list, so a list returned
	 * by an earlier call changes too.
	 */
	private static List<PurchasedListItem> listItems = new ArrayList<>();
	/**
	 * Both string getters overwrite it, so the returned text is rebuilt on every call.
	 */
	private static String propertiesList;
	
	int is_sent;
	int id_purchased_list;
	int id_member;
	int date_created_list;
	int date_send;
	double location_latitude;
	double location_longitude;
	String comment;
				
	public static String getPropertiesAsCommaSeperatedList() {
		propertiesList = null;
		if (propertiesList == null) {
			propertiesList = "is_sent, "
					   	   + "id_purchased_list, "
					       + "id_member, "
						   + "date_created_list, "
						   + "date_send, "
						   + "location_latitude, "
						   + "location_longitude, "
						   + "comment";
		}
		return propertiesList;
	}
	
	/**
	 * Parenthesised like an SQL INSERT column list; id_purchased_list, id_member, date_send and
	 * comment are not in it.
	 */
	public static String getPropertiesForInsertPurchasedList() {
		propertiesList = null;
		if (propertiesList == null) {
			propertiesList = "(is_sent, "
						   + "date_created_list, "
						   + "location_latitude, "
						   + "location_longitude)";
		}
		return propertiesList;
	}
	
	/**
	 * Reads only the row the cursor is on and does not move the cursor, so the caller must
	 * position it first. A NULL column leaves the field at its default: 0 for the ints, 0.0 for
	 * the coordinates and null for comment.
	 */
	public static PurchasedListItem buildFromCursor(Cursor cursor) {
		
		PurchasedListItem item = new PurchasedListItem();
		
		int index = 0;
		
		if (!cursor.isNull(index))
			item.is_sent = cursor.getInt(index);
		
		index++;
		if (!cursor.isNull(index))
			item.id_purchased_list = cursor.getInt(index);
		

		index++;
		if (!cursor.isNull(index))
			item.id_member = cursor.getInt(index);
		
		index++;
		if (!cursor.isNull(index))
			item.date_created_list = cursor.getInt(index);
		

		index++;
		if (!cursor.isNull(index))
			item.date_send = cursor.getInt(index);
		
		index++;
		if (!cursor.isNull(index))
			item.location_latitude = cursor.getDouble(index);
		
		index++;
		if (!cursor.isNull(index))
			item.location_longitude = cursor.getDouble(index);

		index++;
		if (!cursor.isNull(index))
			item.comment = cursor.getString(index);
		
		return item;
	}
	
	/**
	 * Rewinds with moveToFirst, so rows before the current position are read too, and walks to the
	 * end without closing the cursor. An empty cursor is already after last once moveToFirst runs,
	 * so an empty list comes back.
	 */
	public static List<PurchasedListItem> buildAllFromCursor(Cursor cursor) {
		
		listItems.clear();
		
		cursor.moveToFirst();		
		while (!cursor.isAfterLast()) {					        	

			PurchasedListItem listItem = new PurchasedListItem();
			
			int index = 0;
			
			if (!cursor.isNull(index))
				listItem.is_sent = cursor.getInt(index);
			
			index++;
			if (!cursor.isNull(index))
				listItem.id_purchased_list = cursor.getInt(index);
			

			index++;
			if (!cursor.isNull(index))
				listItem.id_member = cursor.getInt(index);

			index++;
			if (!cursor.isNull(index))
				listItem.date_created_list = cursor.getInt(index);

			index++;
			if (!cursor.isNull(index))
				listItem.date_send = cursor.getInt(index);
			
			index++;
			if (!cursor.isNull(index))
				listItem.location_latitude = cursor.getDouble(index);

			index++;
			if (!cursor.isNull(index))
				listItem.location_longitude = cursor.getDouble(index);
			
			index++;
			if (!cursor.isNull(index))
				listItem.comment = cursor.getString(index);
			
			/* Add our record... */
			listItems.add(listItem);
			
			// Advancing here is what lets isAfterLast turn true and end the loop.
			cursor.moveToNext();
		}
		return listItems;	
	}

	public PurchasedListItem() {
		super();
	}

	public int getIs_sent() {
		return is_sent;
	}

	public int getId_purchased_list() {
		return id_purchased_list;
	}

	public int getId_member() {
		return id_member;
	}

	public int getDate_created_list() {
		return date_created_list;
	}

	public int getDate_send() {
		return date_send;
	}

	public double getLocation_latitude() {
		return location_latitude;
	}

	public double getLocation_longitude() {
		return location_longitude;
	}

	public String getComment() {
		return comment;
	}
	
	
}
