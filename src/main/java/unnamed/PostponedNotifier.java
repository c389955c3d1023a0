/*
 * Runnable that calls the listener's onPostponed with an AdResult from the adapter's source,
 * format and unit id, marked POSTPONED.
 */
package unnamed;

class PostponedNotifier implements Runnable {
    final AdListenerAdapter adapter;

    PostponedNotifier(AdListenerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.listener.onPostponed((new AdResult(adapter.adSource, adapter.adFormat, adapter.adUnitId))
                .setState(AdEvent.POSTPONED));
    }
}
