/*
 * Sends one remote call as an HTTP POST, with service and method in the query string and the
 * arguments as JSON in the body, and decodes the reply into the requested return type. It
 * authenticates with a session cookie once one is known, otherwise with the Basic header from
 * setAuthData. A reply must start with "O " and JSON or with "E " and an error; non-200 statuses
 * become exceptions. JClientFactory reads and sets the two package-private flags.
 */
package daldario.mobile.common.tra;

import daldario.mobile.BladSerweraException;
import daldario.mobile.Http401Exc;
import daldario.mobile.HttpNo200Exc;
import daldario.mobile.UtilsM;
import daldario.mobile.datamodel.json.JsonLib;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.rmi.RemoteException;
import java.text.ParseException;
import java.util.Date;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import java.util.Base64;

/**
 * Klient usługi Javy, wysyła requesty i parsuje odpowiedzi.
 */
public class JRpcClientE {

  /**
   * True until JClientFactory sees a call finish without retry; while true, connection failures
   * reach the caller.
   */
  boolean pierwszePolaczenie=true;
  /**
   * Set by setLastConn; JClientFactory then returns null on connection failure without retrying.
   */
  boolean ostatniePolaczenie=false;
    private static final String SET_COOKIE ="Set-Cookie";

    String url;
    boolean debug=true;
    boolean trace=false;
    /**
     * While null, each request sends authData instead of a cookie.
     */
    private String sessionCookie;
	private String authData;

    public JRpcClientE(String url) {
        this.url = url;   	
    }
    public JRpcClientE(String url, boolean debug, boolean trace) {
		this.url = url;
		this.debug = debug;
		this.trace = trace;    	
    	UtilsM.log("JRpcClientE: "+url);
    }
    
    public Object execute(String serviceName, String method, Object[] params, Class returnType)
            throws Exception {
        HttpConnection con = null;
        InputStream in = null;
        OutputStream out = null;
        String xmlData;
        try {
        	// Service and method names go into the URL as they are, with no URL encoding.
        	String qStr = "?s=" + serviceName + "&m=" + method;
        	if (debug) UtilsM.log("JRpcClientE: "+qStr);
			String myUrl = url + qStr;
            con = (HttpConnection) Connector.open(myUrl, Connector.READ_WRITE, true);
            con.setRequestMethod(HttpConnection.POST);
            if (sessionCookie != null) {
          	    con.setRequestProperty("Cookie", sessionCookie);
			}else {
				con.setRequestProperty("Authorization", authData);
			}
            
            // Body is a1= followed by the JSON text of the arguments, sent as UTF-8 bytes.
            String requestStr="a1="+JsonLib.writeArgsAsString(params);     
            if(trace) System.out.println(requestStr);
            byte[] request = requestStr.getBytes("UTF-8");
            
            out= con.openOutputStream();
            out.write(request);
            long stRsp=new Date().getTime();
            in = con.openInputStream();
            long stpRsp=new Date().getTime();
            int responseCode = con.getResponseCode();
            if(debug) UtilsM.log("JRpcClientE: response "+responseCode+", "+
                (stpRsp-stRsp)+"ms "+ con.getResponseMessage()+", "+
                "type "+con.getType()+", available "+in.available());
            xmlData = convertStreamToString(in);
            Runtime.getRuntime().gc();
            if(trace) System.out.println(xmlData);
            if (responseCode != HttpConnection.HTTP_OK) {
 	            // A 403 means an authorization failure only when no cookie was sent; with a cookie
 	            // it becomes HttpNo200Exc, while 401 always raises Http401Exc.
 	            if (sessionCookie == null && responseCode==HttpConnection.HTTP_FORBIDDEN) {
 	            	throw new Http401Exc(xmlData);
 	            }else if(responseCode==HttpConnection.HTTP_UNAUTHORIZED) {
 	            	throw new Http401Exc(xmlData);
 	            }
 	            UtilsM.logE("JRpcClientE: responseCode != 200: "+responseCode);
 	            System.err.println(xmlData);
 	            throw new HttpNo200Exc(responseCode, xmlData);
            }
            // Captured only on the first successful reply; kept until setAuthData or setSession
            // replaces it.
            if (sessionCookie == null) {
				sessionCookie = con.getHeaderField(SET_COOKIE);
				if(debug) System.out.println("debug nowa sesja");
			}

            if (xmlData.startsWith("E ")) {            	
                // The class name must follow "E " directly: "E daldario.mobile.Http401Exc denied"
                // throws Http401Exc with message " denied", since 2 plus the name length is cut
                // off. Other "E " replies throw RemoteException with the whole body.
                if (xmlData.startsWith(Http401Exc.class.getName(),2)) {
                    throw new Http401Exc(xmlData.substring(2+Http401Exc.class.getName().length()));
                } else if (xmlData.startsWith(
						BladSerweraException.class.getName(),2)) {
					throw new BladSerweraException(xmlData
							.substring(2+BladSerweraException.class.getName().length()));
                }
                throw new RemoteException(xmlData);
            } else if (!xmlData.startsWith("O ")) {
                throw new ParseException("odpowiedz serwera ani OK ani ERR: '"+xmlData+"', dlugosc: "+
                    Integer.toString(xmlData.length()), 1);
            }
        } catch (Exception x) {
        	UtilsM.log("JRpcClientE: Exception "+x);
        	UtilsM.logE("JRpcClientE: Exception "+x);
            x.printStackTrace();
            throw x;
        }finally{
        	silentClose(con, in, out);
        }
        long startParse=new Date().getTime();
        
        // Drops the "O " marker and surrounding whitespace before decoding.
        String result2=xmlData.substring(2).trim();
        Object result=JsonLib.getValue(returnType, result2 );
        if(debug) System.out.println("parsing: "+
              (new Date().getTime()-startParse)+"ms");
        // The decoded value may be an exception sent by the server; it is thrown, not returned.
        if (result instanceof Exception)
          throw (Exception) result;
        return result;
    }

