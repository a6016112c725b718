/*
 * Builds dynamic proxies for remote service interfaces, turning each interface call into a
 * JSON-RPC request through the shared MemOpt_JRpcClientE and first showing a progress description
 * loaded from a properties resource. Connection failures are retried by returning a sentinel
 * object, and the proxy loop repeats the call while it gets that sentinel. The retry counter,
 * start time, one-shot description and last error are factory fields, so all proxies from one
 * factory share them. After the first call that returns normally, the client's first-connection
 * flag is cleared here, so later connection errors are retried instead of thrown.
 */
package daldario.mobile.common.tra;

import daldario.mobile.BladSerweraException;
import daldario.mobile.Http401Exc;
import daldario.mobile.UtilsM;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.lang.reflect.UndeclaredThrowableException;
import java.net.ConnectException;
import java.net.SocketException;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Map;
import java.util.Properties;

import javax.microedition.io.ConnectionNotFoundException;

public class MemOpt_JClientFactory {

	private final MemOpt_JRpcClientE client;
	/**
	 * When true, methods declared by Object are run locally instead of being sent to the server.
	 */
	private boolean objectMethodLocal;
	/**
	 * Retry count for the current call; it is reset to 0 at the start of each proxy call and
	 * compared with MAX_PONOWIEN.
	 */
	private int licznikPonowien;
	private final Map opisyMetod;
	/**
	 * Description for the next call only; _getPokazOpis clears it after use.
	 */
	private String nextDescr;
	private long tStart;
	/**
	 * Sentinel compared by identity: handleConnExc returns it to ask the proxy loop for another
	 * attempt, and it never reaches the caller.
	 */
	private Object shouldRetry = new Object();
	private Exception lastRemoteError;


