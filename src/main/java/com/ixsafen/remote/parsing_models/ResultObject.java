/*
 * Payload of a successful reply, passed to RemoteRequest.processRemoteResults; unknown keys are
 * ignored, and a field keeps its Java default (null or 0) when its key is absent.
 */
package com.ixsafen.remote.parsing_models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.ixsafen.database.models.Chats;
import com.ixsafen.database.models.Messages;
import com.ixsafen.database.models.Recipients;

import java.util.HashMap;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ResultObject {

    @JsonProperty("app_version_android")
    public int appAndroidVersion;

    @JsonProperty("app_version_ios")
    public int appIOSVersion;

    @JsonProperty("user")
    public User user;

    @JsonProperty("chats")
    @JsonDeserialize(as = HashMap.class)
    public Map<String, Chats> chats;

    @JsonProperty("recipients")
    @JsonDeserialize(as = HashMap.class)
    public Map<String, Recipients> recipients;

    @JsonProperty("messages")
    @JsonDeserialize(as = HashMap.class)
    public Map<String, Messages> messages;

    @JsonProperty("chat")
    public Chats chat;

}
