/*
 * An assembler error that carries a numeric code; LTable uses code 1 when its label table is full.
 */
package jp.zenrebex.ics.hiro.wcasl2.assembler;

public class AssemblerException extends Exception {
    private static final long serialVersionUID = -8917198942948325162L;
    /**
     * Stays 0 unless the two-argument constructor supplies a code.
     */
    public int exceptionCode;

    public AssemblerException() {
        exceptionCode = 0;
    }

    public AssemblerException(String message) {
        super(message);
        exceptionCode = 0;
    }

    public AssemblerException(String message, int ec) {
        super(message);
        exceptionCode = ec;
    }
}
