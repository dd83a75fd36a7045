/*
 * Holds every column of one products row as a typed field. buildFromCursor reads the cursor's
 * current row by position 0 to 40 and calls a setter only for non-NULL columns, so NULL columns
 * keep the field initializers; an item from the empty constructor therefore looks like a row of
 * all NULLs. Each nutrient keeps a per-serve and per-100 amount and, except sodium, a colour and a
 * daily percent, which Tll copies into its label. barcode and name are public fields as well as
 * getter and setter pairs, so code can change them directly.
 */
package com.dalrodor.foodswitch.models;

import android.database.Cursor;

/**
 * One row of the bundled products table (also one item of the product update feed). A NULL
 * column or a field never set reads as: -1 for the decimal values (nutrients, hsr_score, serving),
 * -9999 for hsr_points (no rating), 0 for the other whole numbers and "" for text.
 */
public class ProductItem {
    private int id_product = 0;
    private int id_group = 0;
    private String food_group_code = "";
    /**
     * Public, so it can be read or written without getBarcode or setBarcode; both paths reach the
     * same field.
     */
    public String barcode = "";
    public String name = "";
    /**
     * -1 rather than 0, so a stored 0 stays distinguishable from a missing value.
     */
    private double serving_unit = -1;
    private double serving_size = -1;
    private int nip_type = 0;
    private int is_concentrate = 0;
    private int is_drink = 0;
    private int isVegetarian = 0;
    /**
     * -9999 rather than -1, so a stored -1 point value stays distinguishable from no rating.
     */
    private int hsr_points = -9999;
    private double hsr_score = -1;
    private int status = 0;
    private double energy_serve_kj = -1;
    private double energy_100_kj = -1;
    /**
     * Daily percents default to -1 like the amounts, and Tll copies that -1 through unchanged.
     */
    private double energy_daily_percent = -1;
    private double energy_serve_kcal = -1;
    private double energy_100_kcal = -1;
    private double fat_serve = -1;
    private double fat_100 = -1;
    /**
     * Colours default to 0 like the other whole numbers; the stored int is not checked against any
     * colour set.
     */
    private int fat_color = 0;
    private double fat_daily_percent = -1;
    private double sat_fat_serve = -1;
    private double sat_fat_100 = -1;
    private int sat_fat_color = 0;
    private double sat_fat_daily_percent = -1;
    private double sugars_serve = -1;
    private double sugars_100 = -1;
    private int sugars_color = 0;
    private double sugar_daily_percent = -1;
    private double salt_serve = -1;
    private double salt_100 = -1;
    private int salt_color = 0;
    private double salt_daily_percent = -1;
    /**
     * Sodium has only a per-serve and per-100 amount, no colour or daily percent, unlike the four
     * traffic-light nutrients.
     */
    private double sodium_serve = -1;
    private double sodium_100 = -1;
    private int show_in_hc = 0;
    private int gluten_status = 0;
    private int id_manufacturer = 0;
    /**
     * Retailer ids are kept as one text value and are not split here.
     */
    private String id_retailers = "";

    /**
     * Leaves every field at its initializer; buildFromCursor starts from this state.
     */
    public ProductItem() {
    }

