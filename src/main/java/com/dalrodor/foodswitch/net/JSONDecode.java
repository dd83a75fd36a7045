/*
 * Turns server JSON responses into product, product-group and group-switch model objects. Each
 * public entry point parses the raw string and checks the envelope: a "success" flag read through
 * getJSONsuccess, and a "data.pull" array. It then maps every array element through a private
 * per-item reader. Item readers copy only keys that are present and non-null, so absent fields
 * keep the model's defaults. Parse failures are logged and usually yield whatever was collected so
 * far; the three getUpdate...Item methods return null for short, unsuccessful or pull-less
 * responses.
 */
package com.dalrodor.foodswitch.net;

import com.crashlytics.android.Crashlytics;
import com.dalrodor.foodswitch.beans.PointXY;
import com.dalrodor.foodswitch.models.ProductGroupItem;
import com.dalrodor.foodswitch.models.ProductGroupSwitchItem;
import com.dalrodor.foodswitch.models.ProductItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONDecode {

	/**
	 * Reads "totalCount" and "pull" at the top level, with no success flag or data wrapper, unlike
	 * the getUpdate...Item methods further down.
	 */
	public static List<ProductItem> getUpdateProduct(String response) {
		List<ProductItem> productItems = new ArrayList<ProductItem>();
		JSONObject res_jsonObject;
		try {
			res_jsonObject = new JSONObject(response);
			// isNull is also true when the key is absent, so a response without totalCount, or
			// with a non-positive one, gives an empty list.
			if (res_jsonObject.isNull("totalCount"))			    	
				return productItems;
			int totalCount = res_jsonObject.getInt("totalCount");
			if (totalCount > 0) {
				
				// If "pull" is missing or an element is not an object, the JSONException jumps to
				// the catch and the items already added are returned.
				JSONArray jsonArray = res_jsonObject.getJSONArray("pull");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					ProductItem product = getProductItem(jsonObject);
					productItems.add(product);
				}
			}			
			
		} catch (JSONException e) {
			Crashlytics.logException(e);			
			e.printStackTrace();
		}
		return productItems;

	}

	 /**
	  * Copies each non-null key into its setter, integers through getInt and measures through
	  * getDouble; an object with none of these keys comes back as a default ProductItem.
	  */
	 private static ProductItem getProductItem(JSONObject jsonObject) {
	    	ProductItem item = new ProductItem();
	    	// A type mismatch on any field outside the two inner try blocks stops copying at that
	    	// field; the half-filled item is still returned, never null.
	    	try {
	    		
	    		if (!jsonObject.isNull("presence_vegetarian")) item.setIsVegetarian(jsonObject.getInt("presence_vegetarian"));
	    		if (!jsonObject.isNull("id_product")) item.setId_product(jsonObject.getInt("id_product"));
	    		if (!jsonObject.isNull("id_group")) item.setId_group(jsonObject.getInt("id_group"));
	    		// Text fields go through getJSONString, which falls back to an empty string
	    		// instead of throwing.
	    		if (!jsonObject.isNull("food_group_code")) item.setFood_group_code( getJSONString(jsonObject,"food_group_code"));
	    		if (!jsonObject.isNull("gtin")) item.setBarcode( getJSONString(jsonObject,"gtin"));
	    		if (!jsonObject.isNull("name")) item.setName( getJSONString(jsonObject,"name"));
	    		if (!jsonObject.isNull("serving_unit")) item.setServing_unit(jsonObject.getDouble("serving_unit"));

				// Has its own try, so a bad serving_size only skips that one field and the rest of
				// the product is still read.
				try {
					if (!jsonObject.isNull("serving_size"))
						item.setServing_size(jsonObject.getDouble("serving_size"));
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (!jsonObject.isNull("nip_type")) item.setNip_type(jsonObject.getInt("nip_type"));
	    		if (!jsonObject.isNull("is_concentrate")) item.setIs_concentrate(jsonObject.getInt("is_concentrate"));
	    		if (!jsonObject.isNull("is_drink")) item.setIs_drink(jsonObject.getInt("is_drink"));        
	    		if (!jsonObject.isNull("hsr_points")) item.setHsr_points(jsonObject.getInt("hsr_points"));
	    		if (!jsonObject.isNull("hsr_score")) item.setHsr_score(jsonObject.getDouble("hsr_score"));
	    		if (!jsonObject.isNull("status")) item.setStatus(jsonObject.getInt("status"));
	
	    		if (!jsonObject.isNull("energy_serve_kj")) item.setEnergy_serve_kj(jsonObject.getDouble("energy_serve_kj"));
	    		if (!jsonObject.isNull("energy_100_kj")) item.setEnergy_100_kj(jsonObject.getDouble("energy_100_kj"));
	    		if (!jsonObject.isNull("energy_daily_percent")) item.setEnergy_daily_percent(jsonObject.getDouble("energy_daily_percent"));
	    		
	    		if (!jsonObject.isNull("energy_serve_kcal")) item.setEnergy_serve_kcal(jsonObject.getDouble("energy_serve_kcal"));
	    		if (!jsonObject.isNull("energy_100_kcal")) item.setEnergy_100_kcal(jsonObject.getDouble("energy_100_kcal"));
	    		
	    			    		
	    		if (!jsonObject.isNull("fat_serve")) item.setFat_serve(jsonObject.getDouble("fat_serve"));	    		
	    		if (!jsonObject.isNull("fat_100")) item.setFat_100(jsonObject.getDouble("fat_100"));
	    		if (!jsonObject.isNull("fat_color")) item.setFat_color(jsonObject.getInt("fat_color"));
	    		if (!jsonObject.isNull("fat_daily_percent")) item.setFat_daily_percent(jsonObject.getDouble("fat_daily_percent"));
	    		
	    	    if (!jsonObject.isNull("sat_fat_serve")) item.setSat_fat_serve(jsonObject.getDouble("sat_fat_serve"));
	    		if (!jsonObject.isNull("sat_fat_100")) item.setSat_fat_100(jsonObject.getDouble("sat_fat_100"));
	    		if (!jsonObject.isNull("sat_fat_color")) item.setSat_fat_color(jsonObject.getInt("sat_fat_color"));
	    		if (!jsonObject.isNull("sat_fat_daily_percent")) item.setSat_fat_daily_percent(jsonObject.getDouble("sat_fat_daily_percent"));
	    	    
	    	    if (!jsonObject.isNull("sugars_serve")) item.setSugars_serve(jsonObject.getDouble("sugars_serve"));
	    		if (!jsonObject.isNull("sugar_daily_percent")) item.setSugar_daily_percent(jsonObject.getDouble("sugar_daily_percent"));
	    		if (!jsonObject.isNull("sugars_color")) item.setSugars_color(jsonObject.getInt("sugars_color"));
	    		if (!jsonObject.isNull("sugars_100")) item.setSugars_100(jsonObject.getDouble("sugars_100"));
	    		
	    		if (!jsonObject.isNull("salt_serve")) item.setSalt_serve(jsonObject.getDouble("salt_serve"));
	    		if (!jsonObject.isNull("salt_100")) item.setSalt_100(jsonObject.getDouble("salt_100"));
	    		if (!jsonObject.isNull("salt_color")) item.setSalt_color(jsonObject.getInt("salt_color"));
	    		if (!jsonObject.isNull("salt_daily_percent")) item.setSalt_daily_percent(jsonObject.getDouble("salt_daily_percent"));
	    		
	    		
	    	    if (!jsonObject.isNull("sodium_serve")) item.setSodium_serve(jsonObject.getDouble("sodium_serve"));
	    		if (!jsonObject.isNull("sodium_100")) item.setSodium_100(jsonObject.getDouble("sodium_100"));
	    		

				// Catches any Exception, not only JSONException, so a failure in this field or its
				// setter does not cut off gluten_status and the fields after it.
				try {
					if (!jsonObject.isNull("show_in_hc")) 	item.setShow_in_hc(jsonObject.getInt("show_in_hc"));
				}catch( Exception ex){
					ex.printStackTrace();
				}
	    		
	    		if (!jsonObject.isNull("gluten_status")) item.setGluten_status(jsonObject.getInt("gluten_status"));
	    		
	    		if (!jsonObject.isNull("id_manufacturer")) item.setId_manufacturer(jsonObject.getInt("id_manufacturer"));
            	// Retailer ids are stored as the raw text value, not parsed into numbers here.
            	if (!jsonObject.isNull("id_retailers")) item.setId_retailers(getJSONString(jsonObject,"id_retailers"));	
	    		
	    		
	    	  } catch (JSONException e) {
				e.printStackTrace();
			}
	        return item;
	    }

	/**
	 * Returns "" when the key is missing or null or getString fails, so callers never get null
	 * from here.
	 */
	private static String getJSONString(JSONObject jsonObject,
			String key) {
		String res = "";	
		if (!jsonObject.isNull(key))
        	try {
				res = jsonObject.getString(key);
			} catch (JSONException e) {
				Crashlytics.logException(e);				
				e.printStackTrace();
			}
		return res;
	}
	   
	/**
	 * Reads data.totalCount into the point's count and data.capacity into its weight. For
	 * {"success":true,"data":{"totalCount":42,"capacity":500}} the result holds 42 and 500. If
	 * success is false or missing, or on any parse error, both stay 0.
	 */
	public static PointXY checkUpdateExist(String response){
		PointXY res_point = new PointXY(0, 0);
		JSONObject res_jsonObject;
		JSONObject data_jsonObject;
		try {
			res_jsonObject = new JSONObject(response);
			if (!res_jsonObject.isNull("success"))
				if(res_jsonObject.getBoolean("success")){
					// A missing data object throws here, and the catch leaves the zero point.
					data_jsonObject = res_jsonObject.getJSONObject("data");
			        if (!data_jsonObject.isNull("totalCount")) res_point.setCount(data_jsonObject.getInt("totalCount"));
			        if (!data_jsonObject.isNull("capacity")) res_point.setWeight(data_jsonObject.getInt("capacity"));
					}
			} 
		catch (JSONException e) {
			Crashlytics.logException(e);			
			e.printStackTrace();
		}		
		
		return res_point;
	}
	
	
	public static ArrayList<ProductGroupItem> getUpdateGroupItems(String response) {
		// Anything shorter than ten characters, such as "{}" or "[]", counts as no usable response
		// and yields null. An unsuccessful envelope or a null or missing data.pull also gives
		// null.
		if (response == null || response.length() < 10) return null; 
        JSONObject res_jsonObject;
         JSONArray jsonArray;
        ArrayList<ProductGroupItem> res_list = new ArrayList<ProductGroupItem>();			
		
		try {
            res_jsonObject = new JSONObject(response);
            if (!JSONDecode.getJSONsuccess(res_jsonObject)) return null;  
            // A missing "data" object throws JSONException, so the method then returns the empty
            // list rather than null.
            JSONObject data_jsonObject = res_jsonObject.getJSONObject("data");
            if (data_jsonObject.isNull("pull")) return null;
            
			jsonArray = data_jsonObject.getJSONArray("pull");			
			// getGroupItem returns null when a field fails to parse, so the list can hold null
			// entries at those positions.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				ProductGroupItem item = getGroupItem(jsonObject);
				res_list.add(item);
			}                 
        } catch (JSONException e) {   
            Crashlytics.logException(e);
            e.printStackTrace();
        } 
		return res_list;
	}

	/**
	 * Unlike getProductItem, one bad field discards the whole item: the method returns null
	 * instead of a partly filled object.
	 */
	private static ProductGroupItem getGroupItem(JSONObject jsonObject) {
		ProductGroupItem item = new ProductGroupItem();
    	try {
    		if (!jsonObject.isNull("id_product_group")) item.setId_product_group(jsonObject.getInt("id_product_group"));
       		if (!jsonObject.isNull("food_group_code")) item.setFood_group_code(jsonObject.getString("food_group_code"));
       		if (!jsonObject.isNull("name")) item.setName(jsonObject.getString("name"));
       		if (!jsonObject.isNull("id_parent")) item.setId_parent(jsonObject.getInt("id_parent"));
       		if (!jsonObject.isNull("id_root")) item.setId_root(jsonObject.getInt("id_root"));
       		if (!jsonObject.isNull("is_drink")) item.setIs_drink(jsonObject.getInt("is_drink"));
       		if (!jsonObject.isNull("is_liquid")) item.setIs_liquid(jsonObject.getInt("is_liquid"));
       		if (!jsonObject.isNull("is_added_sugar")) item.setIs_added_sugar(jsonObject.getInt("is_added_sugar"));
			if (!jsonObject.isNull("gluten_status")) item.setGlutten_status(jsonObject.getInt("gluten_status"));
    		
			
        } catch (JSONException e) {
        	Crashlytics.logException(e);
            e.printStackTrace();
            return null;
        }
        return item;		
	}



	/**
	 * False when "success" is absent, null or not readable as a boolean; only a true flag lets the
	 * callers go on to read data.
	 */
	private static boolean getJSONsuccess(JSONObject json) {
		boolean result = false;
		if (json.isNull("success")) return result;				
    	try {
			result = json.getBoolean("success");			
		} catch (JSONException e) {
    		Crashlytics.logException(e); 			
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Same envelope handling as getUpdateGroupItems, but the items come from getProductItem, which
	 * never returns null, so the list has no null entries.
	 */
	public static ArrayList<ProductItem> getUpdateProductItem(String response) {
		if (response == null || response.length() < 10) return null; 
        JSONObject res_jsonObject;
         JSONArray jsonArray;
        ArrayList<ProductItem> res_list = new ArrayList<ProductItem>();			
		
		try {
            res_jsonObject = new JSONObject(response);
            if (!JSONDecode.getJSONsuccess(res_jsonObject)) return null;  
            JSONObject data_jsonObject = res_jsonObject.getJSONObject("data");
            if (data_jsonObject.isNull("pull")) return null;
            
			jsonArray = data_jsonObject.getJSONArray("pull");			
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				ProductItem item = getProductItem(jsonObject);
				res_list.add(item);
			}
                  
        } catch (JSONException e) {            
            Crashlytics.logException(e);
            e.printStackTrace();
        } 
		return res_list;
	}


	/**
	 * Same envelope handling again; elements come from getProductGroupSwitchItem and may be null.
	 */
	public static ArrayList<ProductGroupSwitchItem> getUpdateProductGroupSwitchItem(String response) {
		if (response == null || response.length() < 10) return null; 
        JSONObject res_jsonObject;
         JSONArray jsonArray;
        ArrayList<ProductGroupSwitchItem> res_list = new ArrayList<ProductGroupSwitchItem>();			
		
		try {
            res_jsonObject = new JSONObject(response);
            if (!JSONDecode.getJSONsuccess(res_jsonObject)) return null;  
            JSONObject data_jsonObject = res_jsonObject.getJSONObject("data");
            if (data_jsonObject.isNull("pull")) return null;
            
			jsonArray = data_jsonObject.getJSONArray("pull");			
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				ProductGroupSwitchItem item = getProductGroupSwitchItem(jsonObject);
				res_list.add(item);
			}
                  
        } catch (JSONException e) {            
            Crashlytics.logException(e);
            e.printStackTrace();
        } 
		return res_list;
	}

	/**
	 * Switch values are kept as the strings the server sends, without conversion; a single failing
	 * key makes the whole item null.
	 */
	private static ProductGroupSwitchItem getProductGroupSwitchItem(
			JSONObject jsonObject) {
		
		ProductGroupSwitchItem item = new ProductGroupSwitchItem();
    	try {
    		if (!jsonObject.isNull("id")) item.setId(jsonObject.getInt("id"));
       		if (!jsonObject.isNull("id_group")) item.setId_group(jsonObject.getInt("id_group"));
       		if (!jsonObject.isNull("state")) item.setState(jsonObject.getInt("state"));
       		if (!jsonObject.isNull("hcm_tl_classic_mode")) item.setTl_classic_mode(jsonObject.getString("hcm_tl_classic_mode"));
       		if (!jsonObject.isNull("hcm_hsr_classic_mode")) item.setHsr_classic_mode(jsonObject.getString("hcm_hsr_classic_mode"));
       		if (!jsonObject.isNull("hcm_tl_salt_switch")) item.setTl_salt_switch(jsonObject.getString("hcm_tl_salt_switch"));
       		if (!jsonObject.isNull("hcm_hsr_salt_switch")) item.setHsr_salt_switch(jsonObject.getString("hcm_hsr_salt_switch"));
			if (!jsonObject.isNull("ocm_tl_gluten_switch")) item.setTl_gluten_switch(jsonObject.getString("ocm_tl_gluten_switch"));
			if (!jsonObject.isNull("ocm_hsr_gluten_switch")) item.setHsr_gluten_switch(jsonObject.getString("ocm_hsr_gluten_switch"));
       		if (!jsonObject.isNull("hcm_tl_fat_switch")) item.setTl_fat_switch(jsonObject.getString("hcm_tl_fat_switch"));
       		if (!jsonObject.isNull("hcm_hsr_fat_switch")) item.setHsr_fat_switch(jsonObject.getString("hcm_hsr_fat_switch"));
      		if (!jsonObject.isNull("hcm_tl_energy_switch")) item.setTl_energy_switch(jsonObject.getString("hcm_tl_energy_switch"));
       		if (!jsonObject.isNull("hcm_hsr_energy_switch")) item.setHsr_energy_switch(jsonObject.getString("hcm_hsr_energy_switch"));
       		if (!jsonObject.isNull("hcm_tl_sugar_switch")) item.setTl_sugar_switch(jsonObject.getString("hcm_tl_sugar_switch"));
       		if (!jsonObject.isNull("hcm_hsr_sugar_switch")) item.setHsr_sugar_switch(jsonObject.getString("hcm_hsr_sugar_switch"));
			if (!jsonObject.isNull("mapped_group")) item.setMapped_group(jsonObject.getString("mapped_group"));

        } catch (JSONException e) {
        	Crashlytics.logException(e);
            e.printStackTrace();
            return null;
        }
        return item;		
	    }
   
}
