/*
 * Plain holder for one product search result, filled through its setters and read back through the
 * matching getters with no validation or conversion.
 */
package com.dalrodor.foodswitch.models;

/**
 * One search result row from the products table.
 */
public class SearchLabelItem {
    private int id_product;
    private int id_group;
    /**
     * Unlike gtin and name below, the food group code has no default, so its getter returns null
     * until it is set.
     */
    private String food_group_code;
    private String gtin = "";
    private String name = "";

    public int getId_product() {
        return id_product;
    }

    public void setId_product(int id_product) {
        this.id_product = id_product;
    }

    public int getId_group() {
        return id_group;
    }

    public void setId_group(int id_group) {
        this.id_group = id_group;
    }

    public String getFood_group_code() {
        return food_group_code;
    }

    public void setFood_group_code(String food_group_code) {
        this.food_group_code = food_group_code;
    }

    public String getGtin() {
        return gtin;
    }

    public void setGtin(String gtin) {
        this.gtin = gtin;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
