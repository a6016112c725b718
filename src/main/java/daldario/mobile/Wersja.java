package daldario.mobile;

public class Wersja {
  /**
   * Minimalna wersja EKSPERTA
   */
  public static final int minimalnaPCB = 3_03;
}
