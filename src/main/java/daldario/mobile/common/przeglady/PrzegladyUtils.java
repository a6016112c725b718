/*
 * Static entry points that each open one list or editor composite on the given container and
 * return the user's choice or run the edit. Every helper follows the same pattern: it builds the
 * composite, calls its one selection or display method, and disposes it in a finally block, so the
 * composite is released even when that call throws. A few helpers return null early, without
 * building any composite, when their input array is null. pokazPalety loops between a pallet list
 * and a detail view until nothing is chosen.
 */
package daldario.mobile.common.przeglady;

import daldario.mobile.Common;
import daldario.mobile.ContC;
import daldario.mobile.LocalConfig;
import daldario.mobile.common.inw.ArkInw;
import daldario.mobile.common.inw.DokInw;
import daldario.mobile.common.inw.InwClientConfig;
import daldario.mobile.common.inw.InwIF;
import daldario.mobile.common.obj.DefDokM;
import daldario.mobile.common.obj.Dostawa;
import daldario.mobile.common.obj.MSkl;
import daldario.mobile.common.obj.NaglM;
import daldario.mobile.common.obj.OpakKartM;
import daldario.mobile.common.obj.StanKartMskl;
import daldario.mobile.common.obj.StanMskl;
import daldario.mobile.common.obj.TowarSzukanie;
import daldario.mobile.common.obj.ZlecM;
import daldario.mobile.common.paleta.Paleta;
import daldario.mobile.common.przeglady.base.RecordDataProvider;
import daldario.mobile.common.spr.SprClientConfig;
import daldario.mobile.common.spr.SprIF;
import daldario.mobile.common.wpr.JednZastepcze;
import daldario.mobile.common.wpr.KontrahS;
import daldario.mobile.common.wpr.MagS;
import daldario.mobile.common.wpr.OUZnaglM;
import daldario.mobile.common.wpr.WprClientConfig;
import daldario.mobile.common.wpr.WprIF;
import daldario.mobile.gui.SwtCommon;
import daldario.mobile.inw.PozycjeInwCNewer;
import daldario.mobile.paleta.PaletaDetailComposite;
import daldario.mobile.paleta.PaletyDoZaladunku;
import daldario.mobile.paleta.PokazPalet;
import daldario.mobile.paleta.WyborPaletyKontrahenta;
import daldario.mobile.wpr.PozycjeOuzCNewer;

public class PrzegladyUtils {
	/**
	 * Shared constant records built with -1 as the first argument and empty text fields; they are
	 * shared single instances.
	 */
	public final static TowarSzukanie TOWAR_POWROC = new TowarSzukanie(-1, "", "");
	public final static KontrahS KONTRAH_POWROC = new KontrahS("-1", "", "", "", "");

	public static TowarSzukanie wybierzTowar(ContC cont, final TowarSzukanie[] towary, final SprClientConfig sprConf) {
		WyborTowaruC lista = new WyborTowaruC(cont);
		try {
			return lista.wybierzTowar(towary);
		} finally {
			SwtCommon.safeDispose(lista);
		}
	}

	/**
	 * Pulls the records from the provider first. A null result returns null without opening the
	 * list. The cast needs the provider to return an actual NaglM[] array, otherwise a
	 * ClassCastException is thrown.
	 */
	public static NaglM wybierzDokumentZamowienia(ContC cont, final String filtrKodModul, final RecordDataProvider dataProvider) {
		final NaglM[] zamowienia = (NaglM[]) dataProvider.getRecords();
		if(zamowienia == null) {
			return null;			
		}
		WyborDokumentuZam lista = new WyborDokumentuZam(cont, filtrKodModul);
		try {
			return lista.wybierzDokumentZam(zamowienia);
		} finally {
			SwtCommon.safeDispose(lista);
		}
	}

	/**
	 * Loads the alternative units for the given id_kartoteka through WPR. A null reply returns
	 * null and opens no list.
	 */
	public static JednZastepcze wybierzJednostkiZastepcze(final ContC cont, final WprIF WPR, final int id_kartoteka) {
		final JednZastepcze[] jednostki = WPR.pobierzJednostiZastepczePozycji(id_kartoteka);
		if(jednostki == null) {
			return null;			
		}
		final WyborZamiennejJednostki lista = new WyborZamiennejJednostki(cont);
		try {
			return lista.wybierzZastepczeJednostki(jednostki);
		} finally {
			SwtCommon.safeDispose(lista);
		}
	}
	
