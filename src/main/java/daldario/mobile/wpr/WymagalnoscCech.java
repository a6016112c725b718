package daldario.mobile.wpr;

import daldario.mobile.common.DialogParams;
import daldario.mobile.common.obj.CechaDokkM;
import daldario.mobile.gui.SwtCommon;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

class WymagalnoscCech {

		private Shell shell;
		public boolean showWarning = true;

		public WymagalnoscCech(Shell shell) {
			this.shell = shell;
		}
			
		/** sprawdza kolejno trzy cechy, przy pierwszej niepoprawnej ustawia fokus na jej kontrolce */
		boolean sprawdzWymagalnoscCechDlg(
				CechaDokkM[] cechyPoz,
						DialogParams dParams,
								 Control cecha1Ctrl, Control cecha2Ctrl, Control cecha3Ctrl) 
		{
			boolean res = sprawdzCeche(cechyPoz[0], dParams.cecha1);
			if (!res) {cecha1Ctrl.setFocus(); return false;}
			res = sprawdzCeche(cechyPoz[1], dParams.cecha2);
			if (!res) {cecha2Ctrl.setFocus(); return false;}
			res = sprawdzCeche(cechyPoz[2], dParams.cecha3);
			if (!res) {cecha3Ctrl.setFocus(); return false;}
			return true;
		}

		/** sprawdza wszystkie trzy cechy nagłówka */
		boolean sprawdzWymagalnoscCechNagl(CechaDokkM[] cechyNagl, DialogParams dParams) {
			boolean res;
			res = sprawdzCeche(cechyNagl[0], dParams.cecha1);
			res &= sprawdzCeche(cechyNagl[1], dParams.cecha2);
			res &= sprawdzCeche(cechyNagl[2], dParams.cecha3); 
			return res;
		} 
		
		/**  sprawdza cechę pozycyjną (trzecią), zakładając że nagłówkowe zostały wcześniej sprawdzone  */
		boolean sprawdzWymagalnoscCechPoz(CechaDokkM[] cechyPoz,
				DialogParams dParams) {
			return sprawdzCeche(cechyPoz[2], dParams.cecha3);
		} 
		
		/**
		 * @param cechaDokK - definicja cechy (nazwa, wymagalność)
		 * @param wartosc - wartosc wprowadzona przez usera
		 */
		boolean sprawdzCeche(CechaDokkM cechaDokK, String wartosc) {
			if (cechaDokK==null || !cechaDokK.wymagana) return true;
			if (wartosc.length() == 0) {
				if (showWarning) SwtCommon.alert(shell,"cecha "+cechaDokK.nazwa+" wymagana!!!");						
				return false;
			}
			return true;
		}

}
