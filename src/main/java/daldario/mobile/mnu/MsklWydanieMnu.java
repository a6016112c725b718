/*
 * Lists four numbered buttons on the default container and starts the matching
 * Actions.dodawajWydMscSkl call for the pressed key. The same construction order as its parent
 * menu is kept: keyed buttons, mask, return button, then layout.
 */
package daldario.mobile.mnu;

import daldario.mobile.Actions;

public class MsklWydanieMnu extends MoBtnMnuA
{
	static final char NA_PODSTAWIE = '1';
	static final char BEZ_PODSTAWY = '2';
	static final char NA_PODST_ZAMODB = '3';
	static final char NA_PODST_ZAMWEW = '4';

	public MsklWydanieMnu(String[] maska)
	{
		super(Actions.getDefContainer());

		setTitle("Rodzaj Wydania z MSKL");

		addButton(NA_PODSTAWIE + ". Na podstawie", NA_PODSTAWIE);
		addButton(BEZ_PODSTAWY + ". Bez wzorca", BEZ_PODSTAWY);
		// Only this button is added with the extra false argument, and handle() has branches only
		// for the other three keys.
		addButton(NA_PODST_ZAMODB + ". Na podst. ZAMODB", NA_PODST_ZAMODB, false);
		addButton(NA_PODST_ZAMWEW + ". Na podst. ZAWEW", NA_PODST_ZAMWEW);

		applyMask(maska);
		addPowroc();
		buttonComposite.layout();
		buttonComposite.pack();
		layout();
	}

	@Override
	protected void handle(char bresult)
	{
		switch (bresult)
		{
		case NA_PODSTAWIE:
			Actions.dodawajWydMscSklPodstawa();
			break;
		case BEZ_PODSTAWY:
			Actions.dodawajWydMscSklBez();
			break;
		case NA_PODST_ZAMWEW:
			Actions.dodawajWydMscSklZawew();
			break;
		}
	}
}
