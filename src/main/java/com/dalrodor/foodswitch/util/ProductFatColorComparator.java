package com.dalrodor.foodswitch.util;

import com.dalrodor.foodswitch.models.ProductItem;

import java.util.Comparator;

/**
 * Better saturated-fat traffic light colour first (green 1, amber 2, red 3); the fat switch
 * filters on sat_fat_color.
 */
public class ProductFatColorComparator implements Comparator<ProductItem> {

    @Override
    public int compare(ProductItem o1, ProductItem o2) {
        return Integer.compare(o1.getSat_fat_color(), o2.getSat_fat_color());
    }
}
