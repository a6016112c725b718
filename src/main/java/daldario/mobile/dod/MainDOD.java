/*
 * Handles an EAN code that was typed but matched no product: the user finds or creates a product,
 * chooses in NowyKodC how the code should be attached, and the DOD interface records the
 * assignment. Both public obslugaWpisanoNieZnaleziono overloads set conf and
 * pozwolDodawacKartoteki before the private loop runs, and szukajDoDodania and dodajKart read
 * those fields, so dodajKart relies on an entry method having set conf first. dodajDoIndeksu is a
 * separate path: it asks for a code for an already known product, checks through SPR whether
 * another product uses it, and then attaches it.
 */
package daldario.mobile.dod;

import daldario.mobile.Common;
import daldario.mobile.ContC;
import daldario.mobile.UtilsM;
import daldario.mobile.common.dod.DodClientConfig;
import daldario.mobile.common.dod.DodIF;
import daldario.mobile.common.obj.OpakKartM;
import daldario.mobile.common.obj.Towar;
import daldario.mobile.common.obj.TowarSzukanie;
import daldario.mobile.common.przeglady.PrzegladyUtils;
import daldario.mobile.common.spr.SprClientConfig;
import daldario.mobile.common.spr.SprIF;
import daldario.mobile.gui.SwtCommon;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

public class MainDOD {

    public static final String STAN_DODANO_EAN = "DE";
    public static boolean DEBUG = false;
    private SprIF SPR;
    private DodIF DOD;
    private Shell shell;
    private ContC containerC;
    private boolean pozwolDodawacKartoteki; // pozwol dodawac kartoteki
    private DodClientConfig conf;

    public MainDOD(SprIF spr, DodIF dod, ContC containerComposite) {
	SPR = spr;
	DOD = dod;
	containerC = containerComposite;
	shell = containerC.getShell();
    }

    /**
     * The caller's flag replaces the config setting for adding products, while pozwolWieleEan and
     * the default packaging still come from the client config.
     */
    public TowarSzukanie obslugaWpisanoNieZnaleziono(String ean, boolean pozwolDodawacKartoteki) {
	conf = DOD.getClientConfig();
	this.pozwolDodawacKartoteki = pozwolDodawacKartoteki;
	return obslugaWpisanoNieZnaleziono2(ean);
    }

    /**
     * Patrz konfiguracja: pozwolDodawacKartoteki, pozwolWieleEan
     */
    public TowarSzukanie obslugaWpisanoNieZnaleziono(String ean) {
	conf = DOD.getClientConfig();
	pozwolDodawacKartoteki = conf.pozwolDodawacKartoteki;
	return obslugaWpisanoNieZnaleziono2(ean);
    }

    /**
     * Each pass searches for a product and then shows the choice screen. A return or a rejected
     * duplicate code starts the search again, the direct choice returns at once, and the packaging
     * branch breaks out to the shared step below the loop. Any code other than POWROC and BEZ_OPAK
     * takes the packaging branch.
     */
    private TowarSzukanie obslugaWpisanoNieZnaleziono2(String ean) {
	TowarSzukanie t;
	Towar szczegoly;
	while (true) {
	    t = szukajDoDodania(ean);
	    if (t == null) return null;
	    szczegoly = SPR.szczegolyTowaru(t.id);
	    int coZrobic = 0;
	    // A fresh NowyKodC is built on every pass and disposed in finally, so the next pass never
	    // reuses a disposed widget.
	    NowyKodC n = new NowyKodC(containerC);
	    try {
		coZrobic = n.pseudoDialog(ean, szczegoly);
	    } finally {
		SwtCommon.safeDispose(n);
	    }
	    // NowyKodC starts result at -1, which equals POWROC, so closing the screen without a
	    // choice also goes back to the search.
	    if (coZrobic == NowyKodC.POWROC) {
		// powrot
		continue;
	    }

	    // tylko nowy kod
	    if (coZrobic == NowyKodC.BEZ_OPAK) {
		// When several codes per product are not allowed, a product that already has any EAN is
		// refused and the user searches again.
		if (szczegoly.eany.length > 0 && !conf.pozwolWieleEan) {
		    SwtCommon.alert(shell, "towar ma juz przypisany kod EAN:\n " + UtilsM.objArr2Str(szczegoly.eany) + "\nnie moge ponownie przypisać!");
		    continue;
		}
		dodawajBezOpakowania(ean, szczegoly);
		t.stan = STAN_DODANO_EAN;
		// nie potrzebuje zmiany opakowania
		return t;
	    }
	    // NOWE opakowanie
	    
	    // jesli nie ma opakowania domyslnego
	    if (szczegoly.defOpak == null) {
		// jesli skonfigurowane opakowanie domyslne jest juz w towarze, to tylko ustaw je jako domyslne
		if (OpakKartM.opakWarray(conf.skonfigurowaneDomyslne, szczegoly.opakowania)) {
		    // ustawic jako domyslne
		    String res2 = DOD.ustawDomyslneOpakowanie(t.id, conf.skonfigurowaneDomyslne);
		    if (!res2.startsWith("OK")) SwtCommon.alert(shell, "blad ustawiania domyslnego opakowania " + coZrobic);
		} else {
		    // use default opakowanie
		    przypiszOpakowanie(t, conf.skonfigurowaneDomyslne);
		    // A packaging missing from the product is first bound (with a quantity entered by the
		    // user) and only then marked as the default.
		    String res2 = DOD.ustawDomyslneOpakowanie(t.id, conf.skonfigurowaneDomyslne);
		    if (!res2.startsWith("OK")) SwtCommon.alert(shell, "blad ustawiania domyslnego " + coZrobic);
		}
		break;
	    }
	    // dodaj ean do opakowania
	    else {
		// option do wielu eanow turned off from config
		if (szczegoly.defOpak.eany.length > 0 && !conf.pozwolWieleEan) {
		    SwtCommon.alert(shell, "opakowanie domyślne ma juz przypisany kod EAN:\n " + szczegoly.defOpak.eany[0] + "\nnie moge ponownie przypisać!");
		    continue;
		}
		break;
	    }
	}
	// wspolny dodajemy bo wiem juz co dodawac OPAK-KUBEK
	String res2 = DOD.dodajEanDoKartoteki(t.id, conf.skonfigurowaneDomyslne.id, ean);
	if (res2 != null && res2.startsWith("OK")) {
	    SwtCommon.info(shell, "przypisalem do \n" + conf.skonfigurowaneDomyslne.nazwa + " w \n" + szczegoly.nazwaSkr);
	} else {
	    SwtCommon.alert(shell, "blad dodania ean\n" + res2);
	}
	t.stan = STAN_DODANO_EAN;
	return t;
    }

