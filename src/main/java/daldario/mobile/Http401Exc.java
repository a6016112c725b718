/*
 * Exception for HTTP status 401 that carries a caller-supplied message.
 */
package daldario.mobile;

/**
 * 
 * błąd 401 wrócony, nie zalogowany
 * 
 *
 */
public class Http401Exc extends HttpNo200Exc {
    private String msg;

    private static final long serialVersionUID = 1L;

    public Http401Exc(String msg) {
	super(401, "no auth");
	this.msg = msg;
    }

    /**
     * Returns the caller's text instead of the inherited "STATUS: 401, data: no auth".
     */
    public String getMessage() {
	return msg;
    }
}
