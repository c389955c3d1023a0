/*
 * Service connection that binds a given service class and keeps the received binder, cast to T, so
 * callers can test isBound and fetch it. Subclasses hook the typed onServiceConnected overload.
 */
package com.gartevo.core.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.gartevo.core.L;

public abstract  class BaseServiceConnection<T> implements ServiceConnection {

    private Class<?> mServiceClass;

    private T mBinder = null;

    public BaseServiceConnection(Class<?> serviceClass) {
        mServiceClass = serviceClass;
    }

    public boolean isBound() {
        return mBinder != null;
    }

    public T getBinder() {
        return mBinder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        // The cast is unchecked, so T must match the binder type the service returns.
        mBinder = (T)binder;
        onServiceConnected(name, mBinder);
    }

    public void onServiceConnected(ComponentName name, T binder) {}

    @Override
    public void onServiceDisconnected(ComponentName name) {
        mBinder = null;
        L.d("Mbinder is null");
    }

    public void bindService(Context context) {
        context.bindService(new Intent(context, mServiceClass), this, Context.BIND_AUTO_CREATE);
    }

    public void unbindService(Context context) {
        context.unbindService(this);
        // Cleared here as well, because the platform does not call onServiceDisconnected for a
        // normal unbind.
        mBinder = null;
    }
}
