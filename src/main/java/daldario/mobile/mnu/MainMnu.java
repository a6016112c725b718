/*
 * Shows the main warehouse menu as an action matrix instead of fixed buttons, each entry opening a
 * submenu built with the part of the access mask that starts with its key character. The matrix is
 * cached in a static field, and while an entry runs, its key sits on the shared current-path
 * stack.
 */
package daldario.mobile.mnu;

import daldario.mobile.Actions;
import daldario.mobile.Common;
import daldario.mobile.MainSWT2;
import daldario.mobile.gui.ActionDesc;
import daldario.mobile.gui.ActionMatrix;
import daldario.mobile.gui.SwtCommon;
import daldario.mobile.util.SimpleCallback;

public class MainMnu extends MoBtnMnuA
{
	static final char SPRAWDZARKA = '1';
	static final char WYDANIE = '2';
	static final char PRZYJECIE = '3';
	static final char MIEJSCE_SKLADOWANIA = '4';
	static final char LISTY = '5';
	static final char PALETOWANIE = '6';
	static final char INNE = '7';

	private static ActionMatrix matrix;

	public MainMnu(String[] maska, String ver) {
		super(Actions.getDefContainer());

		System.out.println("afterBase");

		setTitle("Magazyn Online v " + ver + "\n");

		applyMask(maska);
		// With escExits false, Esc does not leave the main menu.
		escExits = false;
		buttonComposite.layout();
		buttonComposite.pack();
		layout();
	}

	protected boolean usesActionMatrix() {
		return true;
	}
	
	protected ActionMatrix getActionMatrix() {
		// The cached matrix is reused only for the same form; a new MainMnu rebuilds it, because
		// every callback captures this instance for filterMask and getShell.
		if (matrix != null && matrix.getOwnerForm() == this)
			return matrix;
		ActionMatrix m = new ActionMatrix();
		
		ActionDesc aSprawdzarka = new ActionDesc("Sprawdzarka", new SimpleCallback() {
			public void call() {Actions.goSprawdzarka();}});
		
		ActionDesc aWydanie = new ActionDesc("Wydanie", new SimpleCallback() {
			// filterMask hands the submenu only entries beginning with '2', minus their first two
			// characters: mask {"2.3", "5.1"} gives WydMnu {"3"}.
			public void call() {new WydMnu(filterMask(WYDANIE)).runMnu();}});
		
		ActionDesc aPrzyjecie = new ActionDesc("Przyjęcie", new SimpleCallback() {
			public void call() {new PrzMnu(filterMask(PRZYJECIE)).runMnu();}});

		ActionDesc aMiejsca = new ActionDesc("Miejsca Składowania", new SimpleCallback() {
			public void call() {
				if (Common.getZmsCC().odkladcze == null) {
					SwtCommon.alert(getShell(), "magazyn nie obsluguje miejsc skladowania");
					return;
				}
				new MsklMnu(filterMask(MIEJSCE_SKLADOWANIA)).runMnu();}});

		ActionDesc aListy = new ActionDesc("Listy Przewozowe", new SimpleCallback() {
			public void call() {new LpMnu(filterMask(LISTY)).runMnu();}});

		ActionDesc aInne = new ActionDesc("Inne...", new SimpleCallback() {
			public void call() {new InneMnu(filterMask(INNE)).runMnu();}});

		ActionDesc aPaleta = new ActionDesc("Paletowanie", new SimpleCallback() {
			public void call() {new PaletaMnu(filterMask(PALETOWANIE)).runMnu();}});

		m.addRowAction(aSprawdzarka);
		// With palletising on, issue and receipt share one row and a Paletowanie row is added
		// before Inne; otherwise each gets its own row.
		boolean paletowanie = Common.getWprCC().paletowanie;
		if (paletowanie) {
			m.addRowActions(new ActionDesc[]{aWydanie, aPrzyjecie});
		} else {
			m.addRowAction(aWydanie);
			m.addRowAction(aPrzyjecie);
		}
		m.addRowAction(aMiejsca);
		m.addRowAction(aListy);
		if (paletowanie)
			m.addRowAction(aPaleta);
		m.addRowAction(aInne);

		m.reassignShortcuts(null);
		matrix = m;
		return m;
	}

	/**
	 * Left empty because selections run through the action matrix callbacks.
	 */
	protected void handle(char result) {}

	/** klawisz uruchomionego zadania menu glownego jest w biezacej sciezce, dopoki zadanie trwa */
	protected void handleActionMatrix(char znak) {
		MainSWT2.biezacaSciezka.push(znak);
		super.handleActionMatrix(znak);
		MainSWT2.biezacaSciezka.pop();
	}
}
