/*
 * Checks JsonLib round trips: a Towar with nested OpakKartM objects and arrays is written by
 * toJSON and read back by getValue. It also checks reading plain string replies and writing
 * argument arrays.
 */
package daldario.mobile.datamodel.json;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import daldario.mobile.common.obj.OpakKartM;
import daldario.mobile.common.obj.Towar;

import org.junit.Test;

public class JsonLibTest {

	@Test
	public void jsonableZZagniezdzonymObiektemITablicaWracaCaly() throws Exception {
		Towar t = new Towar();
		t.id = 7;
		t.indeks = "IND-1";
		// Quotes, percent, ampersand and plus check escaping across the round trip.
		t.nazwaSkr = "Kawa \"Mocna\" 100% & +";
		t.cenaN = 12.5;
		t.eany = new String[] { "5900000000017", "5900000000024" };
		t.defOpak = new OpakKartM(3, "karton", 12, new String[] { "15900000000014" });
		t.opakowania = new OpakKartM[] { t.defOpak };

		Towar r = (Towar) JsonLib.getValue(Towar.class, JsonLib.toJSON(t));

		assertEquals(7, r.id);
		assertEquals("IND-1", r.indeks);
		assertEquals(t.nazwaSkr, r.nazwaSkr);
		assertEquals(12.5, r.cenaN, 0);
		// A field never set stays null after reading back.
		assertNull(r.nazwaDl);
		assertArrayEquals(t.eany, r.eany);
		assertEquals("karton", r.defOpak.nazwa);
		assertEquals(12, r.defOpak.ileWopak, 0);
		assertArrayEquals(t.defOpak.eany, r.defOpak.eany);
		assertEquals(3, r.opakowania[0].id);
	}

	@Test
	public void getValueCzytaOdpowiedzTekstowaIArgumenty() throws Exception {
		assertEquals("OK 12 \u0142\u00f3d\u017a", JsonLib.getValue(String.class, "\"OK 12 \\u0142\u00f3d\u017a\""));
		assertNull(JsonLib.getValue(String.class, "null"));
		// Arguments are written as one JSON array; the nested array and the null keep their form.
		assertEquals("[\"a\",5,true,[\"x\"],null]",
				JsonLib.writeArgsAsString(new Object[] { "a", Integer.valueOf(5), Boolean.TRUE, new String[] { "x" }, null }));
	}
}
