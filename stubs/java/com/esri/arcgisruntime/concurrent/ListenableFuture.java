// Stand-in for the ArcGIS Runtime SDK (not served by any registry here): a future that tells listeners when it is done.
package com.esri.arcgisruntime.concurrent;

import java.util.concurrent.Future;

public interface ListenableFuture<V> extends Future<V> {

    /** Runs the listener on the main thread once the result is in. */
    void addDoneListener(Runnable listener);
}
