package com.dalrodor.foodswitch.util;

import com.dalrodor.foodswitch.models.ProductItem;

import java.util.Comparator;

/**
 * Product name, ascending, as the queries order by name ASC.
 */
public class ProductNameComparator implements Comparator<ProductItem> {

    @Override
    public int compare(ProductItem o1, ProductItem o2) {
        return o1.getName().compareTo(o2.getName());
    }
}
