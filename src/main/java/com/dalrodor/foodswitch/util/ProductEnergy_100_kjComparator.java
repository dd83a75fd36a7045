/*
 * Compares energy_100_kj ascending with Double.compare, which puts NaN after every number and -0.0
 * before 0.0.
 */
package com.dalrodor.foodswitch.util;

import com.dalrodor.foodswitch.models.ProductItem;

import java.util.Comparator;

/**
 * Less energy (kJ) per 100 g/mL first.
 */
public class ProductEnergy_100_kjComparator implements Comparator<ProductItem> {

    @Override
    public int compare(ProductItem o1, ProductItem o2) {
        return Double.compare(o1.getEnergy_100_kj(), o2.getEnergy_100_kj());
    }
}
