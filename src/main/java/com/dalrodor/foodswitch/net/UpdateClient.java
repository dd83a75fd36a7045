/*
 * Sends product-update requests to the base URL from ApiConstants. Each request carries an
 * X_TGI_FOOD_SWITCH_CHECKSUM header set to the MD5 of the timestamp joined to a fixed suffix, so
 * the time parameter and the header must come from the same timetamp value. Two methods run
 * asynchronously through AsyncHttpClient and report to the caller's handler. getNewProductsSyncron
 * blocks and returns the body text, which suits the JSONDecode readers.
 */
package com.dalrodor.foodswitch.net;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.dalrodor.foodswitch.R;
import com.dalrodor.foodswitch.util.Log;
import com.dalrodor.foodswitch.util.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class UpdateClient {
	private static String TAG = "UPDATE CLIENT";

	public static void getCountProductUpdate(Context context, String method, String timetamp, AsyncHttpResponseHandler responseHandler){
		// The count endpoint is the method name with "Count" appended; for example, method
		// "Product" requests ProductCount?time=... with the app id. The 10-second timeout is
		// shorter than the 60 seconds used for page fetches.
		String url = ApiConstants.getProductUpdateURL(context)+method+"Count?time="+timetamp+"&app_id="+context.getResources().getString(R.string.fs_product_app_id);				
		String checksum = Utils.md5(timetamp+"CHECKSUM_SALT_PLACEHOLDER");
		AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(10000);
        
        try {
            client.addHeader("X_TGI_FOOD_SWITCH_CHECKSUM", checksum);
			client.get(context, url, responseHandler);
			
        } catch (Exception e) {
            e.printStackTrace();        
        }
				
	}
	
	
	/**
	 * Blocks until the whole body is read, so it must run off Android's main thread. Paging is by
	 * offset: page 2 with limit 50 sends offset=100. Returns null on any connection or I/O
	 * failure.
	 */
	public static String getNewProductsSyncron(Context context, String method, String timetamp, int limit, int page){
		String url = ApiConstants.getProductUpdateURL(context)+method+"?time="+timetamp+"&limit="+limit+"&offset="+page*limit+"&app_id="+context.getString(R.string.fs_product_app_id);
		Log.d(TAG, "url="+url);
		try {
			// Wrapping the connection with FirebasePerfUrlConnection lets Firebase Performance
			// record this request.
			HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(url).openConnection());
			connection.setReadTimeout(60000);
			connection.setConnectTimeout(60000);
			connection.setRequestProperty("X_TGI_FOOD_SWITCH_CHECKSUM", Utils.md5(timetamp+"CHECKSUM_SALT_PLACEHOLDER"));
			connection.setRequestMethod("GET");
			connection.setDoInput(true);
			connection.connect();
			// HttpURLConnection throws an IOException here for error status codes, which the catch
			// turns into a null result.
			InputStream in = connection.getInputStream();
			String response = readStream(in);
			connection.disconnect();
			return response;
		} catch (ProtocolException e) {
			e.printStackTrace();
			return null;
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	
	
	public static void getNewProductsCount(Context context, String method, String timetamp, int limit, int page, AsyncHttpResponseHandler responseHandler){
		// Runs the same paged query as getNewProductsSyncron, but asynchronously and without the
		// app_id parameter.
		String url = ApiConstants.getProductUpdateURL(context)+method+"?time="+timetamp+"&limit="+limit+"&offset="+page*limit;				
		String checksum = Utils.md5(timetamp+"CHECKSUM_SALT_PLACEHOLDER");
		AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(60000);
        
        try {
            client.addHeader("X_TGI_FOOD_SWITCH_CHECKSUM", checksum);
			client.get(context, url, responseHandler);
			
        } catch (Exception e) {
        	Crashlytics.logException(e);
            e.printStackTrace();        
        }
				
	}

	
	/**
	 * readLine drops line terminators, so a multi-line body comes back joined into one line.
	 * Returns null when reading fails; the finally block closes the reader, and with it the
	 * stream.
	 */
	private static String readStream(InputStream is) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            String res = "";
            String line;
            while ((line = reader.readLine()) != null) res = res + line;
            return res;

        } catch (IOException ex) {
        	Crashlytics.logException(ex);
            ex.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ex) {
                	Crashlytics.logException(ex);
                    ex.printStackTrace();
                }
            }
        }

        return null;
    }
	
}
