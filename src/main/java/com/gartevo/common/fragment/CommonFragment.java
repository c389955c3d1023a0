/*
 * Fragment counterpart of CommonActivity. It binds to the common service through the host activity
 * in onStart, unbinds in onStop, and forwards connect and disconnect events to overridable hooks.
 */
package com.gartevo.common.fragment;

import android.content.ComponentName;

import com.gartevo.common.service.CommonService;
import com.gartevo.core.fragment.CoreFragment;
import com.gartevo.core.service.BaseServiceConnection;

public abstract class CommonFragment extends CoreFragment {

    private CommonFragmentServiceConnection serviceConnection = new CommonFragmentServiceConnection();

    @Override
    public void onStart() {
        super.onStart();

        // Binds against the activity context, so the fragment must be attached here, which holds
        // between onStart and onStop.
        serviceConnection.bindService(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();

        serviceConnection.unbindService(getActivity());
    }

    @Override
    public void onDestroy() {
        // Dropped only after the lifecycle has already run onStop, which unbound it.
        serviceConnection = null;
        super.onDestroy();
    }

    @SuppressWarnings("UnusedParameters")
    protected void onCommonServiceBound(CommonService.CommonBinder commonBinder) {
        //do nothing
    }

    protected void onCommonServiceDisconnected() {
        //do nothing
    }

    public class CommonFragmentServiceConnection extends BaseServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, Object service) {
            handleServiceConnected(name, (CommonService.CommonBinder) service);
        }

        public CommonFragmentServiceConnection() {
            super(CommonService.getRegisteredCommonService());
        }

        public void handleServiceConnected(ComponentName name, CommonService.CommonBinder binder) {
            onCommonServiceBound(binder);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The base handling runs before the subclass hook.
            super.onServiceDisconnected(name);
            onCommonServiceDisconnected();
        }
    }
}
