/*
 * Combines product comparators into one tie-breaking order by consulting each in turn.
 */
package com.dalrodor.foodswitch.util;

import com.dalrodor.foodswitch.models.ProductItem;

import java.util.Comparator;

/**
 * Orders products by the first of its comparators that tells them apart.
 */
public class ProductChainedComparator implements Comparator<ProductItem> {
    private final Comparator<ProductItem>[] comparators;

    @SafeVarargs
    public ProductChainedComparator(Comparator<ProductItem>... comparators) {
        this.comparators = comparators;
    }

    @Override
    public int compare(ProductItem o1, ProductItem o2) {
        // Example: chained as (HSR score, name), two products with equal scores compare by name;
        // with no comparators every pair is equal and 0 is returned.
        for (Comparator<ProductItem> comparator : comparators) {
            int result = comparator.compare(o1, o2);
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }
}