    /**
     * Wyszukuje towar, do ktorego ma byc dopisany ean. Pozwala dodac nowa
     * kartoteke, jesli towar nie istnieje.
     *
     * @param ean
     * @return szcgoly towaru lub null jesli powrot lub blad
     */
    private TowarSzukanie szukajDoDodania(String ean) {
	// The loop stops once the container is disposed and then returns null. A null reply from the
	// search screen also means return.
	if (containerC.isDisposed()) return null;
	DodajEan2C w = null;
	try {
	    while (!containerC.isDisposed()) {
		w = new DodajEan2C(containerC);
		String[] wartosci = w.wyszukajDoDodaniaEan(ean, pozwolDodawacKartoteki);
		w.dispose();
		if (wartosci == null) return null;
		// dodaj
		if (wartosci == DodajEan2C.DODAJ) {
		    Towar sz = dodajKart(ean);
		    if (sz == null) continue;
		    // tutaj mnie nie obchodzi z jakiego ekranu przyszlo i kolejnosc dodawania
		    return new TowarSzukanie(sz.id, sz.nazwaSkr, "");
		}
		// A non-empty code searches by EAN. Otherwise the index/name text is used.
		String kod = wartosci[0];
		String indeksNazwa = wartosci[1];

		TowarSzukanie[] listaTowarow;
		if (kod.length() > 0) {
		    listaTowarow = SPR.szukajTowaruEan(kod);
		} else {
		    listaTowarow = SPR.szukajTowaruIndeksNazwa(indeksNazwa, true);
		}

		if (listaTowarow == null) return null; // blad

		if (listaTowarow.length == 0) {
		    // nie znaleziono - jesli wolno, zaproponuj dodanie kartoteki
		    if (pozwolDodawacKartoteki) {
			int ret = SwtCommon.confirm(shell, "Nie znaleziono towaru.\nCzy chcesz dodać nową kartotekę?");
			if (ret == SWT.NO) continue;
			Towar sz = dodajKart(ean);
			if (sz == null) continue;
			// After a product is added here, null is returned, so the caller stops without
			// attaching the EAN. The DODAJ branch instead returns the new product.
			return null;
		    } else {
			SwtCommon.info(shell, "Nie znaleziono towaru");
		    }
		} else { // jest 1 lub wiele towarów
		    // A single match is taken without asking. Several matches open a picker, where
		    // TOWAR_POWROC abandons the search and null repeats it.
		    if (listaTowarow.length == 1) return listaTowarow[0];
		    TowarSzukanie t = PrzegladyUtils.wybierzTowar(containerC, listaTowarow, Common.getSprCC());
		    if (t == PrzegladyUtils.TOWAR_POWROC) return null;
		    if (t == null) continue;
		    return t;
		}
	    }
	} finally {
	    // Each pass already disposes w. The finally block covers an exception thrown between
	    // creation and disposal.
	    SwtCommon.safeDispose(w);
	}
	return null;
    }

