/*
 * Runnable that calls the listener's onNoFill with an AdResult built from the adapter's source,
 * format and unit id, marked NO_FILL.
 */
package unnamed;

class NoFillNotifier implements Runnable {
    final AdListenerAdapter adapter;

    NoFillNotifier(AdListenerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        this.adapter.listener.onNoFill((new AdResult(adapter.adSource, this.adapter.adFormat,
                this.adapter.adUnitId)).setState(AdEvent.NO_FILL));
    }
}
