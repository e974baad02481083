/*
 * Runs a queue of RemoteRequests one after another within one executeAsync call, stopping at the
 * first request that throws or ends without a reply. The response of each completed request is
 * collected in resultMap in run order. Requests left in the queue are marked PreviousRequestFailed
 * and get their fault hook, and then the first error is rethrown. The queue is consumed while
 * running.
 */
package com.ixsafen.remote.requests;

import com.ixsafen.remote.constants.LocalErrors;
import com.ixsafen.remote.utils.errors.LocalError;
import com.ixsafen.util.async.AsyncJob;
import com.ixsafen.util.async.AsyncResult;
import com.ixsafen.util.async.ExecutionPolicy;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

public class RequestsChain extends AsyncJob {

    protected LinkedList<RemoteRequest> requestQueue;
    protected Map<RemoteRequest, AsyncResult> resultMap;

    public RequestsChain(LinkedList<RemoteRequest> requestQueue){
        this.requestQueue = requestQueue;
        resultMap = new LinkedHashMap<RemoteRequest, AsyncResult>();
    }

    @Override
    public AsyncResult executeAsync() throws Exception {
        if(requestQueue != null){
            Exception error = null;

            // The size is fixed before polling, so the loop runs at most as many times as the
            // queue's original length.
            int maxLoop = requestQueue.size();
            RemoteRequest singleRequest;

            for (int i = 0; i < maxLoop; i++) {
                singleRequest = requestQueue.poll();

                if (singleRequest == null){
                    break;
                }

                try {
                    singleRequest.executeAsync();
                    // A null reply without an exception, for example from a canceled request,
                    // still stops the chain as EmptyRemoteResponse.
                    if (singleRequest.getResponse() == null){
                        error = new LocalError(LocalErrors.EmptyRemoteResponse);
                        singleRequest.error = error;
                        break;
                    }
                    else {
                        resultMap.put(singleRequest, new AsyncResult(singleRequest.getResponse()));
                    }
                }
                catch (Exception e) {
                    error = e;
                    singleRequest.error = error;
                    break;
                }
            }

            // Example: with three requests where the second throws, the first is in resultMap, the
            // second holds the thrown error, and only the third gets PreviousRequestFailed and
            // handleRequestFault.
            if (requestQueue.size() > 0) {
                LocalError previousRequestFailed = new LocalError(LocalErrors.PreviousRequestFailed);
                for (RemoteRequest container : requestQueue) {
                    container.error = previousRequestFailed;
                    container.handleRequestFault();
                }
            }

            if (error != null){
                throw error;
            }

            return new AsyncResult(resultMap);
        }

        // A null queue yields no result rather than an error.
        return null;
    }

    @Override
    public void cancel() {

    }

    @Override
    public String getTag() {
        return "requestChain";
    }

    @Override
    public ExecutionPolicy getExecutionPolicy() {
        return null;
    }
}
