/*
 * Runs interactive SWT loops over the WER and PRN clients taken from Common. Each loop shows a
 * selection dialog, calls the client for the chosen document, then opens a verification or advice
 * window and disposes it. Each loop repeats until the container is disposed or the dialog returns
 * null; drukowanieLP also stops when the print list is null. The constructor must run first, since
 * it fills the shell, colors, WER and conf that the loops use.
 */
package daldario.mobile.wer;

import daldario.mobile.Common;
import daldario.mobile.ContC;
import daldario.mobile.LocalConfig;
import daldario.mobile.common.obj.NaglM;
import daldario.mobile.common.print.PrnIF;
import daldario.mobile.common.przeglady.PrzegladyUtils;
import daldario.mobile.common.wer.StatMsgVal;
import daldario.mobile.common.wer.WerClientConfig;
import daldario.mobile.common.wer.WerIF;
import daldario.mobile.gui.SwtCommon;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class MainWER {

	/**
	 * Static, so every new MainWER overwrites the colors and shell for all instances.
	 */
	static Color red;
	static Color green;
	static Color blue;
	static Color black;
	static Color yellow;

	private static Shell shell;
	Image logo;
	public ContC containerC;
	private LocalConfig localConf;

	public MainWER( LocalConfig localConfig, final ContC container )
	{
		containerC = container;
		shell = container.getShell();
		Display display = shell.getDisplay();
		red = display.getSystemColor(SWT.COLOR_RED);
		green = display.getSystemColor(SWT.COLOR_GREEN);
		blue = display.getSystemColor(SWT.COLOR_BLUE);
		black = display.getSystemColor(SWT.COLOR_BLACK);
		yellow = display.getSystemColor(SWT.COLOR_DARK_YELLOW);
		this.localConf = localConfig;
		// These client objects are shared by every loop below; a null here would fail on the first
		// remote call.
		this.WER = Common.getWerClient();
		this.conf = Common.getWerCC();
	}
		
	public WerClientConfig conf = null;

	private WerIF WER;
	LocalConfig localConfig = null;

	/**
	 * A null result from otworzDokWer goes back to selection without opening anything. Status 10
	 * shows an alert and skips the document. Any other non-empty message is shown, but
	 * verification still goes ahead.
	 */
	public void mainLoop(final boolean trybPrzyjecia) {

	    	final Integer fSize = localConf.getLocalFontSize();

		while ( ! containerC.isDisposed() )
		{
			final NaglM doWeryfikacji = PrzegladyUtils.wybierzeDokumentDoWeryfikacji(containerC, trybPrzyjecia, fSize );
			if ( doWeryfikacji == null )
				return ;

			StatMsgVal res = null ;
			res = WER.otworzDokWer(doWeryfikacji.id);
			if ( res == null ) // błąd komunikacji
				continue ;
			
			if ( res.status == 10 )
			{
				SwtCommon.alert( shell, "Niepowodzenie preweryfikacji: " + res.msg ) ;
				continue ;
			}

			if ( res.msg != null && res.msg.length() > 0 )
				SwtCommon.alert( shell, "Komunikat preweryfikacji: " + res.msg ) ;
			
			final PozycjeWerCNewer pozWer = new PozycjeWerCNewer( containerC, doWeryfikacji, trybPrzyjecia, fSize, conf );
			// The finally block disposes the window even when verification throws, so no window
			// stays open into the next pass.
			try {
			    pozWer.weryfikujDokument();
			} finally {
	                    SwtCommon.safeDispose(pozWer);
			}
			
		}
	}

    public void werLP() {
		
		// The returned font size is discarded; werLP passes null as the size instead.
		localConf.getLocalFontSize();
		while ( ! containerC.isDisposed() )
		{
			final NaglM[] listaDok = WER.listaLP();
			
			NaglM doWeryfikacji = PrzegladyUtils.wybierzListePrzewozowa( containerC, listaDok, "Listy przewozowe do weryfikacji" ) ;
			if ( doWeryfikacji == null )
				return ;

			final String res = WER.sprawdzZgodnoscLP(doWeryfikacji.id);
			if ( res == null ) // błąd komunikacji
				continue ;
			
			// An "ERR" prefix asks the user whether to restart. Answering no returns to the list.
			// Answering yes resets the LP on the server, then verification opens from scratch.
			if ( res.startsWith( "ERR" ) )
			{
				final int yes = SwtCommon.confirm( shell, "b\u0142\u0105d zgodno\u015bci listu:\n" +
						res + "\n" +
						"Czy chcesz rozpocz\u0105\u0107 weryfikacj\u0119 od nowa?" ) ;
				
				if ( yes != SWT.YES )
					continue ;
				
				WER.resetujLP(doWeryfikacji.id);
			}
			
			final PozycjeWerCNewer p = new PozycjeWerCNewer( containerC, doWeryfikacji,  true, null, conf );
			try {
			    p.weryfikujListe(false);
			} finally {
			    SwtCommon.safeDispose(p);
			}
														
		}
	}

    public void drukowanieLP() {
		
		PrnIF PRN = Common.getPrnClient();
		while ( ! containerC.isDisposed() )
		{
			NaglM[] listaDok = PRN.pobierzDokumentyDoDruku( "LP" ) ;
			// A null list ends the loop here, whereas werLP and awiLP pass their lists straight to
			// the dialog.
			if ( listaDok == null )
				return ;

			NaglM res2 = PrzegladyUtils.wybierzDokumentDoDruku( containerC, listaDok, "Dokumenty LP do druku" ) ;
			
			// The container can be disposed while the dialog is open, so this is checked before
			// printing.
			if ( containerC.isDisposed() )
				return ;
			
			if ( res2 == null )
				return ;
			
			String res = PRN.drukujEtykieteLP( res2.id ) ;
			System.out.println( res ) ;
			if ( res != null )
			{
				System.out.println( res ) ;
				SwtCommon.alert( shell, "wydrukowane" ) ;
			}
		}
	}

	public void awiLP() {
		
		while ( ! containerC.isDisposed() )
		{
			final NaglM[] listaDok = WER.listaAwiLP();
			
			final NaglM doAwi = PrzegladyUtils.wybierzListePrzewozowa( containerC, listaDok, "Listy przewozowe do awizacji" ) ;
			if ( doAwi == null )
				return ;

			// Null features mean the advice could not be opened, so the loop goes back to
			// selection.
			final String[] cechy = WER.otworzListAwi(doAwi.id);
			if ( cechy == null )
				continue ;

			String[] res = null ;

			final LpAwiC p = new LpAwiC( containerC ) ; 
			try {
			    res = p.awizujLP( doAwi, cechy ) ;
			    // This continue still runs the finally block, so the window is disposed and
			    // nothing is saved.
			    if ( res == null )
				continue ;
			} finally {
			    SwtCommon.safeDispose(p);
			}
			
			// The window's answers are saved for the chosen LP, and any non-empty server message
			// is shown.
			final String msg = WER.zapiszListAwi(doAwi.id, res);
			if ( msg != null && msg.length() > 0 )
				SwtCommon.alert( shell, msg ) ;
		}
	}

    public void awiWerLP() {
		
		while ( ! containerC.isDisposed() )
		{
			final NaglM[] listaDok = WER.listaAwiWerLP();
			NaglM doAwiWer = PrzegladyUtils.wybierzListePrzewozowa( containerC, listaDok, "Listy do weryfikacji awizacji" ) ;
			if ( doAwiWer == null )
				return ;
			
			final PozycjeWerCNewer p = new PozycjeWerCNewer( containerC, doAwiWer,  true, null, conf );
			try {
			    // true selects the advice-verification mode, where werLP passes false for plain LP
			    // verification.
			    p.weryfikujListe(true);
			} finally {
			    SwtCommon.safeDispose(p);
			}
														
		}
	}


}
