/*
 * Stand-in for the J2ME "JSON ME" library (org.json.me), which no package registry serves.
 * Only the members that daldario.mobile.datamodel.json.JsonLib and MemOpt_JsonLib call;
 * the parsing and writing are handed on to org.json.
 */
package org.json.me;

public class JSONException extends Exception {

	public JSONException(String message) {
		super(message);
	}
}
