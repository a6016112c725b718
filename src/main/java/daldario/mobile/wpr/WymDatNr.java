/*
 * Validates the expiry date and batch number of one position and shows alerts on the given shell.
 * Required values are enforced only when receiving and not as an order. The overloads taking a
 * position only report the result. Those taking a Text field also store its value into poz and
 * move focus there on failure.
 */
package daldario.mobile.wpr;

import daldario.mobile.UtilsM;
import daldario.mobile.common.obj.Towar;
import daldario.mobile.common.wpr.OUZpozM;
import daldario.mobile.common.wpr.WprClientConfig;
import daldario.mobile.common.wpr.WprIF;
import daldario.mobile.gui.SwtCommon;

import java.text.ParseException;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

class WymDatNr {

	private Shell shell;
	public boolean showWarning = true;
	public final OUZpozM poz;
	public final boolean trybPrzyjecia;
	public final WprIF wpr;
	public boolean jakoZamowienie;
	private WprClientConfig conf;
	
	public WymDatNr(Shell shell, OUZpozM poz, boolean jakoPrzyjecie, boolean jakoZamowienie, WprIF wpr, WprClientConfig conf) {
		this.shell=shell;
		this.poz = poz;
		this.trybPrzyjecia = jakoPrzyjecie;
		this.wpr = wpr;
		this.jakoZamowienie = jakoZamowienie;
		this.conf = conf;
		
	}
	
	/**
	 * False only when receiving outside an order, the item's obsTerminow equals TERMINY_WYMUS and
	 * no date is set.
	 */
	public boolean sprawdzDate(OUZpozM pozycja) {
		if (!(trybPrzyjecia && !jakoZamowienie) || pozycja.sz.obsTerminow != Towar.TERMINY_WYMUS || pozycja.dtWazn!=null)
			return true;
		return false;
	}
	
	/**
	 * A non-empty value must parse with sdf_ymd and is then stored; a warning from
	 * sprawdzMaxTerminWazn is shown, but true is still returned. An empty, visible field clears
	 * dtWazn.
	 */
	public boolean sprawdzDate(Text dataWaznTxt) {
		String resultTerminStr= dataWaznTxt.getText();
		if (trybPrzyjecia && !jakoZamowienie && poz.sz.obsTerminow == Towar.TERMINY_WYMUS
				&& resultTerminStr.length() == 0)
		{
			SwtCommon.alert(shell, "wymagana data ważności!");
			dataWaznTxt.setFocus();
			return false;
		} else if (resultTerminStr.length() > 0)
		{
			try {
				UtilsM.sdf_ymd.parse(resultTerminStr);
				poz.dtWazn = resultTerminStr; 
			} catch (ParseException e) {
				e.printStackTrace();
				SwtCommon.alert(shell, "nieprawidlowa data!");
				dataWaznTxt.setFocus();
				return false;
			}
			String res = wpr.sprawdzMaxTerminWazn(poz.sz.id, resultTerminStr);
			if (res!=null && res.length()>0)
				SwtCommon.alert(shell, res);
		} else if (dataWaznTxt.getVisible())
			poz.dtWazn = null;
		return true;
	}
	
	// kontrola nie jest wykonywana jeżeli włączona konfiga "Automatyczne numery dostaw"
	public boolean sprawdzNrPartii(OUZpozM pozycja) {
		if (conf.autoNrDost)
			return true;
		
		if (trybPrzyjecia &&  !jakoZamowienie && pozycja.sz.obsNrdostaw == 3
				&& (pozycja.nrPartii == null || pozycja.nrPartii.length() == 0))
			return false;
		
		return true;
	}
	
	/**
	 * The field text is stored before the check, so an empty value is kept in poz even when false
	 * is returned.
	 */
	public boolean sprawdzNrPartii(Text nrPartiiTxt) {
		poz.nrPartii = nrPartiiTxt.getText();
		if (trybPrzyjecia && !jakoZamowienie && poz.sz.obsNrdostaw == 3
				&& poz.nrPartii.length() == 0) {
			SwtCommon.alert(shell, "wymagany numer partii!");// numer dostawy
			nrPartiiTxt.setFocus();
			return false;
		}
		return true;
	}

}
