/*
 * A lazily created singleton holding a TelephonyManager that init fetches from the SDK context.
 * getInfo then formats the current operator and cell as comma-separated text. init must run before
 * getInfo; otherwise the manager is null and the result is empty.
 */
package unnamed;

import android.content.Context;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;

/**
 * The GSM cell the device is in (MCC, MNC, LAC, CID), sent with ad requests.
 */
public class GsmInfo {

    private static GsmInfo instance;

    private TelephonyManager telephonyManager;

    private GsmInfo() {
    }

    public static synchronized GsmInfo getInstance() {
        if (instance == null) {
            instance = new GsmInfo();
        }
        return instance;
    }

    public static void init() {
        getInstance().telephonyManager = (TelephonyManager) Evrivia.getContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * @return "mcc,mnc" followed by ",lac,cid" when the cell is known; empty when the device is
     * not on a GSM network or the permissions are missing.
     */
    public String getInfo() {
        try {
            if (telephonyManager == null || telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_GSM) {
                return "";
            }
            String operator = telephonyManager.getNetworkOperator();
            // At least four characters keep both substrings non-empty: the first three are the MCC
            // and the rest the MNC, so "12345" becomes "123,45".
            if (operator == null || operator.length() < 4) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            sb.append(operator.substring(0, 3)).append(',').append(operator.substring(3));
            CellLocation cellLocation = telephonyManager.getCellLocation();
            // Any other location type, or null, leaves only the operator part.
            if (cellLocation instanceof GsmCellLocation) {
                GsmCellLocation gsmCell = (GsmCellLocation) cellLocation;
                sb.append(',').append(gsmCell.getLac()).append(',').append(gsmCell.getCid());
            }
            return sb.toString();
        } catch (Exception e) {
            // Any exception is logged and yields an empty string instead of propagating to the ad
            // request.
            Logger.error("EvriviaGsmInfo", "Couldn't read GSM cell info: " + e.getMessage(), e);
            return "";
        }
    }
}