    private boolean dodawajBezOpakowania(String ean, Towar szczegoly) {
	// Passes -1 in place of a packaging id, unlike the shared step above, which passes the
	// configured packaging's id. Returns false and alerts unless the reply starts with OK.
	String res2 = DOD.dodajEanDoKartoteki(szczegoly.id, -1, ean);
	if (res2 != null && res2.startsWith("OK")) {
	    SwtCommon.info(shell, "przypisalem do \n" + szczegoly.nazwaSkr);
	} else {
	    SwtCommon.alert(shell, "blad dodania ean " + res2);
	    return false;
	}
	return true;
    }

    private void przypiszOpakowanie(TowarSzukanie t, OpakKartM o) {
	// wpisz ile w opakowaniu
	IleWOpakC ile = new IleWOpakC(containerC);
	try {
	    String ileWopak = ile.pseudoDialog(o);
	    if (ileWopak != null) {
		// o is the configured default packaging object, so the entered quantity is stored on the
		// config object itself. Text that is not numeric makes Double.parseDouble throw
		// NumberFormatException.
		o.ileWopak = Double.parseDouble(ileWopak);
	    }
	    String res2 = DOD.dowiazOpakowanieDoKartoteki(t.id, o);
	    if (res2 == null || !res2.startsWith("OK")) {
		SwtCommon.alert(shell, "błąd wiazania opakowania " + res2);
	    }
	} finally {
	    SwtCommon.safeDispose(ile);
	}
    }

    /**
     * Fetches a new index under a busy cursor, lets the user fill in the form, and sends the
     * product to DOD. Returns the product with its new id, or null on cancel, error or duplicate.
     */
    Towar dodajKart(String ean) {
	SwtCommon.setCursorBusy(shell);
	String indeks = DOD.getIndeks();
	SwtCommon.setCursorRestore(shell);
	
	if (indeks == null) {
            SwtCommon.alert(shell, "błąd pobierania danych do dodawania kartoteki!");
            return null;
	}
	Towar sz = null;
	DodawanieKartotekiC d = new DodawanieKartotekiC(containerC);
	try {
	    sz = d.pseudoDialog(ean, conf.jednostkiMiar, conf.stawkiVat, indeks, DOD);
	} finally {
	    SwtCommon.safeDispose(d);
	}
        if (sz == null) return null;
        String statusIidKartoteka = DOD.dodajKartoteke(sz);
        if (statusIidKartoteka == null) {
            SwtCommon.alert(shell, "blad dodawania kartoteki");
            return null;
        }
        if (statusIidKartoteka.startsWith("OK")) {
	    // teraz trzeba dobrac sie do ID KARTOTEKI
	    sz.id = Integer.parseInt(statusIidKartoteka.substring(3));
	    SwtCommon.info(shell, "dodalem kartoteke, ID: " + sz.id);
	    return sz;
        } else {
            if (statusIidKartoteka.startsWith("DUP")) {
		// For duplicates the id begins at the fifth character, so "DUP;45" reports 45.
		String idKartoteka = statusIidKartoteka.substring(4);
		SwtCommon.info(shell, "kartoteka o takim indeksie juz istnieje, ID: " + idKartoteka);
		return null;
            }
            SwtCommon.alert(shell, "status dodawania kartoteki: " + statusIidKartoteka);
	    return null;
        }
    }
    
    /**
     * @param szczegoly
     */
    public boolean dodajDoIndeksu(Towar szczegoly) {
	// The config comes from Common here, not from DOD.getClientConfig as in the other entry
	// points.
	conf = Common.getDodCC();
	//1. wpisz ean
	String ean = "";
	DodajEan2C w = new DodajEan2C(containerC);
	try {
	    ean = w.eanDoIndeksu(szczegoly.indeks);
	    if (w.isDisposed()) return false;
	    if (ean == null) return false;
	} finally {
	    SwtCommon.safeDispose(w);
	}
	//2. sprawdz czy istnieje
	// wyszukaj kod
	TowarSzukanie[] res = SPR.szukajTowaruEan(ean);
        if (res == null) return false;
	// JESLI ISTNIEJE, to sprawdz czy jest konfiguracja dodawania do innego indeksu
        SprClientConfig confSpr = Common.getSprCC();
        // Only the first matching product is named. Reuse of a code already held by another
        // product is allowed, with a warning, only when DODAJ_EAN_INNY_INDEKS is set.
        if (res.length > 0) {
        if (!confSpr.DODAJ_EAN_INNY_INDEKS) {
            SwtCommon.alert(shell, "Uwaga, ten EAN jest już przypisany do innego towaru: " + res[0].nazwa + "\nkonfiguracja nie pozwala na dodanie");
            return false;
        } else {
            SwtCommon.info(shell, "Uwaga, ten EAN jest już przypisany do innego towaru: " + res[0].nazwa);
        }
        }
        //3. dodaj ean do towaru
 	return dodawajBezOpakowania(ean, szczegoly);
    }
}
