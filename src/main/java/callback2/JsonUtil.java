/*
 * Readers for JSONObject fields that return an empty string, null, 0 or false for a missing key
 * instead of throwing.
 */
package callback2;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Desc: json解析util类
 */
public class JsonUtil {

	/**
	 * Any value is converted with toString, so 5 gives "5" and JSON null gives "null"; the other
	 * readers still throw when a present value has the wrong type.
	 */
	public static String getString(JSONObject jsonObject,String key) throws JSONException {
		return jsonObject.has(key)?jsonObject.get(key).toString():"";
	}
	
	public static JSONArray getJSONArray(JSONObject jsonObject,String key) throws JSONException {
		return jsonObject.has(key)?jsonObject.getJSONArray(key):null;
	}
	
	public static int getInt(JSONObject jsonObject,String key) throws JSONException {
		return jsonObject.has(key)?jsonObject.getInt(key):0;
	}
	
	public static long getLong(JSONObject jsonObject,String key) throws JSONException {
		return jsonObject.has(key)?jsonObject.getLong(key):0;
	}
	
	public static boolean getBoolean(JSONObject jsonObject,String key) throws JSONException {
		return jsonObject.has(key)?jsonObject.getBoolean(key):false;
	}
	
}
