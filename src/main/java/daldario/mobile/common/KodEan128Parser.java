/*
 * Decodes a scanned label string using KodEtykiet templates. Each template fixes the total length
 * and the offsets of its fields (a negative offset means the field is absent). parsuj takes the
 * first template whose length matches and whose present fields begin with the identifiers 01, 10,
 * 17 and 37, and fills a KodEan128Result. It returns null if no template matches or none were
 * given.
 */
package daldario.mobile.common;

import daldario.mobile.UtilsM;
import daldario.mobile.common.obj.KodEtykiet;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class KodEan128Parser {

	public KodEan128Parser(KodEtykiet[] kody) {
		// A null array leaves kodyEtykiet null, so parsuj then always returns null.
		if(kody==null)
			return;
		
		System.out.print("kodyEtykiet: ");
		UtilsM.printObjArr(kody);
		this.kodyEtykiet = kody;
		// prepare runs once for each template here, before any parsing.
		for (int i = 0; i < kody.length; i++) { kody[i].prepare(); }
	}

	private KodEtykiet[] kodyEtykiet;

	/**
	 * Six-digit year-month-day format for the date that follows identifier 17.
	 */
	SimpleDateFormat sdf = UtilsM.getSimpleDateFormat("yyMMdd");
	public KodEan128Result parsuj(String wpisano) {
		if(kodyEtykiet==null)
			return null;
		
		// application identifiers: 01 product code, 10 batch, 17 date, 37 count
		for (int i = 0; i < kodyEtykiet.length; i++) {
			// The exact length is the only check before the identifier checks, so templates of
			// equal length are tried in array order.
			if( wpisano.length()==kodyEtykiet[i].dlugosc ) {
				KodEtykiet k = kodyEtykiet[i];
				KodEan128Result result = new KodEan128Result();
					if(k.startE>-1) {
						// continue drops the partial result and moves on to the next template. The
						// EAN skips one character after "01" and takes the next 13; for example,
						// with startE 0, "01" + "0" + "5901234123457" gives "5901234123457".
						if( !wpisano.substring(k.startE, k.startE+2).equals("01") ) continue;
						result.eanTowaru = wpisano.substring(k.startE+3, k.startE+16).trim();
					}
					if(k.startP>-1) {
						if( !wpisano.substring(k.startP, k.startP+2).equals("10") ) continue;
						result.partia = wpisano.substring(k.startP+2, k.startP+2+k.dlugoscP).trim();
					}
					if(k.startD>-1) {
						if( !wpisano.substring(k.startD, k.startD+2).equals("17") ) continue;
						String dataS = wpisano.substring(k.startD+2, k.startD+2+6);
						try {
							result.data = sdf.parse(dataS);
						} catch (ParseException e) {
							e.printStackTrace();
							result.data = null;
						}
					}
					if(k.startI>-1) {
						if( !wpisano.substring(k.startI, k.startI+2).equals("37") ) continue;
						String iloscS = wpisano.substring(k.startI+2, k.startI+2+k.dlugoscI).trim(); // usuwamy spacje!
						try {
							result.ilosc_na_pal = Double.parseDouble(iloscS);
						} catch (NumberFormatException e) {
							e.printStackTrace();
							result.ilosc_na_pal = 0d;
						}
					}
					result.nazwaWzorca = k.nazwa;
					return result;
			}//poprawny format
		}//wszystkie wzorce
		return null;
	}//parsuj

}//KodEan128Parser
