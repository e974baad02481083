/*
 * Error part of a server reply; RemoteRequest treats a nonzero errorCode as failure and logs the
 * message, the type and a positive code.
 */
package com.ixsafen.remote.parsing_models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ErrorObject {

    @JsonProperty("message")
    public String message;

    @JsonProperty("error")
    public int errorCode;

    @JsonProperty("type")
    public String type;

}
