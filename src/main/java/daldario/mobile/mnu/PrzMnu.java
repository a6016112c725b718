/*
 * Builds the "Przyjęcie" menu of five numbered buttons on the default container. Each key goes
 * straight to one Actions call, and no key opens a nested menu, so filterMask is never used here.
 */
package daldario.mobile.mnu;

import daldario.mobile.Actions;

public class PrzMnu extends MoBtnMnuA
{

	static final char PRZ_WER = '1';
	static final char PRZ_REALIZ_ZAMDOST = '2';
	static final char PRZ_NOWY = '3';
	static final char PRZ_WZNOW = '4';
	static final char PRZ_DRUK = '5';

	public PrzMnu(String[] maska)
	{
		super(Actions.getDefContainer());
		
		setTitle("Przyjęcie");
		addButton(PRZ_WER + ". Weryfikacja dokumentu", PRZ_WER);
		// The labels keep the trailing space from their string literals, e.g. "2. Realizuj ZAMDOST
		// ".
		addButton(PRZ_REALIZ_ZAMDOST + ". Realizuj ZAMDOST ", PRZ_REALIZ_ZAMDOST);
		addButton(PRZ_NOWY + ". Nowy dokument ", PRZ_NOWY);
		addButton(PRZ_WZNOW + ". Wznów ", PRZ_WZNOW);
		addButton(PRZ_DRUK + ". Drukowanie Etykiet", PRZ_DRUK);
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
		case PRZ_WER:
			// The same verification is used by WydMnu, which passes false instead of true.
			Actions.weryfikacja(true);
			break;
		case PRZ_REALIZ_ZAMDOST:
			Actions.goRealizZamdost();
			break;
		case PRZ_NOWY:
			Actions.goNowyPrz();
			break;
		case PRZ_WZNOW:
			Actions.goWznowPrz();
			break;
		case PRZ_DRUK:
			Actions.goPrzDruk();
			break;
		}
	}
}
