package daldario.mobile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class BuildInfo2MobLib
{
	public static String revisionNumber;
	public static String timeStamp;

	/**
	 * Fills revisionNumber and timeStamp from BuildInfo.txt. On any IOException they fall back to
	 * "0" and "0:00". A missing key leaves its field null.
	 */
	public static void getBuildInfo(Class clazz, boolean debug)
	{
		try
		{
			InputStream is;
			// i tak te info albo Z RES (jesli dla jar)
			// albo Z FILESYSTEMU (eclipse lub mavena)
			String path = new File(clazz.getProtectionDomain().getCodeSource().getLocation().getFile()).getAbsolutePath();
			if(debug) System.out.println(path);
			// jesli jestesmy z *.jar
			// to infa wyciagamy Z RESOURCE !!!
			if(path.endsWith("jar"))
			{
				if(debug) System.out.println("as jar");
				is = clazz.getResourceAsStream("/BuildInfo.txt");
				if(is == null) throw new IOException("brak pliku");
			}
			// plik lezy w katalogu nad bin
			else if(path.endsWith("bin"))
			{
				if(debug) System.out.println("eclipse bin");
				// Drops the last path segment, because the file sits beside bin, not inside it.
				path = path.substring(0, path.lastIndexOf(File.separatorChar));
				is = new FileInputStream(new File(path, "BuildInfo.txt"));
			}
			// jesli z mavena: najpierw szukamy w target\\classes
			else if(path.endsWith("target\\classes"))
			{
				try
				{
					if(debug) System.out.println("maven res");
					is = new FileInputStream(new File(path, "BuildInfo.txt"));
				}
				// a jesli tam go nie ma, to w katalogu projektu
				catch(FileNotFoundException fnfe)
				{
					if(debug) System.out.println("maven proj dir");
					// The literal backslashes match only Windows-style paths. For example,
					// C:\p\target\classes is cut to C:\p\.
					path = path.substring(0, path.length() - "target\\classes".length());
					is = new FileInputStream(new File(path, "BuildInfo.txt"));
				}
			}
			else
			{
				throw new IOException("brak pliku");
			}
			Properties p = new Properties();
			p.load(is);
			is.close();
			revisionNumber = p.getProperty("revisionNumber");
			timeStamp = p.getProperty("timeStamp");
		}
		catch(IOException ioe)
		{
			System.err.println("blad ladowania BuildInfo.txt: " + ioe.getMessage());
			if(debug) ioe.printStackTrace();
			revisionNumber = "0";
			timeStamp = "0:00";
		}
	}
}
