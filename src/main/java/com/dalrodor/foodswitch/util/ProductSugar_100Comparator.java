/*
 * A tie on sugars_100 returns 0, which lets a ProductChainedComparator fall through to its next
 * comparator.
 */
package com.dalrodor.foodswitch.util;

import com.dalrodor.foodswitch.models.ProductItem;

import java.util.Comparator;

/**
 * Less sugars per 100 g/mL first.
 */
public class ProductSugar_100Comparator implements Comparator<ProductItem> {

    @Override
    public int compare(ProductItem o1, ProductItem o2) {
        return Double.compare(o1.getSugars_100(), o2.getSugars_100());
    }
}
