/*
 * Starts the SWT client and owns its process-wide settings. initVars works out the launch mode
 * from the arguments and the working directory. initStreams then sends stdout and stderr to
 * timestamped files, and a single-instance check runs unless arguments were given or -DskipJOS is
 * set. MainSWT2.mainUI2 then runs the UI until the shell is disposed. The process exits with code
 * 15 if the UI throws and 0 otherwise, after shutting down the single-instance server if one was
 * started.
 */
package daldario.mobile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class Main {
	/**
	 * Fixed window size shared with MainSWT2's absolute layout; the container takes the top 240
	 * pixels, and the bottom row of controls sits at y=240.
	 */
	public static int shellWidth		= 240;
	public static int shellHeight		= 294;
	static public int containerHeight	= 240;
	
	/**
	 * Set by initVars; getShell and MainSWT2 pick a modal, trimless window and the Windows CE
	 * fixes when this is true.
	 */
	public static boolean isMobile	= false;
	public static boolean isEcl		= false;
	public static final String wmsData = "\\wmsdata";
	public static String currentDir;
	public static final String confFname = "setup.txt";
	public static final String jarFileName = "magazyn.jar";
	public static final String defaultURL = "http://localhost:8080/Magazyn/";

	public static final boolean COLOR_DEBUG = false;

	public static final String starterWersja			= "2";
	static JustOne just = null;
	public static String outN, errN;
	static File fTmp = null;

	public static void main(String[] args) {
	    // initVars must run first, because initStreams reads isEcl and getLogsDir may fall back to
	    // currentDir.
	    initVars(args);
	    initStreams();

		System.out.println("isMobile: " + isMobile);
		String skipJOS = System.getProperty("skipJOS");
		System.out.println("skipJOS: " + skipJOS);
		if(!isEcl && skipJOS == null){
			just = new JustOne();
			just.check();
		}
		UtilsM.log("build: " + BuildInfo2.revisionNumber + " " + BuildInfo2.timeStamp);
		System.out.println("module location: " + currentDir);
		System.out.println("hostname: " + UtilsM.getHostName());
		System.out.println("mac: " + System.getProperty("mac"));
		System.out.println("v: " + System.getProperty("v"));

		int error = 0;
        try {
        	MainSWT2.mainUI2();
		} catch (Throwable e) {
			e.printStackTrace();
			System.out.println("------aaaaaaa-------");
			error = 15;
		}
    	// just is non-null only when the single-instance check ran.
    	if (just != null)
    		just.server.shutdown();
		System.out.println("exit err: " + error);
        System.exit(error);
	}

	/**
	 * Picks the log directory once and caches it in fTmp. It tries the "tmp" system property if
	 * that names an existing directory, then wmsData (created if missing), then currentDir. Later
	 * calls return the cached File even if that directory has since vanished.
	 */
	public static File getLogsDir() {
		if (Main.fTmp != null) return Main.fTmp;
		String tmpDir = System.getProperty("tmp");
		if (tmpDir != null) {
			Main.fTmp = new File(tmpDir);
			if (!Main.fTmp.isDirectory())
				Main.fTmp = null;
		}

		if (Main.fTmp == null) {
			Main.fTmp = new File(wmsData);
			if (!Main.fTmp.isDirectory()) {
				boolean res = Main.fTmp.mkdir();
				if (!res) {
					System.err.println("nie mog\u0142em utworzy\u0107 " + wmsData);
					Main.fTmp = null;
				}
			}
		}
		if (Main.fTmp == null)
			Main.fTmp = new File(Main.currentDir);
		return Main.fTmp;
	}

	static void initVars(String[] args) {
		// Any command-line argument at all counts as a launch from the IDE.
		isEcl = args.length != 0;
		String cwd = new File(".").getAbsolutePath();
		// Example: "\Program Files\app" is mobile, while "C:\app" and the UNC path
		// "\\server\share" are not.
		isMobile = cwd.startsWith("\\") && ! cwd.startsWith("\\\\");
		currentDir = MobileUtils.mobileGetJarLocation(Main.class);
	}

	private static void initStreams() {
		// With arguments the output stays on the console.
		if (isEcl)
			return;
    	try {
			File fTmp = getLogsDir();
			String czas = UtilsM.sdf_mdhms_file.format(new Date());

			outN = czas + "_OUT.txt";
			// Both files are opened in append mode with autoflush and share the same timestamp
			// prefix; if the ERR file fails to open, stdout is already redirected and stderr is
			// not.
			PrintStream ps = new PrintStream(new FileOutputStream(new File(fTmp, outN),true),true);
			System.setOut(ps);

			errN = czas + "_ERR.txt";
			ps = new PrintStream(new FileOutputStream(new File(fTmp, errN),true),true);
			System.setErr(ps);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static Shell getShell() {
		// On mobile the shell is modal without a title-bar trim; on desktop it gets the normal
		// resizable frame.
		Shell shell = new Shell(Display.getDefault(), isMobile ? SWT.PRIMARY_MODAL : SWT.SHELL_TRIM ) ;
		shell.setSize(shellWidth, shellHeight);
		
		return shell;
	}
}
