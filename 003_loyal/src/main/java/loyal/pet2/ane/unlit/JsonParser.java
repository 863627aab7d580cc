package loyal.pet2.ane.unlit;

import org.json.JSONObject;

/**
 * Reads a field of a server answer. A null object (a part of the answer that wasn't JSON) or a
 * missing field gives "" or 0, so callers can compare the result at once.
 */
public final class JsonParser {

	public static String getString(JSONObject json, String key) {
		return json == null ? "" : json.optString(key, "");
	}

	public static int getInt(JSONObject json, String key) {
		return json == null ? 0 : json.optInt(key, 0);
	}
}
