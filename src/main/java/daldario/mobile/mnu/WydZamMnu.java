/*
 * Two-button menu opened from WydMnu. An if/else chain sends key '1' to Actions.goRealizZamodb and
 * '2' to Actions.goRealizZamwew, and any other key does nothing.
 */
package daldario.mobile.mnu;

import daldario.mobile.Actions;

public class WydZamMnu extends MoBtnMnuA
{

	static final char WYD_REALIZ_ZAMODB = '1';
	static final char WYD_REALIZ_ZAMWEW = '2';

	public WydZamMnu(String[] maska)
	{
		super(Actions.getDefContainer());

		setTitle("Realizacja zamówień");

		// The label is built as the key plus the string, e.g. "1. Realizuj ZAMODB ".
		addButton(WYD_REALIZ_ZAMODB + ". Realizuj ZAMODB ", WYD_REALIZ_ZAMODB);
		addButton(WYD_REALIZ_ZAMWEW + ". Realizuj ZAMWEW ", WYD_REALIZ_ZAMWEW);

		applyMask(maska);

		addPowroc();
		buttonComposite.layout();
		buttonComposite.pack();
		layout();
	}

	protected void handle(char result)
	{
		if (result == WYD_REALIZ_ZAMODB)
		{
			Actions.goRealizZamodb();
		}
		else if (result == WYD_REALIZ_ZAMWEW)
		{
			Actions.goRealizZamwew();
		}
	}
}
