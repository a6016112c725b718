package daldario.mobile.common;

import daldario.mobile.BladSerweraException;

public interface MAGinterface {

    // polaczenie z serwerem, sprawdzenie poprawnosci instalacji i wersji
    // parametry: wersja, mac
    public String polacz( String v, String mac ) throws BladSerweraException;
}
