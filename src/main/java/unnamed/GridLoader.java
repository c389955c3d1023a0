/*
 * An AsyncTaskLoader that reads every stored grid entity from the database controller on a
 * background thread.
 */
package unnamed;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.gartevo.services.content.item.GridEntity;
import com.gartevo.services.db.gartevo.GarteVoDB;

/**
 * Loads the grid frames that DataLoader stored from the grid assets (MainActivity, loader 77).
 */
public class GridLoader extends AsyncTaskLoader<GridEntity[]>
{

    public GridLoader(Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading()
    {
        super.onStartLoading();
        // Forces a fresh database read on every start, since no earlier result is cached and
        // delivered here.
        forceLoad();
    }

    @Override
    public GridEntity[] loadInBackground() {
        return GarteVoDB.getInstance(getContext()).getGridController().getGrids();
    }
}
