package daldario.mobile;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends TestProgramu {

	@Test
	public void startLogowanieIWyborBazyDochodziDoMenuGlownego() throws Throwable {
		uruchom(() -> {
			wybierzWiersz("SZKOLENIE", false);
			kliknij("Wybierz");
			czekajNaTekst("Magazyn Online v 5.2");
			kliknij("Menu");
			czekajNaTekst("SZKOLENIE");
			assertTrue(ekran().contains("Jan Kowalski"));
		});
	}
}