	/**
	 * Alternates between the pallet list and the detail view of the chosen pallet, returning to
	 * the list after each detail view. It stops when the list yields null or the container is
	 * disposed.
	 */
	public static void pokazPalety(final ContC cont) {
		Paleta pal = null;
		while(!cont.isDisposed()) {
			PokazPalet lista = new PokazPalet(cont);
			try {
				pal = lista.wybierzPalete();
			} finally {
				SwtCommon.safeDispose(lista);
			}
			if(pal == null) {
				return;
			}
			// Checked again after the list closes, because the container may have been disposed
			// while the list was open; building the detail view on a disposed parent would fail.
			if(cont.isDisposed()) {
				return;
			}
			PaletaDetailComposite detail = new PaletaDetailComposite(cont);
			try {
				detail.pokaz(pal);
			} finally {
				SwtCommon.safeDispose(detail);
			}
		}
	}

	public static void pokazPaletyDoZaladunku(final ContC cont) {
		PaletyDoZaladunku lista = new PaletyDoZaladunku(cont);
		try {
			lista.wybierzPalete();
		} finally {
			SwtCommon.safeDispose(lista);
		}
	}

	public static Paleta wybierzPalateKontrahenta(final ContC cont, final OUZnaglM wpRecord) {
		WyborPaletyKontrahenta lista = new WyborPaletyKontrahenta(cont, wpRecord);
		try {
			return lista.wybierzPalete();
		} finally {
			SwtCommon.safeDispose(lista);
		}
	}
	
	/**
	 * activeFontSize is passed on to the selection call rather than to the constructor; przyjecie
	 * is given to the constructor.
	 */
	public static NaglM wybierzeDokumentDoWeryfikacji(final ContC cont, final boolean przyjecie, final Integer activeFontSize) {
		WyborDokumentuDoWeryf dokWer = new WyborDokumentuDoWeryf(cont, przyjecie);
		try {
			return dokWer.wybierzDokument(activeFontSize);
		} finally {
			SwtCommon.safeDispose(dokWer);
		}
	}
	
	public static KontrahS wybierzKontrahenta(ContC cont, final KontrahS[] kontrahenci) {
		WyborKontrahC lista = new WyborKontrahC(cont);
		try {
			return lista.wybierzKontrah(kontrahenci);
		} finally {
			SwtCommon.safeDispose(lista);
		}
	}


	public static DokInw wybierzDokumentInw(ContC cont, final DokInw[] dokInw) {
		WyborDokumentuInw lista = new WyborDokumentuInw(cont);
		try {
			return lista.wybierzDokument(dokInw);
		} finally {
			SwtCommon.safeDispose(lista);
		}
	}

	public static ArkInw wybierzArkuszInw(final ContC cont, final ArkInw[] arkInw, final DokInw dokInw) {
		WyborArkuszaInw lista = new WyborArkuszaInw(cont);
		try {
			return lista.wybierzArkusz(arkInw, dokInw);
		} finally {
			SwtCommon.safeDispose(lista);
		}
	}

	public static MagS wybierzMagazyn(ContC cont, final MagS[] mag, final String modulKod, String kodMagPomijParam) {
		WyborMagazynuC lista = new WyborMagazynuC(cont);
		try {
			return lista.wybierzMagazyn(mag, modulKod, kodMagPomijParam);
		} finally {
			SwtCommon.safeDispose(lista);
		}
	}

	public  static Dostawa wybierzDostawe(ContC cont, final Dostawa[] dostawy, String naglowek) {
		WyborDostawyC lista = new WyborDostawyC(cont);
		try {
			return lista.wybierzDostawe(dostawy, naglowek);
		} finally {
			SwtCommon.safeDispose(lista);
		}
	}

	public static OpakKartM wybierzOpakowanie(ContC cont, final OpakKartM[] opakowania, final String title, final OpakKartM defaultPackage) {
		WyborOpakowania lista = new WyborOpakowania(cont);
		try {
			return lista.wybierzOpakowanie(opakowania, title, defaultPackage);
		} finally {
			SwtCommon.safeDispose(lista);
		}
	}

	public static StanMskl wybierzMskl(ContC cont, final StanMskl[] mskl, final MSkl sourceMSkl) {
		WyborMskl lista = new WyborMskl(cont);
		try {
			return lista.wybierzMskl(mskl, sourceMSkl);
		} finally {
			SwtCommon.safeDispose(lista);
		}
	}

