package com.dalrodor.foodswitch.util;

import com.dalrodor.foodswitch.models.ProductItem;

import java.util.Comparator;

/**
 * Less saturated fat per 100 g/mL first: the fat switch ranks by saturated fat, as its queries
 * order by sat_fat_100 ASC.
 */
public class ProductFat_100Comparator implements Comparator<ProductItem> {

    @Override
    public int compare(ProductItem o1, ProductItem o2) {
        return Double.compare(o1.getSat_fat_100(), o2.getSat_fat_100());
    }
}
