/*
 * Static helpers shared across the program: text checks that tolerate null, date and decimal
 * formatting that always prints a dot as the decimal separator, small array searches and copies,
 * bit-flag arithmetic, tolerance comparison of doubles, and a two-step file update. The update is
 * done in order: pobierzPlik downloads into "<path>.tmp", then podmienTmp moves the current file
 * to "<path>.old" and the temporary file into its place, so both calls must get the same base
 * path. The date formats and the formatters are static fields shared by all callers, and dfIlosc
 * changes whenever setIloscPoz is called.
 */
package daldario.mobile;

import daldario.mobile.gui.ProgressC;
import daldario.mobile.gui.SwtCmm;
import daldario.mobile.util.BufferedInteger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

public class UtilsM {
  
  
  /**
   * Cuts the text to at most aLen characters and turns null into an empty string, so sUB("abcdef",
   * 3) gives "abc" while sUB("ab", 3) returns "ab" as it is.
   */
  public static String sUB(String aStr, int aLen) {
    if(aStr == null) {
      return "";
    }
    
    if(aStr.length() <= aLen) {
      return aStr;
    }
    return aStr.substring(0, aLen);
  }
  
  /** USTAWIONE JAVA DATE FORMATS - poczatek */
  public static SimpleDateFormat sdf_ymd = getSimpleDateFormat("yyyy-MM-dd");
  /**
   * Like sdf_ymd above, every format here is built by getSimpleDateFormat and so is non-lenient:
   * when parsing, a day past the month's end throws ParseException instead of rolling into the
   * next month.
   */
  public static SimpleDateFormat sdf_hms = getSimpleDateFormat("HH:mm:ss");
  public static SimpleDateFormat sdf_ymdhms = getSimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  public static SimpleDateFormat sdf_log = getSimpleDateFormat("HH:mm:ss.SSS");
  public static SimpleDateFormat sdf_mdhms_file = getSimpleDateFormat("MMdd_HHmmss");
  /** USTAWIONE JAVA DATE FORMATS - koniec */
  
  public static boolean czyTeSameNapisy(String s1, String s2) {
    // Compares without regard to case; two nulls count as equal, and a null never equals a
    // non-null string.
    if(s1 == null && s2 != null) {
      return false;
    }
    
    if(s2 == null && s1 != null) {
      return false;
    }
    if(s1 == null && s2 == null) {
      return true;
    }
    return s1.equalsIgnoreCase(s2);
  }
  
  public static boolean napisPustyLubTylkoSpacje(String napis) {
    if(napis == null) {
      return true;
    }
    // trim drops every character up to the space, so a string of tabs or newlines also counts as
    // blank.
    return "".equals(napis.trim());
  }
  
  /**
   * Prefixes the message with the time to the millisecond using sdf_log; logE below does the same
   * on the error stream.
   */
  public static void log(Object obj) {
    System.out.println(sdf_log.format(new Date())+" " + obj);
  }
  
  public static void logE(Object obj) {
    System.err.println(sdf_log.format(new Date())+" " + obj);
  }
  
  public static void showMemInfo() {
    Runtime rt = Runtime.getRuntime();
    // The used figure is total minus free heap, and max is the limit the heap may grow to.
    System.out.println("MEM  used?: "+(rt.totalMemory()-rt.freeMemory())+" free: "+rt.freeMemory() +" max:  "+rt.maxMemory()+" totalMemory:"+rt.totalMemory());
    
  }
  
  public static SimpleDateFormat getSimpleDateFormat(String format) {
    SimpleDateFormat sdf = new SimpleDateFormat(format);
    sdf.setLenient(false);
    return sdf;
  }
  
  
  /**
   * The "0" before the point keeps a leading zero, and the fixed ".00" always prints two decimals,
   * so 3.1 gives "3.10" and 0.5 gives "0.50".
   */
  private static final NumberFormat df = new DecimalFormat("########0.00");
  
  
  
  /**
   * Starts at two decimals and is replaced by setIloscPoz, which changes the output of
   * formatDoubleIlosc for every caller from then on.
   */
  private static NumberFormat dfIlosc = new DecimalFormat("########0.00");
  /**
   * Every digit is optional here, so trailing zeros drop out: 3.0 gives "3" and 3.456 gives
   * "3.46".
   */
  private static final NumberFormat df_liczba = new DecimalFormat("#########.##");
  
  
  /**
   * Only 0 to 4 decimals are handled; any other count throws NumberFormatException and keeps the
   * current format. After setIloscPoz(3), formatDoubleIlosc(2.5) gives "2.500".
   */
  public static void setIloscPoz(int ile) {
    switch(ile) {
    case 0:
      dfIlosc = new DecimalFormat("########0");
      break;
    case 1:
      dfIlosc = new DecimalFormat("########0.0");
      break;
    case 2:
      dfIlosc = new DecimalFormat("########0.00");
      break;
    case 3:
      dfIlosc = new DecimalFormat("########0.000");
      break;
    case 4:
      dfIlosc = new DecimalFormat("########0.0000");
      break;
    case 5:
      
    default:
      throw new NumberFormatException("nieobslugiwana ilosc miejsc po przecinku: "+ile);
    }
  }
  
