/*
 * Static entry points, each starting one application function on a shared default container held
 * in a static field. Most methods create a module object (MainSPR, MainWER, MainZMS, MainINW) or
 * get one from MainWPR.mainUI, pass it that container and, where needed, the configuration from
 * Common.getLcl(), and call one operation on it. Actions that read the container rely on
 * setDefaultContainer having run first. goZmienSerwer, goZmienBaze and goPrzeloguj can leave the
 * current menu by throwing ExitMnuExc instead of returning.
 */
package daldario.mobile;

import daldario.mobile.common.ExitMnuExc;
import daldario.mobile.common.przeglady.PrzegladyUtils;
import daldario.mobile.gui.SwtCommon;
import daldario.mobile.inw.MainINW;
import daldario.mobile.spr.MainSPR;
import daldario.mobile.wer.MainWER;
import daldario.mobile.wpr.MainWPR;
import daldario.mobile.zms.MainZMS;

public class Actions
{
	/**
	 * Private constructor, so the class is used only through its static methods.
	 */
	private Actions()
	{
	}

	// ----------------------------------------------------------------------

	private static ContC defContainer;

	/**
	 * ustawia domyślny kontener, na którym wyświetlane będą np. menedżery
	 */
	public static void setDefaultContainer(ContC defC)
	{
		// Stored statically, so one container serves every later action until it is replaced.
		defContainer = defC;
	}

	public static ContC getDefContainer()
	{
		return defContainer;
	}

	// ----------------------------------------------------------------------

	public static void goSprawdzarka()
	{
		// A new MainSPR is built on each call, so no state from an earlier call is reused here.
		MainSPR instSPR = new MainSPR(getDefContainer());
		instSPR.mainLoop();
	}

	public static void goPalety() 
	{
		PrzegladyUtils.pokazPalety(getDefContainer());
	}

	public static void goZaladunekPalet() 
	{
		PrzegladyUtils.pokazPaletyDoZaladunku(getDefContainer());
	}

	
	public static void weryfikacja(boolean przyjecia)
	{
		// The boolean is passed unchanged to mainLoop; the constructor takes the configuration
		// before the container.
		MainWER instWER = new MainWER(Common.getLcl().conf, getDefContainer());
		instWER.mainLoop(przyjecia);
	}

	public static void goWydNowy()
	{
	  // mainUI is called anew for every action with the current container and configuration, and
	  // the object it returns starts the operation.
	  MainWPR.mainUI(getDefContainer(), Common.getLcl().conf).nowyWydanie();
	}

	public static void goWydWznow()
	{
	  MainWPR.mainUI(getDefContainer(), Common.getLcl().conf).wznowWydanie();
	}

	public static void goWydDruk()
	{
		MainWPR.mainUI(getDefContainer(), Common.getLcl().conf).drukowanieWydania();
	}

	public static void goRealizZamodb()
	{
		// The same pair of arguments, null and false, is passed to the ZAMWEW and ZAMDOST variants
		// below.
		MainWPR.mainUI(getDefContainer(), Common.getLcl().conf).realizZAMODB(null, false);
	}

	public static void goRealizZamwew()
	{
		MainWPR.mainUI(getDefContainer(), Common.getLcl().conf).realizZAMWEW(null, false);
	}

	public static void goRealizZamdost()
	{
		MainWPR.mainUI(getDefContainer(), Common.getLcl().conf).realizZAMDOST(null, false);
	}

	public static void goNowyPrz()
	{
	  MainWPR.mainUI(getDefContainer(), Common.getLcl().conf).nowyPrzyjecie();
	}

	public static void goWznowPrz()
	{
	  MainWPR.mainUI(getDefContainer(), Common.getLcl().conf).wznowPrzyjecie();
	}

	public static void goPrzDruk()
	{
		MainWPR.mainUI(getDefContainer(), Common.getLcl().conf).drukowaniePrzyjecia();
	}

