package base.data;

import base.composites.BaseTableComposite;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.TableItem;

public class RowConfiguration
{
	/**
	 * Metoda wywoływana dla każdego rekordu w bazie tabelarycznej.
	 * @param pojoData obiekt danych w rekordzie tabelarycznym
	 * @return kolor, którym ma być podświetlony rekord.
	 */
	public Color getForeground(Object pojoData)
	{
		return null;
	}

	public void customizeTableItem(BaseTableComposite table, TableItem tableItem, Object pojoData)
	{
	}
}
