/*
 * Compares Wi-Fi scan results by bucketed signal level for sorting, and keeps the WifiInfo
 * reference passed in at construction.
 */
package unnamed;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.Comparator;

class WifiSignalComparator implements Comparator {
    final WifiInfo owner;

    WifiSignalComparator(WifiInfo wifiinfo) {
        owner = wifiinfo;
    }

    // orders scan results from the strongest signal to the weakest
    public int compareSignalLevels(ScanResult first, ScanResult second) {
        // Each RSSI is mapped to a level from 0 to 9 before the subtraction, so results at the
        // same level compare equal. For example, first at level 7 and second at level 4 gives 4 -
        // 7 = -3, which puts first earlier.
        int i = android.net.wifi.WifiManager.calculateSignalLevel(second.level, 10);
        int j = android.net.wifi.WifiManager.calculateSignalLevel(first.level, 10);
        return i - j;
    }

    @Override
    public int compare(Object left, Object right) {
        // Any argument that is not a ScanResult causes a ClassCastException.
        return compareSignalLevels((ScanResult)left, (ScanResult)right);
    }
}
