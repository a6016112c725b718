/*
 * Callback interface whose one method receives an ExtendedTable to act on.
 */
package base.controls;

public interface ExtendedTableCallback
{
	public void call(ExtendedTable table);
}
