/*
 * Unchecked exception tagged with a LocalErrors value and an optional argument string, and its
 * message text is built from those two.
 */
package com.ixsafen.remote.utils.errors;

import com.ixsafen.remote.constants.LocalErrors;

/**
 * Details: Unchecked error described by a LocalErrors value and optional arguments
 */
public class LocalError extends RuntimeException {

    protected final LocalErrors details;
    protected final String args;

    public LocalError(LocalErrors errorDetails){
        super();
        details = errorDetails;
        args = "";
    }

    public LocalError(LocalErrors errorDetails,String arg){
        super();
        details = errorDetails;
        args = arg;
    }

    public LocalError(LocalErrors errorDetails,Throwable throwable){
        super(throwable);
        details = errorDetails;
        args = "";
    }
    public LocalError(String detailMessage,Throwable throwable, LocalErrors errorDetails){
        super(detailMessage,throwable);
        details = errorDetails;
        args = "";
    }

    @Override
    public String getMessage() {
        // Built only from the enum value and args, so a message passed to the four-argument
        // constructor is not part of it; constructors without an arg set args to an empty string,
        // leaving the enum text and a trailing space.
        return details.toString()+" "+args;
    }
}
