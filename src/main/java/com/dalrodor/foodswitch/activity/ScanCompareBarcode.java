package com.dalrodor.foodswitch.activity;

/**
 * Compare scanning started from the "compare" buttons on a product card. It is the same screen as
 * ScanCompareActivity: Vision2Compare starts the comparison with the "TAG_TLL_COMPARE_BUTTON"
 * barcode the buttons pass.
 */
public class ScanCompareBarcode extends ScanCompareActivity {
}
