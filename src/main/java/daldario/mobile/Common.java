/*
 * Keeps session-wide state for the mobile client as static fields: logged-in user, working
 * database, the login connection and lazily built remote service proxies with their client
 * configs. Each proxy getter builds its proxy at most once per reset, through a
 * MemOpt_JClientFactorySWT made from the login's jcl, its container shell and a per-interface text
 * file name, then caches it. The matching config getter asks that proxy for its config and caches
 * any non-null answer. setLcl must run before any proxy getter, because the factories read
 * getLcl(). The selection helpers at the end drive SWT dialogs for picking a contractor or an OUZ.
 */
package daldario.mobile;

import daldario.mobile.common.LocalConnectLogin;
import daldario.mobile.common.MagClientConfig;
import daldario.mobile.common.MagIF;
import daldario.mobile.common.dod.DodClientConfig;
import daldario.mobile.common.dod.DodIF;
import daldario.mobile.common.inw.InwClientConfig;
import daldario.mobile.common.inw.InwIF;
import daldario.mobile.common.paleta.PaletaIF;
import daldario.mobile.common.print.PrnClientConfig;
import daldario.mobile.common.print.PrnIF;
import daldario.mobile.common.przeglady.PrzegladyUtils;
import daldario.mobile.common.spr.SprClientConfig;
import daldario.mobile.common.spr.SprIF;
import daldario.mobile.common.tra.MemOpt_JClientFactory;
import daldario.mobile.common.tra.MemOpt_JClientFactorySWT;
import daldario.mobile.common.wer.WerClientConfig;
import daldario.mobile.common.wer.WerIF;
import daldario.mobile.common.wpr.KontrahS;
import daldario.mobile.common.wpr.MagS;
import daldario.mobile.common.wpr.WprClientConfig;
import daldario.mobile.common.wpr.WprIF;
import daldario.mobile.common.zms.ZmsClientConfig;
import daldario.mobile.common.zms.ZmsIF;
import daldario.mobile.gui.SwtCommon;
import daldario.mobile.wpr.WprowadzanieC;

import org.eclipse.swt.SWT;

public class Common {
    public static final String MSG_BRAK_EAN = "UWAGA!\nniektóre pozycje nie mają przypisanych kodów ean,\nzaznaczone na żółto";
    public final static boolean DEBUG = true;
    public static String zalogowanyUser; // nazwa
    public static String bazaRobocza; // nazwa
    /**
     * Login connection used by every factory below; it stays null until setLcl is called, so proxy
     * getters throw NullPointerException before that.
     */
    private static LocalConnectLogin lcl = null;
    private static MagIF MAG;
    public static MagClientConfig magClientConf;

    static DodIF DOD = null;

    private static PaletaIF PALETA = null;

    static DodClientConfig dodCC;

    static SprIF SPR = null;

    static SprClientConfig sprCC;

    static ZmsIF ZMS = null;

    static ZmsClientConfig zmsCC;

    static WprIF WPR = null;

    static WprClientConfig wprCC;

    static PrnIF prn = null;

    static PrnClientConfig prnCC;

    static WerIF wer = null;

    public static WerClientConfig werCC;

    static InwIF INW = null;

    public static InwClientConfig inwCC;

    /**
     * Nulls the user, database, connection and every cached proxy and config, so the next getter
     * calls build them again against the connection then set. MAG is not touched here; only setMAG
     * changes it.
     */
    public static void reset() {
	zalogowanyUser = null;
	bazaRobocza = null;
	setLcl(null);
	magClientConf = null;
	DOD = null;
	dodCC = null;
	PALETA = null;
	SPR = null;
	sprCC = null;
	ZMS = null;
	zmsCC = null;
	WPR = null;
	wprCC = null;
	prn = null;
	prnCC = null;
	wer = null;
	werCC = null;
	INW = null;
	inwCC = null;
    }

    public static void setMAG(MagIF mAG) {
	MAG = mAG;
    }

    public static MagIF getMAG() {
	return MAG;
    }

    public static MagClientConfig getMagCC() {
	return magClientConf;
    }

    public static DodIF getDodClient() {
	if (DOD != null)
	    return DOD;
	// The factory gets the login's jcl, the shell of its container, and a name tied to the
	// requested interface. newInstance returns an object that is cast to that interface.
	MemOpt_JClientFactory factory = new MemOpt_JClientFactorySWT(
		getLcl().jcl, getLcl().getContainer().getShell(),
		"DodIF.txt");
	DOD = (DodIF) factory.newInstance(DodIF.class);
	return DOD;
    }

