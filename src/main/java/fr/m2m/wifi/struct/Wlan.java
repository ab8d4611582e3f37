/*
 * Holds a native client handle as a JNA structure and provides the size limits and string helpers
 * that the other wifi structures share. The USHORT string form stops at the first zero, the UCHAR
 * form takes an explicit length, and formatMacAdress renders BSSID bytes as a hyphenated hex
 * address. Equality and hashing depend only on hClientHandle.
 */
package fr.m2m.wifi.struct;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.platform.win32.WinDef;
import com.sun.jna.platform.win32.WinNT;

import java.util.Objects;

/**
 * Base method or constants for Wlan
 */
@Structure.FieldOrder("hClientHandle")
@SuppressWarnings("unused")
public class Wlan extends Structure {

    static final int WLAN_MAX_NAME_LENGTH = 256;
    static final int DOT11_SSID_MAX_LENGTH = 32;
    static final int DOT11_BSSID_LENGTH = 6;

    /**
     * Each value is printed as at least two uppercase hex digits, with hyphens only between
     * entries, so {0, 26, 43} gives "00-1A-2B".
     */
    static String formatMacAdress(int[] bytes) {

        StringBuilder macAdressBuilder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            macAdressBuilder.append(String.format("%02X", bytes[i]));
            if (i < bytes.length - 1) {
                macAdressBuilder.append("-");
            }
        }

        return macAdressBuilder.toString();
    }

    /**
     * Cuts at the first zero entry, so {72, 105, 0, 88} yields "Hi"; with no zero the whole array
     * is used.
     */
    static String getString(WinDef.USHORT[] wchars){
        int length = wchars.length;
        for(int i = 0; i < wchars.length; i++ ){
            if(wchars[i].intValue() == 0) {
                length = i;
                break;
            }
        }
        return getString(wchars, length);
    }

    static String getString(WinDef.USHORT[] wchars, int length){
        int[] integers = new int[length];
        for(int i = 0; i < length; i++ ){
            integers[i] = wchars[i].intValue();
        }

        return new String(integers,0, length);
    }

    static String getString(WinDef.UCHAR[] chars){
        return getString(chars, chars.length);
    }

    /**
     * Each byte becomes one code point from 0 to 255, with no multi-byte decoding; a length above
     * the array size throws ArrayIndexOutOfBoundsException.
     */
    static String getString(WinDef.UCHAR[] chars, int length){
        int[] integers = new int[length];
        for(int i = 0; i < length; i++ ){
            integers[i] = chars[i].intValue();
        }

        return new String(integers,0, length);
    }

    public WinNT.HANDLE hClientHandle;

    public Wlan() {
    }

    public Wlan(Pointer pointer) {
        super(pointer);
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) return false;
        if (this == o) return true;
        // Exact class comparison means a subclass instance never equals a plain Wlan, even with
        // the same handle.
        if (getClass() != o.getClass()) return false;
        Wlan other = (Wlan) o;
        return Objects.equals(hClientHandle, other.hClientHandle);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(hClientHandle);
    }
}
