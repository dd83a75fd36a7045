/*
 * Builds the UTF-8 JSON request body for submitting a product entry. Both getSendNewEntity
 * overloads assemble the same status, comment, date, barcode and images fields, and the longer one
 * also adds app_id and app_ver. Each then hands the object to getEntityFromJson for serialization.
 * A JSONException is logged to Crashlytics, and the partly filled object is still serialized and
 * returned.
 */
package com.dalrodor.foodswitch.net;

import com.crashlytics.android.Crashlytics;
import com.dalrodor.foodswitch.models.Image;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONBuilder {
	private static final String TAG = "json_builder";
	
	public static StringEntity getSendNewEntity(int type,String barcode,String m_comment,List<Image> images,String date) {
		
		JSONObject phObject = new JSONObject();
		try {
			// Each image becomes an object whose "type" is its position in the list, so three
			// images get types 0, 1 and 2; reordering the list changes what the server receives.
			JSONArray images_arr = new JSONArray();
			for (int i = 0; i < images.size(); i++) {
				JSONObject tmp = new JSONObject();
				tmp.put("url", images.get(i).getImage());
				tmp.put("type", i);
				images_arr.put(tmp);
			}
			
			phObject.put("status", type);
			// Android's JSONObject.put removes the key when the value is null, so a null comment,
			// date or barcode is left out of the body rather than sent as null.
			phObject.put("comment", m_comment);
			phObject.put("date", date);
			phObject.put("bar_code", barcode);
			phObject.put("images",images_arr);
			
		} catch (JSONException e) {
			Crashlytics.logException(e);
			e.printStackTrace();
		}
		return JSONBuilder.getEntityFromJson(phObject);
	}
	
	public static StringEntity getSendNewEntity(int type, String barcode,
			String m_comment, List<Image> images, String date, String AppId, String AppVer) {
		
		JSONObject phObject = new JSONObject();
		try {
			// Mirrors the shorter overload field for field; a change to a key name has to be made
			// in both so the two payloads stay alike.
			JSONArray images_arr = new JSONArray();
			for (int i = 0; i < images.size(); i++) {
				JSONObject tmp = new JSONObject();
				tmp.put("url", images.get(i).getImage());
				tmp.put("type", i);
				images_arr.put(tmp);
			}
			phObject.put("status", type);
			phObject.put("comment", m_comment);
			phObject.put("date", date);
			phObject.put("bar_code", barcode);
			phObject.put("images",images_arr);
			// These two keys are the only difference from the shorter overload; a null value is
			// likewise dropped from the body.
			phObject.put("app_id", AppId);
			phObject.put("app_ver", AppVer);
		} catch (JSONException e) {
			Crashlytics.logException(e);
			e.printStackTrace();
		}
		return JSONBuilder.getEntityFromJson(phObject);
	}

	public static StringEntity getEntityFromJson(JSONObject phObject) {
		// Stays null if the StringEntity constructor throws, so a caller then receives null
		// instead of an entity.
		StringEntity stringEntity = null;
		try {
			
			stringEntity = new StringEntity(phObject.toString(), "UTF-8");
		
			
		} catch (UnsupportedEncodingException e) {
			Crashlytics.logException(e);
			e.printStackTrace();
		}
		return stringEntity;
	}
}
