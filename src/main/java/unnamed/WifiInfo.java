package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Wi-Fi access points around the device, strongest first, sent with ad requests. The list is
 * refreshed whenever the system delivers new scan results.
 */
public class WifiInfo {

    private static WifiInfo instance;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            update();
        }
    };

    /**
     * "BSSID,SSID,level" per access point, separated by ';'; empty until a scan delivered results.
     */
    private String info = "";

    private WifiInfo() {
    }

    public static synchronized WifiInfo getInstance() {
        if (instance == null) {
            instance = new WifiInfo();
        }
        return instance;
    }

    /**
     * Listens for scan results and asks for a scan; without the Wi-Fi permissions the info stays
     * empty.
     */
    public static void init() {
        WifiInfo wifiInfo = getInstance();
        try {
            Evrivia.getContext().registerReceiver(wifiInfo.receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
            WifiManager wifiManager = getWifiManager();
            if (wifiManager != null && wifiManager.isWifiEnabled()) {
                wifiManager.startScan();
            }
            wifiInfo.update();
        } catch (Exception e) {
            Logger.error("EvriviaWifiInfo", "Couldn't start Wi-Fi scanning: " + e.getMessage(), e);
        }
    }

    private static WifiManager getWifiManager() {
        return (WifiManager) Evrivia.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public BroadcastReceiver getReceiver() {
        return receiver;
    }

    public String getInfo() {
        return info;
    }

    void update() {
        try {
            WifiManager wifiManager = getWifiManager();
            List<ScanResult> results = wifiManager == null ? null : wifiManager.getScanResults();
            if (results == null) {
                return;
            }
            List<ScanResult> sorted = new ArrayList<ScanResult>(results);
            Collections.sort(sorted, new WifiSignalComparator(this));
            StringBuilder sb = new StringBuilder();
            for (ScanResult result : sorted) {
                if (sb.length() > 0) {
                    sb.append(';');
                }
                sb.append(result.BSSID).append(',').append(result.SSID).append(',').append(result.level);
            }
            info = sb.toString();
        } catch (Exception e) {
            Logger.error("EvriviaWifiInfo", "Couldn't read Wi-Fi scan results: " + e.getMessage(), e);
        }
    }
}
