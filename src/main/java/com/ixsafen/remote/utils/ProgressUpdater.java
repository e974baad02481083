/*
 * Callback that receives a progress value together with its maximum.
 */
package com.ixsafen.remote.utils;

public interface ProgressUpdater {
    void updateProgress(int max, int progress);
}
