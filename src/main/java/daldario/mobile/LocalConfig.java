/*
 * Loads and saves the local properties file: server URL, default credentials, debug and trace
 * flags, font size and path. czytajConfig(String) records a fallback URL and loads the file into
 * p. If loading fails, it alerts and opens the server-address dialog, which ends the program when
 * no address is given. konfigurujTomcat stores the chosen URL in p and writes all properties back
 * to propsFile.
 */
package daldario.mobile;

import daldario.mobile.gui.SwtCommon;
import daldario.mobile.gui.TomcatConfigCD;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.eclipse.swt.widgets.Shell;

/**
 * To co zapisywane lokalnie
 * 
 *
 */
public class LocalConfig {
    public static final String PROP_URL = "URL";

    public static final String PROP_USER = "defUser";

    public static final String PROP_PASS = "defPass";

    public static final String PROP_DEBUG = "debug";

    public static final String PROP_TRACE = "trace";

    public static final String PROP_FONT = "font";

    public static final String PROP_SCIEZKA = "sciezka";
    /**
     * Used by konfigurujTomcat when no lastURL is passed; set only through czytajConfig(String).
     */
    private String defaultUrl;

    public LocalConfig(File propsFile, Shell mainShell, String opis2) {
	this.propsFile = propsFile;
	this.mainShell = mainShell;
	this.opis = opis2;
    }

    private File propsFile = null;

    private Shell mainShell = null;

    public Properties p = null;

    private String opis;

    public void czytajConfig(String defaultUrl) {
	this.defaultUrl = defaultUrl;
	czytajConfig();
    }

    private void czytajConfig() {
	Exception ee = null;
	try {
	    // p is created before reading, so it is non-null even when loading fails, and
	    // konfigurujTomcat can still put the URL into it.
	    p = new Properties();
		FileInputStream fis = new FileInputStream(propsFile);
		p.load(fis);
		fis.close();
	    return;
	} catch (FileNotFoundException e) {
	    ee = e;
	} catch (IOException e) {
	    ee = e;
	}
	SwtCommon.alert(mainShell, "blad ladowania konfiguracji: " + ee);
	// exitOnNull is true here, so cancelling the dialog after a failed load ends the program.
	konfigurujTomcat(true, null);
    }

    public boolean zapiszConfig() {
	Exception ee = null;
	try {
	    p.store(new FileOutputStream(propsFile), "Konfiguracja " + opis);
	    return true;
	} catch (FileNotFoundException e) {
	    ee = e;
	} catch (IOException e) {
	    ee = e;
	}
	SwtCommon.alert(mainShell, "blad zapisu konfiguracji: " + ee);
	return false;
    }

    public boolean konfigurujTomcat(boolean exitOnNull, String lastURL) {
	// zaladuj URL's
	if(lastURL==null)
	    lastURL = defaultUrl;
	String nowyURL = TomcatConfigCD.run(mainShell, null, lastURL);
	// Exit code 5. The alert is shown only while the shell is still alive.
	if (exitOnNull && nowyURL == null) {
	    if (!mainShell.isDisposed())
		SwtCommon.alert(mainShell,
			"nie mam adresu serwera, proszę uruchomić program ponownie!");
	    System.exit(5);
	}

	if (nowyURL == null)
	    return false;
	p.put(PROP_URL, nowyURL);
	// The returned value is the save result, so false can mean either that the dialog was
	// cancelled or that the write failed.
	return zapiszConfig();
    }

    /**
     * Returns null when the key is missing, empty or not integer text. For example, "12" gives 12,
     * while "12pt" prints a message and gives null.
     */
    public Integer getLocalFontSize() {
	Integer fSize = null;
	String fontStr = p.getProperty(PROP_FONT);
	if (fontStr != null && fontStr.length() > 0) {
	    try {
		fSize = new Integer(fontStr);
	    } catch (NumberFormatException e) {
		System.out.println("nieprawidlowy rozmiar fontu: " + fontStr);
	    }
	}
	return fSize;
    }
}
