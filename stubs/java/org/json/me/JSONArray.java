/*
 * Stand-in for the J2ME "JSON ME" library (org.json.me): only the members JsonLib calls,
 * handing the work on to org.json.JSONArray.
 */
package org.json.me;

public class JSONArray {

	final org.json.JSONArray arr;

	public JSONArray() {
		arr = new org.json.JSONArray();
	}

	JSONArray(org.json.JSONArray arr) {
		this.arr = arr;
	}

	public JSONArray(String source) throws JSONException {
		try {
			arr = new org.json.JSONArray(source);
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	public int length() {
		return arr.length();
	}

	public boolean isNull(int index) {
		return arr.isNull(index);
	}

	public Object get(int index) throws JSONException {
		try {
			return JSONObject.wrap(arr.get(index));
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	public JSONObject getJSONObject(int index) throws JSONException {
		Object o = get(index);
		if (o instanceof JSONObject)
			return (JSONObject) o;
		throw new JSONException("JSONArray[" + index + "] is not a JSONObject.");
	}

	public JSONArray put(Object value) {
		arr.put(JSONObject.unwrap(value));
		return this;
	}

	public String toString() {
		return arr.toString();
	}
}