	/**
	 * If the resource is missing or fails to load, opisyMetod stays null, which turns off
	 * descriptions.
	 */
	public MemOpt_JClientFactory(MemOpt_JRpcClientE pClient, String plikOpisy) {
		client = pClient;
		Properties opisy = null;
		InputStream is;
		try {
			is = getClass().getResourceAsStream(plikOpisy);
			if (is == null) {
				System.err.println("nie znalazlem pliku "+ plikOpisy);
			} else {
				opisy = new Properties();
				opisy.load(is);
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("blad ladowania opisow: "+e);
			opisy = null;
		}
		opisyMetod = opisy;
	}

	public MemOpt_JRpcClientE getClient() {
		return client;
	}
	public Map getOpisy() {
		return opisyMetod;
	}
	public boolean isObjectMethodLocal() {
		return objectMethodLocal;
	}
	public void setObjectMethodLocal(boolean pObjectMethodLocal) {
		objectMethodLocal = pObjectMethodLocal;
	}


	public Object newInstance(Class pClass) {
		return newInstance(Thread.currentThread().getContextClassLoader(), pClass);
	}

	public Object newInstance(ClassLoader pClassLoader, Class pClass) {
		final String pRemoteName = pClass.getName();
		return Proxy.newProxyInstance(pClassLoader, new Class[] { pClass }, new InvocationHandler() {
			public Object invoke(Object pProxy, Method pMethod, Object[] pArgs)	throws Throwable {
				if (isObjectMethodLocal()) {
					if (pMethod.getDeclaringClass().equals(Object.class)) {
						// Runs on the handler object itself, not on the proxy, so no request is
						// sent.
						return pMethod.invoke(this, pArgs);
					}
				}
				String methodName = pMethod.getName();
				_getPokazOpis(pRemoteName, methodName);

				Object result = null;				
				licznikPonowien = 0;				
				while (true) {
					result = invoke2(pRemoteName, pProxy, pMethod, pArgs, methodName, null);
					if (result==shouldRetry) {
						licznikPonowien++;
				    } else {
				    	break;
				    }
				}
				// Reached only when no exception escaped, so once a call has succeeded, later
				// connection errors are retried rather than rethrown.
				client.pierwszePolaczenie = false;
				return result;
			}
		});
	}

	/**
	 * Asked once automatic retries run out; returning true requests one more attempt. This default
	 * declines.
	 */
	protected boolean _alert2(String msg) {
		System.err.println(msg);
		return false;
	}
	protected void _alert(Exception e, String msg) {
		System.err.println(msg);
	}
	protected void _nieBusy() {
	}
	protected void _busy() {
	}

	/**
	 * Does nothing when no descriptions were loaded, and in that case nextDescr stays set.
	 */
	public void _getPokazOpis(String pRemoteName, String methodName) {
		if (opisyMetod != null) {
			String opis;
			if (nextDescr!=null) {
				opis = nextDescr;
			} else {
				opis = (String)opisyMetod.get(methodName);
				if (opis == null) {
					System.err.println("brak opisu dla metody "+methodName+" w "+pRemoteName);
					opis = " .. "+pRemoteName+"."+methodName+" .. ";
				}
			}
			nextDescr = null;
			_pokazOpis(opis);
		}
	}
	protected void _pokazOpis(String opis) {
		System.out.println(opis);
	}
	protected void _zamknijOpis() {
	}

	public void _setNextDescr(String descr) {
		nextDescr = descr;
	}
	public Exception getLastRemoteError() {
		return lastRemoteError;
	}

	// // // PRYWATNE

	private static final int MAX_PONOWIEN = 3;
	/**
	 * Callers pass null for result, so errors handled by handleRemExc make the call return null.
	 */
	private Object invoke2(String pRemoteName, Object pProxy, Method pMethod, Object[] pArgs, String methodName, Object result) throws Exception, Throwable {
		try {
			tStart = new Date().getTime();
			_busy();
			result = client.execute(pRemoteName, methodName, pArgs, pMethod.getReturnType());
			_nieBusy();
		} catch (ConnectException e) {
			result = handleConnExc(e.getMessage(), e, "Connect", pProxy, pMethod, pArgs);			
		} catch (SocketException e) {
			result = handleConnExc(e.getMessage(), e, "Socket", pProxy, pMethod, pArgs);			
		} catch (ConnectionNotFoundException e) {
			result = handleConnExc(e.getMessage(), e, "ConnectionNotFound", pProxy, pMethod, pArgs);			
		} catch (UndeclaredThrowableException e) {
			handleRemExc("blad UndeclaredThrowable:\n", e);
		} catch (BladSerweraException e) {
			handleRemExc("blad serwera:\n", e);
		} catch (RemoteException e) {
			handleRemExc("blad serwera:\n", e);
		} catch (IOException e) {
			System.err.println("JClientFactory.invoke2 IOException ("+e.getClass().getName()+"): "+e.getMessage());
			result = null;
		} finally {
			_zamknijOpis();
		}
		return result;
	}
	private void handleRemExc(String title, Exception e) throws Http401Exc {
		_alert(e, title+e.getMessage());
		lastRemoteError = e;
		if (e instanceof Http401Exc) {
			throw (Http401Exc)e;
		}
	}
	protected Object handleConnExc(String msg, Exception e, String blad, Object pProxy, Method pMethod, Object[] pArgs) throws Throwable {
		long timeout = new Date().getTime()-tStart;
		System.out.println("timeout: "+timeout);
		// Until some call has succeeded, connection errors go back to the caller unretried.
		if (client.pierwszePolaczenie) {
			throw e;
		}
		if (client.ostatniePolaczenie) {
			return null;
		}
		// With MAX_PONOWIEN 3, counts 0, 1 and 2 each retry after a one-second pause, so a call
		// makes up to four attempts before _alert2 decides.
		if (licznikPonowien < MAX_PONOWIEN) {
			System.out.println("auto retry "+licznikPonowien);
			UtilsM.sleep(1000);
			return shouldRetry;
		} else {
			if (_alert2("blad połączenia "+blad+"\n"+msg+"\n"+timeout+"\n")) {
				_zamknijOpis();
				return shouldRetry;
			}
		}
		return null;
	}
}
