/*
 * Callback that maps a data object to the String shown for it.
 */
package base.data;

public interface StringDataGetter
{
	public String getData(Object pojoData);
}
