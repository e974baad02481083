/*
 * Starts a one-time sync of the device address book as a background job. syncLocalRecipients
 * builds an AsyncJob tagged "localContactsSync" that syncs through ContactsMapper only if the
 * preference flag says this has not been done, then sets that flag. The job is submitted at normal
 * priority through SpiceRequestManager, with the caller's listener receiving the result.
 * Submission is skipped when the tag is already in the shared currentlyRunningRequests set.
 */
package com.ixsafen.util.async.managers;

import com.ixsafen.helpers.ContactsMapper;
import com.ixsafen.remote.managers.SpiceRequestManager;
import com.ixsafen.remote.requests.RoboRequest;
import com.ixsafen.remote.utils.ProgressUpdater;
import com.ixsafen.remote.utils.RequestCallback;
import com.ixsafen.util.PreferencesUtil;
import com.ixsafen.util.async.AsyncJob;
import com.ixsafen.util.async.AsyncResult;
import com.ixsafen.util.async.ExecutionPolicy;

import java.util.Set;
import java.util.TreeSet;

public class LocalAsyncManager {

    /**
     * Shared static set of job tags; TreeSet keeps them sorted and unique.
     */
    public static Set<String> currentlyRunningRequests = new TreeSet<>();

    public static void syncLocalRecipients(RequestCallback<AsyncJob> listener, final ProgressUpdater progressUpdater) {

        AsyncJob asyncJob = new AsyncJob() {

            private boolean isCanceled = false;

            @Override
            public String getTag() {
                return "localContactsSync";
            }

            @Override
            public void cancel() {
                isCanceled = true;
            }

            @Override
            public ExecutionPolicy getExecutionPolicy() {
                // Policy allows one concurrent run of this job.
                return new ExecutionPolicy(1);
            }

            @Override
            public AsyncResult executeAsync() throws Exception {

                // The address book is synced only while the preference reports it has not been
                // synced yet.
                if (!PreferencesUtil.getContactsSyncedWithLocal()) {
                    ContactsMapper.syncLocalAddressBook(progressUpdater);
                }

                // Set once the sync returns or was skipped; if syncLocalAddressBook throws, this
                // line is not reached and the flag stays unset.
                PreferencesUtil.setContactsSyncedWithLocal(true);

                return new AsyncResult<>(true);
            }
        };

        // A job is built on every call but submitted only when its tag is absent from the set.
        if (!currentlyRunningRequests.contains(asyncJob.getTag())) {

            SpiceRequestManager.get(SpiceRequestManager.Priority.NORMAL)
                    .execute(new RoboRequest(asyncJob, true), listener);
        }
    }
}
