/*
 * Jackson fills each public field from the JSON key named in its annotation. A key missing from
 * the answer leaves its field null, and unknown keys are skipped instead of failing the parse.
 */
package com.ixsafen.remote.parsing_models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The user's account as the server returns it after auth, create and changeSettings.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class User {

    @JsonProperty("email")
    public String email;

    @JsonProperty("token")
    public String authToken;

    @JsonProperty("id")
    public String userId;

    @JsonProperty("phone")
    public String phone;

    @JsonProperty("first_name")
    public String first_name;

    @JsonProperty("last_name")
    public String last_name;

    @JsonProperty("server_avatar_timestamp")
    public String serverAvatarTimestamp;

}
