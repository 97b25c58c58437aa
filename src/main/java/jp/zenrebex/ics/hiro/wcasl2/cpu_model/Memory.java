package jp.zenrebex.ics.hiro.wcasl2.cpu_model;

/**
 * COMET II main memory: 65536 words of 16 bits. Addresses are taken as unsigned 16-bit values, so
 * the short address (short)0xFFFF and the int 65535 are the same word.
 */
public class Memory {
    static final int SIZE = 0x10000;

    short m_Words[] = new short[SIZE];

    public short get(int address) {
        return m_Words[address & 0xffff];
    }

    public void add(int address, short value) {
        m_Words[address & 0xffff] = value;
    }

    /**
     * Stores a two-word instruction: value1 at address, value2 at address + 1.
     */
    public void add(int address, short value1, short value2) {
        add(address, value1);
        add(address + 1, value2);
    }

    public int length() {
        return SIZE;
    }

    /**
     * Load mode 0 fills memory with 0, 1 with 0xFFFF (-1); any other mode leaves it as it is.
     */
    public void initialize(byte loadMode) {
        CPU.fill(m_Words, loadMode);
    }
}
