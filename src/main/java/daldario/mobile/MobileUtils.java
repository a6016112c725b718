/*
 * Static helpers that do not depend on each other. One finds the folder a class was loaded from,
 * one unwraps an UndeclaredThrowableException, and one splits a string on a single character while
 * keeping empty pieces.
 */
package daldario.mobile;

import java.io.File;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.Vector;

public class MobileUtils {

	/**
	 * katalog jara (lub katalogu klas), z ktorego zaladowano klase
	 */
	public static String mobileGetJarLocation(Class clazz) {
		try {
			File f = new File(clazz.getProtectionDomain().getCodeSource().getLocation().toURI());
			// A class loaded from a jar gives the jar file, so the jar's parent folder is
			// returned; a classes directory is returned as it is.
			return (f.isDirectory() ? f : f.getParentFile()).getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure, such as a missing code source, the method falls back to the absolute
			// path of the current working directory.
			return new File(".").getAbsolutePath();
		}
	}

	/**
	 * wyjmuje prawdziwa przyczyne z UndeclaredThrowableException
	 */
	public static Exception handleUndeclaredThrowable(Exception e) {
		if (e instanceof UndeclaredThrowableException) {
			Throwable t = ((UndeclaredThrowableException) e).getUndeclaredThrowable();
			// A cause that is an Error rather than an Exception is not returned; the wrapper
			// itself comes back instead.
			if (t instanceof Exception)
				return (Exception) t;
		}
		return e;
	}

	/**
	 * podzial napisu z zachowaniem pustych elementow
	 */
	public static String[] splitPreserveAllTokens(String str, char separator) {
		if (str == null)
			return null;
		Vector v = new Vector();
		int start = 0;
		// For "a,,b," with ',' the separators at 1, 2 and 4 give "a", "" and "b", and the tail
		// adds a final "".
		for (int i = str.indexOf(separator); i >= 0; i = str.indexOf(separator, start)) {
			v.addElement(str.substring(start, i));
			start = i + 1;
		}
		// The tail after the last separator is always added, so a string with no separator gives
		// one element and an empty string gives one empty string.
		v.addElement(str.substring(start));
		String[] res = new String[v.size()];
		v.copyInto(res);
		return res;
	}
}
