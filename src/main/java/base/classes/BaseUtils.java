package base.classes;

import base.data.ColumnDef;

public class BaseUtils {

	/**
	 * Ustawia dla wszystkich kolumn podaną charakterystykę flagi "packable"
	 * określającej czy kolumna ma być dopasowana do szerokości treści przy
	 * pierwszym uruchomieniu.
	 * 
	 * @param columnsDef - mogą być wszystkie kolumy lub te, które mają być dopasowane do treści.
	 * @param newValue
	 *            - ustawienie czy pakować czy nie kolumny
	 */
	public static void updatePackableFlag(ColumnDef[] columnsDef,
			boolean newValue) {
		for (int i = 0; i < columnsDef.length; i++) {
			columnsDef[i].setPackable(newValue);
		}
	}

}
