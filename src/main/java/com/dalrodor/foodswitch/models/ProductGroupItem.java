/*
 * Plain mutable holder for one product group row, filled only through setters, since it has no
 * cursor reader of its own. Numbers start at 0 and text at null until set, unlike ProductItem,
 * whose fields start at -1, -9999 or "". The flags is_drink, is_liquid, is_added_sugar and
 * glutten_status are plain ints, and this class gives no meaning to their values.
 */
package com.dalrodor.foodswitch.models;

/**
 * One row of the product_groups table, in its column order.
 */
public class ProductGroupItem {
    private int id_product_group;
    private String food_group_code;
    private String name;
    private int id_parent;
    private int id_root;
    private int is_drink;
    private int is_liquid;
    private int is_added_sugar;
    /**
     * Spelled glutten here and in its getter and setter; the matching field on ProductItem is
     * gluten_status.
     */
    private int glutten_status;

    public int getId_product_group() {
        return id_product_group;
    }

    public void setId_product_group(int id_product_group) {
        this.id_product_group = id_product_group;
    }

    public String getFood_group_code() {
        return food_group_code;
    }

    public void setFood_group_code(String food_group_code) {
        this.food_group_code = food_group_code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId_parent() {
        return id_parent;
    }

    public void setId_parent(int id_parent) {
        this.id_parent = id_parent;
    }

    public int getId_root() {
        return id_root;
    }

    public void setId_root(int id_root) {
        this.id_root = id_root;
    }

    public int getIs_drink() {
        return is_drink;
    }

    public void setIs_drink(int is_drink) {
        this.is_drink = is_drink;
    }

    public int getIs_liquid() {
        return is_liquid;
    }

    public void setIs_liquid(int is_liquid) {
        this.is_liquid = is_liquid;
    }

    public int getIs_added_sugar() {
        return is_added_sugar;
    }

    public void setIs_added_sugar(int is_added_sugar) {
        this.is_added_sugar = is_added_sugar;
    }

    public int getGlutten_status() {
        return glutten_status;
    }

    public void setGlutten_status(int glutten_status) {
        this.glutten_status = glutten_status;
    }
}
