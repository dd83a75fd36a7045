package com.dalrodor.foodswitch.beans;

import com.dalrodor.foodswitch.models.ProductItem;

/**
 * Health star rating label: the star score and the per-100 values it is built from.
 */
public class Hsr extends Label {
    private Double hsrScore;
    private Energy energy;
    private double fat;
    private double sodium;
    private double sugars;

    public Hsr(ProductItem productItem) {
        super(productItem);
        hsrScore = productItem.getHsr_score();
        energy = new Energy(productItem.getEnergy_100_kj(), productItem.getEnergy_100_kcal(), -1);
        fat = productItem.getSat_fat_100();
        sodium = productItem.getSodium_100();
        sugars = productItem.getSugars_100();
    }

    public Double getHSRScore() {
        return hsrScore;
    }

    /**
     * Energy per 100 g/mL (no daily percent: -1).
     */
    public Energy getEnergy() {
        return energy;
    }

    /**
     * Saturated fat per 100 g/mL.
     */
    public double getFat() {
        return fat;
    }

    public double getSodium() {
        return sodium;
    }

    public double getSugars() {
        return sugars;
    }
}
