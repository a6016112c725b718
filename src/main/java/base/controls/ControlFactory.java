package base.controls;

import org.eclipse.swt.widgets.Composite;

public class ControlFactory
{
	public static ExtendedLabel createLabel(Composite parent, int style)
	{
		ExtendedLabel rv = new ExtendedLabel(parent, style);
		return rv;
	}

	public static ExtendedText createText(Composite parent, int style)
	{
		ExtendedText rv = new ExtendedText(parent, style);
		return rv;
	}
}
