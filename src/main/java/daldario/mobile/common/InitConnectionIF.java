/*
 * Connection setup contract: polacz takes an address and a password and returns a String, and
 * checkTime takes a date string and returns a String.
 */
package daldario.mobile.common;

public interface InitConnectionIF {
	public String polacz(String pIniAddress, String pPassword);
	public String checkTime(String target_date);
}
