/*
 * Checks the protocol between the client classes and a stub server started on a free port for each
 * test. Calls go both through MemOpt_JRpcClientE or JRpcClientE and as raw bodies posted with
 * HttpURLConnection. A raw reply is a JSON header line with resType and records, then one JSON
 * line per record. The tests cover the A, S and E reply types, session cookies shared between the
 * two client kinds, and retrying in MemOpt_JClientFactory.
 */
package daldario.mobile.common.tra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import daldario.mobile.BladSerweraException;
import daldario.mobile.BuildInfo2;
import daldario.mobile.common.MagClientConfig;
import daldario.mobile.common.print.PrnIF;
import daldario.mobile.common.wpr.MagS;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stub.serwer.SerwerMagazyn;

/** Reguly protokolu miedzy klientami programu (JRpcClientE, MemOpt_JRpcClientE) a serwerem zastepczym. */
public class ProtokolTest {

	private static final String MAG = "daldario.mobile.common.MagIF";
	private SerwerMagazyn serwer;
	private String url;

	@Before
	public void przygotuj() throws Exception {
		serwer = new SerwerMagazyn(0, new File("stubs/magazyn-dane.json"), BuildInfo2.revisionNumber,
				Files.createTempDirectory("magazyn").toFile());
		serwer.start();
		url = "http://localhost:" + serwer.getPort() + "/Magazyn/";
	}

	@After
	public void zakoncz() {
		serwer.stop();
	}

	private MemOpt_JRpcClientE klient() {
		MemOpt_JRpcClientE k = new MemOpt_JRpcClientE(url + "cxf/memopt_ex/execute");
		// Empty credentials. Each call makes a client without a session cookie, which the tests
		// use to get a fresh, not logged-in stub session.
		k.setAuthData("", "");
		return k;
	}

	private String surowa(String s, String m, String cialo) throws Exception {
		// Posts the body unchanged, with service and method in the query, so the exact reply text
		// can be compared. It is decoded as US-ASCII because replies are expected to hold ASCII
		// only.
		HttpURLConnection c = (HttpURLConnection) new URL(url + "cxf/memopt_ex/execute?s=" + s + "&m=" + m).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.getOutputStream().write(cialo.getBytes(StandardCharsets.UTF_8));
		try (InputStream is = c.getInputStream()) {
			return new String(is.readAllBytes(), StandardCharsets.US_ASCII);
		}
	}

