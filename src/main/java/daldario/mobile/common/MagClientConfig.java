/*
 * Holds configuration as public, mutable fields that are carried through Java serialization and
 * the JSONable contract. No method checks or copies the fields, so any array assigned here is
 * shared with whoever assigned it.
 */
package daldario.mobile.common;

import daldario.mobile.common.obj.CechaDokkM;
import daldario.mobile.common.obj.KodEtykiet;
import daldario.mobile.datamodel.json.JSONable;

import java.io.Serializable;

public class MagClientConfig implements JSONable, Serializable {

   /**
    * Fixed at 1, so serialized instances stay readable only while the field layout stays
    * compatible.
    */
   private static final long serialVersionUID = 1L;
   public static final String STAR = "*";

   public String kodUrzzew;
   public String nazwaUrzzew;

   public int idMag;
   public String kodMagazynu;
   public String nazwaMagazynu;
   public int wersjaPCB;

   public CechaDokkM[] cechyDok;
   public CechaDokkM[] cechyPoz;
   public boolean pozwolDodawacKartoteki;

   public KodEtykiet[] kodyEtykiet;

   public int ileMiejsc;
   public boolean skroty;
   public int tblMode;
   public String mwdNazwa;
   public String[] mwdMags;
   public boolean pozNazwaDl;

   public String[] maska;

   public String ver;

   @Override
   public String toString() {
      // Shows only the device and store code and name fields, so arrays and other settings never
      // appear in this text.
      return "MagClientConfig [kodUrzzew=" + kodUrzzew + ", nazwaUrzzew=" + nazwaUrzzew + ", kodMagazynu=" + kodMagazynu + ", nazwaMagazynu=" + nazwaMagazynu + "]";
   }
}
