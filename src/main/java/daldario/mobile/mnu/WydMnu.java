/*
 * Builds the "Wydanie" menu of five numbered buttons. WYD_WER is checked first and calls
 * Actions.weryfikacja(false), and the remaining keys go through a switch in which WYD_REALIZ opens
 * WydZamMnu.
 */
package daldario.mobile.mnu;

import daldario.mobile.Actions;

public class WydMnu extends MoBtnMnuA
{
	
	static final char WYD_WER = '1';
	static final char WYD_REALIZ = '2';
	static final char WYD_NOWY = '3';
	static final char WYD_WZNOW = '4';
	static final char WYD_DRUK = '5';
	
	public WydMnu(String[] maska)
	{
		super(Actions.getDefContainer());
		
		setTitle("Wydanie");
		addButton(WYD_WER + ". Weryfikacja dokumentu", WYD_WER);
		addButton(WYD_REALIZ + ". Realizuj Zamówienia", WYD_REALIZ);
		addButton(WYD_NOWY + ". Nowy dokument", WYD_NOWY);
		addButton(WYD_WZNOW + ". Wznów ", WYD_WZNOW);
		addButton(WYD_DRUK + ". Drukowanie Etykiet", WYD_DRUK);
		applyMask(maska);
		addPowroc();
		buttonComposite.layout();
		buttonComposite.pack();
		layout();
	}
	
	protected void handle(char result)
	{
		if (result == WYD_WER) {
			Actions.weryfikacja(false);
		}
		else {
			switch (result) {
			case WYD_REALIZ:
				// Only this key opens a nested menu, and its mask comes from
				// filterMask(WYD_REALIZ), not from the mask passed to this constructor.
				new WydZamMnu(filterMask(WYD_REALIZ)).runMnu();
				break;
			case WYD_NOWY:
				Actions.goWydNowy();
				break;
			case WYD_WZNOW:
				Actions.goWydWznow();
				break;
			case WYD_DRUK:
				Actions.goWydDruk();
				break;
			}
		}
	}
}
