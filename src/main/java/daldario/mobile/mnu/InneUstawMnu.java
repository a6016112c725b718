/*
 * Builds the "Ustawienia" menu with four numbered buttons, applies the given mask and adds a
 * return button. Each key maps to one Actions call: goZmienSerwer, goZmienBaze, goPrzeloguj or
 * goZmienMagazyn.
 */
package daldario.mobile.mnu;

import daldario.mobile.Actions;

public class InneUstawMnu extends MoBtnMnuA
{
	static final char SERWER = '1';
	static final char BAZA = '2';
	static final char LOGIN = '3';
	static final char MAGAZYN = '4';

	public InneUstawMnu(String[] maska)
	{
		super(Actions.getDefContainer());

		setTitle("Ustawienia");

		// Concatenating the char key with the string gives the label, e.g. SERWER yields "1.
		// Serwer".
		addButton(SERWER + ". Serwer", SERWER);
		addButton(BAZA + ". Baza", BAZA);
		addButton(LOGIN + ". Logowanie", LOGIN);
		addButton(MAGAZYN + ". Magazyn", MAGAZYN);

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
		case SERWER:
			Actions.goZmienSerwer();
			break;
		case BAZA:
			Actions.goZmienBaze();
			break;
		case LOGIN:
			Actions.goPrzeloguj();
			break;
		case MAGAZYN:
			Actions.goZmienMagazyn();
		}
	}
}
