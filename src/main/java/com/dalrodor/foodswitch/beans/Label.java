package com.dalrodor.foodswitch.beans;

import com.dalrodor.foodswitch.models.ProductItem;

/**
 * What a label view shows of one product; Tll (traffic light, per serve) and Hsr (health star,
 * per 100) add their own values. -1 means "not available" throughout.
 */
public abstract class Label {
    private String title;
    private String barcode;
    private int glutenStatus;
    private int vegetarianStatus;
    private Double serving_unit;

    protected Label(ProductItem productItem) {
        title = productItem.getName();
        barcode = productItem.getBarcode();
        glutenStatus = productItem.getGluten_status();
        vegetarianStatus = productItem.getIsVegetarian();
        serving_unit = productItem.getServing_unit();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public int getGlutenStatus() {
        return glutenStatus;
    }

    public int getVegetarianStatus() {
        return vegetarianStatus;
    }

    /**
     * 0 = grams, any other value = millilitres.
     */
    public Double getServing_unit() {
        return serving_unit;
    }

    /**
     * An energy value in kJ and kcal, with its share of the daily intake in percent.
     */
    public static class Energy {
        private double valueKJ;
        private double valuekcal;
        private Double daily_percent;

        Energy(double valueKJ, double valuekcal, double daily_percent) {
            this.valueKJ = valueKJ;
            this.valuekcal = valuekcal;
            this.daily_percent = daily_percent;
        }

        public double getValueKJ() {
            return valueKJ;
        }

        public double getValuekcal() {
            return valuekcal;
        }

        public Double getDaily_percent() {
            return daily_percent;
        }
    }
}
