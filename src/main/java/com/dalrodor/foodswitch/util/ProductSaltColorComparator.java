package com.dalrodor.foodswitch.util;

import com.dalrodor.foodswitch.models.ProductItem;

import java.util.Comparator;

/**
 * Better salt traffic light colour first (green 1, amber 2, red 3).
 */
public class ProductSaltColorComparator implements Comparator<ProductItem> {

    @Override
    public int compare(ProductItem o1, ProductItem o2) {
        return Integer.compare(o1.getSalt_color(), o2.getSalt_color());
    }
}
