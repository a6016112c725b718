/*
 * Builds the main window, a fixed-position composite with a content container, a logo and a Menu
 * button, and runs the session loop in it. mainUI creates the shell, adds a close listener, sets
 * the logo and title, opens the window, then calls naStarcie. naStarcie repeats connect, update,
 * database choice, login, config fetch and main menu until the window is disposed. An Http401Exc
 * resets Common state and starts the cycle again. The moge_wyjsc flag ties the parts together:
 * once exit is confirmed or the config fetch fails, onAppClose lets the shell close and the 401
 * handler returns instead of reconnecting.
 */
package daldario.mobile;

import base.controls.ControlFactory;

import daldario.mobile.common.ExitMnuExc;
import daldario.mobile.common.LocalConnectLogin;
import daldario.mobile.common.MagClientConfig;
import daldario.mobile.common.MagIF;
import daldario.mobile.common.WyborBazyC;
import daldario.mobile.gui.SwtCmm;
import daldario.mobile.gui.SwtCommon;
import daldario.mobile.mnu.MainMnu;

import java.io.File;
import java.util.Stack;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class MainSWT2 extends Composite {
	/**
	 * Set by mainUI; the close adapter reaches the instance through this field.
	 */
	static MainSWT2 inst;
	
	private boolean moge_wyjsc = false;
	LocalConfig localConf = null;

	/**
	 * Recreated empty on every menu run by getSciezka and handed to MenuC.
	 */
	public static Stack biezacaSciezka;
	boolean forceLogin = false;

	private static ShellAdapter closeAd;
	private static Shell shell;
	public ContC containerCo;
	private Label keyboard;
	private Label logoLabel;
	private Button menuBtn;
	SelectionAdapter selAd = new SelectionAdapter() {
		public void widgetSelected(SelectionEvent evt) {
			if (evt.getSource().equals(menuBtn)) {
				menuBtnWS();
			}
		}
		
	};

	public MainSWT2(Composite parent, int style) {
		super(parent, style);
		initGUI();
	}

	private void initGUI() {
		try {
			// Null layout: every control has absolute bounds sized for the 240-pixel-wide shell.
			this.setLayout(null);
			{
				keyboard = ControlFactory.createLabel(this, SWT.NONE);
				keyboard.setText("          ");
				keyboard.setBounds(95, 240, 30, 25);
			}
			{
				logoLabel = ControlFactory.createLabel(this, SWT.NONE);
				logoLabel.setText(" ");
				logoLabel.setBounds(2, 243, 85, 18);
			}
			{
				containerCo = new ContC(this, SWT.NONE);
				containerCo.setLayout(null);
				containerCo.setBounds(0, 0, Main.shellWidth, Main.containerHeight);
			}
			{
				menuBtn = new Button(this, SWT.PUSH | SWT.CENTER);
				menuBtn.setText("Menu  ...");
				menuBtn.setBounds(178, 240, 57, 25);
				menuBtn.addSelectionListener(selAd);
			}
			this.layout();
			this.setSize(Main.shellWidth, Main.shellHeight);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Catches anything from mainUI and shows it in an alert, creating a bare Shell when the main
	 * one is missing or disposed.
	 */
	public static void mainUI2() {
		try {
			mainUI();
		} catch (Throwable e) {
			e.printStackTrace();
			if (shell == null || shell.isDisposed())
				shell = new Shell();
			SwtCommon.alert(shell, "nieoczekiwany blad:\n" + e.getMessage());
		}
	}
	private static void mainUI() {
		System.out.println("swt v " + SWT.getVersion() + " " + SWT.getPlatform());

		Display display = Display.getDefault();
		System.out.println("ekran: " + display.getClientArea() + " dpi " + display.getDPI());

		System.out.println("Main:shellWidth, shellHeight: " + Main.shellWidth + " " + Main.shellHeight);
        System.out.println("-------------------");
        shell = Main.getShell();
        SwtCmm.mainShell = shell;
		if (Main.just != null)
			Main.just.server.setShell(shell);

        inst = new MainSWT2(shell, SWT.NONE);
        
        // On desktop the shell is grown so its client area, after trim, fits the composite.
        if (!Main.isMobile){
        	Point p = inst.getSize();
        	Point res = shell.computeSize(p.x, p.y);
        	System.out.println("p:" + p + " res:" + res);
        	shell.setSize(res);
        }
        shell.layout();

		closeAd = new ShellAdapter() {
			public void shellClosed(ShellEvent evt) {
				inst.onAppClose(evt);
			}
		};

        shell.addShellListener(closeAd);

        inst.przedPokazaniem();

        shell.open();

		// naStarcie blocks until the session loop ends, running its own dialogs; the event loop
		// below then only drains events until disposal.
		inst.naStarcie();

		while (!shell.isDisposed()) { 
			if (!display.readAndDispatch()){
				display.sleep();
			}
		}
	}

	private void przedPokazaniem() {
		Shell shell = this.getShell();
		Display display = shell.getDisplay();

		Image logo = new Image(display, SwtCommon.class.getResourceAsStream("daldario_logo2_85.png"));
		logoLabel.setBackground(getBackground());
	    logoLabel.setImage(logo);
		
		if (Main.isMobile ) {
			SwtCommon.fixWinCE(this);
		}

        shell.setText("Magazyn (rev "+BuildInfo2.revisionNumber+")");
	}

	private void naStarcie() {
		localConf = new LocalConfig(new File(Main.currentDir, Main.confFname), getShell(), "MO");
        localConf.czytajConfig(Main.defaultURL);

		Actions.setDefaultContainer(containerCo);

		while (true) {

			// A fresh LocalConnectLogin on every pass, so a retry after a 401 reconnects from
			// scratch.
			Common.setLcl(new LocalConnectLogin(containerCo, localConf));

			Common.getLcl().polaczony();

			MagIF mag = Common.getLcl().polaczNewClient();
			
			Common.getLcl().wyslijPliki();

			Common.getLcl().aktualizujStarter();
						
			Common.getLcl().aktualizujBiblioteki();
						
			// Must be set before zalogujDoBazy, because wybierzBaze reads Common.getMAG().
			Common.setMAG(mag);

			try {
				zalogujDoBazy();

				// wybierzBaze disposes this composite when no database list comes back.
				if (isDisposed()) return;

				MagClientConfig conf = getConfig(mag);

				// When getConfig fails it closes the shell, which disposes this composite, so the
				// null config is never used.
				if (isDisposed()) return;

				MainMnu mainMnu = new MainMnu(conf.maska, conf.ver);

		        Sciezka odtwarzanaSciezka = getSciezka();

		        mainMnu.runMnu(odtwarzanaSciezka);

				if (isDisposed()) break;
			} catch (Http401Exc e) {
				if (moge_wyjsc) return;
				System.err.println(e);
				if (e instanceof ExitMnuExc) 
					rozlacz();
				else 
					SwtCommon.alert(getShell(), "Sesja wygas\u0142a!" + "\n\nkonieczne ponowne logowanie!");
				Common.reset();
				Runtime rt = Runtime.getRuntime();
				rt.gc();
			}
		}
	}

	private Sciezka getSciezka() {
		// Saved menu path from the config; an absent key becomes the empty string.
		String odtwarzanaSciezka = localConf.p.getProperty("sciezka");
		if (odtwarzanaSciezka == null)
		odtwarzanaSciezka = "";
		System.out.println("sciezka: " + odtwarzanaSciezka);
		biezacaSciezka = new Stack<>();
        return new Sciezka(odtwarzanaSciezka);
	}

	private MagClientConfig getConfig(MagIF mag) {
		
		MagClientConfig conf = mag.getClientConfig();

		if (conf == null) {
			SwtCommon.alert( getShell(), "b\u0142\u0105d pobierania konfiguracji!!!");
			rozlacz();
			moge_wyjsc = true;
			getShell().close();
			return null;
		}

		Common.magClientConf = conf;

		// Only for the logged-in user "s+" does zmienMagazynRoboczy run before the config is
		// returned.
		if (Common.getLcl().zalUser.equals("s+"))
			Common.zmienMagazynRoboczy(containerCo, mag);

	    UtilsM.setIloscPoz(conf.ileMiejsc);

		return conf;
	}

	void zalogujDoBazy() {
		Common.bazaRobocza = wybierzBaze();
		if (isDisposed()) return;

		Common.getLcl().zaloguj(Common.bazaRobocza, forceLogin);

		Common.zalogowanyUser = Common.getLcl().zalUserF;
	}

	private String wybierzBaze() {

		String[] bazy = Common.getMAG().pobierzBazy();

		// null means the list could not be fetched: the composite is disposed and null returned. A
		// single database is picked without asking; otherwise the dialog is disposed in finally
		// even if the choice throws.
		if (bazy == null) {
			dispose();
			return null;
		}
		else if (bazy.length == 1) {
			return bazy[0];
		}
		else {
			WyborBazyC dlg = new WyborBazyC(containerCo);
	        try {
	        	return dlg.wybierzBaze(bazy);
	        } finally {
	        	SwtCommon.safeDispose(dlg);
			}
		}
	}

	protected void koniecBtnWS() {
		int ret = SwtCommon.confirm(getShell(),"Czy chcesz zakonczy\u0107?");
		
		if (ret == SWT.YES) {
			// Set before closing so onAppClose does not ask for confirmation a second time.
			moge_wyjsc = true;
			if (Common.getLcl() != null && Common.getLcl().polaczony) {
				rozlacz();
			}
			getShell().close();
		}
	}
	
	private void rozlacz() {
		// A 401 while disconnecting is only logged, because the session is already gone.
		Common.getLcl().magFactory.getClient().setLastConn();
		try {
			Common.getMAG().rozlacz();
		} catch (Http401Exc e) {
			System.out.println("401 na wyjsciu, olal");
		}		
	}

	protected void menuBtnWS() {
		// The container is disabled and hidden while MenuC is open; it is restored afterwards
		// unless the exit choice disposed the window.
		SwtCommon.ustawDzieciParentaEnabled(containerCo, false);

        containerCo.setVisible(false);
		MenuC md = new MenuC(this);

        int result = md.open(localConf, Common.magClientConf, biezacaSciezka);

        if (result == MenuC.RESULT_EXIT) {
        	koniecBtnWS();
		} else if (result == MenuC.RESULT_BAZA) {
			zalogujDoBazy();
		}
    	if (isDisposed()) return;

        containerCo.setVisible(true);
        SwtCommon.ustawDzieciParentaEnabled(containerCo, true);
	}

	/**
	 * Closing from the window frame goes through the same confirmation; declining vetoes the close
	 * with doit=false.
	 */
	protected void onAppClose(ShellEvent evt) {
		if (!moge_wyjsc) {
			koniecBtnWS();		
			if (!moge_wyjsc)
				evt.doit = false;
		}
	}

}
