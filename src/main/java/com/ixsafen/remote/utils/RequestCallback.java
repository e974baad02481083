/*
 * Callback reporting either a result or an exception for a request.
 */
package com.ixsafen.remote.utils;

import com.ixsafen.util.async.AsyncResult;

public interface RequestCallback<T> {
    void onResult(T request, AsyncResult result);
    void onError(T request, Exception e);
}