	public static void dodawajZmMscSklad()
	{
		new MainZMS(getDefContainer()).dodawajZmMscSklad();
	}

	public static void dodawajPrzMscSkl()
	{
		new MainZMS(getDefContainer()).dodawajPrzMscSkl();
	}

	public static void podgladMskl()
	{
		new MainZMS(getDefContainer()).podgladMskl();
	}

	public static void podgladMskl2()
	{
		new MainZMS(getDefContainer()).podgladMskl2();
	}

	public static void dodawajWydMscSklPodstawa()
	{
		new MainZMS(getDefContainer()).dodawajWydMscSklPodstawa();
	}

	public static void dodawajWydMscSklBez()
	{
		new MainZMS(getDefContainer()).dodawajWydMscSklBez();
	}

	public static void dodawajWydMscSklZawew()
	{
		new MainZMS(getDefContainer()).dodawajWydMscSklZawew();
	}

	public static void goAwiLP()
	{
		new MainWER(Common.getLcl().conf, getDefContainer()).awiLP();
	}

	public static void goAwiWerLP()
	{
		new MainWER(Common.getLcl().conf, getDefContainer()).awiWerLP();
	}

	public static void goWerLP()
	{
		new MainWER(Common.getLcl().conf, getDefContainer()).werLP();
	}

	public static void drukowanieLP()
	{
		new MainWER(Common.getLcl().conf, getDefContainer()).drukowanieLP();
	}

	public static void goLpSpr()
	{
		new MainSPR(getDefContainer()).mainLP();
	}

	public static void goInw()
	{
		new MainINW(getDefContainer()).mainLoop();
	}
	
	public static void goOpak()
	{
		MainWPR.mainUI(getDefContainer(), Common.getLcl().conf).noweOPAK();
	}

	// ----------------------------------------------------------------------

	public static void goKoniec()
	{
		// Uses the static MainSWT2.inst instead of the default container.
		MainSWT2.inst.koniecBtnWS();
	}

	// ----------------------------------------------------------------------

	public static void nowyZamOdb()
	{
	  MainWPR.mainUI(getDefContainer(), Common.getLcl().conf).nowyZAMODB();
	}

	public static void nowyZamWew()
	{
	  MainWPR.mainUI(getDefContainer(), Common.getLcl().conf).nowyZAMWEW();
	}

	public static void nowyZamDost()
	{
	  MainWPR.mainUI(getDefContainer(), Common.getLcl().conf).nowyZAMDOST();
	}

	// ----------------------------------------------------------------------

	public static void goZmienSerwer()
	{
		// konfigurujTomcat receives false and the current URL as a string. A true result throws
		// ExitMnuExc to leave the current menu, and a false result returns normally.
		boolean ok = Common.getLcl().conf.konfigurujTomcat(false, Common.getLcl().getUrl().toString());
		if(ok)
		{
			throw new ExitMnuExc(null);
		}
	}

	// ----------------------------------------------------------------------

	public static void goZmienBaze()
	{
		String[] bazy = Common.getMAG().pobierzBazy();
		// Exactly one database shows an alert and returns. Any other count throws ExitMnuExc: two
		// databases leave the menu, and so does an empty array.
		if(bazy.length == 1)
		{
			SwtCommon.alert(getDefContainer().getShell(), "tylko jedna baza");
		}
		else
		{
			throw new ExitMnuExc(null);
		}
	}

	// ----------------------------------------------------------------------

	public static void goPrzeloguj()
	{
		// The flag is set before the throw, so it is already in place while the exception unwinds
		// out of the menu.
		MainSWT2.inst.forceLogin = true;
		throw new ExitMnuExc(null);
	}

	// ----------------------------------------------------------------------

	public static void goZmienMagazyn()
	{
		// Delegates to Common with the default container and the current MAG object.
		Common.zmienMagazynRoboczy(getDefContainer(), Common.getMAG());
	}
}
