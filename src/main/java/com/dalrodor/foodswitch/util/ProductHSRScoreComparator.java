package com.dalrodor.foodswitch.util;

import com.dalrodor.foodswitch.models.ProductItem;

import java.util.Comparator;

/**
 * More health stars first (higher hsr_score is healthier).
 */
public class ProductHSRScoreComparator implements Comparator<ProductItem> {

    @Override
    public int compare(ProductItem o1, ProductItem o2) {
        return Double.compare(o2.getHsr_score(), o1.getHsr_score());
    }
}
