/*
 * JNA view of one wireless adapter entry, identified by its GUID, with equality and hashing based
 * only on that GUID. When a native result is turned into a Java array through toArray, the
 * instance it was called on is flagged. That instance's finalizer then releases the native block
 * through the overridable FreePointer hook, so each subclass can choose the matching free
 * function.
 */
package fr.m2m.wifi.struct;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.platform.win32.Guid;

import fr.m2m.wifi.IWifiManagerNative;

import java.util.Objects;

/**
 * Adapter information
 */
@Structure.FieldOrder("interfaceGuid")
@SuppressWarnings("unused")
public class WlanInterface extends Structure {
    public Guid.GUID interfaceGuid;

    /**
     * Set only by toArray; it marks the one instance whose finalization releases the native
     * memory.
     */
    private boolean isArray;

    public WlanInterface() {
    }

    public WlanInterface(Pointer pointer) {
        super(pointer);
    }

    public String getGuid() {
        return interfaceGuid.toGuidString();
    }

    @Override
    public String toString() {
        return getGuid();
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;

        if (this == o)
            return true;

        // Using instanceof lets a WlanInterfaceInfo equal a WlanInterface with the same GUID.
        if (!(o instanceof WlanInterface))
            return false;

        WlanInterface other = (WlanInterface) o;
        return Objects.equals(interfaceGuid, other.interfaceGuid);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(interfaceGuid);
    }

    @Override
    public Structure[] toArray(Structure[] array) {
        Structure[] structures = super.toArray(array);
        isArray = true;
        return structures;
    }

    protected void FreePointer(Pointer pointer) {
        IWifiManagerNative.INSTANCE.FreeWlanInterfaceKeys(getPointer());
    }

    @Override
    public void finalize() throws Throwable {
        try {
            if (isArray)
                FreePointer(getPointer());
        } finally {
            super.finalize();
        }
    }
}