    public static PaletaIF getPaletaClient() {
	if (PALETA != null)
	    return PALETA;
	MemOpt_JClientFactory factory = new MemOpt_JClientFactorySWT(
		getLcl().jcl, getLcl().getContainer().getShell(),
		"PaletaIF.txt");
	PALETA = (PaletaIF) factory.newInstance(PaletaIF.class);
	return PALETA;
    }

    /**
     * A null config is shown as an alert and returned as null. dodCC then stays null, so the next
     * call asks the server again. The other config getters follow the same pattern.
     */
    public static DodClientConfig getDodCC() {
	if (dodCC != null)
	    return dodCC;
	dodCC = getDodClient().getClientConfig();
	if (dodCC == null)
	    SwtCommon.alert(getLcl().getContainer().getShell(),
		    "błąd pobierania konfiguracji!!!");
	return dodCC;
    }

    public static SprIF getSprClient() {
	if (SPR != null)
	    return SPR;
	MemOpt_JClientFactory factory = new MemOpt_JClientFactorySWT(
		getLcl().jcl, getLcl().getContainer().getShell(), "SprIF.txt");
	SPR = (SprIF) factory.newInstance(SprIF.class);
	return SPR;
    }

    public static SprClientConfig getSprCC() {
	if (sprCC != null)
	    return sprCC;
	sprCC = getSprClient().getClientConfig();
	if (sprCC == null)
	    SwtCommon.alert(getLcl().getContainer().getShell(),
		    "błąd pobierania konfiguracji!!!");
	return sprCC;
    }

    public static ZmsIF getZMS() {
	if (ZMS != null)
	    return ZMS;
	MemOpt_JClientFactory factory = new MemOpt_JClientFactorySWT(
		getLcl().jcl, getLcl().getContainer().getShell(), "ZmsIF.txt");
	ZMS = (ZmsIF) factory.newInstance(ZmsIF.class);
	return ZMS;
    }
 
    public static ZmsClientConfig getZmsCC() {
	if (zmsCC != null)
	    return zmsCC;
	zmsCC = getZMS().getClientConfig();
	if (zmsCC == null)
	    SwtCommon.alert(getLcl().getContainer().getShell(),
		    "błąd pobierania konfiguracji!!!");
	return zmsCC;
    }


    public static WprIF getWprClient() {
	if (WPR != null)
	    return WPR;
	MemOpt_JClientFactory factory = new MemOpt_JClientFactorySWT(
		getLcl().jcl, getLcl().getContainer().getShell(), "WprIF.txt");
	WPR = (WprIF) factory.newInstance(WprIF.class);
	return WPR;
    }

    public static WprClientConfig getWprCC() {
	if (wprCC != null)
	    return wprCC;
	wprCC = getWprClient().getClientConfig();
	if (wprCC == null)
	    SwtCommon.alert(getLcl().getContainer().getShell(),
		    "błąd pobierania konfiguracji!!!");
	return wprCC;
    }

    public static PrnIF getPrnClient() {
	if (prn != null)
	    return prn;
	MemOpt_JClientFactory factory = new MemOpt_JClientFactorySWT(
		getLcl().jcl, getLcl().getContainer().getShell(), "PrnIF.txt");
	prn = (PrnIF) factory.newInstance(PrnIF.class);
	// Unlike the other proxies, the printer config is loaded here at creation, with no alert when
	// it comes back null.
	prnCC = prn.getClientConfig();
	return prn;
    }

    public static WerIF getWerClient() {
	if (wer != null)
	    return wer;
	MemOpt_JClientFactory factory = new MemOpt_JClientFactorySWT(
		getLcl().jcl, getLcl().getContainer().getShell(), "WerIF.txt");
	wer = (WerIF) factory.newInstance(WerIF.class);
	return wer;
    }

    public static WerClientConfig getWerCC() {
	if (werCC != null)
	    return werCC;
	// Called for its side effect, which ensures wer is set before it is read directly on the next
	// line.
	getWerClient();
	werCC = wer.getClientConfig();
	if (werCC == null)
	    SwtCommon.alert(getLcl().getContainer().getShell(),
		    "błąd pobierania konfiguracji!!!");
	return werCC;
    }

