/*
 * A Closeable handle that lists interfaces; close() is redeclared without IOException, so callers
 * need no catch for it.
 */
package fr.m2m.wifi;

import java.io.Closeable;
import java.util.List;

public interface IWlan extends Closeable {

    List<IWlanInterfaceInfo> enumWlanInterfaces();

    @Override
    void close();

}
