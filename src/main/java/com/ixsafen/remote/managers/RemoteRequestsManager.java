/*
 * Starts server calls on a background service and hands back a handle for each one. Each public
 * static method builds one job from its arguments, wraps it in a RoboRequest through
 * createRoboRequest, and passes it with the caller's callback to a SpiceRequestManager chosen by
 * priority. It then returns that RoboRequest, which the caller can keep to cancel the call. Most
 * calls use the NORMAL manager; getResource and signOut use LOW, and nothing here uses HIGH. The
 * class holds no state, so every call just forwards to the shared manager for its priority.
 */
package com.ixsafen.remote.managers;

import com.ixsafen.account.UserModel;
import com.ixsafen.database.models.Attachments;
import com.ixsafen.database.models.Chats;
import com.ixsafen.database.models.Messages;
import com.ixsafen.remote.requests.RemoteRequest;
import com.ixsafen.remote.requests.RequestsChain;
import com.ixsafen.remote.requests.RoboRequest;
import com.ixsafen.remote.requests.account.AddDeviceToken;
import com.ixsafen.remote.requests.account.ChangeSettings;
import com.ixsafen.remote.requests.account.CreateAccount;
import com.ixsafen.remote.requests.account.FacebookAuthRequest;
import com.ixsafen.remote.requests.account.ResetPasswordRequest;
import com.ixsafen.remote.requests.account.SignOut;
import com.ixsafen.remote.requests.account.VmailAuthRequest;
import com.ixsafen.remote.requests.chats.ChatsGetList;
import com.ixsafen.remote.requests.chats.CreateChat;
import com.ixsafen.remote.requests.chats.DeleteChat;
import com.ixsafen.remote.requests.chats.RenameChat;
import com.ixsafen.remote.requests.chats.participants.AddParticipants;
import com.ixsafen.remote.requests.contacts.BlockRecipients;
import com.ixsafen.remote.requests.contacts.SyncRecipients;
import com.ixsafen.remote.requests.messages.RemoveMessages;
import com.ixsafen.remote.requests.messages.SetMessagesAsRead;
import com.ixsafen.remote.requests.messages.send.MessageSendAudio;
import com.ixsafen.remote.requests.messages.send.MessageSendImage;
import com.ixsafen.remote.requests.messages.send.MessageSendLocation;
import com.ixsafen.remote.requests.messages.send.MessageSendText;
import com.ixsafen.remote.requests.misc.GetResource;
import com.ixsafen.remote.utils.ProgressUpdater;
import com.ixsafen.remote.utils.RequestCallback;
import com.ixsafen.util.async.AsyncJob;

import java.util.List;
import java.util.Map;

public class RemoteRequestsManager {

    /**
     * The ProgressUpdater goes to the job unchanged, so the job reports progress itself; the
     * callback is typed on AsyncJob because the finished job is what gets passed back to it.
     */
    public static RoboRequest syncRecipients(final RequestCallback<AsyncJob> listener, final ProgressUpdater progressUpdater) {
        AsyncJob remoteRequest = new SyncRecipients(progressUpdater);
        RoboRequest baseRequest = createRoboRequest(remoteRequest);
        SpiceRequestManager.get(SpiceRequestManager.Priority.NORMAL).execute(baseRequest, listener);
        // The RoboRequest is returned even when SpiceRequestManager.execute skips the job because
        // its tag's execution policy is full; in that case it is a handle to a request that never
        // runs, and the listener is never called.
        return baseRequest;
    }

    public static RoboRequest blockRecipients(final Map<String,Integer> recipients2Action, final RequestCallback<RemoteRequest> listener) {
        // The map of recipient string to integer action goes to BlockRecipients as given, so each
        // entry carries its own action code.
        AsyncJob remoteRequest = new BlockRecipients(recipients2Action);
        RoboRequest baseRequest = createRoboRequest(remoteRequest);
        SpiceRequestManager.get(SpiceRequestManager.Priority.NORMAL).execute(baseRequest, listener);
        return baseRequest;
    }

    public static RoboRequest chatGetList(long fromDate, final RequestCallback<ChatsGetList> listener) {
        // fromDate is passed straight to ChatsGetList; the callback is typed on ChatsGetList so
        // the caller can read the fetched list from the finished job handed to onResult.
        AsyncJob remoteRequest = new ChatsGetList(fromDate);
        RoboRequest baseRequest = createRoboRequest(remoteRequest);
        SpiceRequestManager.get(SpiceRequestManager.Priority.NORMAL).execute(baseRequest, listener);
        return baseRequest;
    }

    public static RoboRequest createChat(Chats chat, final RequestCallback<RemoteRequest> listener) {
        AsyncJob remoteRequest = new CreateChat(chat);
        RoboRequest baseRequest = createRoboRequest(remoteRequest);
        SpiceRequestManager.get(SpiceRequestManager.Priority.NORMAL).execute(baseRequest, listener);
        return baseRequest;
    }

