package com.dalrodor.foodswitch.models;

import com.dalrodor.foodswitch.util.Constants;

/**
 * A switch whose healthier choices are compared on one nutrient: the nutrient's column prefix in
 * the products table (e.g. "sat_fat" for sat_fat_100) and the row text shown when no healthier
 * choice is lower in it. Built in Constants.initResources after first_mess_message is read.
 */
public class HCMessages {
    private String column_name;
    private String first_mess;

    public HCMessages(String columnName, String word) {
        this.column_name = columnName;
        this.first_mess = Constants.first_mess_message + " " + word + ".";
    }

    public HCMessages(String word) {
        this(word, word);
    }

    public String getColumn_name() {
        return column_name;
    }

    public String getFirst_mess() {
        return first_mess;
    }
}
