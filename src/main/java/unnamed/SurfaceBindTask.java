/*
 * AsyncTask that attaches a Surface to the owner's media player on a background thread. Back on
 * the UI thread it allows resuming and, when the player's countdown is enabled, tells the owner it
 * is ready to start.
 */
package unnamed;

import android.os.AsyncTask;
import android.view.Surface;

import ru.evrivia.sdk.ui.VastPlayerView;

public class SurfaceBindTask extends AsyncTask {

    final VastPlayerView owner;

    public SurfaceBindTask(VastPlayerView owner) {
        this.owner = owner;
    }

    protected Void bindSurface(Surface... surfaces) {
        VastPlayerView.getMediaPlayer(this.owner).setSurface(surfaces[0]);
        return null;
    }

    protected void onSurfaceSet(Void result) {
        super.onPostExecute(result);
        VastPlayerView.setResumeAllowed(this.owner, true);
        if (VastPlayerView.getMediaPlayer(this.owner).isCountdownEnabled()) {
            this.owner.readyToStart(VastPlayerView.getMediaPlayer(this.owner));
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Only the first parameter is used, and it must be a Surface.
        return bindSurface((Surface) params[0]);
    }

    @Override
    protected void onPostExecute(Object result) {
        onSurfaceSet((Void) result);
    }
}
