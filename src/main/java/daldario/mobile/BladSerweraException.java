package daldario.mobile;

/**
 * Jest to wyjątek klasy RuntimeException, oznaczający, że nastąpił błąd po
 * stronie serwera, a nie jest to problem po stronie klienta.
 * <p>
 * W metodzie main() aplikacji mobilnej należy wychwytywać wszystkie wyjątki tej
 * klasy. W ten sposób będzie można wyświetlić na ekranie komunikat o awarii.
 */
public class BladSerweraException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	public BladSerweraException(String string)
	{
		super(string);
	}

	public BladSerweraException(String message, Throwable aCause)
	{
		super(message, aCause);
	}

	public BladSerweraException(Throwable t)
	{
		super(t);
	}
}
