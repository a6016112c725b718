/*
 * Describes one document attribute: its name, a type code from the TYP_ constants, a default
 * value, whether it is required, its id and an array of values.
 */
package daldario.mobile.common.obj;

import daldario.mobile.datamodel.json.JSONable;

public class CechaDokkM implements JSONable {
		public static final short TYP_TEKST = 1;
		public static final short TYP_LICZBA = 2;
		public static final short TYP_DATA = 3;
		public static final short TYP_LOGICZNY = 4;
		public static final short TYP_DATACZAS = 5;
		
		/**
		 * Shared length constant; nothing in this class checks values against it.
		 */
		public static final short DLUGOSC = 35;
	    public String nazwa;
	    public int typ;//typ=1 tekst typ=2 liczba typ=3 data typ=4 logiczny typ=5 dataczas
	    public String wartDomyslna;
	    public boolean wymagana;
	    public int id_cechadokk;
	    public String[] wartosci;
		@Override
		public String toString() {
			// The output omits id_cechadokk and wartosci.
			return "CechaDokK [nazwa=" + nazwa + ", typ=" + typ
					+ ", wartDomyslna=" + wartDomyslna + ", wymagana="
					+ wymagana +"]";
		}	
	 
}
