/*
 * Gives each level a fixed numeric code, 0 to 4 in declaration order, which getCode returns.
 */
package unnamed;

/**
 * Logging levels of the SDK, from the most verbose to the least; the names are the values of the
 * logLevel setting in evrivia.properties.
 */
public enum LogLevel {
    verbose(0),
    debug(1),
    info(2),
    warning(3),
    error(4);

    private int code;

    LogLevel(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
