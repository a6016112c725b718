/*
 * Static helpers built around one shared main shell: a busy or normal cursor, modal message and
 * yes/no boxes, and saving table column order and widths in a properties file. mainShell must be
 * assigned before any cursor or dialog method runs, since each one uses it directly. Column
 * settings are keyed by a prefix, usually a class name, as "<prefix>.order" and "<prefix>.widths",
 * each holding comma-separated integers. Saving reads the whole file first, so entries for other
 * tables survive the rewrite.
 */
package daldario.mobile.gui;

import daldario.mobile.MobileUtils;
import daldario.mobile.UtilsM;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Properties;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * wspólne rzeczy SWT
 * np. dialogi wywoływane z metod statycznych
 * używających referencji do wspólnego shella
 *
 */

public class SwtCmm {
	
	/** 
	 * globalny shell - główne okno programu (parent dla dialogów)
	 * musi być ustawiony w klasie głównej
	 */
	public static Shell mainShell;
	

	/**
	 * Created lazily on the first busy call and reused for every later call.
	 */
	static Cursor cursor_busy = null;
	
	/**
	 * ustaw kursor zajęty
	 *
	 */
	public static void setCursorBusy()
	{
		if (cursor_busy==null)
		  cursor_busy= new Cursor(Display.getDefault(), SWT.CURSOR_WAIT);
	  mainShell.setCursor(cursor_busy);
	}
					
	/**
	 * zwolnij kursor
	 *
	 */
	static public void setCursorRestore()
	{
		mainShell.setCursor(null);//restore
	}
											

	static public void info(String msg)
	{
    message(msg,"",SWT.ICON_INFORMATION);
	}
	
	static public void alert(String msg)
	{
    alert(msg,"");
	}
	
	static public void alert(String msg, String title)
	{
    message(msg,title,SWT.ICON_WARNING);
	}
	
	public static void message(String msg, String title, int ICON)
	{
		// SWT.OK is combined with the caller's icon style bit; open() blocks until the box is
		// dismissed.
		MessageBox messageBox = new MessageBox(mainShell, SWT.OK | ICON);
	  messageBox.setMessage(msg);
	  messageBox.setText(title);
	  messageBox.open();
	}
	
	/**
	 * /return: SWT.YES lub SWT.NO
	 */
	static public int confirm(String msg)
	{
		return confirm(msg,"");
	}
	
	/**
	 * /return: SWT.YES lub SWT.NO
	 */
	static public int confirm(String msg, String title)
	{
		MessageBox messageBox = new MessageBox(mainShell, SWT.YES | SWT.NO | SWT.ICON_QUESTION);
	  messageBox.setMessage(msg);
	  messageBox.setText(title);
	  // open() returns the id of the pressed button, SWT.YES or SWT.NO.
	  return messageBox.open();
	}	
	
	
	/**
	 * A relative path, so it resolves against the process working directory.
	 */
	public static final String NAZWA_PLIKU = "window.properties";
	
	public static void czytajUstawieniaOkna(Class cls, Table listaTable) {
		czytajUstawieniaOkna(cls.getName(), listaTable);		
	}
	
	public static void czytajUstawieniaOkna(String cName, Table listaTable) {
		Properties p = new Properties();
		// A missing file is normal before anything has been saved; it is only reported, and the
		// table keeps its defaults.
		try (FileInputStream fis = new FileInputStream(NAZWA_PLIKU)) {
			p.load(fis);
			ustawTabele(p, listaTable, cName);
		}catch(FileNotFoundException e) {
			System.out.println("brak pliku "+NAZWA_PLIKU);
		} catch (Exception e) {			
			e.printStackTrace();
		} 		
	}
	
	private static void ustawTabele(Properties p, Table table,
			String prefix) {
		if(table==null) return;
		String order = p.getProperty(prefix+".order");		
		
		if(order!=null) {
			// Order is applied before widths; setColumnOrder needs one index per column, so a
			// stale entry throws, skipping the widths, and the caller's generic catch reports it.
			String[] cz = MobileUtils.splitPreserveAllTokens(order, ',');
			table.setColumnOrder(UtilsM.strArr2intArr(cz));
		}
		
		String widths = p.getProperty(prefix+".widths");
		if(widths!=null) {
			String[] cz = MobileUtils.splitPreserveAllTokens(widths, ',');
			// Widths are indexed by creation order, not display order: "120, 0,80" sets column 0
			// to 120, hides column 1 with width 0, and sets column 2 to 80; trim allows spaces
			// after the commas.
			for(int i=0;i<cz.length;i++) {
				TableColumn kol = table.getColumn(i);
				if(kol==null) return;
				kol.setWidth(Integer.parseInt(cz[i].trim()));			
			}			
		}
		
		
	}

	private static void zapiszTabele(Properties p, Table table, String prefix) {
		if(table==null) return;
		int[] order = table.getColumnOrder();		
		p.setProperty(prefix+".order", UtilsM.intArr2Str(order));
		
		// Widths are stored by creation index so that ustawTabele can restore them by the same
		// index.
		int[] szerokosci = new int[table.getColumnCount()];
		for(int i=0;i<table.getColumnCount();i++) {
			szerokosci[i] = table.getColumn(i).getWidth();
		}
		
		p.setProperty(prefix+".widths", UtilsM.intArr2Str(szerokosci));								
	}
	
	public static void zapiszUstawieniaOkna(Class cls, Table listaTable) {
		zapiszUstawieniaOkna(cls.getName(), listaTable);
	}
	
	public static void zapiszUstawieniaOkna(String cName, Table listaTable) {
		if(listaTable.isDisposed()) return;
		Properties p = new Properties();
		// A failed load, including a missing file, is only printed; saving continues with empty
		// Properties, so the file is rewritten holding just this table.
		try (FileInputStream fis = new FileInputStream(NAZWA_PLIKU)) {
			p.load(fis);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		zapiszTabele(p, listaTable, cName);
		
		// zapisz ustawienia
		try (FileOutputStream fos = new FileOutputStream(NAZWA_PLIKU)) {
			p.store(fos, "Konfiguracja okien");
		} catch (Exception e) {
			e.printStackTrace();
		}

		System.out.println("zapisane ustawienia "+cName);
	}

	/**
	 * Deleting the file makes every table fall back to its defaults on the next read; the outcome
	 * is shown in an alert either way.
	 */
	public static void resetOkna() {
		File f = new File(NAZWA_PLIKU);
		boolean res = f.delete();		
		System.out.println("usunieto plik "+NAZWA_PLIKU+": "+res);
		if(res==false) {
			alert("nie moglem usunac pliku "+f.getAbsolutePath());
		}else alert("ustawienia zresetowane");
	}

	/**
	 * Hides columns from index od to the end with zero width and no resizing; for example, od=2 on
	 * five columns hides 2, 3 and 4.
	 */
	public static void ukryjKol(TableColumn [] kolumny, int od) {		
		for(int i=od;i<kolumny.length;i++) {
			kolumny[i].setWidth(0);
			kolumny[i].setResizable(false);
		}
	}	
	
	
	
}
