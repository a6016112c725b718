/*
 * Shows a three-button menu on the default container and calls Actions.nowyZamOdb, nowyZamWew or
 * nowyZamDost for the pressed key. Any other key matches no case, so nothing happens.
 */
package daldario.mobile.mnu;

import daldario.mobile.Actions;

public class InneZamMnu extends MoBtnMnuA
{
	static final char ODB = '1';
	static final char WEW = '2';
	static final char DOST = '3';

	public InneZamMnu(String[] maska)
	{
		super(Actions.getDefContainer());

		setTitle("Zamówienia");

		addButton(ODB + ". Od Obiorców", ODB);
		addButton(WEW + ". Wewnętrzne", WEW);
		addButton(DOST + ". Do Dostawców", DOST);

		applyMask(maska);
		addPowroc();
		buttonComposite.layout();
		buttonComposite.pack();
		layout();
	}

	protected void handle(char result)
	{
		switch (result)
		{
		case ODB:
			Actions.nowyZamOdb();
			break;
		case WEW:
			Actions.nowyZamWew();
			break;
		case DOST:
			Actions.nowyZamDost();
			break;
		}
	}
}
