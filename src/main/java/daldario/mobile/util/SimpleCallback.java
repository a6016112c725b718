/*
 * Callback with one call method, no arguments and no result.
 */
package daldario.mobile.util;

public interface SimpleCallback {
        void call();
}
