package base.data;

public interface RowConfigurator
{
	/**
	 * Metoda wywoływana dla każdego rekordu.
	 * @param data obiekt danych w rekordzie tabelarycznym
	 * @return obiekt klasy RowConfiguration przygotowany dla danego rekordu.
	 */
	public RowConfiguration getConfiguration(Object data);
}
