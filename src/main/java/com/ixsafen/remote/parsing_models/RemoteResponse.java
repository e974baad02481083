/*
 * Top-level server reply; RemoteRequest reads type first, logs unknownResponse for NON_VMAIL, and
 * for VMAIL checks errorObject before handing resultObject on.
 */
package com.ixsafen.remote.parsing_models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RemoteResponse {

    public String unknownResponse;
    public ResponseType type;

    @JsonProperty("error_object")
    public ErrorObject errorObject;

    @JsonProperty("result_object")
    public ResultObject resultObject;

    public enum ResponseType {
        NON_VMAIL,
        VMAIL;
    }

}
