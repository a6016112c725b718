/*
 * Carries an int status, a message that starts as an empty string rather than null, and a double
 * value.
 */
package daldario.mobile.common.wer;

import daldario.mobile.datamodel.json.JSONable;

public class StatMsgVal implements JSONable{
	public int status;
	public String msg = "";
	public double val;
}
