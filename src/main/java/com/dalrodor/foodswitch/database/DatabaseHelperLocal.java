/*
 * Keeps the app's local data in one SQLite file opened through SQLiteOpenHelper, which runs
 * onCreate to build the four tables the first time the database is opened. Recents, lists and list
 * products each carry an ord column that readers sort on; the update*Ord methods rewrite it in one
 * transaction per call, so a reorder is stored whole or not at all. Recents and list products are
 * built by ScannedLabelList and TemplateProductList from a cursor, then given their ord in a
 * second pass over the same cursor. New-product photos are one row per phase.
 */
package com.dalrodor.foodswitch.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dalrodor.foodswitch.beans.ListsGroup;
import com.dalrodor.foodswitch.beans.TemplateProducts;
import com.dalrodor.foodswitch.models.Image;
import com.dalrodor.foodswitch.models.ProductItem;
import com.dalrodor.foodswitch.models.ScannedLabelItem;
import com.dalrodor.foodswitch.models.ScannedLabelList;
import com.dalrodor.foodswitch.models.TemplateProductList;
import com.dalrodor.foodswitch.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own database (plain SQLite): recently scanned products, the user's lists and their
 * products, and the photos of a new product waiting to be sent.
 */
public class DatabaseHelperLocal extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "foodswitch_local.db";
    /**
     * onCreate runs only when the file does not exist yet, and onUpgrade is empty, so a table
     * change here does not reach databases already created with version 1.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_SCANNED_LABELS = "scanned_labels";
    private static final String TABLE_LISTS_GROUP = "lists_group";
    private static final String TABLE_TEMPLATE_PRODUCTS = "template_products";
    private static final String TABLE_NEW_PRODUCT_IMAGES = "new_product_images";

    /** Column order read by ScannedLabelList, then ord (index 5). */
    private static final String SCANNED_LABEL_COLUMNS = "id_product, barcode, name, date_scanned, id_group, ord";
    /** Column order read by TemplateProductList, then ord (index 9). */
    private static final String TEMPLATE_PRODUCT_COLUMNS =
            "id_category, id_product, id_template_list, barcode, name, quantity, date, status, category_name, ord";

    public DatabaseHelperLocal(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_SCANNED_LABELS + " ("
                + "id_product INTEGER PRIMARY KEY AUTOINCREMENT, barcode TEXT, name TEXT, "
                + "date_scanned REAL, id_group INTEGER, ord INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_LISTS_GROUP + " ("
                + "id_list_group INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, date INTEGER, ord INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_TEMPLATE_PRODUCTS + " ("
                + "id_product INTEGER PRIMARY KEY AUTOINCREMENT, id_category INTEGER, id_template_list INTEGER, "
                + "barcode TEXT, name TEXT, quantity INTEGER, date INTEGER, status INTEGER, "
                + "category_name TEXT, ord INTEGER)");
        // phase is the primary key, so each phase holds at most one row; insertNewProductImage
        // relies on this for its replace.
        db.execSQL("CREATE TABLE " + TABLE_NEW_PRODUCT_IMAGES + " ("
                + "phase INTEGER PRIMARY KEY, image TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // ---- recents ----

    public void insertScannedProduct(String barcode, String name, long dateScanned, int idGroup, int ord) {
        // id_product is left out so AUTOINCREMENT assigns it; the caller supplies ord, unlike
        // insertProductInLists, which computes it in SQL.
        ContentValues values = new ContentValues();
        values.put("barcode", barcode);
        values.put("name", name);
        values.put("date_scanned", dateScanned);
        values.put("id_group", idGroup);
        values.put("ord", ord);
        // The new row id that insert returns is not used.
        getWritableDatabase().insert(TABLE_SCANNED_LABELS, null, values);
    }

    /**
     * The entry with the highest ord; an item with barcode "" when there is none.
     */
    public ScannedLabelItem findLatestScannedProducts() {
        // Reuses the recents query with a limit of one, so the result is the first row in
        // descending ord.
        List<ScannedLabelItem> items = findScannedLabels(1);
        if (items.isEmpty()) {
            return new ScannedLabelItem();
        }
        return items.get(0);
    }

    public List<ScannedLabelItem> findLatest10Products() {
        return findScannedLabels(10);
    }

    private List<ScannedLabelItem> findScannedLabels(int limit) {
        // The limit travels as a bound string argument, which SQLite accepts in LIMIT; descending
        // ord puts the highest ord first.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT " + SCANNED_LABEL_COLUMNS + " FROM "
                + TABLE_SCANNED_LABELS + " ORDER BY ord DESC LIMIT ?", new String[]{Integer.toString(limit)});
        try {
            List<ScannedLabelItem> items = new ArrayList<>(ScannedLabelList.buildFromCursor(cursor));
            // Rewinds so the loop pairs the i-th item with the i-th row; this depends on
            // buildFromCursor making exactly one item per row, in cursor order.
            cursor.moveToFirst();
            for (ScannedLabelItem item : items) {
                // Index 5 is ord in SCANNED_LABEL_COLUMNS. Example: rows with ord 7, 3, 1 give
                // items whose ords are set to 7, 3 and 1 in that order.
                item.setOrd(cursor.getInt(5));
                cursor.moveToNext();
            }
            return items;
        } finally {
            // Closed in finally so the cursor is released even when building the items throws.
            cursor.close();
        }
    }

    public int getcount() {
        // Counts every recents row; the long count is cast to int.
        return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_SCANNED_LABELS);
    }

    /**
     * Keeps only the 10 entries with the highest ord.
     */
    public void deleteOldScannedLabels() {
        // The subquery picks the ids of the ten highest ord values and every other row is deleted.
        // Example: twelve rows with ord 0 to 11 lose the rows with ord 0 and 1; with ten or fewer
        // rows nothing is deleted.
        getWritableDatabase().execSQL("DELETE FROM " + TABLE_SCANNED_LABELS + " WHERE id_product NOT IN "
                + "(SELECT id_product FROM " + TABLE_SCANNED_LABELS + " ORDER BY ord DESC LIMIT ?)", new Object[]{10});
    }

    public void removeFromRecentsList(int idProduct) {
        // Deleting an id that is not there changes nothing; the remaining ord values keep their
        // gap.
        getWritableDatabase().delete(TABLE_SCANNED_LABELS, "id_product=?", new String[]{Integer.toString(idProduct)});
    }

    public void updateRecentsOrd(List<ScannedLabelItem> items) {
        SQLiteDatabase db = getWritableDatabase();
        // All updates share one transaction; if any execSQL throws, setTransactionSuccessful is
        // skipped and endTransaction rolls every change back.
        db.beginTransaction();
        try {
            for (ScannedLabelItem item : items) {
                // An item whose id matches no row updates nothing, without error.
                db.execSQL("UPDATE " + TABLE_SCANNED_LABELS + " SET ord=? WHERE id_product=?",
                        new Object[]{item.getOrd(), item.getId_product()});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // ---- lists ----

    public ArrayList<ListsGroup> getLocalList() {
        ArrayList<ListsGroup> groups = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT id_list_group, title, date, ord FROM "
                + TABLE_LISTS_GROUP + " ORDER BY ord ASC", null);
        try {
            // A fresh cursor sits before the first row, so moveToNext visits every row, and none
            // on an empty table.
            while (cursor.moveToNext()) {
                // The constructor takes only title and date; id and ord are set on the object
                // afterwards.
                ListsGroup group = new ListsGroup(cursor.getString(1), cursor.getLong(2));
                group.setId_list_group(cursor.getInt(0));
                group.setOrd(cursor.getInt(3));
                groups.add(group);
            }
        } finally {
            cursor.close();
        }
        return groups;
    }

    /**
     * Stores the group and returns it with its new id.
     */
    public ListsGroup getNewGroupList(ListsGroup group) {
        ContentValues values = new ContentValues();
        values.put("title", group.getTitle());
        values.put("date", group.getDate());
        values.put("ord", group.getOrd());
        // The same group object is updated and returned; insert returns a long row id, or -1 on
        // failure, which is cast to int and stored as the id.
        group.setId_list_group((int) getWritableDatabase().insert(TABLE_LISTS_GROUP, null, values));
        return group;
    }

    /**
     * Deletes the list and the products in it.
     */
    public void removeListGroupById(int idListGroup) {
        SQLiteDatabase db = getWritableDatabase();
        String[] args = new String[]{Integer.toString(idListGroup)};
        // The list's products are deleted first, then the list row; both deletes bind the same id.
        db.delete(TABLE_TEMPLATE_PRODUCTS, "id_template_list=?", args);
        db.delete(TABLE_LISTS_GROUP, "id_list_group=?", args);
    }

    public void updateOrd(List<ListsGroup> groups) {
        SQLiteDatabase db = getWritableDatabase();
        // Same all-or-nothing transaction as updateRecentsOrd.
        db.beginTransaction();
        try {
            for (ListsGroup group : groups) {
                db.execSQL("UPDATE " + TABLE_LISTS_GROUP + " SET ord=? WHERE id_list_group=?",
                        new Object[]{group.getOrd(), group.getId_list_group()});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The list's title, "" when there is no such list.
     */
    public String getTitleOfList(int idListGroup) {
        Cursor cursor = getReadableDatabase().rawQuery("SELECT title FROM " + TABLE_LISTS_GROUP
                + " WHERE id_list_group=?", new String[]{Integer.toString(idListGroup)});
        try {
            // getString returns null when the stored title is NULL, so the "" default covers only
            // a missing row.
            return cursor.moveToFirst() ? cursor.getString(0) : "";
        } finally {
            cursor.close();
        }
    }

    // ---- list products ----

    /**
     * Adds the product at the end of the list.
     */
    public void insertProductInLists(ProductItem productItem, int idListGroup) {
        // ord is computed inside the insert as one more than the list's largest ord, or 0 for an
        // empty list through IFNULL. Example: ords 0, 1 and 4 give the new product ord 5. The list
        // id is bound twice, once as the value and once for the subquery; quantity, status and
        // category stay NULL.
        getWritableDatabase().execSQL("INSERT INTO " + TABLE_TEMPLATE_PRODUCTS
                + " (id_template_list, barcode, name, date, ord) VALUES (?, ?, ?, ?, "
                + "(SELECT IFNULL(MAX(ord) + 1, 0) FROM " + TABLE_TEMPLATE_PRODUCTS + " WHERE id_template_list=?))",
                new Object[]{idListGroup, productItem.getBarcode(), productItem.getName(),
                        Utils.getCurrentTimestamp(), idListGroup});
    }

    public boolean isItemaAlreadyAddedToGroup(int idListGroup, String barcode) {
        // True when any row of that list has this barcode; insertProductInLists does not make this
        // check itself.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_TEMPLATE_PRODUCTS,
                "id_template_list=? AND barcode=?", new String[]{Integer.toString(idListGroup), barcode}) > 0;
    }

    public ArrayList<TemplateProducts> findLatest50Products(int idListGroup) {
        // Takes the 50 rows with the lowest ord, in ascending order; later rows of a longer list
        // are not returned.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT " + TEMPLATE_PRODUCT_COLUMNS + " FROM "
                + TABLE_TEMPLATE_PRODUCTS + " WHERE id_template_list=? ORDER BY ord ASC LIMIT 50",
                new String[]{Integer.toString(idListGroup)});
        try {
            ArrayList<TemplateProducts> items = new ArrayList<>(TemplateProductList.buildFromCursor(cursor));
            cursor.moveToFirst();
            for (TemplateProducts item : items) {
                // Index 9 is ord in TEMPLATE_PRODUCT_COLUMNS; the same row-by-row pairing as in
                // findScannedLabels applies.
                item.setOrd(cursor.getInt(9));
                cursor.moveToNext();
            }
            return items;
        } finally {
            cursor.close();
        }
    }

    public void removeListProductById(int idProduct) {
        // The gap left in ord does not matter to insertProductInLists, which builds on the
        // maximum.
        getWritableDatabase().delete(TABLE_TEMPLATE_PRODUCTS, "id_product=?", new String[]{Integer.toString(idProduct)});
    }

    public void updateTemplateProductOrd(List<TemplateProducts> items) {
        SQLiteDatabase db = getWritableDatabase();
        // Same all-or-nothing transaction as updateRecentsOrd.
        db.beginTransaction();
        try {
            for (TemplateProducts item : items) {
                db.execSQL("UPDATE " + TABLE_TEMPLATE_PRODUCTS + " SET ord=? WHERE id_product=?",
                        new Object[]{item.getOrd(), item.getId_product()});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // ---- new product photos ----

    /**
     * Stores the photo of the given phase (0 to 3), replacing an earlier one of that phase.
     */
    public void insertNewProductImage(int phase, String image) {
        ContentValues values = new ContentValues();
        values.put("phase", phase);
        values.put("image", image);
        // CONFLICT_REPLACE removes the row with the same phase before inserting, so rewriting a
        // phase keeps one photo; nothing here checks the phase range.
        getWritableDatabase().insertWithOnConflict(TABLE_NEW_PRODUCT_IMAGES, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    public List<Image> getNewProductImages() {
        List<Image> images = new ArrayList<>();
        // Sorted by phase, but missing phases leave no gap: with photos stored for phases 0 and 2,
        // the list has two entries and phase 2 sits at index 1.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT image FROM " + TABLE_NEW_PRODUCT_IMAGES
                + " ORDER BY phase ASC", null);
        try {
            while (cursor.moveToNext()) {
                images.add(new Image(cursor.getString(0)));
            }
        } finally {
            cursor.close();
        }
        return images;
    }

    public void deleteNewProductImages() {
        // A null where clause deletes every row.
        getWritableDatabase().delete(TABLE_NEW_PRODUCT_IMAGES, null, null);
    }
}
