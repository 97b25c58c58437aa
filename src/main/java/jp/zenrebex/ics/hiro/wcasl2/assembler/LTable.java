package jp.zenrebex.ics.hiro.wcasl2.assembler;

import java.util.ArrayList;

import jp.zenrebex.ics.hiro.wcasl2.common.MyStringTokenizer;

/**
 * Label table: ltb holds label, address and q for each label. address[] and index[] record
 * locations that refer to ltb by index. Both parts hold 200 entries.
 */
public class LTable {
    final int TableSize = 200;
    int labelNum = 0;
    public ArrayList<LTableElement> ltb;
    /**
     *  A label with an address of address[] will be associated with q of
     *  Label[index[]].
     */
    int entryNum = 0;
    short address[];

    int index[];

    LTable() {
        ltb = new ArrayList<LTableElement>(TableSize);
        address = new short[TableSize];
        index = new int[TableSize];
    }

    /**
     * Format is "labelNum {label address q} entryNum {address index}". One label L at 5 with q 2
     * and one entry at 10 gives "1 L 5 2 1 10 0 \n".
     */
    public String outputObj() {
        String stmp;
        String result;

        result = String.valueOf(labelNum) + " ";
        for (int i = 0; i < labelNum; i++) {
            result = result + ltb.get(i).label + " ";
            stmp = ltb.get(i).address + " " + ltb.get(i).q + " ";
            result += stmp;
        }
        stmp = String.valueOf(entryNum) + " ";
        result = result + stmp;
        for (int i = 0; i < entryNum; i++) {
            stmp = address[i] + " " + index[i] + " ";
            result += stmp;
        }
        result = result + "\n";
        return result;
    }

    /**
     * Reads the outputObj format and returns the remaining text for the next table. The table
     * holds only what is read, so its indexes are those of the object read.
     */
    public String inputObj(String inputData) {
        String stmp;

        initialize();
        inputData = inputData.trim();
        MyStringTokenizer st1 = new MyStringTokenizer(inputData);

        stmp = st1.nextToken();
        labelNum = Integer.parseInt(stmp);
        for (int i = 0; i < labelNum; i++) {
            String labeltmp;
            short addresstmp;
            short qtmp;
            labeltmp = st1.nextToken();
            stmp = st1.nextToken();
            // Values are narrowed to 16 bits, so 65535 becomes -1.
            addresstmp = (short) Integer.parseInt(stmp);
            stmp = st1.nextToken();
            qtmp = (short) Integer.parseInt(stmp);
            ltb.add(new LTableElement(labeltmp, addresstmp, qtmp));
        }

        stmp = st1.nextToken();
        entryNum = Integer.parseInt(stmp);
        for (int i = 0; i < entryNum; i++) {
            stmp = st1.nextToken();
            address[i] = (short) Integer.parseInt(stmp);
            stmp = st1.nextToken();
            index[i] = Integer.parseInt(stmp);
        }

        stmp = st1.rest();
        return stmp;
    }

    /**
     * Adds m to q of the element at index n, inserting an empty element
     * there if none exists yet.
     */
    public void qpp(int n, int m) {
        try {
            ltb.get(n);
        } catch (IndexOutOfBoundsException e) {
            // add(n, ...) succeeds only when n equals the current size. The element does not raise
            // labelNum, so lookups and outputObj skip it, while getEntryNumber still sums its q.
            ltb.add(n, new LTableElement());
        }
        ltb.get(n).q += m;
    }

    /**
     * Initializes LTable.
     */
    void initialize() {
        // address[] and index[] keep stale values. Every read is bounded by entryNum, so they are
        // ignored.
        labelNum = 0;
        ltb.clear();
        entryNum = 0;
    }

    /**
     * Returns the index of a label, or -1 if it is not found;
     * the label is NOT ADDED.
     * @param label a label.
     */
    int getLabelIndex(String label) {
        for (int i = 0; i < labelNum; i++) {
            if (label.equals(ltb.get(i).label)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Stores -1 as the index when the label has not been added yet. entryNum is not checked
     * against TableSize.
     */
    void entryLabelLocation(String label, short addr) {
        address[entryNum] = addr;
        index[entryNum] = getLabelIndex(label);
        entryNum++;
    }

    /**
     * Adds a label with its address and q.
     */
    public void addLabel(String arg_label, short arg_address, short arg_q) throws AssemblerException {
        // Fails with exception code 1 at 200 labels.
        if (labelNum >= TableSize) {
            throw new AssemblerException("LTableがいっぱい", 1);
        }

        ltb.add(new LTableElement(arg_label, arg_address, arg_q));
        labelNum++;
    }

    /**
     * Sums q over every element, including ones created only by qpp.
     */
    public int getEntryNumber() {
        int num = 0;

        for (int i = 0; i < ltb.size(); i++) {
            LTableElement lte = ltb.get(i);
            num += lte.q;
        }
        return num;
    }

    public short getLabelAddress(String label) {
        for (int i = 0; i < labelNum; i++) {
            if (label.equals(ltb.get(i).label)) {
                return ltb.get(i).address;
            }
        }
        // A label stored at address -1 (0xFFFF) gives the same result as a missing label.
        return -1;
    }

}
