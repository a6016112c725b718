/*
 * Bundles a PozWerM, a quantity and an optional OpakKartM, and renders them as text.
 */
package daldario.mobile.wer;

import daldario.mobile.common.obj.OpakKartM;
import daldario.mobile.common.wer.PozWerM;

public class WyszukPozWer {
	public WyszukPozWer(PozWerM p, double iloscWazona, OpakKartM o) {
		this.poz = p;
		this.iloscWazona = iloscWazona;
		this.o = o;
	}
	PozWerM poz;
	double iloscWazona;
	OpakKartM o;
	@Override
	public String toString() {
		// o may be null and prints as "null", but poz and poz.sz must be non-null.
		return "WyszukanaPozycjaWer [poz=" + poz.sz.nazwaSkr + ", iloscWazona="
				+ iloscWazona + ", o=" + (o==null ? "null" : o.nazwa) + "]";
	}
}
