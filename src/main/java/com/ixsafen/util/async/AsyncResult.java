/*
 * Generic holder wrapping the single value an asynchronous job returns.
 */
package com.ixsafen.util.async;

public class AsyncResult<T> {

    public T result;

    public AsyncResult(T result) {
        this.result = result;
    }
}
