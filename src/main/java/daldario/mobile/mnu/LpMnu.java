/*
 * Builds the shipping-list submenu: five numbered buttons, each carrying its command character,
 * are greyed out by the access mask, and handle maps the chosen character to the matching Actions
 * call.
 */
package daldario.mobile.mnu;

import daldario.mobile.Actions;

public class LpMnu extends MoBtnMnuA
{
	static final char LP_AWI = '1';
	static final char LP_AWI_WER = '2';
	static final char LP_WER = '3';
	static final char LP_DR = '4';//drukowanie etykiet LP
	static final char LP_SPR = '5';//sprawdzarka etykiet LP

	public LpMnu(String[] maska)
	{
		super(Actions.getDefContainer());

		setTitle("Listy Przewozowe");

		addButton(LP_AWI + ". Awizacja", LP_AWI);
		addButton(LP_AWI_WER + ". Weryfikacja Awizacji", LP_AWI_WER);
		addButton(LP_WER + ". Weryfikacja (wydania)", LP_WER);
		addButton(LP_DR + ". Drukowanie etykiet", LP_DR);
		addButton(LP_SPR + ". Sprawdzarka etykiet LP", LP_SPR);

		// Runs once all five buttons exist, since applyMask only scans buttons already added; a
		// mask of {"4"} disables the label-printing button.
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
		case POWROC:
			return;
		case LP_AWI:
			Actions.goAwiLP();
			break;
		case LP_AWI_WER:
			Actions.goAwiWerLP();
			break;
		case LP_WER:
			Actions.goWerLP();
			break;

		case LP_DR:
			Actions.drukowanieLP();
			break;
		case LP_SPR:
			Actions.goLpSpr();
			break;
		}
	}
}
