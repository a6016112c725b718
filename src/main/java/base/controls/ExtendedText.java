/*
 * Text field that registers an ExtendedTextVerifyListener on itself when constructed and keeps a
 * maxLength value. Its setText passes text through UtilsM.ifNull, and the empty checkSubclass lets
 * SWT accept the subclass.
 */
package base.controls;

import daldario.mobile.UtilsM;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class ExtendedText extends Text
{
	/**
	 * Stays 0 until setMaxLength is called.
	 */
	private int maxLength;

	public ExtendedText(Composite parent, int style)
	{
		super(parent, style);
		addListener(SWT.Verify, new ExtendedTextVerifyListener(this));
	}

	public void setMaxLength(int aMaxLength)
	{
		maxLength = aMaxLength;
	}

	public int getMaxLength()
	{
		return maxLength;
	}

	protected void checkSubclass()
	{
	}

	public void setText(String text)
	{
		super.setText(UtilsM.ifNull(text));
	}
}
