package daldario.mobile.common;

interface WordWrapScanner {
	
	/**
	 * Scans a region starting from <code>s</code> in <code>buf</code> of maximally
	 * <code>length</code>, returns the index of the last character to be in.
	 */
	public int scan(StringBuffer buf, int s, double length) ;
}
