/*
 * Predicate: matches reports whether a given object is accepted.
 */
package daldario.mobile.util;

public interface Matcher {

	public boolean matches(final Object obj);

}
