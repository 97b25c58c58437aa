package jp.zenrebex.ics.hiro.wcasl2.common;

/**
 * Helpers shared by the canvases.
 */
public class CommonUtility {

    /**
     * Integer.toHexString of a short gives 1 to 4 digits, or 8 for a negative value. This keeps
     * the last 4 digits, zero-padded on the left: "a" gives "000a", "ffff8000" gives "8000".
     */
    public String makeHex4(String hex) {
        return makeHex(hex, 4);
    }

    /**
     * The same with the last 2 digits: "f" gives "0f".
     */
    public String makeHex2(String hex) {
        return makeHex(hex, 2);
    }

    String makeHex(String hex, int digits) {
        hex = "0000" + hex;
        return hex.substring(hex.length() - digits);
    }
}
