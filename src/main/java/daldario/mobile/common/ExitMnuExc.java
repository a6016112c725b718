/*
 * A message-only subclass of Http401Exc, so any handler that catches Http401Exc also catches it.
 */
package daldario.mobile.common;

import daldario.mobile.Http401Exc;

public class ExitMnuExc extends Http401Exc {

	private static final long serialVersionUID = 1L;

	public ExitMnuExc(String msg) {
		super(msg);
	}

}
