/*
 * Records external labels, each with an optional file name, and the addresses that refer to them,
 * and serialises both to and from a single text line.
 */
package jp.zenrebex.ics.hiro.wcasl2.assembler;

import jp.zenrebex.ics.hiro.wcasl2.common.MyStringTokenizer;

/**
 * Relies on the label, file name and address arrays, the label count and TableSize inherited from
 * its parent class.
 */
public class LTableExtern extends LTableOrg {
    /**
     * An external label with an address of address[] 
     * will be associated with external label, ltb[index[]].
     */
    int entryNum;

    /**
     * Runs parallel to address, so entry i means that address[i] refers to the external label at
     * ltb[index[i]].
     */
    int index[] = new int[TableSize];

    LTableExtern() {
    }

    /**
     * Writes the label count, then each label with its file name, then the entry count followed by
     * address and index pairs. For example, label SUB with no file and one use at address 5 gives
     * "1 SUB ** 1 5 0 \n".
     */
    public String outputObj() {
        String stmp;
        String result;
        result = String.valueOf(labelNum) + " ";
        for (int i = 0; i < labelNum; i++) {
            result = result + ltb[i] + " ";
            if ((filename[i] == null) || "".equals(filename[i])) { //filenameがない場合は，**を出力
                result = result + "** ";
            } else {
                result = result + filename[i] + " ";
            }
        }
        result = result + entryNum + " ";
        for (int i = 0; i < entryNum; i++) {
            stmp = address[i] + " ";
            result += stmp;
            stmp = index[i] + " ";
            result += stmp;
        }
        result = result + "\n";
        return result;
    }

    /**
     * Reads the format written by outputObj and returns whatever text follows for the next table.
     */
    public String inputObj(String inputData) {
        inputData = inputData.trim();
        MyStringTokenizer st1 = new MyStringTokenizer(inputData);

        String stmp;
        stmp = st1.nextToken();
        labelNum = Integer.parseInt(stmp);
        for (int i = 0; i < labelNum; i++) {
            ltb[i] = st1.nextToken();
            stmp = st1.nextToken();
            // "**" becomes an empty file name again, which reverses the substitution made in
            // outputObj.
            if ("**".equals(stmp)) {
                filename[i] = "";
            } else {
                filename[i] = stmp;
            }
        }
        // A missing entry count is reported with the label count that was just read.
        if (!st1.hasMoreTokens()) {
            throw new IllegalArgumentException("entryNumがありません．" + String.valueOf(labelNum));
        }
        stmp = st1.nextToken();
        entryNum = Integer.parseInt(stmp);
        for (int i = 0; i < entryNum; i++) {
            address[i] = (short) Integer.parseInt(st1.nextToken());
            index[i] = Integer.parseInt(st1.nextToken());
        }

        stmp = st1.rest();
        return stmp;
    }

    /**
     * Also zeroes every slot of address and index, not just the entries counted so far.
     */
    public void initialize() {
        super.initialize();
        entryNum = 0;

        for (int i = 0; i < TableSize; i++) {
            address[i] = 0;
            index[i] = 0;
        }
    }

    /**
     * Empty names are skipped, so an empty string never takes up a label slot.
     */
    void addLabel(String xs) {
        if ("".equals(xs)) {
            return;
        }
        ltb[labelNum] = xs;
        labelNum++;
    }

    public int getExternLabelIndex(String label) {
        for (int i = 0; i < labelNum; i++) {
            if (ltb[i].equals(label)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * A label that is not found stores an index of -1.
     */
    public void entryExternLabelLocation(String label, short addr) {
        address[entryNum] = addr;
        index[entryNum] = getExternLabelIndex(label);
        entryNum++;
    }
}
