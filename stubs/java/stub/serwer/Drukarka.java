/*
 * Stand-in for the label printer behind the Magazyn server (a device): it writes each printed label
 * (what, how many) as a line of the file drukarka.txt in the server's folder and answers "OK".
 */
package stub.serwer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class Drukarka {

	private final File plik;

	public Drukarka(File katalog) {
		this.plik = new File(katalog, "drukarka.txt");
	}

	public String drukuj(String etykieta, int ile) throws IOException {
		plik.getParentFile().mkdirs();
		try (FileOutputStream os = new FileOutputStream(plik, true)) {
			os.write((etykieta + " x" + ile + "\n").getBytes(StandardCharsets.UTF_8));
		}
		return "OK";
	}
}
