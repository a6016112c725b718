/*
 * Mask for a weighed-item barcode. prepare finds the first and last 'K' and 'W' positions in maska
 * and keeps everything before the first K as the prefix.
 */
package daldario.mobile.common.obj;

import daldario.mobile.datamodel.json.JSONable;

public class KodWazony implements JSONable{
	public String maska;
	public int poPrzecinku;
	public boolean KODTOWARUZPREFIKS;
	
	public volatile String prefix;   
	public volatile int kod_start;
	public volatile int kod_stop;
	public volatile int waga_start;
	public volatile int waga_stop;

	/**
	 * Runs prepare at once, so maska must be non-null and contain a K. Without a K, indexOf gives
	 * -1 and substring(0, -1) throws.
	 */
	private KodWazony(String maska, int poPrzecinku) {
		super();
		this.maska = maska;
		this.poPrzecinku = poPrzecinku;
		prepare();
	}
	
	public void prepare() {
		// Example: for the mask "20KKKKKWWWWWC", kod runs from 2 to 6, waga from 7 to 11, and the
		// prefix is "20".
		kod_start = maska.indexOf('K');
		kod_stop = maska.lastIndexOf('K');
		waga_start = maska.indexOf('W');
		waga_stop = maska.lastIndexOf('W');
		
		prefix = maska.substring(0, kod_start);
	}
	
	/**
	 * Expects at least three entries: the mask, the count of decimal digits as an integer string,
	 * and "1" to set KODTOWARUZPREFIKS.
	 */
	public KodWazony(String[] kk_rec) {
		this(kk_rec[0],Integer.parseInt(kk_rec[1]));
		this.KODTOWARUZPREFIKS=kk_rec[2].equals("1");
	}
	
	public KodWazony() {}
	
	public String toString() {
		return "KodWazony [maska=" + maska 
				+ " poPrzec="+ poPrzecinku	+ " zprefix="+ KODTOWARUZPREFIKS +"]";
	}	
	
		
}
