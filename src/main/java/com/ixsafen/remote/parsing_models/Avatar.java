/*
 * Jackson-bound avatar record whose timestamp arrives as text and is kept as a long.
 */
package com.ixsafen.remote.parsing_models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class Avatar {

    @JsonProperty("name")
    public String name;

    @JsonProperty("data")
    public String data;

    public long timestamp;

    @JsonProperty("timestamp")
    public void setTimestamp(String timestamp) {
        // Non-numeric or null text, e.g. "abc", makes parseLong throw, so the timestamp becomes 0.
        try {
            this.timestamp = Long.parseLong(timestamp);
        }
        catch (NumberFormatException e) {
            e.printStackTrace();
            this.timestamp = 0;
        }
    }

}
