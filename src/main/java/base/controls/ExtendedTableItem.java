/*
 * A table row that passes every text through UtilsM.ifNull before handing it to SWT.
 */
package base.controls;

import daldario.mobile.UtilsM;

import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

public class ExtendedTableItem extends TableItem
{
	public ExtendedTableItem(Table parent, int style)
	{
		super(parent, style);
	}

	protected void checkSubclass()
	{
	}

	@Override
	public void setText(String text)
	{
		super.setText(UtilsM.ifNull(text));
	}

	@Override
	public void setText(int index, String text)
	{
		super.setText(index, UtilsM.ifNull(text));
	}

	@Override
	public void setText(String[] texts)
	{
		if(texts != null)
		{
			// Copies into a new array, so the caller's array is left unchanged.
			String[] newTexts = new String[texts.length];
			for(int i = 0; i < texts.length; i++)
			{
				newTexts[i] = UtilsM.ifNull(texts[i]);
			}
			texts = newTexts;
		}
		else
			texts = new String[0];
		// A null array arrives here as an empty array.
		super.setText(texts);
	}
}
