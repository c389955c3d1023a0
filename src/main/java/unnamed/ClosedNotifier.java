/*
 * Tells the adapter's listener the ad closed: run() builds an AdResult from the adapter's source,
 * format and unit id, marked CLOSE.
 */
package unnamed;

class ClosedNotifier implements Runnable {
    final AdListenerAdapter adapter;

    ClosedNotifier(AdListenerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.listener.onClosed((new AdResult(adapter.adSource, adapter.adFormat, adapter.adUnitId))
                .setState(AdEvent.CLOSE));
    }

}
