/*
 * A table that calls each callback registered through addRemoveAllListener, in registration order,
 * once its items are cleared; createTableItem builds rows as ExtendedTableItem.
 */
package base.controls;

import java.util.ArrayList;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public class ExtendedTable extends Table
{
	ArrayList removeAllListeners;

	public ExtendedTable(Composite parent, int style)
	{
		super(parent, style);
	}

	/**
	 * Empty override so SWT accepts this subclass, since the base check rejects subclasses outside
	 * SWT.
	 */
	protected void checkSubclass()
	{
	}

	@Override
	public void removeAll()
	{
		super.removeAll();
		// Runs after super.removeAll, so callbacks see an empty table.
		invokeRemoveAllListeners();
	}

	private void invokeRemoveAllListeners()
	{
		if(removeAllListeners == null) return;
		for(int i = 0; i < removeAllListeners.size(); i++)
		{
			ExtendedTableCallback l = (ExtendedTableCallback) removeAllListeners.get(i);
			l.call(this);
		}
	}

	public void addRemoveAllListener(ExtendedTableCallback ec)
	{
		// The list is created lazily, and a callback added twice is called twice.
		if(removeAllListeners == null) removeAllListeners = new ArrayList();
		removeAllListeners.add(ec);
	}

	public TableItem createTableItem(int style)
	{
		return new ExtendedTableItem(this, style);
	}
}
