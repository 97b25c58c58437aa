package jp.zenrebex.ics.hiro.wcasl2.assembler;

/**
 * CASL II instructions: mnemonic, machine code and size in words, by the index the Assembler
 * works with. A register-to-register form follows its address form under the same mnemonic, so
 * a search by name finds the address form first. 38-45 are assembler and macro instructions,
 * whose sizes are the words they expand to (DC and DS set theirs themselves); 46 is the unknown
 * instruction.
 */
public class OpcodeTable {
    static final String NAME[] = {
        "NOP", "LD", "ST", "LAD", "LD",
        "ADDA", "SUBA", "ADDL", "SUBL", "ADDA", "SUBA", "ADDL", "SUBL",
        "AND", "OR", "XOR", "AND", "OR", "XOR",
        "CPA", "CPL", "CPA", "CPL",
        "SLA", "SRA", "SLL", "SRL",
        "JMI", "JNZ", "JZE", "JUMP", "JPL", "JOV",
        "PUSH", "POP", "CALL", "RET", "SVC",
        "IN", "OUT", "DC", "DS", "START", "END", "RPUSH", "RPOP"};
    static final int CODE[] = {
        0x00, 0x10, 0x11, 0x12, 0x14,
        0x20, 0x21, 0x22, 0x23, 0x24, 0x25, 0x26, 0x27,
        0x30, 0x31, 0x32, 0x34, 0x35, 0x36,
        0x40, 0x41, 0x44, 0x45,
        0x50, 0x51, 0x52, 0x53,
        0x61, 0x62, 0x63, 0x64, 0x65, 0x66,
        0x70, 0x71, 0x80, 0x81, 0xF0,
        0, 0, 0, 0, 0, 0, 0, 0};
    static final int SIZE[] = {
        1, 2, 2, 2, 1,
        2, 2, 2, 2, 1, 1, 1, 1,
        2, 2, 2, 1, 1, 1,
        2, 2, 1, 1,
        2, 2, 2, 2,
        2, 2, 2, 2, 2, 2,
        2, 1, 2, 1, 2,
        12, 12, 0, 0, 0, 0, 14, 7};
    /**
     * The index of an unknown instruction.
     */
    static final int UNKNOWN = NAME.length;

    /**
     * The index of the first entry with this mnemonic, or 46 for an unknown one.
     */
    public int getNumber(String mnemonic) {
        for (int i = 0; i < UNKNOWN; i++) {
            if (NAME[i].equals(mnemonic)) {
                return i;
            }
        }
        return UNKNOWN;
    }

    public int getCode(int index) {
        return (index < UNKNOWN) ? CODE[index] : 0;
    }

    public int getSize(int index) {
        return (index < UNKNOWN) ? SIZE[index] : 0;
    }

    /**
     * The index of the first instruction with this code, or 46. The assembler and macro
     * instructions, whose code is 0, come after NOP.
     */
    int getIndexOfCode(char code) {
        for (int i = 0; i < UNKNOWN; i++) {
            if (CODE[i] == code) {
                return i;
            }
        }
        return UNKNOWN;
    }

    /**
     * The size in words of the machine instruction with this code; 1 for an unknown code.
     */
    public int getSize2(char code) {
        int i = getIndexOfCode(code);
        return (i < UNKNOWN) ? SIZE[i] : 1;
    }

    /**
     * The mnemonic of the machine instruction with this code; "" for an unknown code.
     */
    public String getOpCode(char code) {
        int i = getIndexOfCode(code);
        return (i < UNKNOWN) ? NAME[i] : "";
    }
}
