/*
 * Holds one product_group_switch row. buildFromCursor fills all sixteen fields from column
 * positions 0 to 15 of the cursor's current row and does not move the cursor, so callers position
 * it and step through rows themselves. The texts come in tl/hsr pairs: the classic mode first,
 * then the salt, gluten, fat, energy and sugar switches, then mapped_group. Setters store values
 * exactly as given.
 */
package com.dalrodor.foodswitch.models;

import android.database.Cursor;

/**
 * One row of the product_group_switch table: the group's switch state mask and, per switch
 * mode, the traffic-light and health-star message texts.
 */
public class ProductGroupSwitchItem {
    private int id;
    private int id_group;
    /**
     * Kept as the raw integer of column 2; nothing in this class reads its bits.
     */
    private int state;
    private String tl_classic_mode;
    private String hsr_classic_mode;
    private String tl_salt_switch;
    private String hsr_salt_switch;
    private String tl_gluten_switch;
    private String hsr_gluten_switch;
    private String tl_fat_switch;
    private String hsr_fat_switch;
    private String tl_energy_switch;
    private String hsr_energy_switch;
    private String tl_sugar_switch;
    private String hsr_sugar_switch;
    /**
     * Column 15, the last one read, kept as text.
     */
    private String mapped_group;

    /**
     * Reads the cursor's current row by position in the table's column order. NULL reads as 0
     * or "".
     */
    public static ProductGroupSwitchItem buildFromCursor(Cursor cursor) {
        // Starts empty, then every field is set, so none is left at its Java default of null.
        ProductGroupSwitchItem item = new ProductGroupSwitchItem();
        // Columns are taken by position only, so a query that selects them in another order or
        // leaves some out shifts every field after that point.
        item.setId(cursor.getInt(0));
        item.setId_group(cursor.getInt(1));
        item.setState(cursor.getInt(2));
        // The check is needed because Cursor.getString returns null for a NULL column.
        item.setTl_classic_mode(cursor.isNull(3) ? "" : cursor.getString(3));
        item.setHsr_classic_mode(cursor.isNull(4) ? "" : cursor.getString(4));
        item.setTl_salt_switch(cursor.isNull(5) ? "" : cursor.getString(5));
        item.setHsr_salt_switch(cursor.isNull(6) ? "" : cursor.getString(6));
        // Each index pair from 3 to 14 holds one mode's traffic-light text followed by its
        // health-star text.
        item.setTl_gluten_switch(cursor.isNull(7) ? "" : cursor.getString(7));
        item.setHsr_gluten_switch(cursor.isNull(8) ? "" : cursor.getString(8));
        item.setTl_fat_switch(cursor.isNull(9) ? "" : cursor.getString(9));
        item.setHsr_fat_switch(cursor.isNull(10) ? "" : cursor.getString(10));
        item.setTl_energy_switch(cursor.isNull(11) ? "" : cursor.getString(11));
        item.setHsr_energy_switch(cursor.isNull(12) ? "" : cursor.getString(12));
        item.setTl_sugar_switch(cursor.isNull(13) ? "" : cursor.getString(13));
        item.setHsr_sugar_switch(cursor.isNull(14) ? "" : cursor.getString(14));
        // Reading index 15 requires the query to return at least sixteen columns.
        item.setMapped_group(cursor.isNull(15) ? "" : cursor.getString(15));
        return item;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId_group() {
        return id_group;
    }

    public void setId_group(int id_group) {
        this.id_group = id_group;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getTl_classic_mode() {
        return tl_classic_mode;
    }

    /**
     * Setters store what they get, null included; only buildFromCursor maps NULL to "", so an item
     * filled by hand can hold null.
     */
    public void setTl_classic_mode(String tl_classic_mode) {
        this.tl_classic_mode = tl_classic_mode;
    }

    public String getHsr_classic_mode() {
        return hsr_classic_mode;
    }

    public void setHsr_classic_mode(String hsr_classic_mode) {
        this.hsr_classic_mode = hsr_classic_mode;
    }

    public String getTl_salt_switch() {
        return tl_salt_switch;
    }

    public void setTl_salt_switch(String tl_salt_switch) {
        this.tl_salt_switch = tl_salt_switch;
    }

    public String getHsr_salt_switch() {
        return hsr_salt_switch;
    }

    public void setHsr_salt_switch(String hsr_salt_switch) {
        this.hsr_salt_switch = hsr_salt_switch;
    }

    public String getTl_gluten_switch() {
        return tl_gluten_switch;
    }

    public void setTl_gluten_switch(String tl_gluten_switch) {
        this.tl_gluten_switch = tl_gluten_switch;
    }

    public String getHsr_gluten_switch() {
        return hsr_gluten_switch;
    }

    public void setHsr_gluten_switch(String hsr_gluten_switch) {
        this.hsr_gluten_switch = hsr_gluten_switch;
    }

    public String getTl_fat_switch() {
        return tl_fat_switch;
    }

    public void setTl_fat_switch(String tl_fat_switch) {
        this.tl_fat_switch = tl_fat_switch;
    }

    public String getHsr_fat_switch() {
        return hsr_fat_switch;
    }

    public void setHsr_fat_switch(String hsr_fat_switch) {
        this.hsr_fat_switch = hsr_fat_switch;
    }

    public String getTl_energy_switch() {
        return tl_energy_switch;
    }

    public void setTl_energy_switch(String tl_energy_switch) {
        this.tl_energy_switch = tl_energy_switch;
    }

    public String getHsr_energy_switch() {
        return hsr_energy_switch;
    }

    public void setHsr_energy_switch(String hsr_energy_switch) {
        this.hsr_energy_switch = hsr_energy_switch;
    }

    public String getTl_sugar_switch() {
        return tl_sugar_switch;
    }

    public void setTl_sugar_switch(String tl_sugar_switch) {
        this.tl_sugar_switch = tl_sugar_switch;
    }

    public String getHsr_sugar_switch() {
        return hsr_sugar_switch;
    }

    public void setHsr_sugar_switch(String hsr_sugar_switch) {
        this.hsr_sugar_switch = hsr_sugar_switch;
    }

    public String getMapped_group() {
        return mapped_group;
    }

    public void setMapped_group(String mapped_group) {
        this.mapped_group = mapped_group;
    }
}
