package com.gartevo.bigmag2.features.topics;

/**
 * The listener interface for topics counter.
 */

public interface TopCounterListener {
    /**
     * Hands over the holder whose counter views should become the current counter card.
     */
    void refreshTopCounter(TopicsAdapter.TopItemHolder countHolder);
}
