/*
 * Lets the user add, edit and delete the positions of one OUZ document in an SWT table, then
 * approve or leave the document. edytujDokumentOpak must run first: it stores the header, config
 * and services, loads the rows and hands control to runUI. Scanned text is looked up as an EAN and
 * searched text by index or name, and both lead to obslugaWpisania. That method either creates a
 * position through WPR.dodajPozycjeOUZ or adds to the quantity of the row with the same index.
 * Each table row carries its OUZpozM as data, and its column 0 holds the position id.
 */
package daldario.mobile.wpr;

import base.controls.ExtendedTableItem;

import daldario.mobile.Common;
import daldario.mobile.ContC;
import daldario.mobile.UtilsM;
import daldario.mobile.common.DialogParams;
import daldario.mobile.common.EditMode;
import daldario.mobile.common.PozycjeC;
import daldario.mobile.common.obj.StanKartMskl;
import daldario.mobile.common.obj.Towar;
import daldario.mobile.common.obj.TowarSzukanie;
import daldario.mobile.common.przeglady.PrzegladyUtils;
import daldario.mobile.common.spr.SprIF;
import daldario.mobile.common.wpr.OUZnaglM;
import daldario.mobile.common.wpr.OUZpozM;
import daldario.mobile.common.wpr.WprClientConfig;
import daldario.mobile.common.wpr.WprIF;
import daldario.mobile.gui.SwtCommon;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.TableItem;

public class PozycjeOuzOpakC extends PozycjeC {

	/**
	 * Column indexes of listaTable; column 0 holds the position id that usunBtnWS parses back, and
	 * setPozycje titles only columns 1 to 4.
	 */
	private final static int KOL_IDURZZEWPOZ = 0;
	private final static int KOL_LP = 1;
	private final static int KOL_INDEKS = 2;
	private final static int KOL_ILOSC = 3;
	private final static int KOL_NAZWASKR = 4;
	/**
	 * True for documents named PZ or PW; then stock checks are skipped and the quantity dialog
	 * runs in receiving mode.
	 */
	private boolean jakoPrzyjecie;
	private OUZnaglM nagl;
	WprIF wpr;
	WprClientConfig conf;
	/**
	 * Service used for every position update, add and delete and for approval; it is assigned only
	 * in edytujDokumentOpak, which must run first.
	 */
	private WprIF WPR;

	public PozycjeOuzOpakC(ContC parent, boolean kShort) {
		super(parent, kShort);
	}

	/**
	 * Routes the table's default-selection action to the same handler as the enter button.
	 */
	protected void listaTableWDS() {
		wpisBtnWS();
	}

	/**
	 * An empty field edits the selected row; otherwise the text is looked up as an EAN, and a
	 * match with details goes to obslugaWpisania with initial quantity -1.
	 */
	protected void wpisBtnWS() {
		String wpisano = skanujTxt.getText();
		skanujTxt.setText("");
		if (wpisano.length() == 0) { // edytuj wybrana pozycje
			int ind = listaTable.getSelectionIndex();
			if (ind == -1)
				return;
			OUZpozM p = (OUZpozM) listaTable.getItem(ind).getData();
			edytujPozycje(p, ind);
			// Editing can end the whole UI, so the widget is checked before focus is restored.
			if (isDisposed())
				return;
			skanujTxt.setFocus();
			getShell().setDefaultButton(wpisBtn);
			return;
		}

		TowarSzukanie ktory = znajdzOpakEan(wpisano);
		if (ktory != null) {
			Towar szczegoly = SPR.szczegolyTowaru(ktory.id);
			if (szczegoly != null)
				obslugaWpisania(wpisano, -1, szczegoly);
		}

		if (isDisposed())
			return;
		skanujTxt.setFocus();
		getShell().setDefaultButton(wpisBtn);
	}

	/**
	 * True only when the cNaPodst control exists and is visible; this picks which stock-control
	 * setting WprUtils applies.
	 */
	private boolean czyNaPodstawie() {
		if (cNaPodst == null)
			return false;
		return cNaPodst.isVisible();
	}

