/*
 * Builds the palletising submenu as a two-row action matrix, pallet list then loading, each row
 * calling straight into Actions; the constructor applies the mask passed down from the main menu
 * and adds a return button.
 */
package daldario.mobile.mnu;

import daldario.mobile.Actions;
import daldario.mobile.gui.ActionDesc;
import daldario.mobile.gui.ActionMatrix;
import daldario.mobile.util.SimpleCallback;

public class PaletaMnu extends MoBtnMnuA
{
	static final char WYD_WER = '1';
	static final char WYD_REALIZ = '2';
	static final char WYD_NOWY = '3';
	static final char WYD_WZNOW = '4';
	static final char WYD_DRUK = '5';

	private static ActionMatrix matrix;

	protected ActionMatrix getActionMatrix() {
		// Unlike MainMnu, this cache is not tied to an owner form: the first matrix built is
		// returned to every later PaletaMnu.
		if (matrix != null)
			return matrix;
		ActionMatrix m = new ActionMatrix();

		ActionDesc aListaPalet = new ActionDesc("Lista palet", new SimpleCallback() {
			public void call() {Actions.goPalety();}});

		ActionDesc aZaladunek = new ActionDesc("Załadunek", new SimpleCallback() {
			public void call() {Actions.goZaladunekPalet();}});

		m.addRowAction(aListaPalet);
		m.addRowAction(aZaladunek);

		m.reassignShortcuts(null);
		matrix = m;
		return m;
	}

	protected boolean usesActionMatrix() {
		return true;
	}

	public PaletaMnu(String[] maska)
	{
		super(Actions.getDefContainer());
		setTitle("Paletowanie");
		applyMask(maska);
		addPowroc();
		buttonComposite.layout();
		buttonComposite.pack();
		layout();
	}

	/**
	 * Empty, as choices go through the matrix callbacks.
	 */
	protected void handle(char bresult)
	{
	}
}
