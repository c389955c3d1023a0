/*
 * Base activity that keeps a connection to the common service while it is started, binding in
 * onStart and unbinding in onStop. Subclasses receive the binder through onCommonServiceConnected
 * and can fetch it later through getCommonService.
 */
package com.gartevo.common.activity;

import android.content.ComponentName;

import com.gartevo.common.service.CommonService;
import com.gartevo.core.activity.CoreActivity;
import com.gartevo.core.service.BaseServiceConnection;

public class CommonActivity extends CoreActivity {

    private CommonActivityServiceConnection mCommonServiceConnection = new CommonActivityServiceConnection();

    public CommonActivityServiceConnection getCommonServiceConnection() {
        return mCommonServiceConnection;
    }

    /**
     * Returns null whenever the connection is not bound, including before onStart and after
     * onStop, so callers must check the result. The binder is cast to ICommonService.
     */
    public CommonService.ICommonService getCommonService() {
        CommonService.ICommonService commonService = null;
        if (mCommonServiceConnection.isBound()) {
            commonService = (CommonService.ICommonService) mCommonServiceConnection.getBinder();
        }
        return commonService;
    }

    @Override
    protected void onStart() {
        super.onStart();

        mCommonServiceConnection.bindService(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        mCommonServiceConnection.unbindService(this);
    }

    /**
     * Called each time the connection reports the service as connected. Subclasses override it;
     * the default does nothing.
     */
    @SuppressWarnings("UnusedParameters")
    protected void onCommonServiceConnected(CommonService.CommonBinder commonBinder) {
        //do nothing
    }

    public class CommonActivityServiceConnection extends BaseServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, Object service) {
            handleServiceConnected(name, (CommonService.CommonBinder) service);
        }

        public CommonActivityServiceConnection() {
            // Passes CommonService.getRegisteredCommonService() to the base connection.
            super(CommonService.getRegisteredCommonService());
        }

        public void handleServiceConnected(ComponentName name, CommonService.CommonBinder binder) {
            onCommonServiceConnected(binder);
        }
    }
}
