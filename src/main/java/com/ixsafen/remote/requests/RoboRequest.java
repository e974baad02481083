/*
 * Adapts an AsyncJob to RoboSpice: the inner SpiceRequest's loadDataFromNetwork runs the job's
 * executeAsync, and the outer request carries no cache key and a cache duration of zero.
 */
package com.ixsafen.remote.requests;

import com.octo.android.robospice.request.CachedSpiceRequest;
import com.octo.android.robospice.request.SpiceRequest;
import com.ixsafen.util.async.AsyncJob;
import com.ixsafen.util.async.AsyncResult;

public class RoboRequest extends CachedSpiceRequest<AsyncResult> {
    
    public final AsyncJob job;
    
    static class RoboRequestInner extends SpiceRequest<AsyncResult> {
        public AsyncJob request;

        public RoboRequestInner(AsyncJob request) {
            super(AsyncResult.class);
            this.request = request;
        }

        @Override
        public AsyncResult loadDataFromNetwork() throws Exception {
            return request.executeAsync();
        }
    }

    /**
     * The offline flag is handed to RoboSpice, and the retry policy is cleared.
     */
    public RoboRequest(AsyncJob job, boolean offline) {
        super(new RoboRequestInner(job), null, 0L);

        this.job = job;
        setOffline(offline);
        setRetryPolicy(null);
    }

    @Override
    public void cancel() {
        // Cancels the job first, so a RemoteRequest job discards a reply that arrives later, and
        // then cancels the RoboSpice request.
        job.cancel();
        super.cancel();
    }
}
