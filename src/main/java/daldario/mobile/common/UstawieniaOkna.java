/*
 * Saves and restores the column order and widths of SWT tables in window.properties in the working
 * directory. Keys are a prefix, usually a class name, plus ".order" or ".widths", each holding
 * comma-separated integers, so many tables share one file. zapisz reads the whole file, overwrites
 * only its own two keys and writes everything back.
 */
package daldario.mobile.common;

import daldario.mobile.MobileUtils;
import daldario.mobile.UtilsM;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Properties;

import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class UstawieniaOkna {
	public static final String NAZWA_PLIKU = "window.properties";
    /**
     * podaj klase komponentu - jej nazwa jest prefiksem kluczy w pliku
     */
	public static boolean czytaj(Class c,Table listaTable){
		return czytaj(c.getName(), listaTable);
	}
	public static boolean czytaj(String cName,Table listaTable){
		
		Properties p = new Properties();
        try (FileInputStream fis = new FileInputStream(NAZWA_PLIKU)) {
		    p.load(fis);
		    ustawTabele(p,listaTable, cName);
		    return true;
		}
		catch (FileNotFoundException e) {
			System.out.println("brak pliku " + NAZWA_PLIKU);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	public static int[] strArr2intArr(String[] cz) {
		int idki[] = new int[cz.length];
		for(int i=0;i<cz.length;i++) {
			idki[i] = Integer.parseInt(cz[i].trim());
		}
		return idki;
	}
	
	private static void ustawTabele(Properties p,Table table,String prefix) {
		if(null==table) return;  //dlaczego czasami null?
		table.setRedraw(false);
		try {
		String order = p.getProperty(prefix+".order");
		if(null!=order) {
			String[] cz = MobileUtils.splitPreserveAllTokens(order,',');
			try {
				// SWT rejects an order whose length differs from the column count with
				// IllegalArgumentException; NumberFormatException from a bad token is its
				// subclass, so it is logged here too and widths are still applied.
				table.setColumnOrder(strArr2intArr(cz));
			} catch (IllegalArgumentException e) {
				UtilsM.log("zla ilosc kolumn w pliku");
			}
		}


		String widths = p.getProperty(prefix+".widths");
		if (null!=widths) {
			String[] cz = MobileUtils.splitPreserveAllTokens(widths,',');
			if (null!=cz) {
				int columnCount = table.getColumnCount();
				for (int i = 0; i < cz.length; i++) {
					// Widths beyond the table's column count are ignored; they go by creation
					// index, not display order.
					if (i >=columnCount) break;
					TableColumn kol = table.getColumn(i);
					if (null==kol) break;	//true gdy nie dostatecznie wiele kolumn
					kol.setWidth( Integer.parseInt(cz[i].trim()) );
				}
			}

		}
		} finally {
			// Redraw is turned back on in finally so a parse failure does not leave the table
			// frozen.
			table.setRedraw(true);
		}
	}
	private static void zapiszTabele(Properties p,Table table,String prefix) {
		if(null==table) return;
		int order[] = table.getColumnOrder();
		p.setProperty(prefix+".order", intArr2Str(order));

		int szerokosci[] = new int[table.getColumnCount()];
		for (int i = 0; i < table.getColumnCount(); i++) {
			szerokosci[i] = table.getColumn(i).getWidth();
		}
		p.setProperty(prefix+".widths", intArr2Str(szerokosci));
	}
	public static String intArr2Str(int arr[]) {
		if(null==arr ) return "";
		if(0==arr.length ) return "";
		StringBuffer sb=new StringBuffer();
		for(int i=0;i<arr.length;i++) {
			sb.append(arr[i]).append(", ");
		}
		// E.g. {40, 0, 15} builds "40, 0, 15, " and the last two characters are cut; the spaces
		// are harmless on reading because of trim.
		return sb.substring(0,sb.length()-2);	//bez ", " na koncu
	}
	public static void zapisz(Class c,Table listaTable) {
		zapisz(c.getName(),listaTable);
	}
	public static void zapisz(String cName,Table listaTable) {
		if (listaTable.isDisposed()) {
			return;
		}

		Properties p = new Properties();

		try (FileInputStream fis = new FileInputStream(NAZWA_PLIKU)) {
		    p.load(fis);
		}
		catch (FileNotFoundException e) {
			System.out.println("brak pliku " + NAZWA_PLIKU);
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		
		zapiszTabele(p,listaTable, cName);

		try (FileOutputStream fos = new FileOutputStream(NAZWA_PLIKU)) {
				p.store(fos, "Konfiguracja okien");
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("zapisane ustawienia " + cName);
	}
}
