/*
 * Adds hooks to Matcher for starting a text search, handling each found record and giving a
 * not-found message.
 */
package base.classes;

import daldario.mobile.util.Matcher;

public interface ScanMatcher extends Matcher {

	void initializeSearch(String text);

	void processFoundRecord(Object record);

	String getNotFoundMessage();
}
