/*
 * Copies one ProductItem into a traffic-light label snapshot: the constructor passes the item to
 * Label, then reads the per-serve energy, the four nutrients, the serving size and the per-100
 * energy values once. Only numbers are copied, so later changes to the ProductItem do not reach
 * this label. ProductItem's markers for missing data (-1 for decimals, 0 for colours) pass through
 * unchanged.
 */
package com.dalrodor.foodswitch.beans;

import com.dalrodor.foodswitch.models.ProductItem;

/**
 * Traffic light label: per-serve energy and nutrients with their daily percent and colour
 * (Constants.COLOR_*), plus the energy per 100 g/mL.
 */
public class Tll extends Label {
    private Energy energy;
    private Nutrient fat;
    private Nutrient saturatedFat;
    private Nutrient sugar;
    private Nutrient salt;
    private double serving_size;
    private double energyPer100Kj;
    private double energyPer100Kcal;

    public Tll(ProductItem productItem) {
        // Java requires the super call first, so Label receives the same item before any field
        // below is set.
        super(productItem);
        // Arguments go kilojoules, kilocalories, then daily percent, in the order the Energy
        // constructor takes them.
        energy = new Energy(productItem.getEnergy_serve_kj(), productItem.getEnergy_serve_kcal(),
                productItem.getEnergy_daily_percent());
        // Nutrient takes amount, daily percent, colour; swapping the first two would still
        // compile, since both are doubles.
        fat = new Nutrient(productItem.getFat_serve(), productItem.getFat_daily_percent(),
                productItem.getFat_color());
        saturatedFat = new Nutrient(productItem.getSat_fat_serve(), productItem.getSat_fat_daily_percent(),
                productItem.getSat_fat_color());
        // The source getters mix singular and plural (sugars_serve, sugar_daily_percent,
        // sugars_color) for the same nutrient.
        sugar = new Nutrient(productItem.getSugars_serve(), productItem.getSugar_daily_percent(),
                productItem.getSugars_color());
        salt = new Nutrient(productItem.getSalt_serve(), productItem.getSalt_daily_percent(),
                productItem.getSalt_color());
        serving_size = productItem.getServing_size();
        energyPer100Kj = productItem.getEnergy_100_kj();
        energyPer100Kcal = productItem.getEnergy_100_kcal();
    }

    public Energy getEnergy() {
        return energy;
    }

    public Nutrient getFat() {
        return fat;
    }

    public Nutrient getSaturatedFat() {
        return saturatedFat;
    }

    public Nutrient getSugar() {
        return sugar;
    }

    public Nutrient getSalt() {
        return salt;
    }

    public double getServing_size() {
        return serving_size;
    }

    public double getEnergyPer100Kj() {
        return energyPer100Kj;
    }

    public double getEnergyPer100Kcal() {
        return energyPer100Kcal;
    }

    /**
     * One nutrient per serve: amount in grams, share of the daily intake and colour.
     */
    public static class Nutrient {
        private double value;
        /**
         * Boxed from the primitive constructor argument, so a Nutrient made by this constructor
         * never holds null here.
         */
        private Double daily_percent;
        private int color;

        /**
         * Package-private, so only code in this package, such as Tll's constructor, can create a
         * Nutrient.
         */
        Nutrient(double value, double daily_percent, int color) {
            this.value = value;
            this.daily_percent = daily_percent;
            this.color = color;
        }

        public double getValue() {
            return value;
        }

        public Double getDaily_percent() {
            return daily_percent;
        }

        public int getColor() {
            return color;
        }
    }
}
