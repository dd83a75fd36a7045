/*
 * Plain holder for one recently scanned product; each field is read and written only through its
 * getter and setter pair, with no checks or derived values, so a value is returned exactly as it
 * was set.
 */
package com.dalrodor.foodswitch.models;

/**
 * One row of the local recents table (a scanned product); ord orders the rows, highest newest.
 */
public class ScannedLabelItem {
    private int id_product;
    /**
     * Barcode and name start as empty strings, so a row whose setters were never called gives ""
     * rather than null.
     */
    private String barcode = "";
    private String name = "";
    private double date_scanned;
    private int id_group;
    private int ord;

    public int getId_product() {
        return id_product;
    }

    public void setId_product(int id_product) {
        this.id_product = id_product;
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

    public double getDate_scanned() {
        return date_scanned;
    }

    public void setDate_scanned(double date_scanned) {
        this.date_scanned = date_scanned;
    }

    public int getId_group() {
        return id_group;
    }

    public void setId_group(int id_group) {
        this.id_group = id_group;
    }

    public int getOrd() {
        return ord;
    }

    public void setOrd(int ord) {
        this.ord = ord;
    }
}