    /**
     * Reads the cursor's current row by position, in the column order of the products table
     * (the order of DatabaseHelperCached.updateProductTable). Does not move the cursor.
     */
    public static ProductItem buildFromCursor(Cursor cursor) {
        ProductItem item = new ProductItem();
        // The isNull guard keeps the default: without it a NULL would read as whatever the Cursor
        // returns (SQLite cursors give 0), turning a missing amount into a real 0. Example: a row
        // with fat_100 NULL gives getFat_100() = -1, while a NULL fat_color gives 0, its default.
        if (!cursor.isNull(0)) item.setId_product(cursor.getInt(0));
        if (!cursor.isNull(1)) item.setId_group(cursor.getInt(1));
        if (!cursor.isNull(2)) item.setFood_group_code(cursor.getString(2));
        // Index 3 is barcode and 4 is name; the setters write the same public fields.
        if (!cursor.isNull(3)) item.setBarcode(cursor.getString(3));
        if (!cursor.isNull(4)) item.setName(cursor.getString(4));
        if (!cursor.isNull(5)) item.setServing_unit(cursor.getDouble(5));
        // Indexes 5 to 13 hold serving and classification values; doubles use getDouble while
        // flags and points use getInt, so a fractional value in one of the int columns loses its
        // fraction.
        if (!cursor.isNull(6)) item.setServing_size(cursor.getDouble(6));
        if (!cursor.isNull(7)) item.setNip_type(cursor.getInt(7));
        if (!cursor.isNull(8)) item.setIs_concentrate(cursor.getInt(8));
        if (!cursor.isNull(9)) item.setIs_drink(cursor.getInt(9));
        if (!cursor.isNull(10)) item.setIsVegetarian(cursor.getInt(10));
        // A NULL hsr_points keeps -9999 and a NULL hsr_score keeps -1, so no rating shows
        // differently in the two fields.
        if (!cursor.isNull(11)) item.setHsr_points(cursor.getInt(11));
        if (!cursor.isNull(12)) item.setHsr_score(cursor.getDouble(12));
        if (!cursor.isNull(13)) item.setStatus(cursor.getInt(13));
        // Energy takes indexes 14 to 18 in the order kJ per serve, kJ per 100, daily percent, kcal
        // per serve, kcal per 100; the daily percent sits between the two units.
        if (!cursor.isNull(14)) item.setEnergy_serve_kj(cursor.getDouble(14));
        if (!cursor.isNull(15)) item.setEnergy_100_kj(cursor.getDouble(15));
        if (!cursor.isNull(16)) item.setEnergy_daily_percent(cursor.getDouble(16));
        if (!cursor.isNull(17)) item.setEnergy_serve_kcal(cursor.getDouble(17));
        if (!cursor.isNull(18)) item.setEnergy_100_kcal(cursor.getDouble(18));
        // Each traffic-light nutrient takes four indexes in the order serve, per 100, colour,
        // daily percent: fat 19 to 22, saturated fat 23 to 26, sugars 27 to 30, salt 31 to 34.
        if (!cursor.isNull(19)) item.setFat_serve(cursor.getDouble(19));
        if (!cursor.isNull(20)) item.setFat_100(cursor.getDouble(20));
        // The colour is the only int of the four and is read with getInt.
        if (!cursor.isNull(21)) item.setFat_color(cursor.getInt(21));
        if (!cursor.isNull(22)) item.setFat_daily_percent(cursor.getDouble(22));
        if (!cursor.isNull(23)) item.setSat_fat_serve(cursor.getDouble(23));
        if (!cursor.isNull(24)) item.setSat_fat_100(cursor.getDouble(24));
        if (!cursor.isNull(25)) item.setSat_fat_color(cursor.getInt(25));
        if (!cursor.isNull(26)) item.setSat_fat_daily_percent(cursor.getDouble(26));
        if (!cursor.isNull(27)) item.setSugars_serve(cursor.getDouble(27));
        if (!cursor.isNull(28)) item.setSugars_100(cursor.getDouble(28));
        if (!cursor.isNull(29)) item.setSugars_color(cursor.getInt(29));
        if (!cursor.isNull(30)) item.setSugar_daily_percent(cursor.getDouble(30));
        if (!cursor.isNull(31)) item.setSalt_serve(cursor.getDouble(31));
        if (!cursor.isNull(32)) item.setSalt_100(cursor.getDouble(32));
        if (!cursor.isNull(33)) item.setSalt_color(cursor.getInt(33));
        if (!cursor.isNull(34)) item.setSalt_daily_percent(cursor.getDouble(34));
        // Sodium takes only indexes 35 and 36, since it has no colour or daily percent.
        if (!cursor.isNull(35)) item.setSodium_serve(cursor.getDouble(35));
        if (!cursor.isNull(36)) item.setSodium_100(cursor.getDouble(36));
        if (!cursor.isNull(37)) item.setShow_in_hc(cursor.getInt(37));
        // Indexes 37 to 39 are whole numbers: the healthier-choice flag, gluten status and
        // manufacturer id.
        if (!cursor.isNull(38)) item.setGluten_status(cursor.getInt(38));
        if (!cursor.isNull(39)) item.setId_manufacturer(cursor.getInt(39));
        // Index 40 is the last; the query must return at least 41 columns in this order, or every
        // field after the first mismatch gets another column's value.
        if (!cursor.isNull(40)) item.setId_retailers(cursor.getString(40));
        // The cursor stays on the same row; ListProductItem.buildFromCursor advances it between
        // calls.
        return item;
    }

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

    public String getBarcode() {
        return barcode;
    }

    /**
     * Stores null as given, while buildFromCursor never passes null here because it skips NULL
     * columns.
     */
    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getServing_unit() {
        return serving_unit;
    }

    public void setServing_unit(double serving_unit) {
        this.serving_unit = serving_unit;
    }

    public double getServing_size() {
        return serving_size;
    }

    public void setServing_size(double serving_size) {
        this.serving_size = serving_size;
    }

    public int getNip_type() {
        return nip_type;
    }

    public void setNip_type(int nip_type) {
        this.nip_type = nip_type;
    }

    public int getIs_concentrate() {
        return is_concentrate;
    }

    public void setIs_concentrate(int is_concentrate) {
        this.is_concentrate = is_concentrate;
    }

    public int getIs_drink() {
        return is_drink;
    }

    public void setIs_drink(int is_drink) {
        this.is_drink = is_drink;
    }

    public int getIsVegetarian() {
        return isVegetarian;
    }

    public void setIsVegetarian(int isVegetarian) {
        this.isVegetarian = isVegetarian;
    }

    public int getHsr_points() {
        return hsr_points;
    }

    public void setHsr_points(int hsr_points) {
        // Stores any int, including -9999, which marks no rating.
        this.hsr_points = hsr_points;
    }

    public double getHsr_score() {
        return hsr_score;
    }

