package daldario.mobile;

/**
 * Rzucenie tego wyjątku wywołuje redukcję menedżerów i przejście do
 * domyślnego ekranu startowego (który jest zapisane w MainSWT2.domyslna).
 * Aby wyjątek ten był przechwycony przez MainSWT2, musi być wywoływany
 * aktywnie, tzn. nie w innym wątku.
 * <p>
 * Bazowa wersja Common.checkPreConditions() rzuca ten wyjątek, jeśli
 * nie można pobrać zasadniczych danych (sesja, magazyn, konfig ...)
 * <p>
 * Np. Common.checkPreConditons() wywołane w wątku poza wątkiem ekranowym
 * nie ma szans zadziałać; rzucenie tego wyjątku nie będzie obsłużone
 * (ponieważ wyjątek niehandlowany), program się wywali.
 */
public class BrakZasadniczychDanychException extends RuntimeException
{
	public BrakZasadniczychDanychException(String output)
	{
		super(output);
	}
}
