/*
 * Plain holder for one product row of a saved list. It has only the implicit no-argument
 * constructor, so every field is filled through its setter. Until set, the int fields are 0, the
 * long date is 0 and the strings are null.
 */
package com.dalrodor.foodswitch.beans;

/**
 * One product row of a saved list; id_product is the row's own id, id_template_list the list's id.
 */
public class TemplateProducts {
    private int id_product;
    /**
     * This id and category_name are set separately, and nothing here keeps the two consistent.
     */
    private int id_category;
    private int id_template_list;
    /**
     * This stays null unless it is set.
     */
    private String barcode;
    /**
     * ListsProductAdapter calls getName().replaceAll on this value, so a row needs a name before
     * it is shown there.
     */
    private String name;
    private int quantity;
    private long date;
    private int status;
    private String category_name;
    private int ord;

    public int getId_product() {
        return id_product;
    }

    public void setId_product(int id_product) {
        this.id_product = id_product;
    }

    public int getId_category() {
        return id_category;
    }

    public void setId_category(int id_category) {
        this.id_category = id_category;
    }

    public int getId_template_list() {
        return id_template_list;
    }

    public void setId_template_list(int id_template_list) {
        this.id_template_list = id_template_list;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCategory_name() {
        return category_name;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public int getOrd() {
        return ord;
    }

    public void setOrd(int ord) {
        this.ord = ord;
    }
}
