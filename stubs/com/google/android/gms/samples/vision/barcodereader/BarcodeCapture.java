/*
 * Stand-in for com.google.android.gms.samples.vision.barcodereader.BarcodeCapture of the app's
 * modified copy of the MobileVisionBarcodeScanner library, together with the camera device and the
 * barcode detector behind it. Neither can run here.
 *
 * What the "camera" sees is the system property foodswitch.scan.barcodes: a comma-separated list
 * of barcodes (unset or empty: nothing in front of the camera). It is read again each time the
 * camera source is created (createCameraSource, startCreateCameraSource) or started
 * (startCameraSource).
 *  - Like the library's fragment, it starts its camera source itself each time it is resumed.
 *  - startCameraSource reports every barcode in the frame through the retrieval's onRetrieved
 *    (or, with setSupportMultipleScan(true) and more than one barcode, one onRetrievedMultiple).
 *  - onTap reports the first barcode in the frame through onRetrieved, as a tap on it would.
 *  - stopCameraRetrival stops reporting until the next startCameraSource.
 * Reports are posted to the main looper, as detections arrive asynchronously from the camera,
 * and dropped if by then the source was stopped, the retrieval removed or this fragment detached.
 * The property is what is in front of the camera now: every start reports it again, so a second
 * scan is the next value set before the scanner screen starts the camera source again (on resume,
 * after its dialogs, on "add another"), and clearing it points the camera away.
 */
package com.google.android.gms.samples.vision.barcodereader;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.vision.barcode.Barcode;

import java.util.ArrayList;
import java.util.List;

import xyz.belvi.mobilevisionbarcodescanner.BarcodeRetriever;

public class BarcodeCapture extends Fragment {

    public static final String BARCODES_PROPERTY = "foodswitch.scan.barcodes";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile BarcodeRetriever retrieval;
    private volatile boolean running;
    private volatile List<Barcode> frame = new ArrayList<>();
    private boolean shouldShowText;
    private boolean supportMultipleScan;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        startCameraSource();
    }

    public void setRetrieval(BarcodeRetriever retrieval) {
        this.retrieval = retrieval;
    }

    public void setShouldShowText(boolean shouldShowText) {
        this.shouldShowText = shouldShowText;
    }

    public void setSupportMultipleScan(boolean supportMultipleScan) {
        this.supportMultipleScan = supportMultipleScan;
    }

    public void startCreateCameraSource() {
        createCameraSource(true, false);
    }

    public void createCameraSource(boolean autoFocus, boolean useFlash) {
        frame = readFrame();
    }

    public void startCameraSource() {
        final List<Barcode> seen = readFrame();
        frame = seen;
        running = true;
        if (supportMultipleScan && seen.size() > 1) {
            final List<BarcodeGraphic> graphics = new ArrayList<>();
            for (Barcode barcode : seen) {
                graphics.add(new BarcodeGraphic(barcode));
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    BarcodeRetriever r = retrieval;
                    if (running && r != null && isAdded()) {
                        r.onRetrievedMultiple(seen.get(0), graphics);
                    }
                }
            });
            return;
        }
        for (Barcode barcode : seen) {
            report(barcode);
        }
    }

    public void onTap(float rawX, float rawY) {
        List<Barcode> seen = frame;
        if (!seen.isEmpty()) {
            report(seen.get(0));
        }
    }

    public void stopCameraRetrival() {
        running = false;
    }

    private void report(final Barcode barcode) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                BarcodeRetriever r = retrieval;
                if (running && r != null && isAdded()) {
                    r.onRetrieved(barcode);
                }
            }
        });
    }

    private static List<Barcode> readFrame() {
        List<Barcode> seen = new ArrayList<>();
        String value = System.getProperty(BARCODES_PROPERTY, "");
        for (String code : value.split(",")) {
            code = code.trim();
            if (!code.isEmpty()) {
                Barcode barcode = new Barcode();
                barcode.rawValue = code;
                barcode.displayValue = code;
                seen.add(barcode);
            }
        }
        return seen;
    }
}