	/**
	 * Replaces the row's quantity rather than adding to it: the item is looked up again by
	 * p.kodtow, its first match supplies details, and the dialog starts from p.ilosc.
	 */
	private void edytujPozycje(OUZpozM p, int ind) {
		TowarSzukanie[] ktore = SPR.szukajOpakZwrotIndeksNazwa(p.kodtow);
		if (ktore == null)
			return;
		if (ktore.length == 0)
			return;
		Towar szczegoly = SPR.szczegolyTowaru(ktore[0].id);
		if (szczegoly == null)
			return;
		StanKartMskl[] stany = null;
		double nowaIlosc = 0;
		WpiszIloscC iloscComposite = new WpiszIloscC(containerCo,
				EditMode.INSERT, conf, nagl, p);
		try {
			iloscComposite.wpisz(szczegoly, null, jakoPrzyjecie, stany,
					new Double(p.ilosc), false);
			if (!iloscComposite.dialogConfirmed())
				return;
			nowaIlosc = iloscComposite.getResultIlosc();
			if (isDisposed())
				return;
		} finally {
			// The dialog is disposed on every path, including the early returns.
			SwtCommon.safeDispose(iloscComposite);
		}

		// The stock check uses the new value, e.g. changing 5 to 8 checks 8 against stock.
		if (!jakoPrzyjecie) {
			String errorMessage = WprUtils.getStateControlErrorMessage(
					szczegoly, czyNaPodstawie(), nowaIlosc);
			if (!UtilsM.napisPustyLubTylkoSpacje(errorMessage)) {
				SwtCommon.alert(getShell(), errorMessage);
				return;
			}
		}

		// The object is changed before the server call and restored unless the reply starts with
		// OK, so the row object and its table text stay in step.
		double poprzedniaIlosc = p.ilosc;
		p.ilosc = nowaIlosc;
		String res = WPR.aktualizujPozycjeOUZ(p, nagl.id);
		if (res != null && res.startsWith("OK"))
			listaTable.getItem(ind).setText(KOL_ILOSC,
					UtilsM.formatDoubleIlosc(p.ilosc));
		else {
			p.ilosc = poprzedniaIlosc;
			if (res != null)
				SwtCommon.alert(getShell(), res);
		}
	}

	/**
	 * A null list or an empty list alerts and yields null, and a single hit is taken directly.
	 * Several hits open a chooser, where cancelling or picking TOWAR_POWROC yields null.
	 */
	protected TowarSzukanie znajdzOpakEan(String wpisano) {
		TowarSzukanie ktory;
		TowarSzukanie[] listaTowarow = SPR.szukajOpakZwrotEAN(wpisano);
		if (listaTowarow == null) {
			SwtCommon
					.alert(getShell(), "błąd pobierania listy opakowań");
			return null;
		}
		if (listaTowarow.length == 0) {
			SwtCommon.alert(getShell(),
					"nie znaleziono indeksu/nazwy.");
			return null;
		}
		if (listaTowarow.length == 1)
			ktory = listaTowarow[0];
		else {
			ktory = PrzegladyUtils.wybierzTowar(containerCo, listaTowarow,
					getSprConf());
			if (ktory == null || ktory.equals(PrzegladyUtils.TOWAR_POWROC))
				return null;
		}

		return ktory;
	}

	/**
	 * Same flow as znajdzOpakEan, but it searches by index or name.
	 */
	protected TowarSzukanie znajdzOpakIndeksNazwa(String wpisano) {
		TowarSzukanie ktory;
		TowarSzukanie[] listaTowarow = SPR.szukajOpakZwrotIndeksNazwa(wpisano);
		if (listaTowarow == null) {
			SwtCommon
					.alert(getShell(), "błąd pobierania listy opakowań");
			return null;
		}
		if (listaTowarow.length == 0) {
			SwtCommon.alert(getShell(),
					"nie znaleziono indeksu/nazwy.");
			return null;
		}
		if (listaTowarow.length == 1)
			ktory = listaTowarow[0];
		else {
			ktory = PrzegladyUtils.wybierzTowar(containerCo, listaTowarow,
					getSprConf());
			if (ktory == null || ktory.equals(PrzegladyUtils.TOWAR_POWROC))
				return null;
		}

		return ktory;
	}

	/**
	 * Unlike a scan, a search passes initial quantity 0; afterwards moveAbove(null) raises this
	 * composite above its siblings.
	 */
	protected void szukaj(String fraza) {
		TowarSzukanie ktory = znajdzOpakIndeksNazwa(fraza);
		if (isDisposed())
			return;
		if (ktory == null)
			return;

		Towar szczegoly = SPR.szczegolyTowaru(ktory.id);
		if (szczegoly == null)
			return;
		obslugaWpisania(fraza, 0, szczegoly);

		if (isDisposed())
			return;
		moveAbove(null);
		skanujTxt.setFocus();
		getShell().setDefaultButton(wpisBtn);
	}