    public void setHsr_score(double hsr_score) {
        // Stored as given; -1 is this field's missing marker.
        this.hsr_score = hsr_score;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public double getEnergy_serve_kj() {
        return energy_serve_kj;
    }

    public void setEnergy_serve_kj(double energy_serve_kj) {
        this.energy_serve_kj = energy_serve_kj;
    }

    public double getEnergy_100_kj() {
        return energy_100_kj;
    }

    public void setEnergy_100_kj(double energy_100_kj) {
        this.energy_100_kj = energy_100_kj;
    }

    public double getEnergy_daily_percent() {
        return energy_daily_percent;
    }

    public void setEnergy_daily_percent(double energy_daily_percent) {
        this.energy_daily_percent = energy_daily_percent;
    }

    public double getEnergy_serve_kcal() {
        return energy_serve_kcal;
    }

    public void setEnergy_serve_kcal(double energy_serve_kcal) {
        this.energy_serve_kcal = energy_serve_kcal;
    }

    public double getEnergy_100_kcal() {
        return energy_100_kcal;
    }

    public void setEnergy_100_kcal(double energy_100_kcal) {
        this.energy_100_kcal = energy_100_kcal;
    }

    public double getFat_serve() {
        return fat_serve;
    }

    public void setFat_serve(double fat_serve) {
        this.fat_serve = fat_serve;
    }

    public double getFat_100() {
        return fat_100;
    }

    public void setFat_100(double fat_100) {
        this.fat_100 = fat_100;
    }

    public int getFat_color() {
        return fat_color;
    }

    public void setFat_color(int fat_color) {
        // Stores any int; nothing here checks it against a colour set.
        this.fat_color = fat_color;
    }

    public double getFat_daily_percent() {
        return fat_daily_percent;
    }

    public void setFat_daily_percent(double fat_daily_percent) {
        this.fat_daily_percent = fat_daily_percent;
    }

    public double getSat_fat_serve() {
        return sat_fat_serve;
    }

    public void setSat_fat_serve(double sat_fat_serve) {
        this.sat_fat_serve = sat_fat_serve;
    }

    public double getSat_fat_100() {
        return sat_fat_100;
    }

    public void setSat_fat_100(double sat_fat_100) {
        this.sat_fat_100 = sat_fat_100;
    }

    public int getSat_fat_color() {
        return sat_fat_color;
    }

    public void setSat_fat_color(int sat_fat_color) {
        this.sat_fat_color = sat_fat_color;
    }

    public double getSat_fat_daily_percent() {
        return sat_fat_daily_percent;
    }

    public void setSat_fat_daily_percent(double sat_fat_daily_percent) {
        this.sat_fat_daily_percent = sat_fat_daily_percent;
    }

    public double getSugars_serve() {
        return sugars_serve;
    }

    public void setSugars_serve(double sugars_serve) {
        this.sugars_serve = sugars_serve;
    }

    public double getSugars_100() {
        return sugars_100;
    }

    public void setSugars_100(double sugars_100) {
        this.sugars_100 = sugars_100;
    }

    public int getSugars_color() {
        return sugars_color;
    }

    public void setSugars_color(int sugars_color) {
        this.sugars_color = sugars_color;
    }

    public double getSugar_daily_percent() {
        return sugar_daily_percent;
    }

    public void setSugar_daily_percent(double sugar_daily_percent) {
        this.sugar_daily_percent = sugar_daily_percent;
    }

    public double getSalt_serve() {
        return salt_serve;
    }

    public void setSalt_serve(double salt_serve) {
        this.salt_serve = salt_serve;
    }

    public double getSalt_100() {
        return salt_100;
    }

    public void setSalt_100(double salt_100) {
        this.salt_100 = salt_100;
    }

    public int getSalt_color() {
        return salt_color;
    }

    public void setSalt_color(int salt_color) {
        this.salt_color = salt_color;
    }

    public double getSalt_daily_percent() {
        return salt_daily_percent;
    }

    public void setSalt_daily_percent(double salt_daily_percent) {
        this.salt_daily_percent = salt_daily_percent;
    }

    public double getSodium_serve() {
        return sodium_serve;
    }

    public void setSodium_serve(double sodium_serve) {
        this.sodium_serve = sodium_serve;
    }

    public double getSodium_100() {
        return sodium_100;
    }

    public void setSodium_100(double sodium_100) {
        this.sodium_100 = sodium_100;
    }

    public int getShow_in_hc() {
        return show_in_hc;
    }

    public void setShow_in_hc(int show_in_hc) {
        this.show_in_hc = show_in_hc;
    }

    public int getGluten_status() {
        return gluten_status;
    }

    public void setGluten_status(int gluten_status) {
        // No check on the value; a NULL column in buildFromCursor leaves it at 0.
        this.gluten_status = gluten_status;
    }

    public int getId_manufacturer() {
        return id_manufacturer;
    }

    public void setId_manufacturer(int id_manufacturer) {
        this.id_manufacturer = id_manufacturer;
    }

    public String getId_retailers() {
        return id_retailers;
    }

    public void setId_retailers(String id_retailers) {
        // Stored as given; buildFromCursor passes the raw column text, and a NULL column leaves
        // "".
        this.id_retailers = id_retailers;
    }
}
