/*
 * A background thread that owns the single-instance port. It accepts one connection at a time,
 * echoes a valid HELLO_MO so the caller knows a copy is running, and brings mainShell to the
 * front. shutdown and run coordinate through the shutdownRequested flag and the shutdownDone
 * monitor. Any error, including a port that is already bound, ends the process with code 15.
 */
package daldario.mobile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

public class JustOneServer extends Thread {
	/**
	 * The same port that JustOne.check connects to.
	 */
	public static final int PORT = 1810;
	ServerSocket serverSocket = null;
	/**
	 * Set by shutdown on another thread and checked after each accept returns.
	 */
	private boolean shutdownRequested = false;
	/**
	 * shutdown waits on this monitor until run has closed both sockets.
	 */
	private Object shutdownDone = new Object();
	Shell mainShell;

	public JustOneServer() {
	}

	public void setShell(Shell mainShell) {
		this.mainShell = mainShell;
	}

	public void run() {
		try {
			// The backlog is 1. If the port is already bound, this constructor throws and control
			// goes to the catch below.
			serverSocket = new ServerSocket(PORT, 1);
			System.out.println("serverSocket " + serverSocket);
			if (serverSocket == null) {
				System.out.println("socket null!!!");
				throw new Exception();
			}
			do {
				Socket clientSocket = serverSocket.accept();
				// shutdown's own dummy connection wakes the blocked accept. Both sockets are
				// closed before notifying the thread waiting in shutdown.
				if (shutdownRequested) {
					UtilsM.log("JustOneServer shutdown requested...");
					clientSocket.close();
					serverSocket.close();
					synchronized (shutdownDone) {
						shutdownDone.notifyAll();
					}
					return;
				}
				UtilsM.log("*** Got a connection!");
				// OK, juz dostal polaczenie:
				BufferedReader in = new BufferedReader(new InputStreamReader(
						clientSocket.getInputStream()));
				String inData = in.readLine();
				System.out.println("*** Got input! '" + inData + "'");
				PrintWriter out = new PrintWriter(clientSocket
						.getOutputStream(), true);
				// Echoing the line is what JustOne.check matches on. Anything else gets an error
				// line and no window activation.
				if (JustOne.HELLO_MO.equals(inData)) {
					System.out.println("*** input valid!");
					out.println(inData);
					out.flush();
					// aktywuj okno....
					activateWindow();
				} else {
					out.println("ERR invalid hello");
					out.flush();
				}
				clientSocket.close();
			} while (true);
		} catch (Exception ioe) {
			UtilsM.logE("Error in JustOneServer: " + ioe);
			System.err.println(mainShell);
			// The message box is opened on the display thread via syncExec, and only when a live
			// shell exists. The exit with code 15 happens either way.
			if (mainShell != null && !mainShell.isDisposed()) {
				mainShell.getDisplay().syncExec(new Runnable() {
					public void run() {
						String msg = "blad JustOneServer - program jest juz uruchomiony, ale moze nie odpowiadac, koncze.\n"
								+ "Zamknij wszystkie procesy i/lub zrestartuj urzadzenie";
						MessageBox messageBox = new MessageBox(
								JustOneServer.this.mainShell,
								SWT.ICON_ERROR | SWT.OK);
						messageBox.setMessage(msg);
						messageBox.setText("blad");
						messageBox.open();
					}
				});
			}
			System.exit(15);
		}
	}

	private void activateWindow() {
		if (mainShell != null) {
			UtilsM.log("Activate window ");
			// Widget calls must run on the display thread. syncExec also blocks this server thread
			// until the window work is done.
			mainShell.getDisplay().syncExec(new Runnable() {
				public void run() {
					mainShell.setVisible(true);
					mainShell.moveAbove(null);
					mainShell.forceActive();
					mainShell.setFocus();
					mainShell.forceFocus(); 
					mainShell.open();
				}
			});
		}
	}

	/**
	 * If run has not yet created serverSocket, only the flag is set and nothing waits.
	 */
	public void shutdown() {
		shutdownRequested = true;
		if (serverSocket == null)
			return;
		try {
			System.out.println("shutting down JustOneServer ...");

			// The lock is taken before connecting, and wait releases it. This means run's
			// notifyAll cannot fire before this thread is actually waiting.
			synchronized (shutdownDone) {
				Socket s = new Socket(serverSocket.getInetAddress(),
						serverSocket.getLocalPort());
				s.close();
				shutdownDone.wait();
			}
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("blad zamykania IO");
		} catch (InterruptedException e) { 
			e.printStackTrace();
			System.out.println("blad zamykania interrupt");
		}
	}
}
