package daldario.mobile.util;

/**
 * Visitor - podejście odwiedzania wśród kolekcji.
 *
 */
public interface Visitor {
	/**
	 * Metoda wywoływana w przypadku przejścia do następnej wartości podczas przeszukiwania kolekcji obiektów.
	 * 
	 * @param obj obiekt przekazywany w przypadku wizyty
	 */
        public boolean visit(final Object obj);
}