	public static ZlecM wybierzZlecenie(ContC cont, final ZlecM[] zlec) {
		WyborZlecenia lista = new WyborZlecenia(cont);
		try {
			return lista.wybierzZlecenie(zlec);
		} finally {
			SwtCommon.safeDispose(lista);
		}
	}

	public static DefDokM wybierzDefDok(ContC cont, final DefDokM[] defDok) {
		WyborDefDok lista = new WyborDefDok(cont);
		try {
			return lista.wybierzDefDok(defDok);
		} finally {
			SwtCommon.safeDispose(lista);
		}
	}

	/**
	 * A null array returns null before the list is created; an empty array still opens the list.
	 */
	public static NaglM wybierzDokumentDoDruku(final ContC cont, final NaglM[] dokumenty, final String modulFirma) {
		if(dokumenty == null) {
			return null;			
		}
		WyborDokumentuDoDruku lista = new WyborDokumentuDoDruku(cont, modulFirma);
		try {
			return lista.wybierzDokumentDoDruku(dokumenty);
		} finally {
			SwtCommon.safeDispose(lista);
		}
	}

	public static NaglM wybierzListePrzewozowa(ContC cont, final NaglM[] listyPrzewozowe, final String modulFirma) {
		if(listyPrzewozowe == null) {
			return null;			
		}
		WyborListuPrzewoz lista = new WyborListuPrzewoz(cont, modulFirma);
		try {
			return lista.wybierzListePrzewozowa(listyPrzewozowe);
		} finally {
			SwtCommon.safeDispose(lista);
		}
	}

	public static void pokazStany(final ContC cont, final StanKartMskl[] stany) {
		PokazStanow pokaz = new PokazStanow(cont);
		try {
			pokaz.pokazStany(stany);
		} finally {
			SwtCommon.safeDispose(pokaz);
		}
	}

	/**
	 * Unlike most helpers here, this one rejects both null and empty input: it shows an alert on
	 * the container's shell and opens no list.
	 */
	public static void pokazRozchodow(final ContC cont, final Dostawa[] rozchody) {
		if(rozchody == null || rozchody.length == 0) {
			SwtCommon.alert(cont.getShell(), "Brak informacji o rozchodach");
			return;			
		}		
		PokazRozchodow pokaz = new PokazRozchodow(cont);
		try {
			pokaz.pokazRozchody(rozchody);
		} finally {
			SwtCommon.safeDispose(pokaz);
		}
	}
	
	public static void pokazWszystkichOpakowan(ContC cont) {
		PokazWszystkichOpakowan pokaz = new PokazWszystkichOpakowan(cont);
		try {
			pokaz.pokazOpakowania();
		} finally {
			SwtCommon.safeDispose(pokaz);
		}
	}

	/**
	 * Fetches the font size and the WPR, its config and the SPR clients at call time and passes
	 * them to the editor together with the record.
	 */
	public static NaglM edytujDokument(final ContC containerC, final LocalConfig localConf, final OUZnaglM recordToEdit) {

		final Integer fSize = localConf.getLocalFontSize();
		final WprIF WPR = Common.getWprClient();
		final WprClientConfig conf = Common.getWprCC();
		final SprIF SPR = Common.getSprClient();
		
		// Read once into a final local so that the anonymous subclass's czyNaPodstawie returns the
		// value the record had at this moment for the whole editing session.
		final boolean napodstawie = recordToEdit.naPodst();
		PozycjeOuzCNewer p = new PozycjeOuzCNewer(containerC) {
			@Override
			protected boolean czyNaPodstawie() {
				return napodstawie;
			}
		};
		try {
			return  p.edytujDokument(recordToEdit, conf, WPR, SPR, fSize);
		} finally {
			SwtCommon.safeDispose(p);
		}
	}
	
	/**
	 * Unlike edytujDokument, this takes the clients and config from the caller instead of fetching
	 * them from Common.
	 */
	public static void edytujArkusz(final ContC parent, final InwIF INW, final DokInw dok, final ArkInw arkusz, final InwClientConfig conf, final SprIF SPR) {
		PozycjeInwCNewer p = new PozycjeInwCNewer(parent);
		try {
			p.edytujArkusz(INW, dok, arkusz, conf, SPR);
		} finally {
			SwtCommon.safeDispose(p);
		}
	}
}
