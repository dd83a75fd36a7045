/*
 * Takes a free-text note and submits it through ApiClient.postNewProduct, together with the
 * barcode and status from the launching intent and the photos the local database helper holds when
 * the button is tapped. The send button is disabled while a request runs and enabled again only in
 * onFailure. Both outcomes end in a non-cancelable alert whose OK button is the only way on, and
 * only the success alert also closes the screen.
 */
package com.dalrodor.foodswitch.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dalrodor.foodswitch.R;
import com.dalrodor.foodswitch.net.ApiClient;
import com.dalrodor.foodswitch.util.Log;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * Last step of sending a product: an optional note, then the four photos SendNewActivity stored
 * are posted with the barcode ("data") and status ("status": 0 new product, 1 issue report).
 * On success the stored photos are deleted and a confirmation closes the screen; on failure an
 * alert is shown and the photos are kept for another try.
 */
public class OptionalNoteActivity extends BaseActionBar {

    private static final String TAG = "OptionalNoteActivity";

    private String barcode;
    private int status;
    private EditText edtOptionalNote;
    private Button btnSendOptionalNote;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_optional_note);
        Bundle bundle = getIntent().getExtras();
        // Without extras, barcode stays null and status stays 0, and sendProduct posts those
        // values as they are.
        if (bundle != null) {
            barcode = bundle.getString("data");
            status = bundle.getInt("status");
        }
        edtOptionalNote = (EditText) findViewById(R.id.edtOptionalNote);
        btnSendOptionalNote = (Button) findViewById(R.id.btnSendOptionalNote);
        btnSendOptionalNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendProduct();
            }
        });
    }

    private void sendProduct() {
        // This is disabled before the request starts, so a second tap cannot start another post of
        // the same photos while the first is pending.
        btnSendOptionalNote.setEnabled(false);
        String note = edtOptionalNote.getText().toString();
        // The photos are read from the local database at the moment of sending, so any change made
        // to them since SendNewActivity stored them is what gets posted.
        ApiClient.postNewProduct(this, barcode, status, note,
                getDatabaseHelperLocal(this).getNewProductImages(), new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        Log.d(TAG, "sent " + barcode + " (" + statusCode + ")");
                        // This runs before the alert appears, so the stored photos are removed
                        // even if the user never taps OK.
                        getDatabaseHelperLocal(OptionalNoteActivity.this).deleteNewProductImages();
                        showAlert(R.string.send_new_success, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Closing waits for OK, so the user always sees the success
                                // message before returning to the previous screen.
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        Log.e(TAG, "send failed (" + statusCode + "): " + error);
                        // Turning the button back on lets the user retry with the same note and
                        // the photos still in the database.
                        btnSendOptionalNote.setEnabled(true);
                        showAlert(R.string.send_new_failed, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                    }
                });
    }

    /**
     * setCancelable(false) ignores back presses and taps outside the dialog, so onOk is the only
     * way to close it. message is a string resource id.
     */
    private void showAlert(int message, DialogInterface.OnClickListener onOk) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, onOk)
                .show();
    }
}
