package com.ixsafen.util.async.loaders;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;

/**
 * Loader that reloads whenever content at the given uri changes.
 */
public abstract class AsyncTaskLoaderObservable<T> extends AsyncTaskLoader<T> {

    final Loader<T>.ForceLoadContentObserver mObserver;

    protected AsyncTaskLoaderObservable(Context context, Uri uri) {
        super(context);
        mObserver = new ForceLoadContentObserver();

        // The observer stays registered until the loader is abandoned or reset.
        context.getContentResolver().registerContentObserver(uri, false, mObserver);
    }

    /**
     * Handles a request to start the Loader.
     */
    @Override
    protected void onStartLoading() {
        // Always reloads on start; no cached result is delivered first.
        forceLoad();
    }

    /**
     * Handles a request to abandon the Loader.
     */
    @Override
    protected void onAbandon() {
        super.onAbandon();
        // Unregister the observer registered in the constructor.
        getContext().getContentResolver().unregisterContentObserver(mObserver);
    }

    /**
     * Handles a request to reset the Loader, as when its host is destroyed.
     */
    @Override
    protected void onReset() {
        super.onReset();
        // Unregister the observer registered in the constructor.
        getContext().getContentResolver().unregisterContentObserver(mObserver);
    }
}
