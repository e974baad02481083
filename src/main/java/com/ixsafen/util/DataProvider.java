/*
 * Holds the loaded data and an optional listener. Subclasses implement loadData and report
 * progress through Callbacks. setData only stores the value and fires no callback.
 */
package com.ixsafen.util;

public abstract class DataProvider<T> {
    protected T data;
    protected Callbacks<T> callback;

    public abstract void loadData();

    public T getData() {
        return data;
    }

    public void setData(final T newData) {
        data = newData;
    }

    public Callbacks<T> getCallback() {
        return callback;
    }

    public void setCallback(Callbacks<T> callback) {
        this.callback = callback;
    }

    public interface Callbacks<T> {
        void onDataChanged(T oldData, T newData);
        void onLoadStart();
        void onLoadFinished(T loadedData);
    }
}
