/*
 * In-memory data of the stand-in Magazyn server, seeded from one JSON data file (stubs/magazyn-dane.json).
 * Each top-level key holds an object or a list of objects of the program's own classes (Towar, NaglM, ...)
 * or of the stand-in's; a key may give only some fields, the rest keep their defaults.
 * What the program sends changes these objects; nothing is written back to the file.
 */
package stub.serwer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Dane {

	private final JSONObject zrodlo;
	private final Map<String, Object> wczytane = new HashMap<>();
	private int ostatnieId = 1000;

	public Dane(File plik) throws IOException {
		zrodlo = new JSONObject(new String(Files.readAllBytes(plik.toPath()), StandardCharsets.UTF_8));
	}

	/** lista obiektow spod klucza (pusta, gdy klucza nie ma); zmiany zostaja w pamieci */
	@SuppressWarnings("unchecked")
	public synchronized <T> List<T> lista(String klucz, Class<T> typ) {
		if (!wczytane.containsKey(klucz)) {
			List<T> l = new ArrayList<>();
			JSONArray a = zrodlo.optJSONArray(klucz);
			for (int i = 0; a != null && i < a.length(); i++)
				l.add((T) wartosc(a.get(i), typ));
			wczytane.put(klucz, l);
		}
		return (List<T>) wczytane.get(klucz);
	}

	/** pojedynczy obiekt spod klucza (nowy pusty, gdy klucza nie ma); zmiany zostaja w pamieci */
	@SuppressWarnings("unchecked")
	public synchronized <T> T obiekt(String klucz, Class<T> typ) {
		if (!wczytane.containsKey(klucz))
			wczytane.put(klucz, wartosc(zrodlo.optJSONObject(klucz, new JSONObject()), typ));
		return (T) wczytane.get(klucz);
	}

	/** nowy identyfikator dla rekordu dodanego przez program */
	public synchronized int noweId() {
		return ++ostatnieId;
	}

	static Object wartosc(Object v, Class<?> typ) {
		if (v == null || v == JSONObject.NULL)
			return null;
		try {
			if (typ.isArray()) {
				JSONArray a = (JSONArray) v;
				Object t = Array.newInstance(typ.getComponentType(), a.length());
				for (int i = 0; i < a.length(); i++)
					Array.set(t, i, wartosc(a.get(i), typ.getComponentType()));
				return t;
			}
			if (typ == String.class)
				return v.toString();
			if (typ == int.class || typ == Integer.class)
				return ((Number) v).intValue();
			if (typ == long.class || typ == Long.class)
				return ((Number) v).longValue();
			if (typ == double.class || typ == Double.class)
				return ((Number) v).doubleValue();
			if (typ == boolean.class || typ == Boolean.class)
				return (Boolean) v;
			if (typ == Date.class)
				return new Date(((Number) v).longValue());
			JSONObject o = (JSONObject) v;
			Object wynik = typ.getDeclaredConstructor().newInstance();
			for (String k : o.keySet()) {
				Field f = typ.getField(k);
				Object w = wartosc(o.get(k), f.getType());
				if (w != null)
					f.set(wynik, w);
			}
			return wynik;
		} catch (ReflectiveOperationException | ClassCastException e) {
			throw new IllegalArgumentException("dane: " + typ.getSimpleName() + " z " + v + ": " + e, e);
		}
	}
}