	/**
	 * Approval ends the UI only when the service returns a non-null result; null leaves the
	 * document open.
	 */
	protected void zatwierdzBtnWS() {
		int ret = SwtCommon.confirm(getShell(),
				"Czy chcesz zatwierdzić dokument?");
		if (ret != SWT.YES)
			return;
		String res = WPR.zatwierdzDokument(nagl.id);
		if (res == null)
			return;
		zakonczUI = true;
	}

	/**
	 * Deletion is keyed on the id stored as text in column 0, and the row is removed only when the
	 * service returns non-null.
	 */
	protected void usunBtnWS() {
		int ind = listaTable.getSelectionIndex();
		if (ind == -1)
			return;
		TableItem item = listaTable.getItem(ind);
		int ret = SwtCommon.confirm(getShell(),
				"Czy chcesz usunąć pozycję " + item.getText(KOL_INDEKS) + "' ?");
		if (ret != SWT.YES)
			return;
		String id_urzzewpoz = item.getText(KOL_IDURZZEWPOZ);
		String res = WPR.usunPozycjeOUZ(Integer.parseInt(id_urzzewpoz));
		if (res == null)
			return;
		SwtCommon.info(getShell(), "usunalem pozycje " + res);
		listaTable.remove(ind);
	}

	@Override
	protected void przerwijBtnWS() {
		// Abort ends the UI without any server call.
		zakonczUI = true;
	}

	/**
	 * Rebuilds the table from the list, numbering rows from 1 in list order.
	 */
	private void setPozycje(OUZpozM[] listaPoz) {
		listaTable.removeAll();

		listaTable.getColumn(KOL_LP).setText("Lp");
		listaTable.getColumn(KOL_INDEKS).setText("Indeks");
		listaTable.getColumn(KOL_ILOSC).setText("Ilość");
		listaTable.getColumn(KOL_NAZWASKR).setText("Nazwa");

		for (int i = 0; i < listaPoz.length; i++)
			dodajPozycjeDoTabeli(listaPoz[i], i + 1, jakoPrzyjecie);

		SwtCommon.ustawAutoSzerokoscKolumn(listaTable);
	}

	/**
	 * The OUZpozM is attached as row data so edits, lookups and updates can read it back; p.sz
	 * must be set for the name column.
	 */
	private void dodajPozycjeDoTabeli(OUZpozM p, int i, boolean jakoPrzyjecie) {
		TableItem item = new ExtendedTableItem(listaTable, SWT.NONE);
		item.setText(KOL_IDURZZEWPOZ, Integer.toString(p.id));
		item.setText(KOL_LP, Integer.toString(i));
		item.setText(KOL_INDEKS, p.kodtow);
		item.setText(KOL_ILOSC, UtilsM.formatDoubleIlosc(p.ilosc));
		item.setText(KOL_NAZWASKR, (p.sz).nazwaSkr);

		item.setData(p);
	}

	/**
	 * The hooks from PozycjeC below are left empty here.
	 */
	@Override
	protected void dodajInneZamowienie() {

	}

	@Override
	protected void ukryjPozycjeOkBtnWS() {

	}

	@Override
	protected void zapiszUwagiCechy(DialogParams params) {

	}

	/**
	 * Copies the header's remarks and features into dParams, allows adding cards only for PZ or PW
	 * per conf.dodawKart, and allows deleting but not hiding.
	 */
	public boolean edytujDokumentOpak(OUZnaglM nagl, OUZpozM[] pozycje, WprClientConfig conf, WprIF wpr, SprIF spr) {
		setSprConf(Common.getSprCC());
		this.nagl = nagl;
		this.conf = conf;
		WPR = wpr;
		SPR  = spr;
		jakoPrzyjecie = nagl.nazwadok.equals("PZ") || nagl.nazwadok.equals("PW");
		dParams.uwagi = nagl.uwagi;
		dParams.cecha1 = nagl.cecha1;
		dParams.cecha2 = nagl.cecha2;
		dParams.cecha3 = nagl.cecha3;
		ustawDokInfo(nagl);

		if (jakoPrzyjecie)
			pozwolDodawacKartoteki = conf.dodawKart;
		ukryjNaPodstawie();
		dParams.moznaUkrywac = false;
		dParams.moznaUsuwac = true;

		dParams.moznaCechy = true;
		dParams.moznaUwagi = true;

		setPozycje(pozycje);
		getShell().setDefaultButton(wpisBtn);
		runUI(skanujTxt);
		if (isDisposed())
			return false;
		return false;
	}

