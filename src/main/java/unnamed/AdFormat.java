/*
 * Ad formats, each with a fixed numeric type id: interstitial is 1 and native is 2.
 */
package unnamed;

public enum AdFormat {
    INTERSTITIAL(1),
    NATIVE(2);

    private int typeId;

    AdFormat(int typeId) {
        this.typeId = typeId;
    }

    public int getTypeId() {
        return typeId;
    }
}
