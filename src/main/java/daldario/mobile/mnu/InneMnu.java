/*
 * Builds the "Inne" menu of numbered buttons on the default container and dispatches the chosen
 * key. INW, OPAK and KONIEC call Actions directly, while ZAM and USTAW open nested menus that
 * receive filterMask of their key.
 */
package daldario.mobile.mnu;

import daldario.mobile.Actions;

public class InneMnu extends MoBtnMnuA
{
	/**
	 * The keys jump from '2' to '4', so no button uses '3'.
	 */
	static final char INW = '1';
	static final char ZAM = '2';
	static final char OPAK = '4';
	static final char USTAW = '5';
	static final char KONIEC = '6';

	public InneMnu(String[] maska)
	{
		super(Actions.getDefContainer());

		setTitle("Inne");

		addButton(INW + ". Inwentaryzacja", INW);
		addButton(ZAM + ". Zamówienia", ZAM);
		addButton(OPAK + ". Opakowania", OPAK);
		addButton(USTAW + ". Więcej...", USTAW);
		addButton(KONIEC + ". Koniec pracy", KONIEC);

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
		case INW:
			Actions.goInw();
			break;
		case ZAM:
			new InneZamMnu(filterMask(ZAM)).runMnu();
			break;
		case OPAK:
			Actions.goOpak();
			break;
		case USTAW:
			new InneUstawMnu(filterMask(USTAW)).runMnu();
			break;
		case KONIEC:
			Actions.goKoniec();
			break;
		}
	}
}