	private void ustawDokInfo(OUZnaglM nagl) {
		dokInfo.setText("opk " + nagl.nrdok + " do " + nagl.nazwadok);
	}

	/**
	 * Finds a row with the same index; if none, it prepares a new position, otherwise it reuses
	 * the row's object and turns an initial -1 into 0. For an existing row the entered amount is
	 * added, e.g. 5 plus 3 checks and sends 8 and restores 5 on failure.
	 */
	private void obslugaWpisania(String wpisane, double iloscWazona, Towar szczegoly) {
		
		int indeks = szukajIndeksuWtabelce(szczegoly);
		StanKartMskl[] stany = null;
		OUZpozM poz;
		if (indeks == -1) {
			poz = new OUZpozM();
			poz.dtWazn = null;
			poz.kodtow = szczegoly.indeks;
			poz.sz = szczegoly;
		} else {
			poz = (OUZpozM) listaTable.getItem(indeks).getData();
			if (iloscWazona == -1)
				iloscWazona = 0;
		}
		
		// If the inherited blocking check returns false, nothing is entered and no dialog opens.
		if (!sprawdzBlokady(poz.sz,jakoPrzyjecie,Common.magClientConf,null))
			return;
		
		double ilosc = 0;
		WpiszIloscC iloscComposite = new WpiszIloscC(containerCo,
				EditMode.INSERT, conf, nagl, poz);
		try {
			iloscComposite.wpisz(szczegoly, null, jakoPrzyjecie, stany,
					new Double(iloscWazona), false);
			if (!iloscComposite.dialogConfirmed())
				return;
			ilosc = iloscComposite.getResultIlosc();
			if (isDisposed())
				return;
		} finally {
			SwtCommon.safeDispose(iloscComposite);
		}
		
		// A new item goes through dodajNowaPozycje; an existing one is updated in place.
		if (indeks == -1) {
			dodajNowaPozycje(szczegoly, poz, ilosc, true);
		} else {
			if (!jakoPrzyjecie) {
				String errorMessage = WprUtils.getStateControlErrorMessage(
						szczegoly, czyNaPodstawie(), poz.ilosc
								+ ilosc);
				if (!UtilsM.napisPustyLubTylkoSpacje(errorMessage)) {
					SwtCommon.alert(getShell(), errorMessage);
					return;
				}
			}

			double poprzedniaIlosc = poz.ilosc;
			poz.ilosc += ilosc;
			String res = WPR.aktualizujPozycjeOUZ(poz, nagl.id);
			if (res != null && res.startsWith("OK"))
				listaTable.getItem(indeks).setText(KOL_ILOSC,
						UtilsM.formatDoubleIlosc(poz.ilosc));
			else {
				poz.ilosc = poprzedniaIlosc;
				if (res != null)
					SwtCommon.alert(getShell(), res);
			}
			return;
		}
	}

	/**
	 * Stores the quantity and checks stock unless receiving. The id and lp from the service reply
	 * are copied into the object before it is shown as the next row number.
	 */
	private void dodajNowaPozycje(Towar szczegoly, OUZpozM poz, double ilosc, boolean zakup) {
		poz.ilosc = ilosc;
		if (!jakoPrzyjecie) {
			String errorMessage = WprUtils.getStateControlErrorMessage(
					szczegoly, czyNaPodstawie(), poz.ilosc);
			if (!UtilsM.napisPustyLubTylkoSpacje(errorMessage)) {
				SwtCommon.alert(getShell(), errorMessage);
				return;
			}
		}

		OUZpozM res = WPR.dodajPozycjeOUZ(nagl.id, poz, zakup);
		if (res == null)
			return;
		poz.id = res.id;
		poz.lp = res.lp;
		poz.sz = szczegoly;
		dodajPozycjeDoTabeli(poz, listaTable.getItemCount() + 1,
				jakoPrzyjecie);
		SwtCommon.ustawAutoSzerokoscKolumn(listaTable);
	}

	/**
	 * Linear scan matching kodtow to the item's index; the first match wins, and -1 means none.
	 */
	private int szukajIndeksuWtabelce(Towar szczegoly) {
		int indeks = -1;
		for (int i = 0; i < listaTable.getItemCount(); i++) {
			OUZpozM pozZam = (OUZpozM) listaTable
					.getItem(i).getData();
			if (pozZam.kodtow.equals(szczegoly.indeks)) {
				indeks = i;
				break;
			}
		}
		return indeks;
	}
}