    public static RoboRequest addParticipants2Chat(String chatUUID, List<String> recipientsUUIDsList, final RequestCallback<RemoteRequest> listener) {
        // A single request carries the whole list of recipient UUIDs for one chat; nothing here
        // checks for an empty list.
        AsyncJob remoteRequest = new AddParticipants(chatUUID, recipientsUUIDsList);
        RoboRequest baseRequest = createRoboRequest(remoteRequest);
        SpiceRequestManager.get(SpiceRequestManager.Priority.NORMAL).execute(baseRequest, listener);
        return baseRequest;
    }

    public static RoboRequest renameChat(String chatUUID, String previousName, final RequestCallback<RemoteRequest> listener) {
        AsyncJob remoteRequest = new RenameChat(chatUUID, previousName);
        RoboRequest baseRequest = createRoboRequest(remoteRequest);
        SpiceRequestManager.get(SpiceRequestManager.Priority.NORMAL).execute(baseRequest, listener);
        return baseRequest;
    }

    public static RoboRequest deleteChat(String chatUUID, RequestCallback<RemoteRequest> listener) {
        // The job is built from the UUID alone; any local cleanup of the chat is outside this
        // method.
        AsyncJob deleteChat = new DeleteChat(chatUUID);
        RoboRequest baseRequest = createRoboRequest(deleteChat);
        SpiceRequestManager.get(SpiceRequestManager.Priority.NORMAL).execute(baseRequest, listener);
        return baseRequest;
    }

    public static RoboRequest vmailAuth(String loginName, String password, RequestCallback<RemoteRequest> listener) {
        // The login name and password are passed to the job as they are; the job does the encoding
        // and sending.
        AsyncJob remoteRequest = new VmailAuthRequest(loginName, password);
        RoboRequest baseRequest = createRoboRequest(remoteRequest);
        SpiceRequestManager.get(SpiceRequestManager.Priority.NORMAL).execute(baseRequest, listener);
        return baseRequest;
    }

    public static RoboRequest facebookAuth(String userToken, RequestCallback<RemoteRequest> listener) {
        AsyncJob remoteRequest = new FacebookAuthRequest(userToken);
        RoboRequest baseRequest = createRoboRequest(remoteRequest);
        SpiceRequestManager.get(SpiceRequestManager.Priority.NORMAL).execute(baseRequest, listener);
        return baseRequest;
    }

    public static RoboRequest addDeviceToken(RequestCallback<RemoteRequest> listener) {
        // Takes no arguments, so the job must find the device token and account on its own.
        AsyncJob remoteRequest = new AddDeviceToken();
        RoboRequest baseRequest = createRoboRequest(remoteRequest);
        SpiceRequestManager.get(SpiceRequestManager.Priority.NORMAL).execute(baseRequest, listener);
        return baseRequest;
    }

    public static RoboRequest getResource(Attachments attachment, RequestCallback<RemoteRequest> listener) {
        AsyncJob remoteRequest = new GetResource(attachment);
        RoboRequest baseRequest = createRoboRequest(remoteRequest);
        // Runs on the LOW manager, which has its own SpiceManager and service class, so resource
        // downloads queue apart from NORMAL requests.
        SpiceRequestManager.get(SpiceRequestManager.Priority.LOW).execute(baseRequest, listener);
        return baseRequest;
    }

    public static RoboRequest createAccount(String firstName, String lastName, String email, String phone, String password, RequestCallback<RemoteRequest> listener) {
        // The job's constructor takes email and password first, then first name, last name and
        // phone, so this method reorders its arguments; keep that order in mind when adding
        // fields.
        AsyncJob remoteRequest = new CreateAccount(email, password, firstName, lastName, phone);
        RoboRequest baseRequest = createRoboRequest(remoteRequest);
        SpiceRequestManager.get(SpiceRequestManager.Priority.NORMAL).execute(baseRequest, listener);
        return baseRequest;
    }

    public static RoboRequest changeAccountSettings(UserModel newUserModel, UserModel currentUserModel, RequestCallback<RemoteRequest> listener) {
        // Both the new and the current user models go to the job, so it can compare them to decide
        // which settings to send.
        AsyncJob remoteRequest = new ChangeSettings(newUserModel, currentUserModel);
        RoboRequest baseRequest = createRoboRequest(remoteRequest);
        SpiceRequestManager.get(SpiceRequestManager.Priority.NORMAL).execute(baseRequest, listener);
        return baseRequest;
    }

    public static RoboRequest resetPassword(String email, RequestCallback<RemoteRequest> listener) {
        AsyncJob remoteRequest = new ResetPasswordRequest(email);
        RoboRequest baseRequest = createRoboRequest(remoteRequest);
        SpiceRequestManager.get(SpiceRequestManager.Priority.NORMAL).execute(baseRequest, listener);
        return baseRequest;
    }

