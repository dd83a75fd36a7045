/*
 * Double.compare gives a consistent total order for sodium_100, including NaN, so this can serve
 * as one link in ProductChainedComparator.
 */
package com.dalrodor.foodswitch.util;

import com.dalrodor.foodswitch.models.ProductItem;

import java.util.Comparator;

/**
 * Less sodium per 100 g/mL first.
 */
public class ProductSodium_100Comparator implements Comparator<ProductItem> {

    @Override
    public int compare(ProductItem o1, ProductItem o2) {
        return Double.compare(o1.getSodium_100(), o2.getSodium_100());
    }
}
