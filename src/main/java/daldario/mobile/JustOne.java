/*
 * Prevents a second running copy. check connects to localhost on JustOneServer.PORT and sends
 * HELLO_MO; if the same line comes back, the process exits with code 1. If the connection fails,
 * it starts a JustOneServer in server, so later copies can find this one.
 */
package daldario.mobile;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;

/**
 * nasluchuje na porcie (bloku), jest 'nowy' to daje 'activate'
 * 
 */
public class JustOne {
	static final String HELLO_MO = "Hello MO";
	public JustOneServer server = null;
	public JustOne() {
	}
	public void check() {
		// czy zyje obecna instancja, jesli nie, uruchom serwer
		try {
			
			UtilsM.log("JustOne.check");
			Socket clientSocket = new Socket("localhost", JustOneServer.PORT);
			System.out.println("*** socket connected!");
			PrintWriter out = new PrintWriter(clientSocket.getOutputStream(),
					true);
			System.out.println("*** out created!");
			BufferedReader in = new BufferedReader(new InputStreamReader(
					clientSocket.getInputStream()));
			System.out.println("*** in created!");
			out.println(HELLO_MO);
			out.flush();
			UtilsM.log("*** hello sent!");
			String reply = in.readLine();
			UtilsM.log("*** got reply! " + reply);
			// A reply other than HELLO_MO returns without starting a server.
			if(reply.equals(HELLO_MO)) {
				System.out.println("*** Hello match, Already running! exiting...");
				System.exit(1);
			}
			// ok
		} catch (Exception e) {
			// Any exception, such as a refused connection, is taken to mean that no other copy is
			// listening.
			UtilsM.log("JustOne.check error, so starting...");
			// blad
			server = new JustOneServer();
			server.start();
		}
	}
}
