/*
 * Holds a label with its address and a q value; the no-argument form gives an empty label and
 * zeros.
 */
package jp.zenrebex.ics.hiro.wcasl2.assembler;

public class LTableElement {
    public String label;
    public short address;
    public short q;

    LTableElement() {
        label = new String();
        address = 0;
        q = 0;
    }

    LTableElement(String l, short a1, short q1) {
        label = l;
        address = a1;
        q = q1;
    }
}
