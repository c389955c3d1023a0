/*
 * Watches phone call state for a player and tells the player's ad listener that the CALL event was
 * shown once a call goes off-hook.
 */
package unnamed;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import ru.evrivia.sdk.ui.VastPlayerView;

public class CallStateListener extends PhoneStateListener {

    final VastPlayerView player;

    public CallStateListener(VastPlayerView player) {
        this.player = player;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        // Only CALL_STATE_OFFHOOK triggers the notification; idle and ringing states do nothing
        // after the base handler runs.
        if (TelephonyManager.CALL_STATE_OFFHOOK == state) {
            player.adListener.notifyShown(AdEvent.CALL);
        }
    }
}
