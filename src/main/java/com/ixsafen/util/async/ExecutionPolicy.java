/*
 * Holds one final int, numberOfConcurrentAllowed, fixed when the policy is constructed.
 */
package com.ixsafen.util.async;

public class ExecutionPolicy {

    public final int numberOfConcurrentAllowed;

    public ExecutionPolicy(int numberOfConcurrentAllowed) {
        this.numberOfConcurrentAllowed = numberOfConcurrentAllowed;
    }
}
