/*
 * Builds the Account/create request from the sign-up fields given to the constructor. Each of the
 * five values goes into mParams as a text parameter under the server's field name. Nothing is
 * checked or hashed here, so the password is sent exactly as passed in.
 */
package com.ixsafen.remote.requests.account;

import com.squareup.mimecraft.Multipart;
import com.ixsafen.remote.requests.RemoteRequest;
import com.ixsafen.remote.requests.utils.Parameter;

/**
 * Create account request
 */
public class CreateAccount extends RemoteRequest<Multipart> {

    /**
     * All five entries are added at construction whatever their values; no field is skipped.
     */
    public CreateAccount(String email, String password, String first_name, String last_name, String phone) {
        Parameter paramVmailName = new Parameter.Builder().paramTextForKV("email", email);
        Parameter paramPassword = new Parameter.Builder().paramTextForKV("password", password);
        Parameter paramFirstName = new Parameter.Builder().paramTextForKV("first_name", first_name);
        Parameter paramLastName = new Parameter.Builder().paramTextForKV("last_name", last_name);
        Parameter paramPhone = new Parameter.Builder().paramTextForKV("phone", phone);

        mParams.put("email", paramVmailName);
        mParams.put("password", paramPassword);
        mParams.put("first_name", paramFirstName);
        mParams.put("last_name", paramLastName);
        mParams.put("phone", paramPhone);
    }

    @Override
    public String getUrlPath() {
        return "Account/create";
    }
}
