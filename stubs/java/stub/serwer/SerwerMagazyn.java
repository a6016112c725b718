/*
 * Stand-in for the "Magazyn" server (the maker's Tomcat web application, which can't be had here).
 * It speaks the program's own wire protocol on loopback (old protocol at cxf/ex/execute and cxf/ex/up,
 * MemOpt protocol at cxf/memopt_ex/execute, GET client/<file>, the session cookie) and hands each call
 * to a service of its own (MagSerwis, SprSerwis, ...) working on in-memory data seeded from a data file.
 * Settings (system properties): port (8080), dane (stubs/magazyn-dane.json), rev (the client revision
 * it expects, 1), katalog (its own folder: client/ to download from, logi/ for uploaded logs).
 */
package stub.serwer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import daldario.mobile.datamodel.json.JSONable;
import daldario.mobile.datamodel.json.JsonLib;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SerwerMagazyn {

	/** uslugi serwera wg interfejsu klienta; klasa, ktorej jeszcze nie ma, odpowiada bledem */
	static final String[][] USLUGI = {
		{ "InitConnectionIF", "MagSerwis" }, { "UpIF", "MagSerwis" }, { "MagIF", "MagSerwis" },
		{ "SprIF", "SprSerwis" }, { "DodIF", "DodSerwis" }, { "WprIF", "WprSerwis" }, { "ZmsIF", "ZmsSerwis" },
		{ "WerIF", "WerSerwis" }, { "InwIF", "InwSerwis" }, { "PrnIF", "PrnSerwis" }, { "PaletaIF", "PaletaSerwis" } };

	final Dane dane;
	final String rev;
	final File katalog;
	private final HttpServer http;
	private final Map<String, Object> uslugi = new HashMap<>();
	private final Map<String, Sesja> sesje = new HashMap<>();
	private int licznikSesji;
	private static Sesja biezaca;

	/** stan sesji klienta: zalogowany uzytkownik, baza, magazyn roboczy */
	public static class Sesja {
		public String id, user, baza;
		public int idMag;
	}

	public SerwerMagazyn(int port, File plikDanych, String rev, File katalog) throws IOException {
		this.dane = new Dane(plikDanych);
		this.rev = rev;
		this.katalog = katalog;
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::obsluz);
	}

	public static void main(String[] args) throws IOException {
		SerwerMagazyn s = new SerwerMagazyn(Integer.getInteger("port", 8080),
				new File(System.getProperty("dane", "stubs/magazyn-dane.json")), System.getProperty("rev", "1"),
				new File(System.getProperty("katalog", "target/serwer")));
		s.start();
		System.out.println("serwer zastepczy Magazyn: http://localhost:" + s.getPort() + "/Magazyn/");
	}

	public void start() {
		http.start();
	}

	public void stop() {
		http.stop(0);
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public Dane getDane() {
		return dane;
	}

	/** sesja klienta, ktorego wywolanie jest wlasnie obslugiwane */
	public static Sesja sesja() {
		return biezaca;
	}

	private synchronized void obsluz(HttpExchange ex) throws IOException {
		try {
			String sciezka = ex.getRequestURI().getPath();
			int k = sciezka.indexOf("/client/");
			if (k >= 0 && !sciezka.contains("..")) {
				wyslijPlik(ex, new File(new File(katalog, "client"), sciezka.substring(k + 8)));
				return;
			}
			boolean memOpt = sciezka.endsWith("/cxf/memopt_ex/execute");
			if (!memOpt && !sciezka.endsWith("/cxf/ex/execute") && !sciezka.endsWith("/cxf/ex/up")) {
				odpowiedz(ex, 404, "brak " + sciezka);
				return;
			}
			biezaca = sesja(ex);
			Map<String, String> q = new HashMap<>();
			for (String para : ex.getRequestURI().getRawQuery().split("&")) {
				int r = para.indexOf('=');
				q.put(para.substring(0, r), para.substring(r + 1));
			}
			String cialo = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String tresc;
			try {
				Object wynik = wywolaj(q.get("s"), metoda(q.get("s"), q.get("m")), cialo.startsWith("a1=") ? cialo.substring(3) : cialo);
				tresc = memOpt ? odpowiedzMemOpt(wynik) : odpowiedzStara(wynik);
			} catch (InvocationTargetException e) {
				e.getCause().printStackTrace();
				tresc = memOpt ? odpowiedzMemOpt(e.getCause()) : odpowiedzStara(e.getCause());
			} catch (Exception | Error e) {
				// tez blad odczytu argumentow (JsonLib rzuca InstantiationError) lub zapisu odpowiedzi
				e.printStackTrace();
				tresc = memOpt ? odpowiedzMemOpt(e) : odpowiedzStara(e);
			}
			odpowiedz(ex, 200, tresc);
		} catch (RuntimeException e) {
			e.printStackTrace();
			odpowiedz(ex, 500, String.valueOf(e));
		}
	}

	private Sesja sesja(HttpExchange ex) {
		String ciastko = ex.getRequestHeaders().getFirst("Cookie");
		if (ciastko != null) {
			String id = ciastko.replaceFirst("^JSESSIONID=", "").replaceFirst(";.*", "");
			if (sesje.containsKey(id))
				return sesje.get(id);
		}
		Sesja s = new Sesja();
		s.id = "S" + (++licznikSesji) + Long.toHexString(System.nanoTime());
		s.idMag = dane.obiekt("mag", daldario.mobile.common.MagClientConfig.class).idMag;
		sesje.put(s.id, s);
		ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + s.id + "; Path=/Magazyn");
		return s;
	}

	private Method metoda(String interfejs, String nazwa) throws Exception {
		for (Method m : Class.forName(interfejs).getMethods()) {
			if (m.getName().equals(nazwa))
				return m;
		}
		throw new Exception("brak metody " + interfejs + "." + nazwa);
	}

	private Object wywolaj(String interfejs, Method m, String argumenty) throws Exception {
		Object usluga = usluga(interfejs.substring(interfejs.lastIndexOf('.') + 1));
		Method wykonaj;
		try {
			wykonaj = usluga.getClass().getMethod(m.getName(), m.getParameterTypes());
		} catch (NoSuchMethodException e) {
			throw new Exception("serwer zastepczy nie obsluguje jeszcze " + interfejs + "." + m.getName());
		}
		Class<?>[] typy = m.getParameterTypes();
		Object[] args = new Object[typy.length];
		JSONArray tablica = argumenty.equals("null") ? new JSONArray() : new JSONArray(argumenty);
		for (int i = 0; i < typy.length; i++) {
			Object el = tablica.opt(i);
			String tekst = el == null || el == JSONObject.NULL ? "null" : el instanceof String ? JSONObject.quote((String) el) : el.toString();
			args[i] = JsonLib.getValue(typy[i], tekst);
		}
		return wykonaj.invoke(usluga, args);
	}

	private Object usluga(String interfejs) throws Exception {
		for (String[] u : USLUGI) {
			if (!u[0].equals(interfejs))
				continue;
			if (!uslugi.containsKey(u[1])) {
				try {
					Class<?> c = Class.forName(getClass().getPackageName() + "." + u[1]);
					uslugi.put(u[1], c.getConstructor(SerwerMagazyn.class).newInstance(this));
				} catch (ClassNotFoundException e) {
					// A service whose class is absent is held as a bare Object, so each call to it
					// fails in wywolaj with the not-yet-supported error, whereas the real server
					// carries out the calls of these interfaces.
					uslugi.put(u[1], new Object());
				}
			}
			return uslugi.get(u[1]);
		}
		throw new Exception("serwer zastepczy nie zna uslugi " + interfejs);
	}

	private String odpowiedzMemOpt(Object wynik) throws IOException {
		if (wynik instanceof Throwable)
			return "{\"resType\":\"E\",\"records\":0}\n" + JSONObject.quote(opis((Throwable) wynik)) + "\n";
		if (wynik != null && wynik.getClass().isArray()) {
			Object[] t = (Object[]) wynik;
			StringBuilder sb = new StringBuilder("{\"resType\":\"A\",\"records\":" + t.length + "}\n");
			for (Object o : t)
				sb.append(tekst(o)).append('\n');
			return t.length == 0 ? sb.append('\n').toString() : sb.toString();
		}
		return "{\"resType\":\"S\",\"records\":1}\n" + tekst(wynik) + "\n";
	}

	private String odpowiedzStara(Object wynik) throws IOException {
		if (wynik instanceof Throwable)
			return "E daldario.mobile.BladSerweraException" + opis((Throwable) wynik);
		return "O " + tekst(wynik);
	}

	private static String opis(Throwable t) {
		return t.getMessage() != null ? t.getMessage() : t.toString();
	}

	/** wartosc w postaci czytanej przez JsonLib.getValue */
	static String tekst(Object o) throws IOException {
		try {
			if (o == null)
				return "null";
			if (o instanceof JSONable)
				return JsonLib.toJSON(o);
			if (o instanceof String)
				return JSONObject.quote((String) o);
			if (o.getClass().isArray())
				return JsonLib.writeArgsAsString((Object[]) o);
			return o.toString();
		} catch (org.json.me.JSONException e) {
			throw new IOException(e);
		}
	}

	private void wyslijPlik(HttpExchange ex, File f) throws IOException {
		if (!f.isFile()) {
			odpowiedz(ex, 404, "brak pliku " + f.getName());
			return;
		}
		byte[] b = Files.readAllBytes(f.toPath());
		ex.sendResponseHeaders(200, b.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(b);
		}
	}

	private static void odpowiedz(HttpExchange ex, int kod, String tresc) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (char c : tresc.toCharArray())
			sb.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
		byte[] b = sb.toString().getBytes(StandardCharsets.US_ASCII);
		ex.getResponseHeaders().set("Content-Type", "text/plain");
		ex.sendResponseHeaders(kod, b.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(b);
		}
	}
}