	@Test
	public void odpowiedziSAiEOrazNull() throws Exception {
		MemOpt_JRpcClientE k = klient();
		// polacz with the build's revision answers 'OK ' followed by the session id.
		assertTrue(((String) k.execute(MAG, "polacz", new Object[] { BuildInfo2.revisionNumber, "SN1" }, String.class)).startsWith("OK "));
		assertTrue(((String) k.execute(MAG, "checkTime", new Object[] { "2026-01-01 10:00:00 UTC" }, String.class)).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d .*"));
		assertArrayEquals(new String[] { "MAGAZYN", "SZKOLENIE" }, (String[]) k.execute(MAG, "pobierzBazy", null, String[].class));
		// For A the header counts the records, 2 here, and each element follows on its own line.
		assertEquals("{\"resType\":\"A\",\"records\":2}\n\"MAGAZYN\"\n\"SZKOLENIE\"\n", surowa(MAG, "pobierzBazy", "a1=null"));
		// argumenty null, a '+' i '&' dochodza nieprzerobione
		assertEquals("ERR Auth: niepoprawny uzytkownik lub haslo", k.execute(MAG, "zaloguj", new Object[] { null, null, "MAGAZYN" }, String.class));
		// An emptied list still decodes to a zero-length array.
		serwer.getDane().lista("bazy", String.class).clear();
		assertEquals(0, ((String[]) k.execute(MAG, "pobierzBazy", null, String[].class)).length);
		serwer.getDane().lista("bazy", String.class).add("A+B&C");
		// Login succeeds only if the stub receives 'A+B&C' exactly as stored.
		assertTrue(((String) k.execute(MAG, "zaloguj", new Object[] { "s+", "serwis", "A+B&C" }, String.class)).startsWith("OK "));
		// E: metoda, ktorej serwer jeszcze nie obsluguje, i metoda nieznana
		try {
			k.execute("daldario.mobile.common.print.PrnIF", "testDruku", null, String.class);
			fail();
		} catch (BladSerweraException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("serwer zastepczy nie obsluguje jeszcze daldario.mobile.common.print.PrnIF.testDruku"));
		}
		// The older client on the ex path gets 'brak metody' for an unknown method, also thrown as
		// BladSerweraException.
		JRpcClientE stary = new JRpcClientE(url + "cxf/ex/execute");
		stary.setAuthData("", "");
		try {
			stary.execute("daldario.mobile.common.InitConnectionIF", "brak", null, String.class);
			fail();
		} catch (BladSerweraException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("brak metody"));
		}
		// null i void: S + null, czytane jako null dla kazdego typu
		String nowa = "{\"resType\":\"S\",\"records\":1}\nnull\n";
		// A null result travels as type S with one record 'null'. The client returns null for any
		// requested class, void included.
		assertEquals(nowa, surowa(MAG, "getClientConfig", "a1=null"));
		assertNull(klient().execute(MAG, "getClientConfig", null, MagClientConfig.class));
		assertNull(klient().execute(MAG, "getClientConfig", null, void.class));
	}

	@Test
	public void jsonableZKazdymPolemISesjaWCiastku() throws Exception {
		MemOpt_JRpcClientE k = klient();
		// substring(3) drops 'OK ' to leave the session id, which must then appear in the client's
		// cookie.
		String id = ((String) k.execute(MAG, "polacz", new Object[] { BuildInfo2.revisionNumber, "SN1" }, String.class)).substring(3);
		assertTrue(k.getSession(), k.getSession().contains(id));
		k.execute(MAG, "zaloguj", new Object[] { "ewa", "ewa1", "MAGAZYN" }, String.class);
		// Switches the session to warehouse 2; getClientConfig reads the change back.
		assertEquals("OK", k.execute(MAG, "zmienOUZ", new Object[] { 2 }, String.class));
		// sesja z ciastka: zalogowana, z magazynem 2; nowy klient (bez ciastka) ma wlasna, niezalogowana
		MagClientConfig c = (MagClientConfig) k.execute(MAG, "getClientConfig", null, MagClientConfig.class);
		assertEquals(2, c.idMag);
		assertEquals("MH", c.kodMagazynu);
		assertEquals("Magazyn hurtowy", c.nazwaMagazynu);
		assertEquals("T01", c.kodUrzzew);
		assertEquals(303, c.wersjaPCB);
		assertEquals("Kolor", c.cechyPoz[1].nazwa);
		assertEquals(2, c.ileMiejsc);
		assertNull(c.mwdNazwa);
		assertEquals(0, c.maska.length);
		// A new client has no cookie, so it gets its own session, not logged in, whose config is
		// null.
		assertNull(klient().execute(MAG, "getClientConfig", null, MagClientConfig.class));
		MagS[] m = (MagS[]) k.execute(MAG, "listaOUZ", null, MagS[].class);
		assertEquals("Magazyn hurtowy MH Magazyn hurtowy", m[1].nazwa + " " + m[1].oznNrWydr + " " + m[1].nazwaMS);
		// odpowiedz niesie kazde pole klasy (brak klucza konczy odczyt bledem), tekst tylko w ASCII
		String surowa = surowa(MAG, "listaOUZ", "a1=null");
		// The raw reply must carry every field as a JSON key.
		for (String pole : new String[] { "id_magazyn", "nazwa", "oznNrWydr", "nazwaMS" })
			assertTrue(surowa.contains("\"" + pole + "\":"));
		// stary klient (UpIF) z ciastkiem klienta MemOpt
		JRpcClientE up = new JRpcClientE(url + "cxf/ex/up");
		// The old client, given the MemOpt cookie, reaches the same session, and the cookie comes
		// back unchanged.
		up.setSession(k.getSession());
		assertEquals("OK", up.execute("daldario.mobile.common.UpIF", "wyslijPlik", new Object[] { "a_OUT.txt", "x" }, String.class));
		assertEquals(k.getSession(), up.getSession());
	}

	@Test(timeout = 20000)
	public void ponowienieZBledemSerweraKonczySieIMetodyObjectLokalne() throws Exception {
		final int[] wywolania = new int[1];
		MemOpt_JRpcClientE k = new MemOpt_JRpcClientE(url + "cxf/memopt_ex/execute") {
			public Object execute(String s, String m, Object[] p, Class t) throws Exception {
				// The first call throws a SocketException as a dropped connection; later calls
				// reach the server, so the counter shows how many attempts the factory made.
				if (wywolania[0]++ == 0)
					throw new SocketException("polaczenie zerwane");
				return super.execute(s, m, p, t);
			}
		};
		k.setAuthData("", "");
		k.pierwszePolaczenie = false;
		MemOpt_JClientFactory f = new MemOpt_JClientFactory(k, "PrnIF.txt");
		PrnIF prn = (PrnIF) f.newInstance(PrnIF.class);
		// ponowienie po zerwanym polaczeniu dostaje blad serwera (E): wynik null, bez dalszych ponowien
		assertNull(prn.testDruku());
		assertEquals(2, wywolania[0]);
		// With object methods local, the proxy answers hashCode and toString itself, so the count
		// stays at 2.
		f.setObjectMethodLocal(true);
		assertEquals(prn.hashCode(), prn.hashCode());
		assertTrue(prn.toString().length() > 0);
		assertEquals(2, wywolania[0]);
	}
}
