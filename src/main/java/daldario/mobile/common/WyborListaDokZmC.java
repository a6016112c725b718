/*
 * Lets the user pick one document header (NaglM) from a table dialog built by the WyborListaDokC
 * superclass. It offers three variants: documents to issue, PZ documents to receive, and
 * unfinished issue documents that can also be deleted. Each public wybierz method stores the full
 * array in pelnaListaRZPZ, relabels the columns and fills the table. It then blocks in runUI and
 * returns the NaglM attached to the selected row, or null when the dialog was disposed or no row
 * is selected. The filter button is handled by filtrujGo, which either narrows the table through
 * setFiltrRzPz or, in the deletion variant, confirms a deletion.
 */
package daldario.mobile.common;

import base.controls.ExtendedTableItem;

import daldario.mobile.ContC;
import daldario.mobile.common.obj.NaglM;
import daldario.mobile.common.wpr.WprClientConfig;
import daldario.mobile.gui.SwtCommon;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.TableItem;

public class WyborListaDokZmC extends WyborListaDokC {

	private static final int TRYB_DOK_ZAM = 2;
	private static final int TRYB_DOK_RZPZ = 3;
	protected int trybDialogu;

	public WyborListaDokZmC(ContC cont) {
		super(cont);
	}

	public static final NaglM RES_ODSWIEZ = new NaglM();
	private NaglM[] pelnaListaZam;
	protected PolaFiltruDok frazaFiltru = new PolaFiltruDok();
	private NaglM[] pelnaListaRZPZ;
	private boolean pokazujSDD;
	protected boolean resultUsun;
	private boolean filtrujUsun;
	private WprClientConfig wprCC;
	private boolean nowyJakoOdswiez = false;
	private boolean resultOdswiez = false;

	/**
	 * When filtrujUsun is set, the filter button acts as delete: with no selected row nothing
	 * happens, and a Yes in the confirmation sets resultUsun and ends the UI loop. Otherwise the
	 * FiltrListaDokC dialog opens with the current phrase, and a null result leaves the list as it
	 * was.
	 */
	protected void filtrujGo() {
		if (filtrujUsun) {
			int ind = listaTable.getSelectionIndex();
			if (ind == -1) {
				return;
			}
			NaglM n = (NaglM) listaTable.getItem(ind).getData();
			int ret = SwtCommon.confirm(getShell(), "czy chcesz usunąć "
					+ n.sdd + " " + n.nrDokZ + " ?");
			if (ret != SWT.YES) {
				return;
			}
			resultUsun = true;
			zakonczUI = true;
			return;
		}

		System.out.println(getParent());
		FiltrListaDokC f = new FiltrListaDokC(contC);
		PolaFiltruDok nowaFraza = null;
		try {
			SwtCommon.centerOnParent(f);
			// The list and lower controls stay disabled while the filter dialog runs, and the
			// finally block disposes that dialog even if filtruj throws.
			cDol.setEnabled(false);
			listaTable.setEnabled(false);
			nowaFraza = f.filtruj(frazaFiltru);
			// If this window was closed during the filter dialog, the method stops before it
			// touches disposed widgets.
			if (isDisposed()) {
				return;
			}
		} finally {

			SwtCommon.safeDispose(f);
		}
		cDol.setEnabled(true);
		listaTable.setEnabled(true);

		System.out.println(frazaFiltru);
		if (nowaFraza == null) {
			return;
		}

		frazaFiltru = nowaFraza;
		// An empty phrase switches filtering off: setFiltr(null) redraws the full list and the
		// button label loses its marker.
		if (frazaFiltru.isEmpty()) {
			setFiltr(null);
			filtrujBtn.setText("Filtruj");
			listaTable.setFocus();
			listaTable.select(0);
			return;
		}

		// A true result means a scanned code selected a row directly, so the focus and selection
		// the scan set are kept.
		boolean jestWybrany = setFiltr(frazaFiltru);

		if (frazaFiltru.skan.length() == 0) {
			filtrujBtn.setText("Filtruj *");
		}

		if (!jestWybrany) {
			listaTable.setFocus();
			listaTable.select(0);
		}
	}

