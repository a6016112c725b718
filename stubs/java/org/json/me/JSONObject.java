/*
 * Stand-in for the J2ME "JSON ME" library (org.json.me): only the members JsonLib calls,
 * handing the work on to org.json. Like the old library it takes '=' or '=>' after a key
 * (JsonLib.getValue parses {"a1"=value}), which today's org.json refuses.
 */
package org.json.me;

import org.json.JSONTokener;

public class JSONObject {

	final org.json.JSONObject obj;

	public JSONObject() {
		obj = new org.json.JSONObject();
	}

	JSONObject(org.json.JSONObject obj) {
		this.obj = obj;
	}

	public JSONObject(String source) throws JSONException {
		this();
		try {
			JSONTokener x = new JSONTokener(source);
			if (x.nextClean() != '{')
				throw x.syntaxError("A JSONObject text must begin with '{'");
			char c = x.nextClean();
			while (c != '}') {
				if (c == 0)
					throw x.syntaxError("A JSONObject text must end with '}'");
				x.back();
				String key = x.nextValue().toString();
				c = x.nextClean();
				if (c == '=') {
					if (x.next() != '>')
						x.back();
				} else if (c != ':') {
					throw x.syntaxError("Expected a ':' after a key");
				}
				obj.put(key, x.nextValue());
				c = x.nextClean();
				if (c == ',' || c == ';')
					c = x.nextClean();
				else if (c != '}')
					throw x.syntaxError("Expected a ',' or '}'");
			}
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	public Object get(String key) throws JSONException {
		try {
			return wrap(obj.get(key));
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	public String getString(String key) throws JSONException {
		return get(key).toString();
	}

	public JSONObject put(String key, Object value) throws JSONException {
		try {
			obj.put(key, unwrap(value));
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
		return this;
	}

	public static String valueToString(Object value) throws JSONException {
		try {
			return org.json.JSONObject.valueToString(unwrap(value));
		} catch (org.json.JSONException e) {
			throw new JSONException(e.getMessage());
		}
	}

	public String toString() {
		return obj.toString();
	}

	static Object wrap(Object o) {
		if (o instanceof org.json.JSONObject)
			return new JSONObject((org.json.JSONObject) o);
		if (o instanceof org.json.JSONArray)
			return new JSONArray((org.json.JSONArray) o);
		return o;
	}

	static Object unwrap(Object o) {
		if (o instanceof JSONObject)
			return ((JSONObject) o).obj;
		if (o instanceof JSONArray)
			return ((JSONArray) o).arr;
		return o;
	}
}
