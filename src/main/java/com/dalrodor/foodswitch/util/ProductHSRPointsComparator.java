package com.dalrodor.foodswitch.util;

import com.dalrodor.foodswitch.models.ProductItem;

import java.util.Comparator;

/**
 * Lower HSR points (healthier) first, as the queries order by hsr_points ASC.
 */
public class ProductHSRPointsComparator implements Comparator<ProductItem> {

    @Override
    public int compare(ProductItem o1, ProductItem o2) {
        return Integer.compare(o1.getHsr_points(), o2.getHsr_points());
    }
}
