/*
 * Host-activity callbacks that PinFragment calls when a pinned row is tapped.
 */
package com.gartevo.bigmag2.features.interfaces;

public interface SwipeRightPageInterface {
    void openArticle(String contentId, String source);
    void openPins();
}
