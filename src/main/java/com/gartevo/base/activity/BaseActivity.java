/*
 * Binds a ServerService connection for as long as the activity is started and hands the connected
 * binder to an overridable hook. onStart asks the connection to bind, onStop asks it to unbind,
 * and onDestroy drops it. On creation it locks portrait for phone resources and makes the shared
 * back button, when present, act as the system back key.
 */
package com.gartevo.base.activity;

import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import com.gartevo.base.R;
import com.gartevo.base.service.ServerService;
import com.gartevo.common.activity.CommonActivity;
import com.gartevo.core.service.BaseServiceConnection;

public class BaseActivity extends CommonActivity {
    /**
     * One connection per activity instance; it is nulled in onDestroy, so getServerConnection
     * returns null after that.
     */
    private ServerConnection mServerConnection = new ServerConnection();

    public ServerConnection getServerConnection() {
        return mServerConnection;
    }

    @Override
    protected void onStart() {
        super.onStart();
        mServerConnection.bindService(this);
    }

    @Override
    protected void onCreate( final Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        // Only the value "phone" locks portrait; any other value leaves the orientation unchanged.
        if (getResources().getString(R.string.screen_type).equals("phone")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        View back = findViewById(R.id.common__back_button);
        // The lookup returns null when the current layout has no such view, so the listener is
        // only set when the button exists.
        if ( back != null ) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mServerConnection.unbindService(this);
    }

    @Override
    protected void onDestroy() {
        // Dropped only after onStop has already asked it to unbind.
        mServerConnection = null;
        super.onDestroy();
    }

    /**
     * Empty by default; subclasses override it to act once the typed binder is available.
     */
    protected void onServiceConnected(ServerService.ServiceBinder ServerService) {

    }

    public class ServerConnection extends BaseServiceConnection<ServerService.ServiceBinder> {
        public ServerConnection() {
            super(ServerService.class);
        }

        @Override
        public void onServiceConnected(final ComponentName name, final ServerService.ServiceBinder service) {
            // Passes only the typed binder on and drops the component name.
            BaseActivity.this.onServiceConnected(service);
        }
    }

}
