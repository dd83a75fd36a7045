/*
 * A static wrapper around one shared AsyncHttpClient that sends JSON posts, puts and gets, and
 * builds the upload request for a new product. init must create the client first: only
 * postNewProduct calls it, and any earlier call fails with a null client, which is caught and
 * printed, so no request goes out and the handler is never called. Checksum headers are set on the
 * shared client, so they stay on later requests too.
 */
package com.dalrodor.foodswitch.net;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.dalrodor.foodswitch.R;
import com.dalrodor.foodswitch.models.Image;
import com.dalrodor.foodswitch.util.Constants;
import com.dalrodor.foodswitch.util.Utils;

import java.util.List;

import org.apache.http.entity.StringEntity;

public class ApiClient {

    // --- Private Properties ----
    private static final String TAG = "ApiClient";
    /**
     * Null until init runs; every request method goes through this one instance.
     */
    private static AsyncHttpClient client;


    // --- Network Communication ---------------------------------------------
    public static void postJSON(Context pContext, String pChecksum, String pUrl, StringEntity pEntity, AsyncHttpResponseHandler pHandler) {
        try {
            updateHeaders(pChecksum);
            client.post(pContext, pUrl, pEntity, "application/json", pHandler);
        } catch (Exception pEx) {
            // Failures are only printed, so callers learn nothing unless the handler is invoked.
            pEx.printStackTrace();
        }
    }

    /**
     * Sends no checksum of its own, though one set earlier for another request still goes out.
     */
    public static void get(Context pContext, String pUrl, ResponseHandlerInterface pResponseHandler) {
        try {
            client.get(pContext, pUrl, pResponseHandler);
        } catch (Exception pEx) {
            pEx.printStackTrace();
        }
    }

    public static void get(Context pContext, String pUrl, RequestParams pParams, AsyncHttpResponseHandler pHandler) {
        try {
            client.get(pContext, pUrl, pParams, pHandler);
        } catch (Exception pEx) {
            pEx.printStackTrace();
        }
    }

    public static void get(Context pContext, String pChecksum, String pUrl, AsyncHttpResponseHandler pHandler) {
        try {
            updateHeaders(pChecksum);
            client.get(pContext, pUrl, pHandler);
        } catch (Exception pEx) {
            pEx.printStackTrace();
        }
    }

    public static void put(Context pContext, StringEntity pEntity, String pUrl, AsyncHttpResponseHandler pHandler) {
        try {
            client.put(pContext, pUrl, pEntity, "application/json", pHandler);
        } catch (Exception pEx) {
            pEx.printStackTrace();
        }
    }

    public static void init() {
        if (client == null) {
            // Uses HTTP port 80 and HTTPS port 443, and leaves certificate checking on.
            client = new AsyncHttpClient(false, 80, 443);
        }
    }

    private static void updateHeaders(final String pChecksum) {
        // Skips the header when init has not run; the request that follows then fails anyway.
        if ( client != null ) {
            client.addHeader("X_TGI_FOOD_SWITCH_CHECKSUM", pChecksum);
        }
    }

    // --- API call methods --------------------------------------------------
    protected static String getAbsolutURL(final String pRelativeURL, Context pContext) {
        // For example, "/api/newProducts" is appended to the configured product upload URL.
        return ApiConstants.getProductUploadURL(pContext) + pRelativeURL;
    }


    public static void postNewProduct(final Context pContext,
            final String pProductUPC,
            final int pAppId,
            final String pLanguageCode,
            final List<Image> pImages,
            final AsyncHttpResponseHandler pHandler) {

        ApiClient.init();

        String time_stamp = Long.toString(Utils.getCurrentTimestamp());
        // For timestamp "123", app id 5 and language "en", this hashes "1235en" followed by the
        // salt.
        final String
                checksum = Utils.md5(time_stamp + pAppId + pLanguageCode + ApiConstants.getSalt(pContext));

        StringEntity postParams;
        // AU and UK builds also send the app id string resource and a fixed version value in the
        // body.
        if (Constants.DEFAULT_APP_COUNTRY.equalsIgnoreCase(Constants.COUNTRY_NAME_AU) || Constants.DEFAULT_APP_COUNTRY.equalsIgnoreCase(Constants.COUNTRY_NAME_UK)) {
            postParams = JSONBuilder.getSendNewEntity(pAppId, pProductUPC, pLanguageCode, pImages, time_stamp, pContext.getString(R.string.fs_product_app_id), "2.7");
        } else {
            postParams = JSONBuilder.getSendNewEntity(pAppId, pProductUPC, pLanguageCode, pImages, time_stamp);
        }
        ApiClient.postJSON(pContext, checksum, ApiClient.getAbsolutURL("/api/newProducts", pContext), postParams, pHandler);
    }
}
