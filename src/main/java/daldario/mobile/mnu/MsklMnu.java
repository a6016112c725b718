/*
 * Builds a menu of five numbered buttons. Four keys call Actions directly, and MSKL_WYD opens
 * MsklWydanieMnu with filterMask(MSKL_WYD) in place of the whole mask given to this constructor.
 */
package daldario.mobile.mnu;

import daldario.mobile.Actions;

public class MsklMnu extends MoBtnMnuA
{
	static final char MSKL_SPR = '1';
	static final char MSKL_WYD = '2';
	static final char MSKL_PRZ = '3';
	static final char MSKL_ZMM = '4';
	static final char MSKL_SPR2 = '5';

	public MsklMnu(String[] maska)
	{
		super(Actions.getDefContainer());

		setTitle("Miejsca Składowania");

		addButton(MSKL_SPR + ". Podgląd miejsca", MSKL_SPR);
		addButton(MSKL_WYD + ". Wydanie", MSKL_WYD);
		addButton(MSKL_PRZ + ". Przyjęcie", MSKL_PRZ);
		addButton(MSKL_ZMM + ". Zmiana Miejsca", MSKL_ZMM);
		addButton(MSKL_SPR2 + ". Podgląd dostaw", MSKL_SPR2);

		// The mask is applied only once every keyed button exists, and before addPowroc adds the
		// return button.
		applyMask(maska);
		addPowroc();
		// Layout and pack follow the last button added, so the sizing covers every button, the
		// return button included.
		buttonComposite.layout();
		buttonComposite.pack();
		layout();
	}

	protected void handle(char bresult)
	{
		switch (bresult)
		{
		case MSKL_SPR:
			Actions.podgladMskl();
			break;
		case MSKL_WYD:
			new MsklWydanieMnu(filterMask(MSKL_WYD)).runMnu();
			break;
		case MSKL_PRZ:
			Actions.dodawajPrzMscSkl();
			break;
		case MSKL_ZMM:
			Actions.dodawajZmMscSklad();
			break;
		case MSKL_SPR2:
			Actions.podgladMskl2();
			break;
		}
	}
}