  public static String formatDoubleIlosc(double wartosc) {
    // The DecimalFormat uses the default locale's symbols, which may print a comma, so the comma
    // is swapped for a dot.
    return dfIlosc.format(wartosc).replace(',', '.');
  }
  
  public static String formatDouble(double wartosc) {
    return df.format(wartosc).replace(',', '.');
  }
  
  /**
   * Unlike formatDouble, this keeps the locale's own decimal separator.
   */
  public static String formatDoublePrzec(double wartosc) {
    return df.format(wartosc);
  }
  
  public static String formatLiczba(double wartosc) {
    return df_liczba.format(wartosc).replace(',', '.');
  }
  
  public static String formatLiczba(double wartosc, String jednostka) {
    String res = df_liczba.format(wartosc).replace(',', '.');
    // The unit is added after a space only when it is non-empty, so formatLiczba(2.5, "kg") gives
    // "2.5 kg" and a null unit gives "2.5".
    if(jednostka != null && jednostka.length() > 0) {
      res = res+" "+jednostka;
    }
    return res;
  }
  
  public static String fillString(char c, int length) {
    // A zero or negative length gives an empty string instead of failing on the array size.
    if(length <= 0) {
      return "";
    }
    char[] chars = new char[length];
    for(int i = 0; i < length; i++) {
      chars[i] = c;
    }
    return new String(chars);
  }
  
  /** jesli null to "" */
  public static String ifNull(String wartosc) {
    return wartosc == null ? "" : wartosc;
  }
  
  /** zwraca dokladnie 'tyle' znakow, dopelnione spacjami */
  public static String tyleZnakow(String numer, int tyle) {
    // Pads with tyle spaces first, so the cut that follows always yields exactly tyle characters:
    // ("ab", 4) gives "ab  " and ("abcdef", 4) gives "abcd".
    numer = numer + fillString(' ', tyle);
    numer = numer.substring(0, tyle);
    return numer;
  }
  
  public static boolean objInArr(Object item, Object[] arr) {
    if(arr == null) {
      return false;
    }
    for(int i = 0; i < arr.length; i++) {
      // Null entries are skipped because the test calls equals on the element; a null item
      // therefore never matches.
      if(arr[i] == null) {
        continue;
      }
      if(arr[i].equals(item)) {
        return true;
      }
    }
    return false;
  }
  
  public static boolean intInArr(int item, int[] arr) {
    if(arr == null) {
      return false;
    }
    for(int i = 0; i < arr.length; i++) {
      if(arr[i] == item) {
        return true;
      }
    }
    return false;
  }
  
  public static String intArr2Str(int[] arr) {
    if(arr == null) {
      return "";
    }
    if(arr.length == 0) {
      return "";
    }
    StringBuffer sb = new StringBuffer();
    
    for(int i = 0; i < arr.length; i++) {
      sb.append(arr[i]);
      sb.append(", ");
    }
    // Each number is followed by ", ", and the last two characters are cut off, so {1, 2, 3} gives
    // "1, 2, 3".
    return sb.substring(0, sb.length() - 2);
  }
  
  
  public static int[] strArr2intArr(String[] cz) {
    int[] idki = new int[cz.length];
    for(int i = 0; i < cz.length; i++) {
      // Spaces around each entry are trimmed before parsing, so " 7" is read as 7; text that is
      // not a number throws NumberFormatException.
      idki[i] = Integer.parseInt(cz[i].trim());
    }
    return idki;
  }
  
  
  /** zwraca index obiektu lub -1, jesli nie znalazl  */
  public static int indArrObj(Object[] objs, Object obj) {
    if(objs == null) {
      return -1;
    }
    for(int i = 0; i < objs.length; i++) {
      if(objs[i].equals(obj)) {
        return i;
      }
    }
    return -1;
  }
  
  /** zwraca indeks wartosci w tablicy lub -1, jesli nie znalazl */
  public static int indeksWartosciWarrayStr(String[] tabela, String wartosc) {
    if(tabela == null) {
      return -1;
    }
    for(int i = 0; i < tabela.length; i++) {
      if(tabela[i].equals(wartosc)) {
        return i;
      }
    }
    return -1;
  }
  
  public static void printObjArr(Object[] arr) {
    System.out.println(objArr2Str(arr));
  }
  
  public static String objArr2Str(Object[] arr) {
    if(arr == null) {
      return "";
    }
    StringBuffer sb = new StringBuffer();
    sb.append("[");
    for(int i = 0; i < arr.length; i++) {
      sb.append("" + arr[i].toString()+", ");
    }
    sb.append("]");
    return sb.toString();
  }
  