    public static InwIF getInwClient() {
	if (INW != null)
	    return INW;
	MemOpt_JClientFactory factory = new MemOpt_JClientFactorySWT(
		getLcl().jcl, getLcl().getContainer().getShell(), "InwIF.txt");
	INW = (InwIF) factory.newInstance(InwIF.class);
	// INW is assigned before this call, so getInwCC's own call to getInwClient returns the cached
	// proxy instead of recursing. The config is loaded eagerly along with the proxy.
	getInwCC();
	return INW;
    }

    public static InwClientConfig getInwCC() {
	if (inwCC != null)
	    return inwCC;
	inwCC = getInwClient().getClientConfig();
	if (inwCC == null)
	    SwtCommon.alert(getLcl().getContainer().getShell(),
		    "błąd pobierania konfiguracji!!!");
	return inwCC;
    }
    /**
     * 
     * @param containerC
     * @param WPR
     * @return wybrany kontrahent, null jesli powrot lub rezygnacja
     */
    public static KontrahS wyborKontrahenta(ContC containerC, WprIF WPR) {
	// The search widget lives only for this call; the finally block disposes it on every exit,
	// including exceptions thrown by WPR.
	WprowadzanieC w = new WprowadzanieC(containerC,SWT.NONE);
	try {
	    while (true) {
		// If the widget was disposed elsewhere, for example by closing its window, the selection
		// ends with null.
		if(w.isDisposed())
		    return null;
		String fraza = w.szukajKontrahenta();
		if (fraza == null)
		    return null; // przerwano
		if (fraza == "-1")
		    return null; // skonczono
		KontrahS[] wyszukani = WPR.szukajKontrahenta(fraza);
		// Both a null result and an empty result show an alert and loop back to ask for a new
		// phrase, so the user can retry without leaving.
		if (wyszukani == null) {
		    SwtCommon.alert(containerC.getShell(), "błąd pobierania kontrahentów");
		    continue;
		}
		if (wyszukani.length == 0) {
		    SwtCommon.alert(containerC.getShell(), "nie znaleziono kontrahenta.");
		    continue;
		}
		KontrahS k;
		// A single match is accepted without showing a list. For example, one hit returns it
		// directly, while three hits open the choice dialog.
		if (wyszukani.length == 1)
		    k = wyszukani[0];
		else {
            // The search widget is hidden while the list dialog is shown. A null choice loops back
            // to searching. The KONTRAH_POWROC marker ends the whole selection with null.
            w.setVisible(false);
		    k = PrzegladyUtils.wybierzKontrahenta(containerC,
			    wyszukani);
		    if(k==null)continue;
		    if (k.equals(PrzegladyUtils.KONTRAH_POWROC)) {
			return null;
		    }
		}
		// przejdz dalej...
		return k;
	    }
	} finally {
	    SwtCommon.safeDispose(w);
	}
    }

    /**
     * Passes whatever WPR.szukajMagazynu(null) returns straight to the choice dialog and returns
     * the dialog's result unchanged.
     */
    public static MagS wyborMagazynu(ContC containerC, WprIF WPR) {
	// wybierz magazyn
	MagS[] magazyny = WPR.szukajMagazynu(null);
	return PrzegladyUtils.wybierzMagazyn(containerC,
		magazyny, "wybierz nowy OUZ do pracy", null);

    }

    /**
     * Lets the user pick a new working OUZ and asks MAG to switch to it. Picking nothing, or any
     * server answer other than "OK", returns with both configs left as they were.
     */
    public static void zmienMagazynRoboczy(ContC parent,MagIF MAG) {
	MagS[] magazyny = MAG.listaOUZ();
	MagS o = PrzegladyUtils.wybierzMagazyn(parent,
		magazyny, "wybierz nowy OUZ do pracy", null);
	if (o == null)
	    return;
	String res = MAG.zmienOUZ(o.id_magazyn);
	// Written as "OK".equals(res), so a null answer counts as a failure instead of throwing.
	if (!"OK".equals(res)) {
	    return;
	}
	// After a successful switch, the mag and zms configs are fetched again. getZMS creates the ZMS
	// proxy first if it does not exist yet.
	magClientConf = MAG.getClientConfig();
	zmsCC = getZMS().getClientConfig();
    }

    public static LocalConnectLogin getLcl() {
	return lcl;
    }

    public static void setLcl(LocalConnectLogin lcl) {
	Common.lcl = lcl;
    }
}
