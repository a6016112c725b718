package base.controls;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class ExtendedTextVerifyListener implements Listener
{
	private ExtendedText text;

	public ExtendedTextVerifyListener(ExtendedText aText)
	{
		text = aText;
	}

	public void handleEvent(Event e)
	{
		boolean cnd = maxLengthVerified(e);
		if(!cnd)
		{
			e.doit = false;
		}
	}

	private boolean maxLengthVerified(Event e)
	{
		int maxLength = text.getMaxLength();
		if(maxLength <= 0) return true;
		if(e.text == null) return true;
		String oldString = text.getText();
		String newString =
			new StringBuffer()
				.append(oldString.substring(0, e.start))
				.append(e.text)
				.append(oldString.substring(e.end))
				.toString();
		return newString.length() <= maxLength;
	}
}
