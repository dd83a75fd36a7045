/*
 * Stand-in for com.google.android.gms.samples.vision.barcodereader.BarcodeGraphic of the
 * MobileVisionBarcodeScanner library: here only the holder of one barcode seen in the frame.
 */
package com.google.android.gms.samples.vision.barcodereader;

import com.google.android.gms.vision.barcode.Barcode;

public class BarcodeGraphic {

    private final Barcode barcode;

    public BarcodeGraphic(Barcode barcode) {
        this.barcode = barcode;
    }

    public Barcode getBarcode() {
        return barcode;
    }
}
