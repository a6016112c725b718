/*
 * Declares pallet operations: listing, current pallets per id_kontrah, creation, linking to an
 * id_nagl, status change and a loading list.
 */
package daldario.mobile.common.paleta;

public interface PaletaIF {
	public Paleta[] getListaPalet();
	public Paleta[] getAktualnePaletyDlaKontrah(int id_kontrah);
	public Paleta utworzNowaPalete(int id_kontrah, int id_magazyn);
	public String powiazPaleteZUrzZewNagl(int id_nagl, int id_paleta);
	public String zmienStatusPalety(int id_paleta, int status);
	public Paleta[] getListaPaletDoZaladowania();
}
