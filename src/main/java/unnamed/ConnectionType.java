/*
 * Two connection categories, each carrying a fixed integer code read through getCode.
 */
package unnamed;

public enum ConnectionType {
    TYPE_WIFI(1),
    TYPE_CELL(2);

    int code;

    ConnectionType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
