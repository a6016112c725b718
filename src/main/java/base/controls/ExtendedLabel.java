/*
 * Label whose setText passes text through UtilsM.ifNull; the empty checkSubclass lets SWT accept
 * this subclass.
 */
package base.controls;

import daldario.mobile.UtilsM;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class ExtendedLabel extends Label
{
	public ExtendedLabel(Composite parent, int style)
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
}
