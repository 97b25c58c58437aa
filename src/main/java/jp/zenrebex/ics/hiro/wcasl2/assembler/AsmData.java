/*
 * Holds the assembler's working counters and position values, which initialize sets to zero and
 * the constructor calls so that every new instance starts cleared.
 */
package jp.zenrebex.ics.hiro.wcasl2.assembler;

public class AsmData {
    int line;
    int phase;
    int codenum;
    int errnum;
    int pc;
    short caddress;
    int inc;
    char err;

    AsmData() {
        initialize();
    }

    public void initialize() {
        line = 0;
        phase = 0;
        codenum = 0;
        errnum = 0;
        pc = 0;
        caddress = 0;
        inc = 0;
        err = 0;
    }

}