  public static String[] objArr2stringArr(Object[] resultArr) {
    if(resultArr == null) {
      return null;
    }
    String[] result = new String[resultArr.length];
    for(int i = 0; i < resultArr.length; i++) {
      // A non-String element throws ClassCastException, while null elements stay null.
      result[i] = (String)resultArr[i];
    }
    return result;
  }
  
  
  public static Object[] arrayAppend(Object[] pozycje, Object newPoz) {
    
    // The result is always a new Object[] one slot longer, whatever the array type of the input,
    // and the input is left unchanged.
    Object[] ret = new Object[pozycje.length + 1];
    for(int i = 0; i < pozycje.length; i++) {
      ret[i] = pozycje[i];
    }
    ret[pozycje.length] = newPoz;
    return ret;
  }
  
  
  public static Object[] arrayDelete(Object[] pozycje, Object toDel) {
    if(toDel == null) {
      return pozycje;
    }
    
    int ind = -1;
    // Only the first element equal to toDel is removed.
    for(int i = 0; i < pozycje.length; i++) {
      if(toDel.equals(pozycje[i])) {
        ind = i;
        break;
      }
    }
    if(ind == -1) {
      // When nothing matches, the same array instance comes back; otherwise a new, shorter copy is
      // returned. Removing "b" from {a, b, c} gives {a, c}.
      return pozycje;
    }
    
    Object[] ret = new Object[pozycje.length - 1];
    int j = 0;
    for(int i = 0; i < pozycje.length; i++) {
      if(i != ind) {
        ret[j++] = pozycje[i];
      }
    }
    
    return ret;
  }
  
  
  
  
  /**
   * Nazwa hosta i lokalny adres IP
   */
  public static String getIpHostname() {
    // pobierz lokalny adres
    try {
      InetAddress addr = InetAddress.getLocalHost();
      // Host name and IP address are joined by one space; if the lookup fails, a fixed message
      // string is returned instead.
      return addr.getHostName()+" "+addr.getHostAddress();
    } catch(UnknownHostException e) {
      return "blad pobierania lokalnego adresu";
    }
  }
  
  
  public static String getHostName() {
    try {
      InetAddress addr = InetAddress.getLocalHost();
      return addr.getHostName();
    } catch(UnknownHostException e) {
      e.printStackTrace();
      // If the local host cannot be resolved, "mobile" is returned instead.
      return "mobile";
    }
  }
  
  
  
  public static void sleep(int ms) {
    try {
      // An interrupt ends the wait early and is swallowed, so the caller cannot tell a full sleep
      // from a cut one.
      Thread.sleep(ms);
    } catch(InterruptedException e) {
    }
  }
  
  /**
   * Sends a GET with connAuthData as the exact Authorization header value and writes the body to
   * localFileName + ".tmp". It returns true once the whole stream is written, and it leaves the
   * target file alone. A progress dialog is shown only when shell is given; otherwise progress
   * goes to the console.
   */
  public static boolean pobierzPlik(String remoteUrl, String localFileName,
      Composite shell, String connAuthData) {
    if(remoteUrl == null) {
      return false;
    }
    ProgressC p = null;
    if(shell != null) {
      p = ProgressC.showProgress(shell, "pobieranie pliku "+remoteUrl+"...");
    }
    System.out.println("pobieram "+remoteUrl);
    
    // Writing to a side file keeps the current file whole if the download fails; podmienTmp later
    // puts it in place.
    File fTmp = new File(localFileName+".tmp");
    try {
      HttpConnection con = (HttpConnection)Connector.open(remoteUrl,
          Connector.READ, true);
            con.setRequestMethod(HttpConnection.GET);
            con.setRequestProperty("Authorization", connAuthData);
      InputStream is = con.openInputStream();
      
      int responseCode = con.getResponseCode();
      System.out.println(con.getResponseCode());
      // On any status other than 200, the progress dialog is closed, the stream and connection are
      // closed, and false is returned before the temporary file is opened.
      if(responseCode != HttpConnection.HTTP_OK) {
        if(shell != null) {
          SwtCmm.alert("blad pobierania "+remoteUrl+": "+responseCode);
        }
        System.out.println("blad pobierania "+remoteUrl+": "+responseCode);
        if(p != null) {
          p.dispose();
        }
        is.close();
        con.close();
        return false;
      }
      if(p != null) {
        p.setMessage("status 200");
      }
      
      FileOutputStream outputStream = new FileOutputStream(fTmp);
      System.out.println("zapisuje do "+fTmp.getAbsolutePath());
      long totBytes = con.getLength();
      // The body is copied in chunks of up to BUF_SIZE bytes.
      byte[] buffer = new byte[BUF_SIZE];
      int sumBytes = 0;
      for(;;) {
        int bytes = is.read(buffer);
        // read returns -1 at the end of the stream; a 0 also ends the loop.
        if(bytes <= 0) {
          break;
        }
        sumBytes += bytes;
        outputStream.write(buffer, 0, bytes);
        // With 8192 of 16384 bytes read, the message is "8192 z 16384  50.00%".
        String msg = (sumBytes+" z "+totBytes+"  "+formatDouble((double)sumBytes
            / (double)totBytes
            * 100)+"%");
        if(p != null) {
          p.setMessage(msg);
        } else {
          System.out.println(msg);
        }
      }
      outputStream.close();
      is.close();
      con.close();
    } catch(IOException e) {
      e.printStackTrace();
      if(shell != null) {
        SwtCmm.alert("blad pobierania:\n"+e.getMessage());
      } else {
        System.out.println("blad pobierania:\n"+e.getMessage());
      }
      if(p != null) {
        p.dispose();
      }
      // On any IOException, the progress dialog is closed and false is returned.
      return false;
    }
    if(p != null) {
      // The dialog shows 100% for one second before it closes.
      p.setMessage("100%");
      sleep(1000);
      p.dispose();
    } else {
      System.out.println("koniec");
    }
    
    return true;
  }
  
