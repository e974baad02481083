/*
 * Fetches the chats changed since a given date from the server's Chat/getList endpoint and merges
 * them into local storage. The fromDate value is fixed when the request is built. When the
 * response holds chats, the request updates local chats, rebuilds their parents through
 * ChatsCollapser, notifies message and chat listeners, and records a sync time.
 */
package com.ixsafen.remote.requests.chats;

import com.squareup.mimecraft.Multipart;
import com.ixsafen.database.models.Chats;
import com.ixsafen.helpers.ChangesNotifier;
import com.ixsafen.helpers.ChatsCollapser;
import com.ixsafen.helpers.ChatsManager;
import com.ixsafen.remote.parsing_models.ResultObject;
import com.ixsafen.remote.requests.AuthenticableRequest;
import com.ixsafen.remote.requests.utils.Parameter;
import com.ixsafen.util.Logger;
import com.ixsafen.util.PreferencesUtil;
import com.ixsafen.util.async.ExecutionPolicy;
import com.ixsafen.util.benchmark.ExecutionTracker;

import java.util.ArrayList;
import java.util.List;

public class ChatsGetList extends AuthenticableRequest<Multipart>
{
    private final String TAG = "chatsGetList";

    public ChatsGetList(long fromDate)
    {
        // Unlike the other chat requests, this request puts its only parameter into mParams in the
        // constructor rather than in prepareParams, with fromDate written as a decimal string.
        Parameter fromDateParam = new Parameter.Builder().paramTextForKV("fromDate", String.valueOf(fromDate));
        mParams.put("fromDate", fromDateParam);
    }

    @Override
    public String getUrlPath() {
        return "Chat/getList";
    }

    @Override
    public String getTag() { return TAG; }

    @Override
    public ExecutionPolicy getExecutionPolicy() {
        return new ExecutionPolicy(1);
    }

    @Override
    public void processRemoteResults(ResultObject resultObject) throws Exception
    {
        ExecutionTracker tracker = new ExecutionTracker();
        tracker.start();

        // A null or empty chats map is only logged: listeners are not notified and the stored sync
        // time is left unchanged.
        if(resultObject.chats != null && resultObject.chats.size() > 0)
        {
            /* update our "association map" */
            ChatsManager.createOrUpdateChatsWithRemote(resultObject.chats);
            tracker.logForTagAndContinue("Updating local chats with remote took");

            // The map's values are copied into a list because the collapser is handed a List, not
            // the map.
            List<Chats> chats = new ArrayList<Chats>(resultObject.chats.values());
            ChatsCollapser.createOrUpdateParentsForChats(chats);

            tracker.logForTagAndReset("Chats collapsing/cleanup took");

            ChangesNotifier.notifyMessageChange();
            ChangesNotifier.notifyChatsChange();

            PreferencesUtil.setLastChatsSyncDateSecs(System.currentTimeMillis());
        }
        else Logger.i("Received empty chats node");
    }

}
