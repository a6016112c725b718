/*
 * Breaks text into lines. wrap2 measures pixel widths through an SWT GC and splits the text once
 * at a token boundary. wrap walks a buffer, asks the scanner where each line ends, and inserts
 * newline characters at whitespace, or mid-word when a line has no whitespace.
 */
package daldario.mobile.common;

import java.util.StringTokenizer;

import org.eclipse.swt.graphics.GC;

public class WordWrap2 {
	/**
	 * @param gc obiekt na zmierzenie dlugosci 
	 */
	public static String wrap2(String str, int marginPx, GC gc) {
		// This is the width of the whole text in pixels; text that already fits the margin comes
		// back unchanged.
		int len = gc.textExtent(str).x;
		if(len<=marginPx) return str;
		// Delimiters are returned as tokens too, so joining the tokens rebuilds the original
		// string.
		StringTokenizer tok = new StringTokenizer(str, " \t-", true);//dla symboli arytm 
		String[] ss = new String[tok.countTokens()];
		for (int x=0;tok.hasMoreTokens();) {
			ss[x++]=tok.nextToken();
		}
		int len_last=0;
		// Token widths are summed from the end backwards, and the first index where the total
		// width minus that suffix fits the margin becomes the break. For tokens "ab"," ","cd", i=2
		// is tried before i=1. Index 0 is never tried, so the first line keeps at least one token.
		for(int i=ss.length-1;i>=1;i--){
			len_last= len_last + gc.textExtent(ss[i]).x;
			if(len-len_last <= marginPx) {
				return join2(ss, 0, i) + "\n" + join2(ss, i, ss.length);
			}
		}
		// This is reached when no break index makes the first line fit.
		return null;
	}

	/**
	 * Tokens from od inclusive to do2 exclusive are concatenated.
	 */
	private static String join2(String[] ss,int od, int do2) {
		StringBuffer ret = new StringBuffer();
		for (int j=od; j<do2; j++) {
			ret.append(ss[j]);
		}
		return ret.toString();
	}
	
	static String wrap(String str, double length, WordWrapScanner scanner) {
		StringBuffer buf = new StringBuffer(str);
		int s = 0;

		while (s != buf.length()) {
			// e is the scanner's result plus one, the first position not in the current line.
			int e = scanner.scan(buf, s, length)+1;

			if (e >= buf.length())
				return buf.toString();

			char ce = buf.charAt(e);
			int f = e;

			if (ce == '\n') {
				s = e + 1;
				continue;
			}else if (Character.isWhitespace(ce)) {
				// Skips the run of spaces and tabs at the break, but stops at a newline or at the
				// last character.
				while (f < buf.length()-1 && Character.isWhitespace(buf.charAt(f)) && buf.charAt(f) != '\n')
					f++;

				buf.delete(e, f);

				if (buf.charAt(e) != '\n')
					buf.insert(e, '\n');
				s = e + 1;
				continue;
			} else {
				int l = e;
				// Backs up to the last whitespace inside the current line.
				while (l > s && !Character.isWhitespace(buf.charAt(l)))
					l--;

				// If the line has no whitespace, the word is cut at e.
				if (l == s && !Character.isWhitespace(buf.charAt(l))) {
					buf.insert(e, '\n');
					s = e + 1;
					continue;
				} else {
					// The newline goes after the whitespace, and s = l + 2 skips both.
					buf.insert(l + 1, '\n');
					s = l + 2;
					continue;
				}
			}
		}

		return buf.toString();
	}
}