  /**
   * Replaces the file in three steps that stop at the first failure: delete "<path>.old", rename
   * the current file to ".old", then rename ".tmp" to the path. If the last step fails, the
   * previous version remains only as ".old".
   */
  public static boolean podmienTmp(String filePath, Shell shell) {
    
    
    
    
    File f_old = new File(filePath+".old");
    if(f_old.exists()) {
      System.out.println("usuwam stary "+f_old.getAbsolutePath());
      boolean deleteOk = f_old.delete();
      
      if(!deleteOk) {
        System.out.println("blad usuwania starego "+f_old.getAbsolutePath());
        if(shell != null) {
          SwtCmm.alert("blad usuwania starego "+f_old.getAbsolutePath());
        }
        return false;
      }
    }
    
    
    File f_dest = new File(filePath);
    
    // When there is no current file yet, the backup step is skipped and the temporary file is
    // simply moved into place.
    if(f_dest.exists()) {
      System.out.println("biezacy zamieniam na old");
      boolean isOk = f_dest.renameTo(f_old);
      if(!isOk) {
        System.out.println("blad zamiany na old "+f_old);
        if(shell != null) {
          SwtCmm.alert("blad zamiany na old "+f_old);
        }
        return false;
      }
    }
    
    File fTmp = new File(filePath+".tmp");
    boolean isOk = fTmp.renameTo(f_dest);
    
    if(!isOk) {
      System.out.println("Blad podmiany pliku "+f_dest.getAbsolutePath());
      if(shell != null) {
        SwtCmm.alert("Blad podmiany pliku "+f_dest.getAbsolutePath());
      }
      return false;
    }
    
    return true;
  }
  
  private static BufferedInteger bufferedInteger = new BufferedInteger();
  
  
  /** jesli 1111 to pobieraj z bufora 1111, jesli tam jeszcze nie ma to utworz i dodaj do bufora */
  public Integer getInteger(int value) {
    return bufferedInteger.getInteger(value);
  }
  
  /** sprawdza, czy flaga jest ustawiona w wartosci */
  public static boolean hasFlag(int value, int flag) {
    // True when any bit of flag is set in value: hasFlag(6, 2) and hasFlag(6, 5) are both true,
    // since 6 & 5 = 4.
    return (value & flag) > 0;
  }
  
  /**
   * Sets or clears all the bits of flag depending on cnd: setFlag(4, 1, true) gives 5 and
   * setFlag(5, 1, false) gives 4.
   */
  public static int setFlag(int value, int flag, boolean cnd) {
    if(cnd) {
      value |= flag;
    } else {
      value &= ~flag;
    }
    return value;
  }
  
  /**
   * Both tolerances are used with a strict less-than test on the absolute difference.
   */
  public static final double DELTA_2_DIGITS = 0.0001;
  public static final double DELTA_3_DIGITS = 0.00001;
  
  public static boolean eq2Digits(double value1, double value2) {
    // The sign is dropped by hand, so 1.00005 and 1.0 compare equal, while 1.0002 and 1.0 do not.
    double diff = value1-value2;
    if( diff < 0 ) {
      diff = - diff;
    }
    return diff < DELTA_2_DIGITS;
  }
  
  public static boolean eq3Digits(double value1, double value2) {
    double diff = value1 - value2;
    if( diff < 0 ) {
      diff = - diff;
    }
    return diff < DELTA_3_DIGITS;
  }
  
  
  /** BUF_SIZE - wielkosc bufora */
  private static final int BUF_SIZE = 16384;
  
  
  
}