	/**
	 * Every variant in this class fills pelnaListaRZPZ, so filtering always goes to setFiltrRzPz.
	 */
	protected boolean setFiltr(PolaFiltruDok fraza) {
		return setFiltrRzPz(fraza);
	}

	/**
	 * The returned header is read from the row's item data, so it stays correct after filtering
	 * has dropped rows.
	 */
	public NaglM wybierzDokumentyDoWydaniaZmskl(NaglM[] listaWz) {
		trybDialogu = TRYB_DOK_RZPZ;
		pelnaListaRZPZ = listaWz;

		frazaFiltru.pozwolSkan = true;
		nowyBtn.setEnabled(false);
		tytulLab.setText("dokumenty do wydania:");

		listaTable.getColumn(KOL_WZ_NRDOK).setText("NrDok");
		listaTable.getColumn(KOL_WZ_TYPDOK).setText("Typ");
		listaTable.getColumn(KOL_WZ_DATA).setText("Data");
		listaTable.getColumn(KOL_WZ_NAZWAMAGKONTRAH).setText("Kontrahent");

		setListaDokWzPzZmmskl(listaWz);
		listaTable.setSelection(0);

		runUI(listaTable);

		if (isDisposed()) {
			return null;
		}
		int ind = listaTable.getSelectionIndex();
		if (ind == -1) {
			return null;
		}
		else
			return (NaglM) listaTable.getItem(ind).getData();
	}

	private static final int KOL_WZ_NRDOK = 0;
	private static final int KOL_WZ_TYPDOK = 1;
	private static final int KOL_WZ_DATA = 2;
	private static final int KOL_WZ_NAZWAMAGKONTRAH = 3;

	/**
	 * Rebuilds the table with redraw suspended, one row per element in array order, with the NaglM
	 * as item data. A null contractor leaves that cell empty.
	 */
	private void setListaDokWzPzZmmskl(NaglM[] listaWz) {
		listaTable.setRedraw(false);
		listaTable.removeAll();
		for (int i = 0; i < listaWz.length; i++) {
			NaglM d = listaWz[i];
			TableItem item = new ExtendedTableItem(listaTable, SWT.NONE);
			item.setText(KOL_WZ_NRDOK, d.nrDokW);
			item.setText(KOL_WZ_TYPDOK, d.sdd);
			item.setText(KOL_WZ_DATA, d.data);
			if (d.kontrah != null) {
				item.setText(KOL_WZ_NAZWAMAGKONTRAH, d.kontrah);
			}
			item.setData(d);
		}

		listaTable.getColumn(KOL_WZ_NRDOK).pack();
		listaTable.getColumn(KOL_WZ_TYPDOK).pack();
		listaTable.getColumn(KOL_WZ_DATA).pack();
		listaTable.getColumn(KOL_WZ_NAZWAMAGKONTRAH).pack();

		listaTable.setRedraw(true);
	}

	/**
	 * The type cell is not filled and its column gets width 0 so it disappears; the last column
	 * shows cecha instead of the contractor.
	 */
	private void setListaDokZmmsklMmZawew(NaglM[] listaWz) {
		listaTable.setRedraw(false);
		listaTable.removeAll();
		for (int i = 0; i < listaWz.length; i++) {
			NaglM d = listaWz[i];
			TableItem item = new ExtendedTableItem(listaTable, SWT.NONE);
			item.setText(KOL_WZ_NRDOK, d.nrDokW);
			item.setText(KOL_WZ_DATA, d.data);
			if (d.cecha != null) {
				item.setText(KOL_WZ_NAZWAMAGKONTRAH, d.cecha);
			}
			item.setData(d);
		}
		listaTable.getColumn(KOL_WZ_NRDOK).pack();
		listaTable.getColumn(KOL_WZ_TYPDOK).setWidth(0);
		listaTable.getColumn(KOL_WZ_DATA).pack();
		listaTable.getColumn(KOL_WZ_NAZWAMAGKONTRAH).pack();
		listaTable.setRedraw(true);
	}