	protected void silentClose(HttpConnection con, InputStream in,
			OutputStream out) {
	    try{
	    	if(in!=null) in.close();
	    	if(out!=null) out.close();
	    	if(con!=null) con.close();
	    }catch(IOException ioe){
	    	ioe.printStackTrace();
	    }
	}
	
	/**
	 * Joins UTF-8 lines with no separator, so line breaks are lost; a null stream gives an empty
	 * string.
	 */
	private String convertStreamToString(InputStream is) throws IOException {
		StringBuffer sb=null;     
		String firstLine=null;  
		if (is != null) {
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
				String tmpLine;
				while ((tmpLine = reader.readLine()) != null) {
					if (firstLine==null) {
						firstLine=tmpLine;
					} else {
						if (sb==null) { sb= new StringBuffer(); sb.append(firstLine); }
						sb.append(tmpLine);
					}
				}
				return (sb==null ? firstLine : sb.toString());
			} finally {
				is.close();
			}
		}
		return "";
	}
	public void setDebug(boolean debug) {
		this.debug = debug;
	}
	public void setTrace(boolean trace) {
		this.trace = trace;
	}
	
	/**
	 * Builds a Basic header from user:pass in Base64 and drops the session, so the next request
	 * authenticates again and picks up a new cookie.
	 */
	public String setAuthData(String user, String pass) {
		String userPassword = user+":"+pass;
		authData = "Basic "+Base64.getEncoder().encodeToString(userPassword.getBytes());
		sessionCookie=null;
		return authData;
	}
	public void setSession(String sesjaCiastko) {
		sessionCookie= sesjaCiastko;
	}
	public String getSession() {
		return sessionCookie;
	}
	public void setLastConn() {
		ostatniePolaczenie=true;		
	}
}
