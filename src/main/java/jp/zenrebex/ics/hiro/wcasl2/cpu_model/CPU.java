package jp.zenrebex.ics.hiro.wcasl2.cpu_model;

import jp.zenrebex.ics.hiro.wcasl2.common.CommonUtility;

/**
 * COMET II registers. FR holds OF in bit 4, SF in bit 2 and ZF in bit 1.
 */
public class CPU {
    public short PR;
    public short SP;
    public short MAR;
    public short MDR;
    public short EADR;
    public short FR;
    public short GR[] = new short[8];
    public short IR[] = new short[2];
    public short d_IR[] = new short[4];

    CommonUtility m_CommonUtility = new CommonUtility();

    /**
     * Load mode 0 fills the words with 0, 1 with 0xFFFF (-1); any other mode leaves them.
     */
    static void fill(short words[], byte loadMode) {
        if (loadMode == 0 || loadMode == 1) {
            java.util.Arrays.fill(words, (short) (loadMode == 1 ? -1 : 0));
        }
    }

    /**
     * GR0-GR7 get the same fill as memory for the load mode (none for other modes); the other
     * registers but PR and SP, which reload sets, become 0.
     */
    public void initialize(byte loadMode) {
        fill(GR, loadMode);
        FR = MAR = MDR = EADR = 0;
        java.util.Arrays.fill(IR, (short) 0);
        java.util.Arrays.fill(d_IR, (short) 0);
    }

    /**
     * The register named "PR", "SP", "IR" or "GR"; i picks the word of IR or GR.
     */
    short getValue(String name, int i) {
        if (name.equals("PR")) {
            return PR;
        } else if (name.equals("SP")) {
            return SP;
        } else if (name.equals("IR")) {
            return IR[i];
        }
        return GR[i];
    }

    public String getHexValue(String name, int i) {
        return m_CommonUtility.makeHex4(Integer.toHexString(getValue(name, i)));
    }

    public String getDecValue(String name, int i) {
        return Integer.toString(getValue(name, i));
    }

    /**
     * The lowest bits of the register in binary, zero-padded to that many digits.
     */
    public String getBinValue(String name, int i, int bits) {
        String bin = Integer.toBinaryString((getValue(name, i) & 0xffff) | 0x10000);
        return bin.substring(bin.length() - bits);
    }

    /**
     * OF, SF and ZF as three digits: FR 6 gives "110".
     */
    public String getBinaryFR() {
        return "" + (FR >> 2 & 1) + (FR >> 1 & 1) + (FR & 1);
    }
}
