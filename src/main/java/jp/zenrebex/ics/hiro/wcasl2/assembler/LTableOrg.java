package jp.zenrebex.ics.hiro.wcasl2.assembler;

import jp.zenrebex.ics.hiro.wcasl2.common.MyStringTokenizer;

/**
 * Global label table: up to 200 label names with their addresses. LTableExtern adds file names
 * and reference entries to it.
 */
public class LTableOrg {
    final int TableSize = 200;
    String ltb[] = new String[TableSize];
    String filename[] = new String[TableSize];
    short address[] = new short[TableSize];
    int labelNum = 0;

    public void initialize() {
        labelNum = 0;
    }

    void addLabel(String label, short addr) {
        ltb[labelNum] = label;
        address[labelNum] = addr;
        labelNum++;
    }

    public boolean isLabelExisted(String label) {
        for (int i = 0; i < labelNum; i++) {
            if (ltb[i].equals(label)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Format is "labelNum {label address} \n". Label MAIN at 0 gives "1 MAIN 0 \n".
     */
    public String outputObj() {
        String result = labelNum + " ";
        for (int i = 0; i < labelNum; i++) {
            result += ltb[i] + " " + address[i] + " ";
        }
        return result + "\n";
    }

    /**
     * Reads the outputObj format and returns the text after it.
     */
    public String inputObj(String inputData) {
        MyStringTokenizer st1 = new MyStringTokenizer(inputData.trim());
        int n = Integer.parseInt(st1.nextToken());
        initialize();
        for (int i = 0; i < n; i++) {
            String label = st1.nextToken();
            addLabel(label, (short) Integer.parseInt(st1.nextToken()));
        }
        return st1.rest();
    }
}
