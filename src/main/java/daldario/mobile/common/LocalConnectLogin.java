/*
 * Manages this client's link to the server: it reads the base URL from the configuration, runs a
 * version handshake over an RPC endpoint, logs the user in, uploads older log files and downloads
 * updated client files. polaczNewClient must run before zaloguj and wyslijPlik_n, because it sets
 * url, jcl, connAuthData and MAG, which they use. A failed handshake reopens the server
 * configuration and retries once. A second failure ends the process, and so does a version
 * mismatch, after a new client jar is downloaded. The again flag is shared by both handshake
 * methods.
 */
package daldario.mobile.common;

import daldario.mobile.BladSerweraException;
import daldario.mobile.BuildInfo2;
import daldario.mobile.LocalConfig;
import daldario.mobile.Main;
import daldario.mobile.MobileUtils;
import daldario.mobile.UtilsM;
import daldario.mobile.common.tra.JClientFactory;
import daldario.mobile.common.tra.JClientFactorySWT;
import daldario.mobile.common.tra.JRpcClientE;
import daldario.mobile.common.tra.MemOpt_JClientFactorySWT;
import daldario.mobile.common.tra.MemOpt_JRpcClientE;
import daldario.mobile.gui.LogowanieCD;
import daldario.mobile.gui.ProgressC;
import daldario.mobile.gui.SwtCommon;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.TimeZone;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class LocalConnectLogin {

   /**
    * Login name that zaloguj never saves as defUser.
    */
   public static final String SERVICE_USER = "s+";
   /**
    * Chunk size in bytes for wyslijPlik_n; each chunk becomes one wyslijPlik call.
    */
   private static final int BUF_SIZE = 8192;
   /**
    * Set from the login reply minus its first three characters, e.g. "OK jan" gives "jan"; zalUser
    * holds the name typed or read from the configuration.
    */
   public String zalUserF;
   public String zalUser;
   public LocalConfig conf;
   private Shell shell;
   /**
    * Set true after the first failed handshake and never reset here, so any later failure in
    * either handshake method exits with code 3 instead of retrying.
    */
   private boolean again = false;
   /**
    * Proxy created by polaczNewClient; zaloguj and sprawdzCzas call through it, so that method
    * must run first.
    */
   private MagIF MAG;
   private Composite container;

   /**
    * Base server URL, always ending in "/", so endpoint paths such as "cxf/ex/up" are appended
    * directly.
    */
   private java.net.URL url;

   public java.net.URL getUrl() {
      return url;
   }

   public Composite getContainer() {
      return container;
   }

   /**
    * Text of the handshake reply after its first three characters, e.g. "OK 7f3a" gives "7f3a".
    */
   public String idSesji;

   public boolean polaczony = false;
   public MemOpt_JRpcClientE jcl;
   public MemOpt_JClientFactorySWT magFactory;
   /**
    * Result of setAuthData with empty credentials; passed to every file download so downloads use
    * the same auth data.
    */
   private String connAuthData;
   /**
    * Upload proxy built on the first wyslijPlik_n call and reused afterwards.
    */
   UpIF UP;
   /**
    * When true, wyslijPlik_n deletes each file after sending it, even if reading the file failed.
    */
   public boolean deleteAfter = true;

   public LocalConnectLogin( Composite containerCo, LocalConfig c ) {
      container = containerCo;
      shell = containerCo.getShell();
      conf = c;
   }

   // daldario.mobile.common.InitConnectionIF.polacz
   // service publiczny:
   public boolean polaczony() {

      // Only the failure paths restore the cursor; on success it is left busy.
      SwtCommon.setCursorBusy( shell );

      String urlS;
      String remoteHost;
      try {
         urlS = conf.p.getProperty( "URL" );
         if ( urlS == null )
            throw new MalformedURLException( "brak adresu w pliku konfiguracyjnym" );
         // The trailing slash lets endpoint paths be concatenated onto url later.
         if ( !urlS.endsWith( "/" ) )
            urlS = urlS + "/";
         url = new java.net.URL( urlS );
         remoteHost = url.getHost();

      } catch ( MalformedURLException e ) {
         // A missing or malformed URL reopens configuration without a previous address and
         // retries; this path does not check again, so it recurses for as long as the URL stays
         // invalid.
         SwtCommon.alert( shell, "b\u0142\u0105d konfiguracji JSON:" + e.getMessage() );
         conf.konfigurujTomcat( true, null );
         again = true;
         return polaczony();
      }

      JRpcClientE oldClient = new JRpcClientE( url + "cxf/ex/execute" ); // obsluga InitConnectionIF
      JClientFactory oldClientFactory;
      oldClientFactory = new JClientFactorySWT( oldClient, shell, "InitConnectionIF.txt" );
      InitConnectionIF initOldClient = (InitConnectionIF) oldClientFactory.newInstance( InitConnectionIF.class );
      connAuthData = oldClient.setAuthData( "", "" ); // gdy publiczne nie korzystamy z uwierzytelnienia ale wykorzystamy to w nastepnym Client
      String res;
      try {
         // The mac property must be supplied at launch; without it the RuntimeException is caught
         // below and handled like a connection failure.
         String mac = System.getProperty( "mac" );
         if ( mac == null ) {
            throw new RuntimeException( "niewlasciwe uruchomienie - uruchom starter.exe" );
         }
         oldClientFactory._setNextDescr( "\u0142\u0105czenie z " + remoteHost );
         // A null reply is a connection failure, a reply starting with "OK" is success, and any
         // other reply is treated as a version mismatch.
         res = initOldClient.polacz( BuildInfo2.revisionNumber, mac );
         System.out.println( "polacz: " + res );
         if ( res == null ) {
            SwtCommon.setCursorRestore( shell );
            SwtCommon.alert( shell, "b\u0142\u0105d \u0142\u0105czenia z serwerem (res==null) " + conf.p.getProperty( "URL" ) + "\n" );
            // A second failure in this object's life ends the program; the first reopens
            // configuration with the current URL and retries.
            if ( again ) {
               SwtCommon.alert( shell, "Sprawd\u017a po\u0142\u0105czenie sieciowe i uruchom program jeszcze raz" );
               System.exit( 3 );
            }
            conf.konfigurujTomcat( true, urlS );
            again = true;
            return polaczony();
         }
         if ( res.startsWith( "OK" ) ) {
            idSesji = res.substring( 3 );
            polaczony = true;
            return true;
         }
         SwtCommon.alert( shell, "niezgodno\u015b\u0107 wersji: klient " + BuildInfo2.revisionNumber + " serwer: " + res );
         // pobieramy nowego
         boolean ret = UtilsM.pobierzPlik( url + "client/" + "magazyn.jar", Main.currentDir + "/" + "magazyn.jar", shell, connAuthData );
         // The new magazyn.jar goes into the current directory; only on mobile, and only after a
         // successful download, is it also swapped in through podmienTmp.
         if ( ret && Main.isMobile ) {
            ret = UtilsM.podmienTmp( Main.currentDir + "/" + "magazyn.jar", shell );
         }
         if ( ret ) {
            SwtCommon.alert( shell, "Aktualizacja pobrana, uruchom ponownie program!" );
         } else {
            SwtCommon.alert( shell, "B\u0142\u0105d aktualizacji, nie mog\u0119 kontynuowa\u0107!" );
         }
         // After a mismatch the process always ends here, whether or not the update succeeded, so
         // the return below is never reached.
         System.exit( 1 );

         return false;
      } catch ( Exception e ) {
         SwtCommon.setCursorRestore( shell );
         Exception e1 = MobileUtils.handleUndeclaredThrowable( e );
         e1.printStackTrace();
         SwtCommon.alert( shell, "b\u0142\u0105d \u0142\u0105czenia z serwerem (catch) " + conf.p.getProperty( "URL" ) + "\n" + e1.getMessage() );
         if ( again ) {
            SwtCommon.alert( shell, "Sprawd\u017a po\u0142\u0105czenie sieciowe i uruchom program jeszcze raz" );
            System.exit( 3 );
         }
         conf.konfigurujTomcat( true, urlS );
         again = true;
         return polaczony();
      }
   }

   // daldario.mobile.common.MagIF.polacz
   // service MAGI:
   public MagIF polaczNewClient() {

      // Same handshake as polaczony, but over the memopt endpoint, with the proxy kept in MAG and
      // the client in jcl; on success it also reports the local time and returns MAG.
      SwtCommon.setCursorBusy( shell );

      String urlS;
      String remoteHost;
      try {
         urlS = conf.p.getProperty( "URL" );
         if ( urlS == null )
            throw new MalformedURLException( "brak adresu w pliku konfiguracyjnym" );
         if ( !urlS.endsWith( "/" ) )
            urlS = urlS + "/";
         url = new java.net.URL( urlS );
         remoteHost = url.getHost();

      } catch ( MalformedURLException e ) {
         SwtCommon.alert( shell, "b\u0142\u0105d konfiguracji JSON:" + e.getMessage() );
         conf.konfigurujTomcat( true, null );
         again = true;
         return polaczNewClient();
      }

      // jcl is kept because wyslijPlik_n copies its session to the upload client.
      jcl = new MemOpt_JRpcClientE( url + "cxf/memopt_ex/execute" );
      // The debug and trace flags are set on jcl before the proxy makes its first call.
      setDebugTrace();
      connAuthData = jcl.setAuthData( "", "" ); // gdy publiczne nie korzystamy z uwierzytelnienia ale wykorzystamy to w nastepnym Client
      magFactory = new MemOpt_JClientFactorySWT( jcl, shell, "MagIF.txt" );
      MAG = (MagIF) magFactory.newInstance( MagIF.class );

      String res;
      try {
         String mac = System.getProperty( "mac" );
         if ( mac == null ) {
            throw new RuntimeException( "niewlasciwe uruchomienie - uruchom starter.exe" );
         }
         magFactory._setNextDescr( "\u0142\u0105czenie z " + remoteHost );
         res = MAG.polacz( BuildInfo2.revisionNumber, mac );
         System.out.println( "polacz: " + res );
         if ( res == null ) {
            SwtCommon.setCursorRestore( shell );
            SwtCommon.alert( shell, "b\u0142\u0105d \u0142\u0105czenia z serwerem (res==null) " + conf.p.getProperty( "URL" ) + "\n" );
            if ( again ) {
               SwtCommon.alert( shell, "Sprawd\u017a po\u0142\u0105czenie sieciowe i uruchom program jeszcze raz" );
               System.exit( 3 );
            }
            conf.konfigurujTomcat( true, urlS );
            again = true;
            return polaczNewClient();
         }
         if ( res.startsWith( "OK" ) ) {
            idSesji = res.substring( 3 );
            // An exception from the time check is caught below and handled like a connection
            // failure, so polaczony stays unset.
            sprawdzCzas();
            polaczony = true;
            return MAG;
         }
         SwtCommon.alert( shell, "niezgodno\u015b\u0107 wersji: klient " + BuildInfo2.revisionNumber + " serwer: " + res );
         // pobieramy nowego
         boolean ret = UtilsM.pobierzPlik( url + "client/" + "magazyn.jar", Main.currentDir + "/" + "magazyn.jar", shell, connAuthData );
         if ( ret && Main.isMobile ) {
            ret = UtilsM.podmienTmp( Main.currentDir + "/" + "magazyn.jar", shell );
         }
         if ( ret ) {
            SwtCommon.alert( shell, "Aktualizacja pobrana, uruchom ponownie program!" );
         } else {
            SwtCommon.alert( shell, "B\u0142\u0105d aktualizacji, nie mog\u0119 kontynuowa\u0107!" );
         }
         System.exit( 1 );

         return null;
      } catch ( Exception e ) {
         SwtCommon.setCursorRestore( shell );
         Exception e1 = MobileUtils.handleUndeclaredThrowable( e );
         e1.printStackTrace();
         SwtCommon.alert( shell, "b\u0142\u0105d \u0142\u0105czenia z serwerem (catch) " + conf.p.getProperty( "URL" ) + "\n" + e1.getMessage() );
         if ( again ) {
            SwtCommon.alert( shell, "Sprawd\u017a po\u0142\u0105czenie sieciowe i uruchom program jeszcze raz" );
            System.exit( 3 );
         }
         conf.konfigurujTomcat( true, urlS );
         again = true;
         return polaczNewClient();
      }
   }

   /**
    * Sends the local time, formatted by UtilsM.sdf_ymdhms plus the short standard zone name such
    * as "CET", to MAG.checkTime and logs both times; it needs MAG, so it only runs after a
    * successful handshake.
    */
   private void sprawdzCzas() {
      Calendar cal = Calendar.getInstance();

      String lTimeTZ = UtilsM.sdf_ymdhms.format( cal.getTime() ) + " " + cal.getTimeZone().getDisplayName( false, TimeZone.SHORT );
      UtilsM.log( "local TimeTZ: " + lTimeTZ );
      String res = MAG.checkTime( lTimeTZ );
      UtilsM.log( "Server Time: " + res );
   }

   /**
    * Debug defaults to on when the property is missing, and any value other than "1" turns it off;
    * trace changes only when its property is present.
    */
   protected void setDebugTrace() {

      String debugStr = conf.p.getProperty( "debug" );
      if ( debugStr == null )
         debugStr = "1";
      System.out.println( "setting rpc debug: " + debugStr );
      jcl.setDebug( debugStr.equals( "1" ) );

      String traceStr = conf.p.getProperty( "trace" );
      if ( traceStr != null ) {
         System.out.println( "setting rpc trace: " + traceStr );
         jcl.setTrace( traceStr.equals( "1" ) );
      }
   }

   // prywatny connector:
   public void zaloguj() {
      // Logs in without a work database name and without forcing the dialog.
      zaloguj( "", false );
   }

   // prywatny konektor Magazyn
   public void zaloguj( String bazaRobocza, boolean forceShowWindow ) {
      // Needs MAG and url from polaczNewClient. A saved defUser and defPass skip the dialog unless
      // forceShowWindow is set, and every retry below passes true so the dialog appears.
      String user = conf.p.getProperty( "defUser" );
      String pass = conf.p.getProperty( "defPass" );

      if ( forceShowWindow ) {
         // gdy true wymusza odpytanie o konto:
         pass = null;
      }

      if ( user == null || user.equals( "" ) || pass == null || pass.equals( "" ) ) {
         // The dialog is prefilled with the saved user; if the container was disposed meanwhile,
         // the method returns without logging in.
         String[] dane = LogowanieCD.run( container, conf.p.getProperty( "defUser" ) );
         if ( container.isDisposed() )
            return;
         user = dane[ 0 ];
         pass = dane[ 1 ];
      }

      // If the dialog yields null for both values, the program exits with code 2.
      if ( user == null && pass == null ) {
         SwtCommon.alert( shell, "Nie mog\u0119 kontynuowa\u0107 bez logowania" );
         System.exit( 2 );
      }

      // CONFIG entered as both user and password opens server configuration with the current URL,
      // then restarts login with the same arguments.
      if ( LogowanieCD.CONFIG.equals( user ) && LogowanieCD.CONFIG.equals( pass ) ) {
         conf.konfigurujTomcat( false, url.toString() );
         zaloguj( bazaRobocza, forceShowWindow );
         return;

      }
      String result = "";
      try {
         SwtCommon.setCursorBusy( shell );

         result = MAG.zaloguj( user, pass, bazaRobocza );
         // A null reply ends the program with code 7.
         if ( result == null ) {
            System.exit( 7 );
         }

         SwtCommon.setCursorRestore( shell );

         // A reply starting with "LIC" carries a message between its four-character prefix and the
         // first newline, which is shown, and parsing goes on with the rest, e.g. "LIC note\nOK
         // jan" leaves "OK jan".
         if ( result.startsWith( "LIC" ) ) {
            int nl = result.indexOf( '\n' );
            SwtCommon.alert( shell, result.substring( 4, nl ) );
            result = result.substring( nl + 1 );
         }

         // This check must come before the general ERR check below, which would also match it;
         // both ask for credentials again through the forced dialog.
         if ( result.startsWith( "ERR Auth" ) ) {
            SwtCommon.alert( shell, "B\u0142ad autoryzacji, spr\u00f3buj jeszcze raz!" );
            zaloguj( bazaRobocza, true );
            return;
         }
         if ( result.startsWith( "ERR" ) ) {
            SwtCommon.alert( shell, "inny b\u0142\u0105d logowania:\n" + result );
            zaloguj( bazaRobocza, true );
            return;
         }

         // ustaw zalogowanego uzytkownika fizycznego i logicznego
         zalUserF = result.substring( 3 );
         zalUser = user;

         // A new user name is saved as defUser and the config written only when it changed and is
         // not SERVICE_USER; the password is never stored here.
         if ( !user.equals( SERVICE_USER ) && !user.equals( conf.p.getProperty( "defUser" ) ) ) {
            conf.p.setProperty( "defUser", user );
            conf.zapiszConfig();
         }
      } catch ( BladSerweraException e ) {
         // A server exception ends the program with code 6.
         SwtCommon.setCursorRestore( shell );
         SwtCommon.alert( shell, "b\u0142\u0105d serwera:\n" + e.getMessage() + "\nnie mog\u0119 kontynuowa\u0107" );
         System.exit( 6 );
      }
   }

   /**
    * Uploads each file in the logs directory ending in _OUT.txt or _ERR.txt, except the ones named
    * Main.outN and Main.errN; other files are left alone.
    */
   public void wyslijPliki() {
      File fCurr = Main.getLogsDir();
      String[] pliki = fCurr.list();
      for ( int i = 0; i < pliki.length; i++ ) {
         String plik = pliki[ i ];

         if ( plik.endsWith( "_OUT.txt" ) ) {
            if ( !plik.equals( Main.outN ) ) {
               wyslijPlik_n( plik );
            }
         } else if ( plik.endsWith( "_ERR.txt" ) ) {
            if ( !plik.equals( Main.errN ) ) {
               wyslijPlik_n( plik );
            }
         }

      }
   }

   public void wyslijPlik_n( String plik ) {

      // Uses url and jcl's session, so polaczNewClient must have run first.
      File fErr1 = new File( Main.getLogsDir(), plik );
      if ( UP == null ) {

         JRpcClientE jcl2 = new JRpcClientE( url + "cxf/ex/up" );

         JClientFactorySWT upFactory = new JClientFactorySWT( jcl2, shell, "MagIF.txt" );
         UP = (UpIF) upFactory.newInstance( UpIF.class );
         // The upload client gets the session of jcl.
         jcl2.setSession( jcl.getSession() );

      }
      String fname = fErr1.getName();
      System.out.println( "wysylanie " + fname );
      ProgressC p = ProgressC.showProgress( shell, "wysylanie " + fErr1.getName() );
      int counter = 0;
      int globalCounter = 0;
      byte[] buffer = new byte[ BUF_SIZE ];
      FileInputStream fis;
      try {
         fis = new FileInputStream( fErr1 );
         try {
            // Reads up to BUF_SIZE bytes at a time and sends each chunk as a String in the
            // platform default charset, e.g. a 20000-byte file can go as 8192, 8192 and 3616
            // bytes; the progress shows the running total.
            while ( ( counter = fis.read( buffer ) ) > 0 ) {
               globalCounter += counter;
               System.out.println( "wysylam paczke..." );
               UP.wyslijPlik( fname, new String( buffer, 0, counter ) );
               Runtime.getRuntime().gc();
               p.setMessage( "" + globalCounter );
            }
         } finally {
            fis.close();
         }
      } catch ( IOException ex ) {
         ex.printStackTrace();
         SwtCommon.alert( shell, "blad czytania pliku " + ex.getMessage() );
      }
      // After the loop an empty chunk is sent for the same name, even when reading failed.
      p.setMessage( "wyslalem " + globalCounter + " bajtow" );
      UP.wyslijPlik( fname, "" );
      UtilsM.sleep( 200 );
      p.close();
      if ( deleteAfter )
         fErr1.delete();
      Runtime.getRuntime().gc();
   }

   public void aktualizujStarter() {
      // Skipped when Main.isEcl is set.
      if ( Main.isEcl ) {
         return;
      }

      final String v = System.getProperty( "v" );

      // The starter is downloaded and swapped in unless the launcher set system property v to "2".
      if ( v == null || !v.equals( "2" ) ) {
         UtilsM.pobierzPlik( url + "client/starter.exe",
                             Main.currentDir + "/" + "starter.exe",
                             shell,
                             connAuthData );
         UtilsM.podmienTmp( Main.currentDir + "/" + "starter.exe", shell );
      }

   }

   public void aktualizujBiblioteki() {
      try {
         // Probes for this SWT class; only if it is missing are swt.jar and its native library
         // downloaded, and each is swapped in only on mobile after its own download succeeds.
         Class.forName( "org.eclipse.swt.custom.TableEditor" );
      } catch ( ClassNotFoundException E ) {
         E.printStackTrace();
         boolean res = UtilsM.pobierzPlik( url + "client/lib/swt.jar",
                                           Main.currentDir + "/lib/swt.jar",
                                           shell,
                                           connAuthData );
         if ( res && Main.isMobile ) {
            UtilsM.podmienTmp( Main.currentDir + "/lib/swt.jar", shell );
         }

         res = UtilsM.pobierzPlik( url + "client/lib/swt-win32-3738.dll",
                                   Main.currentDir + "/lib/swt-win32-3738.dll",
                                   shell,
                                   connAuthData );
         if ( res && Main.isMobile ) {
            UtilsM.podmienTmp( Main.currentDir + "/lib/swt-win32-3738.dll", shell );
         }
      }

   }
}
