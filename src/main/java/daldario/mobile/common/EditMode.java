/*
 * Two fixed instances, EDIT and INSERT, act as an enumeration; the private constructor stops any
 * others, so the equals checks compare identity.
 */
package daldario.mobile.common;

public class EditMode {
	private EditMode() {}
	
	public boolean isEdit() { return EDIT.equals(this); }
	public boolean isInsert() { return INSERT.equals(this); }
	
	public static final EditMode EDIT = new EditMode();
	public static final EditMode INSERT = new EditMode();
}
