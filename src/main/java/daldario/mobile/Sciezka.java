package daldario.mobile;

/**
 * Odtwarzana sciezka: kody menu i dokumentow oddzielone srednikami.
 */
public class Sciezka {
	
	/**
	 * odtwarzana
	 */
	String odtwarzanaSciezka;

	public Sciezka(String sciezka) {
		this.odtwarzanaSciezka = sciezka;
		if (this.odtwarzanaSciezka == null) {
			this.odtwarzanaSciezka = "";
		}
		System.out.println("sciezka: "+odtwarzanaSciezka);
	}

	/**
	 * @return pobiera kod menu z sciezki
	 */
	public char pop() {
		char res = odtwarzanaSciezka.charAt(0);
		if (odtwarzanaSciezka.length() > 1) {
			odtwarzanaSciezka = odtwarzanaSciezka.substring(2);
		} else {
			odtwarzanaSciezka = "";
		}
		return res;
	}
	
	/**
	 * @return pobiera kod dokumentu z poczatku sciezki, jako string
	 */
	public String popDok() {
		if (odtwarzanaSciezka.indexOf(';') == -1) {
			String res = new String(odtwarzanaSciezka);
			odtwarzanaSciezka = "";
			return res;
		} else {
			int ind = odtwarzanaSciezka.indexOf(';');
			String res = new String(odtwarzanaSciezka.substring(0, ind));
			odtwarzanaSciezka = odtwarzanaSciezka.substring(ind+1);
			return res;
		}
	}
	
	public  String toString() {
		return "odtwarzana: "+odtwarzanaSciezka;
	}

	public boolean hasPop() {
		return (odtwarzanaSciezka != null && odtwarzanaSciezka.length() > 0);
	}

}
