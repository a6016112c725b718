/*
 * Pairs an action with the grid row ActionMatrix places it in.
 */
package daldario.mobile.gui;

class InnerActionDesc
{
	final int row;
	final ActionDesc action;

	public InnerActionDesc(int row,ActionDesc action)
	{
		this.row = row;
		this.action=action;
	}
}
