/*
 * Declares the calls an implementation provides: connecting with a string and a MAC, listing
 * databases, checking time, logging in, fetching client configuration, sending a file,
 * disconnecting, listing and switching by an int id, and pinging.
 */
package daldario.mobile.common;

import daldario.mobile.common.wpr.MagS;

public interface MagIF {
   // login
   public String polacz( String v, String mac );

   public String[] pobierzBazy();

   public String checkTime( String lTimeTZ );

   public String zaloguj( String user, String pass, String bazaRobocza );

   // informacje
   public MagClientConfig getClientConfig();
   /**
    * Has the same return type as getClientConfig, so how the two differ is left to
    * implementations.
    */
   public MagClientConfig getClientConfig2();

   public String wyslijPlik( String plik, String dane );

   public String rozlacz();

   public MagS[] listaOUZ();

   public String zmienOUZ( int idUrzZew );

   public String ping();

}
