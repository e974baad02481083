/*
 * Abstract unit of background work declaring an execution policy, a tag and cancellation.
 */
package com.ixsafen.util.async;

public abstract class AsyncJob {

    public abstract ExecutionPolicy getExecutionPolicy();

    public abstract AsyncResult executeAsync() throws Exception;

    public abstract String getTag();

    public abstract void cancel();
}
