/*
 * RemoteSpiceService subclass whose only change is a fixed thread count of four.
 */
package com.ixsafen.services.robospice.remoteServices;

public class LowPriority extends RemoteSpiceService {
    @Override
    public int getThreadCount() {
        return 4;
    }
}
