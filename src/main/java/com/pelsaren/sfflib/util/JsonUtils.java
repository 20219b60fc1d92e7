package com.pelsaren.sfflib.util;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonUtils {
	/**
	 * Returns a new array holding every element of arr except the one at index.
	 */
	public static JSONArray removeAt(int index, JSONArray arr) throws JSONException {
		JSONArray result = new JSONArray();
		for (int i = 0; i < arr.length(); i++) {
			if (i != index)
				result.put(arr.get(i));
		}
		return result;
	}
}
