/*
 * Abstract CompositeDialog base that keeps its ContC parent in contC for subclasses.
 */
package daldario.mobile.common;

import daldario.mobile.ContC;
import daldario.mobile.gui.CompositeDialog;

public abstract class WpiszCA extends CompositeDialog {
	protected ContC contC;

	public WpiszCA(ContC parent, int style) {
		super(parent, style);
		contC = parent;
	}
}
