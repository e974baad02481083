/*
 * Runs jobs on background services through RoboSpice, with one lazily created instance for each
 * priority. Each instance has its own SpiceManager tied to that priority's service class. execute
 * limits how many jobs run under one tag, records each admitted request against a new
 * InternalRequestListener, and starts the SpiceManager if needed. When a response arrives, the
 * listener removes that bookkeeping, asks the SpiceManager to stop once nothing is pending, and
 * calls onResult or onError on the caller's RequestCallback.
 */
package com.ixsafen.remote.managers;

import android.content.Context;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.ixsafen.VmailApplication;
import com.ixsafen.remote.requests.RoboRequest;
import com.ixsafen.remote.utils.RequestCallback;
import com.ixsafen.services.robospice.remoteServices.HighPriority;
import com.ixsafen.services.robospice.remoteServices.LowPriority;
import com.ixsafen.services.robospice.remoteServices.NormalPriority;
import com.ixsafen.util.async.AsyncJob;
import com.ixsafen.util.async.AsyncResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class SpiceRequestManager {


    public enum Priority {
        LOW, NORMAL, HIGH
    }

    /**
     * Only the synchronized static methods read or write this map, so concurrent calls to get
     * cannot create two instances for the same priority.
     */
    private static Map<Priority, SpiceRequestManager> _instancesByPriority = new HashMap<Priority, SpiceRequestManager>();

    private Context _context;
    private SpiceManager _spiceManager;
    /**
     * Each execute call creates a new listener, so every request has its own key. An entry stays
     * until handleResponse removes it by that listener.
     */
    private Map<RequestListener<?>, RoboRequest> _requestsMap;
    /**
     * Lists the jobs that were admitted and have not yet been answered, by tag. A list is removed
     * once it is empty, so a missing entry means nothing is running under that tag.
     */
    private Map<String, List<AsyncJob>> tag2AsyncJobs;


    private SpiceRequestManager(Context context, Priority priority) {
        _context = context;
        _requestsMap = new Hashtable<RequestListener<?>, RoboRequest>();
        tag2AsyncJobs = new Hashtable<String, List<AsyncJob>>();
        // Each of the three priorities has its own service class, so requests at different
        // priorities never share a SpiceManager queue.
        switch (priority) {
            case LOW: _spiceManager = new SpiceManager(LowPriority.class);break;
            case NORMAL: _spiceManager = new SpiceManager(NormalPriority.class);break;
            case HIGH: _spiceManager = new SpiceManager(HighPriority.class);break;
        }
    }

    public static synchronized SpiceRequestManager get(Priority priority) {
        // A null priority is treated as NORMAL, so callers always get an instance back.
        if(priority == null )
            priority = Priority.NORMAL;
        SpiceRequestManager managerInstance = _instancesByPriority.get(priority);
        if (managerInstance == null) {
            managerInstance = new SpiceRequestManager(VmailApplication.getAppContext(), priority);
            _instancesByPriority.put(priority, managerInstance);
        }
        return managerInstance;
    }

    public static synchronized void cancelAllRunningRequests() {
        // Only instances that get has already created are visited; a priority that has never been
        // used has no requests to cancel.
        for (SpiceRequestManager spiceRequestManager : _instancesByPriority.values()) {
            spiceRequestManager.cancelAllRequests();
        }
    }

    /**
     * Used only inside the listener, to choose between the success and failure branches of
     * handleResponse.
     */
    public enum StatusEnum {
        Success("Success"),
        Fault("Fault");

        public String type;

        StatusEnum(String type) {
            this.type = type;
        }
    }

    @SuppressWarnings("unchecked")
    public void execute(final RoboRequest request, final RequestCallback listener) {
        // The toExecute rules: a tag with no running jobs always runs, and a job with no policy
        // always runs. When a policy exists it only allows the job while the running count is
        // smaller than numberOfConcurrentAllowed. For example, with 2 allowed and 2 running the job
        // is dropped without notice, and the listener is never called.
        List<AsyncJob> currentlyRunning = tag2AsyncJobs.get(request.job.getTag());
        boolean toExecute = false;
        if(currentlyRunning == null) {
            toExecute = true;
            currentlyRunning = new ArrayList<>();
        }
        if (request.job.getExecutionPolicy() == null)
            toExecute = true;
        else{
            if (currentlyRunning.size() < request.job.getExecutionPolicy().numberOfConcurrentAllowed)
                toExecute = true;
        }
        if (toExecute) {
            // The job is recorded before the request is sent, so a later execute with the same tag
            // counts it against the policy even while it is still queued.
            currentlyRunning.add(request.job);
            tag2AsyncJobs.put(request.job.getTag(), currentlyRunning);
            // The manager is started on demand, so a manager that was stopped after going idle
            // starts again on the next request.
            if (!_spiceManager.isStarted())
               _spiceManager.start(_context);
            RequestListener<AsyncResult> baseListener = new InternalRequestListener<>(listener);
            _requestsMap.put(baseListener, request);
            _spiceManager.execute(request, baseListener);
        }
    }

    public void cancelAllRequests() {
        // Only cancels the requests; entries leave _requestsMap in handleResponse, not here.
        for (RoboRequest r : _requestsMap.values()) {
            r.cancel();
        }
    }

    private class InternalRequestListener<T> implements RequestListener<T> {

        private RequestCallback _listener;

        private InternalRequestListener(RequestCallback listener) {
            _listener = listener;
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            handleResponse(StatusEnum.Fault, spiceException);
        }

        @Override
        public void onRequestSuccess(T result) {
            handleResponse(StatusEnum.Success, result);
        }

        private void handleResponse(StatusEnum status,  Object result) {
            // Removing by this returns the request this listener was created for in execute.
            RoboRequest request = _requestsMap.remove(this);
            // Asks the SpiceManager to stop once no request of this instance is waiting for a
            // response.
            if(_requestsMap.isEmpty()){
                _spiceManager.shouldStop();
            }
            String jobTag = request.job.getTag();
            // The tag's list is expected to exist, because execute added this job to it and only
            // this method removes it.
            List<AsyncJob> currentlyRunning = tag2AsyncJobs.get(jobTag);
            currentlyRunning.remove(request.job);
            if(currentlyRunning.size() == 0)
                tag2AsyncJobs.remove(jobTag);
            // If the callback is null, the bookkeeping above still runs but nobody is notified.
            if (_listener != null)
                switch (status) {
                    case Success:
                        _listener.onResult(request.job, (AsyncResult) result);
                        break;
                    case Fault:
                        // The SpiceException's cause is passed on when it has one; otherwise the
                        // error is a new generic Exception.
                        Exception e = null;
                        if (result instanceof SpiceException)
                            if(((SpiceException) result).getCause() != null)
                                e = (Exception) ((SpiceException) result).getCause();
                            else
                                e = new Exception("Something went wrong");
                        _listener.onError(request.job, e);
                        break;
                }
        }
    }
}
