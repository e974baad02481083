package com.ixsafen.services.robospice.remoteServices;

import android.app.Application;

import com.octo.android.robospice.SpiceService;
import com.octo.android.robospice.persistence.CacheManager;

/**
 * Base of the priority services that run the remote requests. The requests are sent with no cache
 * key, so results are never cached: the cache manager has no persister. The thread count is
 * SpiceService's default unless a subclass overrides getThreadCount.
 */
public abstract class RemoteSpiceService extends SpiceService {

    @Override
    public CacheManager createCacheManager(Application application) {
        return new CacheManager();
    }
}
