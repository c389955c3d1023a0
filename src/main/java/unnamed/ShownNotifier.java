/*
 * Calls the listener's onShown with an AdResult from the adapter's fields, its state being
 * whichever event the constructor received.
 */
package unnamed;

class ShownNotifier implements Runnable {
    final AdListenerAdapter adapter;
    final AdEvent event;

    ShownNotifier(AdListenerAdapter adapter, AdEvent event) {
        this.adapter = adapter;
        this.event = event;
    }

    @Override
    public void run() {
        adapter.listener.onShown(new AdResult(adapter.adSource, adapter.adFormat, adapter.adUnitId).setState(event));
    }

}
