/*
 * JNA binding to the native library WiFiMgr.dll. It exposes airplane mode, network liveness,
 * opening and closing a Wlan handle, enumeration of interfaces and profiles, connection control
 * and event callbacks as stdcall functions. The option maps choose ASCII or Unicode mapping of
 * strings and function names. INSTANCE loads the library once, when the interface is first
 * initialised. The methods that take a Wlan take the structure type that Open returns, and
 * enumeration results come back through by-reference out parameters.
 */
package fr.m2m.wifi;

import com.sun.jna.Callback;
import com.sun.jna.Function;
import com.sun.jna.Native;
import com.sun.jna.Platform;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;
import com.sun.jna.win32.StdCallLibrary;
import com.sun.jna.win32.W32APIFunctionMapper;
import com.sun.jna.win32.W32APITypeMapper;

import fr.m2m.wifi.struct.Wlan;
import fr.m2m.wifi.struct.WlanInterface;
import fr.m2m.wifi.struct.WlanProfile;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public interface IWifiManagerNative extends StdCallLibrary {

    /**
     * Double-brace initialisation fills each map inside an anonymous HashMap subclass. The ASCII
     * mappers pass narrow strings and look up the A-suffixed export names, while the Unicode pair
     * below uses wide strings and W names.
     */
    Map<String, Object> ASCII_OPTIONS = new HashMap<String, Object>() {{
        put(OPTION_TYPE_MAPPER, W32APITypeMapper.ASCII);
        put(OPTION_FUNCTION_MAPPER, W32APIFunctionMapper.ASCII);
        // Outside Windows, stdcall does not apply, so the C calling convention is set instead.
        if (!Platform.isWindows()) put(OPTION_CALLING_CONVENTION, Function.C_CONVENTION);
    }};

    Map<String, Object> UNICODE_OPTIONS = new HashMap<String, Object>() {{
        put(OPTION_TYPE_MAPPER, W32APITypeMapper.UNICODE);
        put(OPTION_FUNCTION_MAPPER, W32APIFunctionMapper.UNICODE);
        if (!Platform.isWindows()) put(OPTION_CALLING_CONVENTION, Function.C_CONVENTION);
    }};

    /**
     * Boolean.getBoolean is true only when the system property w32.ascii equals "true", ignoring
     * case, so an unset or other value selects Unicode. The property is read once, at interface
     * initialisation, so it must be set before first use.
     */
    Map<String, ?> DEFAULT_OPTIONS =
            Boolean.getBoolean("w32.ascii") ? ASCII_OPTIONS : UNICODE_OPTIONS;

    /**
     * An anonymous Callable lets a try/catch run inside this implicitly static final field
     * initializer.
     */
    IWifiManagerNative INSTANCE = new Callable<IWifiManagerNative>() {
        @Override
        public IWifiManagerNative call() {
            IWifiManagerNative instance = null;
            try {
                instance = Native.load("WiFiMgr.dll", IWifiManagerNative.class, DEFAULT_OPTIONS);
            } catch (UnsatisfiedLinkError ule) {
                ule.printStackTrace();
            }
            return instance;
        }
    }.call();

    boolean WCN_GetAirplaneMode();

    void WCN_SetAirplaneMode(boolean airplaneMode);

    boolean IsAreaNetworkAlive();


    Wlan Open();

    void Close(Wlan w);


    /**
     * Writes an array pointer and its element count through the two by-reference arguments, and
     * the Free method that follows takes that pointer value.
     */
    void EnumWlanInterfaceKeys(Wlan w,
                               PointerByReference interfaceKeys,
                               IntByReference interfaceCount);

    void FreeWlanInterfaceKeys(Pointer interfaceKeys);


    void EnumWlanInterfaces(Wlan w,
                            PointerByReference interfaces,
                            IntByReference count);

    void FreeWlanInterfaces(Pointer interfaces);


    void EnumWlanProfileKeys(Wlan w,
                             WlanInterface wi,
                             PointerByReference profileKeys,
                             IntByReference count);

    void FreeWlanProfileKeys(Pointer profileKeys);


    void EnumWlanProfiles(Wlan w,
                          WlanInterface wi,
                          PointerByReference profiles,
                          IntByReference count);

    void FreeWlanProfiles(Pointer profiles);


    boolean DeleteWlanProfile(Wlan w, WlanInterface wi, WlanProfile wp);

    boolean IsConnectionModeAuto(Wlan w, WlanInterface wi, WlanProfile wp);


    /**
     * Writes a single pointer with no count, and that pointer is what FreeConnectionInfo takes.
     */
    void GetConnectionInfo(Wlan w,
                           WlanInterface wi,
                           PointerByReference connectionInfo);

    void FreeConnectionInfo(Pointer connectionInfo);


    boolean ScanWlanAsync(Wlan w, WlanInterface wi);

    boolean ConnectAsync(Wlan w, WlanInterface wi, WlanProfile wp);

    boolean ConnectAsyncWithPassword(Wlan w,
                                     WlanInterface wi,
                                     WlanProfile wp,
                                     String password,
                                     boolean connectionModeAuto);

    boolean DisconnectAsync(Wlan w, WlanInterface wi);

    boolean IsConnected(Wlan w, WlanInterface wi);


    /**
     * JNA may release a native callback once its Java object is garbage collected, so keep a
     * strong reference to each registered callback while native code can still call it.
     */
    void SetChangedCallback(WlanChangedCallback callback);

    void SetConnectedCallback(WlanConnectedCallback callback);

    void SetConnectionFailedCallback(WlanConnectionFailedCallback callback);

    void SetDisconnectedCallback(WlanDisconnectedCallback callback);


    /**
     * A JNA Callback interface must declare a single method, which native code invokes with
     * arguments mapped back to these structure types.
     */
    interface WlanChangedCallback extends Callback {
        void onWlanChanged(Wlan w, WlanInterface wi);
    }

    interface WlanConnectedCallback extends Callback {
        void onWlanConnected(Wlan w, WlanInterface wi, WlanProfile wp);
    }

    interface WlanConnectionFailedCallback extends Callback {
        void onWlanConnectionFailed(Wlan w, WlanInterface wi, WlanProfile wp);
    }

    interface WlanDisconnectedCallback extends Callback {
        void onWlanDisconnected(Wlan w, WlanInterface wi, WlanProfile wp);
    }

}