    public static RoboRequest signOut(RequestCallback<RemoteRequest> listener) {
        AsyncJob remoteRequest = new SignOut();
        RoboRequest baseRequest = createRoboRequest(remoteRequest);
        // Sign-out also uses the LOW manager, so it does not wait behind NORMAL traffic such as
        // message sends.
        SpiceRequestManager.get(SpiceRequestManager.Priority.LOW).execute(baseRequest, listener);
        return baseRequest;
    }

    /**
     * Chooses the sender by message type. For example, an Image message goes to sendMessageImage,
     * which builds MessageSendImage. The callback is passed through unchanged.
     */
    public static RoboRequest sendMessage(Messages message, RequestCallback<AsyncJob> listener) {
        RoboRequest result = null;
        // Switching on an enum throws NullPointerException if message.type is null, before any
        // request is built.
        switch (message.type) {
            case Text:
                result = sendMessageText(message, listener);
                break;
            case Audio:
                result = sendMessageAudio(message, listener);
                break;
            case Image:
                result = sendMessageImage(message, listener);
                break;
            case Location:
                result = sendMessageLocation(message, listener);
                break;
        }
        // Any type without a case leaves result null, so no request is sent and the caller gets
        // null instead of a handle.
        return result;
    }

    public static RoboRequest sendMessageText(Messages message, RequestCallback<AsyncJob> listener) {
        AsyncJob remoteRequest = new MessageSendText(message);
        RoboRequest baseRequest = createRoboRequest(remoteRequest);
        SpiceRequestManager.get(SpiceRequestManager.Priority.NORMAL).execute(baseRequest, listener);
        return baseRequest;
    }

    public static RoboRequest sendMessageImage(Messages message, RequestCallback<AsyncJob> listener) {
        AsyncJob remoteRequest = new MessageSendImage(message);
        RoboRequest baseRequest = createRoboRequest(remoteRequest);
        SpiceRequestManager.get(SpiceRequestManager.Priority.NORMAL).execute(baseRequest, listener);
        return baseRequest;
    }

    /**
     * Same flow as the other senders; the final modifiers have no effect because nothing here
     * captures these parameters.
     */
    public static RoboRequest sendMessageAudio(final Messages message, final RequestCallback<AsyncJob> listener) {
        AsyncJob remoteRequest = new MessageSendAudio(message);
        RoboRequest baseRequest = createRoboRequest(remoteRequest);
        SpiceRequestManager.get(SpiceRequestManager.Priority.NORMAL).execute(baseRequest, listener);
        return baseRequest;
    }

    public static RoboRequest sendMessageLocation(Messages message, RequestCallback<AsyncJob> listener) {
        AsyncJob remoteRequest = new MessageSendLocation(message);
        RoboRequest baseRequest = createRoboRequest(remoteRequest);
        SpiceRequestManager.get(SpiceRequestManager.Priority.NORMAL).execute(baseRequest, listener);
        return baseRequest;
    }

    public static RoboRequest removeMessage(String uuid, final RequestCallback<RemoteRequest> listener) {
        // One UUID and a list of UUIDs both go through RemoveMessages, so a single delete and a
        // bulk delete make the same kind of server request.
        AsyncJob remoteRequest = new RemoveMessages(uuid);
        RoboRequest baseRequest = createRoboRequest(remoteRequest);
        SpiceRequestManager.get(SpiceRequestManager.Priority.NORMAL).execute(baseRequest, listener);
        return baseRequest;
    }

    public static RoboRequest removeMessages(List<String> messageUUIDs2Delete, final RequestCallback<RemoteRequest> listener) {
        AsyncJob remoteRequest = new RemoveMessages(messageUUIDs2Delete);
        RoboRequest baseRequest = createRoboRequest(remoteRequest);
        SpiceRequestManager.get(SpiceRequestManager.Priority.NORMAL).execute(baseRequest, listener);
        return baseRequest;
    }

    public static RoboRequest readMessage(List<String> uuids, final RequestCallback<SetMessagesAsRead> listener) {
        // All given UUIDs are marked read in one request; the callback is typed on
        // SetMessagesAsRead so the caller gets that job back.
        AsyncJob remoteRequest = new SetMessagesAsRead(uuids);
        RoboRequest baseRequest = createRoboRequest(remoteRequest);
        SpiceRequestManager.get(SpiceRequestManager.Priority.NORMAL).execute(baseRequest, listener);
        return baseRequest;
    }

    /**
     * The chain is a job in its own right, so it is wrapped and run as one request. Its own tag
     * and execution policy decide whether it runs, not those of the steps inside it.
     */
    public static RoboRequest executeChain(RequestsChain chain, final RequestCallback<AsyncJob> listener) {
        RoboRequest baseRequest = createRoboRequest(chain);
        SpiceRequestManager.get(SpiceRequestManager.Priority.NORMAL).execute(baseRequest, listener);
        return baseRequest;
    }

    /**
     * Every public method wraps its job here, so all requests are built with the same boolean
     * flag; change it here to change it for all of them.
     */
    private static RoboRequest createRoboRequest(AsyncJob remoteRequest) {
        return new RoboRequest(remoteRequest ,true);
    }
}
