/*
 * Runnable that calls the listener's onReady with an AdResult from the adapter's fields, marked
 * READY and carrying the price given at construction.
 */
package unnamed;

import java.math.BigDecimal;

class ReadyNotifier implements Runnable {
    final AdListenerAdapter adapter;
    final BigDecimal price;

    ReadyNotifier(AdListenerAdapter adapter, BigDecimal price) {
        this.adapter = adapter;
        this.price = price;
    }

    @Override
    public void run() {
        adapter.listener.onReady((new AdResult(adapter.adSource, adapter.adFormat, adapter.adUnitId))
                .setState(AdEvent.READY).setPrice(price));
    }
}