	/**
	 * A null phrase restores the full list. Otherwise szukajSkan is tried first; if it selects
	 * nothing, the rows that fraza.match accepts for number, date and contractor are kept and
	 * drawn with the four-column layout.
	 */
	private boolean setFiltrRzPz(PolaFiltruDok fraza) {
		if (fraza == null) {
			setListaDokWzPzZmmskl(pelnaListaRZPZ);
			return false;
		}
		// przeskanowano
		if (szukajSkan(fraza, pelnaListaRZPZ)) {
			return true;
		}

		ArrayList filtrowanaLista = new ArrayList();
		for (int i = 0; i < pelnaListaRZPZ.length; i++) {
			if (fraza.match(pelnaListaRZPZ[i].nrDokW,
					pelnaListaRZPZ[i].data, pelnaListaRZPZ[i].kontrah, "", ""))
				filtrowanaLista.add(pelnaListaRZPZ[i]);
		}
		NaglM[] wynik = NaglM.cast(filtrowanaLista.toArray());
		setListaDokWzPzZmmskl(wynik);
		return false;
	}

	/**
	 * The new button is relabeled but then disabled, so the user can only pick from the list or
	 * leave.
	 */
	public NaglM wybierzPzDoPrzyjeciaZmskl(NaglM[] listaPz) {
		trybDialogu = TRYB_DOK_RZPZ;
		pelnaListaRZPZ = listaPz;

		frazaFiltru.pozwolSkan = true;
		nowyBtn.setText("Nowy");
		tytulLab.setText("dokumenty PZ do przyjęcia");

		listaTable.getColumn(KOL_WZ_NRDOK).setText("NrDok");
		listaTable.getColumn(KOL_WZ_TYPDOK).setText("Typ");
		listaTable.getColumn(KOL_WZ_DATA).setText("Data");
		listaTable.getColumn(KOL_WZ_NAZWAMAGKONTRAH).setText("Kontrahent");

		setListaDokWzPzZmmskl(listaPz);
		nowyBtn.setEnabled(false);
		listaTable.setSelection(0);

		runUI(listaTable);

		if (isDisposed()) {
			return null;
		}
		int ind = listaTable.getSelectionIndex();
		if (ind == -1) {
			return null;
		}
		return (NaglM) listaTable.getItem(ind).getData();
	}

	/**
	 * After the loop, resultNowy takes precedence and yields NOWY_DOKUMENT. Otherwise the selected
	 * header is returned, and when deletion was confirmed its id is negated in place on the object
	 * from listaWz, so id 42 becomes -42.
	 */
	public NaglM wybierzDokumentyZmBez(NaglM[] listaWz) {
		trybDialogu = TRYB_DOK_RZPZ;
		pelnaListaRZPZ = listaWz;
		frazaFiltru.pozwolSkan = true;
		tytulLab.setText("niedokończone dokumenty do wydania:");

		listaTable.getColumn(KOL_WZ_NRDOK).setText("NrDok");
		listaTable.getColumn(KOL_WZ_TYPDOK).setText("Typ");
		listaTable.getColumn(KOL_WZ_DATA).setText("Data");
		listaTable.getColumn(KOL_WZ_NAZWAMAGKONTRAH).setText("ZamWew");

		setListaDokZmmsklMmZawew(listaWz);

		filtrujBtn.setText("Usuń");
		filtrujUsun = true;
		resultUsun = false;
		listaTable.setSelection(0);

		runUI(listaTable);

		if (isDisposed()) {
			return null;
		}

		if (resultNowy) {
			return NOWY_DOKUMENT;
		}

		int ind = listaTable.getSelectionIndex();
		if (ind == -1) {
			return null;
		}

		NaglM res = (NaglM) listaTable.getItem(ind).getData();
		if (resultUsun) {
			// ujemne id oznacza dokument do usuniecia
			res.id = -res.id;
		}
		return res;
	}

}
