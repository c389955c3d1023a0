/*
 * Cellular and Wi-Fi network kinds, each with an integer code and a bandwidth figure held in
 * package-visible fields.
 */
package unnamed;

public enum NetworkType {
    NETWORK_TYPE_1xRTT(10, 75),
    NETWORK_TYPE_CDMA(20, 30),
    NETWORK_TYPE_EDGE(30, 250),
    NETWORK_TYPE_EVDO_0(40, 1200),
    NETWORK_TYPE_EVDO_A(50, 1600),
    NETWORK_TYPE_GPRS(60, 100),
    NETWORK_TYPE_HSDPA(70, 5120),
    NETWORK_TYPE_HSPA(80, 3072),
    NETWORK_TYPE_HSUPA(90, 10240),
    NETWORK_TYPE_UMTS(100, 2048),
    NETWORK_TYPE_EHRPD(110, 1024),
    NETWORK_TYPE_EVDO_B(120, 3072),
    NETWORK_TYPE_HSPAP(130, 15360),
    NETWORK_TYPE_IDEN(140, 25),
    NETWORK_TYPE_LTE(150, 6144),
    NETWORK_TYPE_WIFI(160, 10240),
    NETWORK_TYPE_UNKNOWN(170, 10),
    NETWORK_TYPE_NONE(180, 1);

    int code;
    int bandwidth;

    NetworkType(int code, int bandwidth) {
        this.code = code;
        this.bandwidth = bandwidth;
    }

    public ConnectionType toConnectionType() {
        // Only NETWORK_TYPE_WIFI maps to TYPE_WIFI; every other constant, including UNKNOWN and
        // NONE, maps to TYPE_CELL.
        return this == NETWORK_TYPE_WIFI ? ConnectionType.TYPE_WIFI : ConnectionType.TYPE_CELL;
    }
}
