/*
 * Base composite for data-entry forms. The EditMode is fixed at construction and answers
 * isEditMode and isInsertMode. confirmDialog marks the form as confirmed and sets zakonczUI, so
 * after the UI closes the caller reads dialogConfirmed.
 */
package daldario.mobile.common;

import daldario.mobile.gui.CompositeDialog;

import org.eclipse.swt.widgets.Composite;

public class EditDataComposite extends CompositeDialog {

	private boolean confirmed = false;
	private final EditMode editMode;
	
	public EditDataComposite(Composite parent, int style, EditMode editMode) {
		super(parent, style);
		this.editMode = editMode;
	}
	/**
	 * Emptied so that SWT lets this class and its subclasses extend a widget class.
	 */
	@Override
	protected void checkSubclass() {}

	protected void confirmDialog() {
		this.confirmed = true;

		// set confirmed = true, so after UI is closed parent Form can check status
		this.zakonczUI = true;
	}

	public EditMode getEditMode() {
		return editMode;
	}
	
	public boolean dialogConfirmed() {
		return this.confirmed;
	}

	/**
	 * Accepts by default; subclasses override it to add their own checks.
	 */
	protected boolean dataCanBeStored() {
		return true;
	}

	
	protected boolean isEditMode() {
		return getEditMode().isEdit();
	}
	
	protected boolean isInsertMode() {
		return getEditMode().isInsert();
	}
	
}
