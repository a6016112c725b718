/*
 * Creates a pallet through the pallet client and prints its labels at once. It also asks the user
 * how many labels to print before it sends the print request to the print client.
 */
package daldario.mobile.paleta;

import daldario.mobile.Common;
import daldario.mobile.Main;
import daldario.mobile.common.paleta.Paleta;
import daldario.mobile.common.paleta.PaletaConsts;
import daldario.mobile.gui.dialogs.IntegerInputDialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class PaletaUtils {
	public static Paleta utworzNowaPaleta(int nrKontrah, int idOuzNagl) {
		Paleta nowaPaleta = Common.getPaletaClient().utworzNowaPalete(
				nrKontrah, idOuzNagl);
		// A null result means no pallet was created, so no print prompt appears and null is
		// returned.
		if (nowaPaleta != null) {
			drukujEtykietePalety(nowaPaleta);
		}
		return nowaPaleta;
	}

	public static void drukujEtykietePalety(Paleta paleta) {
		final int MINIMUM = PaletaConsts.MIN_LABELS_COUNT;
		final int MAKSIMUM = PaletaConsts.MAX_LABELS_COUNT;

		// The shell is primary modal on mobile and an ordinary trimmed window otherwise; both are
		// sized to Main's shell size.
		Shell shell = new Shell(Display.getDefault(), Main.isMobile ? SWT.PRIMARY_MODAL : SWT.SHELL_TRIM);
 		shell.setSize(Main.shellWidth, Main.shellHeight);

 		IntegerInputDialog dlg = new IntegerInputDialog(shell) {
 			/**
 			 * @see daldario.mobile.gui.dialogs.IntegerInputDialog#getValidationError()
 			 */
 			protected String getValidationError() {
 				int ilosc = getValue();
 				// Both bounds are inclusive. An empty string tells the dialog the value is valid,
 				// and any other string is the error it shows.
 				if (ilosc < MINIMUM || ilosc > MAKSIMUM) {
 					StringBuffer b = new StringBuffer();
 					b.append("Ilość musi należeć do zakresu (").append(MINIMUM)
 					 .append(" - ").append(MAKSIMUM).append(")");
 					return b.toString();
 				}
 				
 				return "";
 			}
 		};
 		
 		StringBuffer b = new StringBuffer(32);
		b.append("Podaj ilość (").append(MINIMUM).append(" - ").append(MAKSIMUM).append(")");
		
 		// The print request is sent only when executed returns true, using the count the dialog
 		// holds at that point.
 		if (dlg.executed("Ilość etykiet", b.toString(), 1)) {
 			int iloscZakres = dlg.getValue();
 			Common.getPrnClient().drukujEtykietePalety(paleta.id_xxx_paleta, iloscZakres);
 		}
	}
}
