/*
 * Server-error exception for a non-200 HTTP response, built from its status code and data.
 */
package daldario.mobile;

public class HttpNo200Exc extends BladSerweraException  {

	private static final long serialVersionUID = 1L;

	public HttpNo200Exc(int responseCode, String xmlData) {
		super("STATUS: " + responseCode + ", data: " + xmlData);
	}

}
