/*
 * Sends one remote call as an HTTP POST, with the service and method names in the query string and
 * the JSON-encoded arguments in the body, then reads the JSON reply into the requested return
 * type. Requests carry Basic credentials until the server answers with a Set-Cookie header, and
 * from then on they send that cookie instead. MemOpt_JClientFactory reads and sets two
 * package-visible flags to decide whether connection errors are rethrown, retried or ignored.
 */
package daldario.mobile.common.tra;

import daldario.mobile.BladSerweraException;
import daldario.mobile.HttpNo200Exc;
import daldario.mobile.UtilsM;
import daldario.mobile.datamodel.json.JsonLib;
import daldario.mobile.datamodel.json.MemOpt_JsonLib;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Date;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import java.util.Base64;

public class MemOpt_JRpcClientE {

	/**
	 * True until the factory's proxy finishes its first call; while it is true, connection errors
	 * are rethrown.
	 */
	boolean pierwszePolaczenie = true;//przestawiane w clientFactory
	/**
	 * Set by setLastConn; while it is true, the factory returns null on connection errors without
	 * retrying.
	 */
	boolean ostatniePolaczenie = false;
	private static final String SET_COOKIE = "Set-Cookie";
	String url;
	boolean debug = true;
	boolean trace = false;
	private String sessionCookie;
	private String authData;
	private static final String NO_DATA = "<..>";
	
	public MemOpt_JRpcClientE(String url) {
		this.url = url;
	}
	public MemOpt_JRpcClientE(String url, boolean debug, boolean trace) {
		this.url = url;
		this.debug = debug;
		this.trace = trace;
		UtilsM.log("JRpcClientE: "+url);
	}
	

	public Object execute(String serviceName, String method, Object[] params, Class returnType) throws Exception {
		Object result = null;
		HttpConnection con = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			// For example, service a.B and method get give the query ?s=a.B&m=get.
			String qStr = "?s="+serviceName+"&m="+method;
			if (debug) {
				UtilsM.log("JRpcClientE: "+qStr);
			}

			String myUrl = url + qStr;
			con = (HttpConnection)Connector.open(myUrl, Connector.READ_WRITE, true);
			con.setRequestMethod(HttpConnection.POST);
			// Credentials are sent only while there is no session cookie.
			if (sessionCookie != null) {
				con.setRequestProperty("Cookie", sessionCookie);
			} else {
				con.setRequestProperty("Authorization", authData);
			}

			// The body is a1= followed by the arguments as written by JsonLib.
			String requestStr = "a1="+JsonLib.writeArgsAsString(params);
			if (trace) {
				System.out.println(requestStr);
			}
			byte[] request = requestStr.getBytes("UTF-8");
			out = con.openOutputStream();
			out.write(request);

			long stRsp = new Date().getTime();
			in = con.openInputStream();
			long stpRsp = new Date().getTime();
			int responseCode = con.getResponseCode();
			if (debug) {
				UtilsM.log("JRpcClientE: response "+responseCode+", "+(stpRsp-stRsp)+"ms "+con.getResponseMessage()+", type "+con.getType()+", available "+in.available());
			}
			// Any status other than 200, 403 included, ends in HttpNo200Exc without the response
			// text.
			if (responseCode != HttpConnection.HTTP_OK) {//200
				if (sessionCookie == null && responseCode == HttpConnection.HTTP_FORBIDDEN) {//403
					throw new HttpNo200Exc(responseCode, NO_DATA);
				}
				throw new HttpNo200Exc(responseCode, NO_DATA);
			}

			// Only a successful response received without a session stores the cookie; if the
			// header is absent, the field stays null and the next call sends Authorization again.
			if (sessionCookie == null) {
				sessionCookie = con.getHeaderField(SET_COOKIE);
				if (debug) {
					// the session cookie value is a credential, so it is not printed
					System.out.println("debug nowa sesja");
				}
			}
			result = MemOpt_JsonLib.getObjectImportedFromJson(new InputStreamReader(in, "UTF-8"), returnType);
		} catch (Exception x) {
			UtilsM.log("JRpcClientE: Exception "+x);
			UtilsM.logE("JRpcClientE: Exception "+x);
			x.printStackTrace();
			// Rethrown unchanged, so the factory can sort it by type.
			throw x;
		} finally {
			silentClose(con);
			silentClose(in);
			silentClose(out);
		}
		// An error decoded from the reply is wrapped in BladSerweraException and thrown only after
		// the connection and streams have been closed.
		if (result!= null && result instanceof Exception) {
			throw new BladSerweraException ((Exception)result);
		}
		return result;
	}


	protected void silentClose(OutputStream os) {
		try {
			if (os!=null) os.close();			
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}
	protected void silentClose(InputStream is) {
		try {
			if (is!=null) is.close();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}
	protected void silentClose(HttpConnection con) {
		try {
			if (con!=null) con.close();			
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}
	/**
	 * Joins all lines with their line breaks dropped, so lines a and b give "ab". It returns null
	 * for an empty stream and an empty string for a null stream, and it closes the stream.
	 */
	private String convertStreamToString(InputStream is) throws IOException{
		StringBuffer sb = null;
		String firstLine = null;
		if (is != null) {
			try {
				String tmpLine;
				BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
				while ((tmpLine = reader.readLine()) != null) {
					if (firstLine == null) {
						firstLine = tmpLine;
					} else {
						if (sb == null) {
							sb = new StringBuffer();
							sb.append(firstLine);
						}
						sb.append(tmpLine);
					}
				}
			} finally {
				is.close();
			}
			if (sb == null) {
				return firstLine;
			} else {
				return sb.toString();
			}
		} else {
			return "";
		}
	}
	public void setDebug(boolean debug) {
		this.debug = debug;
	}
	public void setTrace(boolean trace) {
		this.trace = trace;
	}


	/**
	 * Clears any session so the next call sends this header; the user:pass pair is turned into
	 * bytes with the platform default charset.
	 */
	public String setAuthData(String user, String pass) {
		String userPassword = user + ":" + pass;
		this.authData = "Basic " + Base64.getEncoder().encodeToString(userPassword.getBytes());
		this.sessionCookie = null;
		return this.authData;
	}
	public void setSession(String sesjaCiastko) {
		sessionCookie = sesjaCiastko;
	}
	
	public String getSession() {
		return sessionCookie;
	}
	public void setLastConn() {
		ostatniePolaczenie = true;	
	}

}
