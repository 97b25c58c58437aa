/*
 * Checks the assembler's output word by word. `build` wraps a body in MAIN START and END,
 * assembles it, asserts that there are no errors and no link error, and reads back the words
 * loaded from 0x20. Other tests assemble directly to inspect error messages with their line
 * numbers, the label table limit, linking of two programs through a global label, START/END
 * pairing and the start address. Within a test, one Assembler is reused across builds, and each
 * setCaslProgram replaces the source.
 */
package jp.zenrebex.ics.hiro.wcasl2.assembler;

import static org.junit.Assert.*;

import org.junit.Test;

public class AssemblerTest {

    Assembler assembler = new Assembler();

    /**
     * Builds MAIN START, the body, END, and returns the words loaded from 0x20.
     */
    short[] build(String body, int words) {
        assembler.setCaslProgram("MAIN\tSTART\n" + body + "\tEND\n");
        assembler.build();
        // The message text serves as the assertion message, so a failing build shows its errors.
        assertEquals(assembler.getMessage(), 0, assembler.getErrorNumber());
        assertFalse(assembler.linkerr);
        short[] result = new short[words];
        for (int i = 0; i < words; i++) {
            result[i] = assembler.memory.get(0x20 + i);
        }
        return result;
    }

    /**
     * Each int is cast to short, so a value such as 0xFFFF becomes -1, matching the memory
     * contents.
     */
    static short[] words(int... w) {
        short[] result = new short[w.length];
        for (int i = 0; i < w.length; i++) {
            result[i] = (short) w[i];
        }
        return result;
    }

    @Test
    public void operandForms() {
        // LD GR1,X is 0x1010 followed by the address of X; eight words are loaded from 0x20, so X
        // is at 0x27. The two-register LD GR1,GR2 is the single word 0x1412.
        assertArrayEquals(words(0x1010, 0x0027, 0x1412, 0x1012, 0x0027, 0x2413, 0x8100, 7),
                build("\tLD\tGR1,X\n\tLD\tGR1,GR2\n\tLD\tGR1,X,GR2\n\tADDA\tGR1,GR3\n\tRET\nX\tDC\t7\n", 8));
        // LAD GR2,65535 stores 0xFFFF; POP GR4 is 0x7100 with the register number in bits 4 to 7,
        // giving 0x40.
        assertArrayEquals(words(0x5010, 3, 0x1220, 0xFFFF, 0x1230, 0x0010, 0x7100 | 0x40, 0x8100),
                build("\tSLA\tGR1,3\n\tLAD\tGR2,65535\n\tLAD\tGR3,#0010\n\tPOP\tGR4\n\tRET\n", 8));
        // With no START operand, the start address is the first loaded word, 0x20.
        assertEquals(0x20, assembler.theStartAddress);
    }

    @Test
    public void literalsArePooledAfterTheCode() {
        // The code takes nine words, 0x20 to 0x28, so the literals follow: =5 at 0x29, =#00FF at
        // 0x2A, the five characters at 0x2B to 0x2F, where a doubled quote is one quote, and =9 at
        // 0x30.
        assertArrayEquals(words(0x1010, 0x29, 0x1020, 0x2A, 0x1030, 0x2B, 0x1040, 0x30, 0x8100, 5, 0xFF,
                'A', '\'', 'B', '\'', 'C', 9),
                build("\tLD\tGR1,=5\n\tLD\tGR2,=#00FF\n\tLD\tGR3,='A''B''C'\n\tLD\tGR4,=9\n\tRET\n", 17));
    }

    @Test
    public void dcTakesStringsNumbersAndLabels() {
        // In a DC string, \' stands for one quote; D resolves to its address, 0x21; 40000 does not
        // fit in a short, so it is stored as 40000 - 65536.
        assertArrayEquals(words(0x8100, 'A', '\'', 'B', 0x10, -1, 0x21, 40000 - 65536),
                build("\tRET\nD\tDC\t'A\\'B',#0010,-1,D,40000\n", 8));
        // DS 2 reserves two zero words ahead of the DC.
        assertArrayEquals(words(0x8100, 0, 0, 9), build("\tRET\nS\tDS\t2\n\tDC\t9\n", 4));
    }

    @Test
    public void macrosExpand() {
        // IN and OUT each expand to ten words: PUSH 0,GR1 and PUSH 0,GR2, LAD GR1 and LAD GR2 with
        // the two operands, SVC 1 or SVC 2, then POP GR2 and POP GR1. B falls at 0x20 + 24 + 14 +
        // 7 + 1 = 0x4E.
        assertArrayEquals(words(0x7001, 0, 0x7002, 0, 0x1210, 0x4E, 0x1220, 0x4F, 0xF000, 1, 0x7120, 0x7110,
                0x7001, 0, 0x7002, 0, 0x1210, 0x4E, 0x1220, 0x4F, 0xF000, 2, 0x7120, 0x7110),
                build("\tIN\tB,L\n\tOUT\tB,L\n\tRPUSH\n\tRPOP\n\tRET\nB\tDS\t1\nL\tDS\t1\n", 24));
        short[] all = build("\tRPUSH\n\tRPOP\n\tRET\n", 22);
        // RPUSH pushes GR1 through GR7 in order, and RPOP pops them from GR7 back down to GR1.
        assertArrayEquals(words(0x7001, 0, 0x7002, 0, 0x7003, 0, 0x7004, 0, 0x7005, 0, 0x7006, 0, 0x7007, 0,
                0x7170, 0x7160, 0x7150, 0x7140, 0x7130, 0x7120, 0x7110, 0x8100), all);
    }

    @Test
    public void errorsAreReportedWithTheirLines() {
        assembler.setCaslProgram("MAIN\tSTART\n"
                + "X\tNOP\n"
                + "X\tNOP\n"
                + "LONGLABEL9\tNOP\n"
                + "a1\tNOP\n"
                + "\tLD\tGR8,X\n"
                + "\tLD\tGR1,X,GR0\n"
                + "\tADDA\tGR1,GR2,GR3\n"
                + "\tLD\tGR1,70000\n"
                + "\tFOO\n"
                + "\tIN\tX\n"
                + "LBL\n"
                + "\tEND\n");
        assembler.build();
        String[] expected = {"ラベルが重複しています．", "ラベルが長すぎます．", "ラベルに不適切な文字があります．",
"<GR>レジスタのエラーです．", "<XR>レジスタのエラーです．",
            "2レジスタ指定型の命令では，指標レジスタは使用できません．", "オペランドのエラーです．",
            "命令コードのエラーです．", "オペランドのエラーです．", "命令コードのエラーです．"};
        int[] lines = {3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
        // getMessage lists one error per line and then the count line.
        String[] messages = assembler.getMessage().split("\n");
        for (int i = 0; i < expected.length; i++) {
            assertTrue(messages[i], messages[i].contains(expected[i]));
            assertEquals(lines[i], assembler.getErrline(i));
        }
        assertEquals("エラーの数= 10", messages[expected.length]);
        assertEquals(10, assembler.getErrorNumber());

        assembler.setCaslProgram("MAIN\tSTART\nGR1\tNOP\n\tEND\n");
        assembler.build();
        // A register name used as a label is reported on its own line.
        assertTrue(assembler.getMessage().startsWith("    2 行目: GR1      NOP      レジスタ名はラベル名に使用できません．"));
        assertEquals(2, assembler.getErrline(0));
    }

    @Test
    public void aFullLabelTableStopsTheBuild() {
        StringBuilder program = new StringBuilder("MAIN\tSTART\n");
        // 200 labels exceed the label table, so the build stops with a single error.
        for (int i = 0; i < 200; i++) {
            program.append("L" + i + "\tNOP\n");
        }
        assembler.setCaslProgram(program + "\tEND\n");
        assembler.build();
        assertTrue(assembler.getMessage().startsWith("error : ラベルの配列が足りません．\n"));
        assertEquals(1, assembler.getErrorNumber());
    }

    @Test
    public void programsAreLinkedThroughTheirGlobalLabels() {
        java.util.ArrayList<String> programs = new java.util.ArrayList<>();
        programs.add("MAIN\tSTART\tSUB\n\tCALL\tSUB\n\tRET\n\tEND\n");
        programs.add("SUB\tSTART\n\tLAD\tGR1,3\n\tRET\n\tEND\n");
        assembler.setCaslPrograms(programs);
        assembler.build();
        assertFalse(assembler.getMessage(), assembler.linkerr);
        // MAIN takes 0x20-0x22 and SUB follows it at 0x23.
        assertEquals(0x23, assembler.theStartAddress);
        // After linking, the address word of CALL SUB at 0x21 holds the address of SUB.
        assertEquals(0x23, assembler.memory.get(0x21));
        assertEquals(0x1210, assembler.memory.get(0x23));
    }

    @Test
    public void startAndEndMustPair() {
        assembler.setCaslProgram("MAIN\tSTART\n\tRET\n");
        assembler.build();
        assertTrue(assembler.getMessage().startsWith("ENDのエラーです．\nエラーの数= 1\n"));
    }

    @Test
    public void theStartOperandSetsTheStartAddress() {
        // Without an operand the start is 0x20; START GO moves it to GO, which follows the
        // one-word NOP at 0x21.
        build("\tNOP\nGO\tRET\n", 2);
        assembler.setCaslProgram("MAIN\tSTART\tGO\n\tNOP\nGO\tRET\n\tEND\n");
        assembler.build();
        assertEquals(0x21, assembler.theStartAddress);
        // A START operand that names an undefined label causes a link error.
        assembler.setCaslProgram("MAIN\tSTART\tELSE\n\tRET\n\tEND\n");
        assembler.build();
        assertTrue(assembler.linkerr);
        assertTrue(assembler.getMessage().contains("Link Errer : ラベル ELSE が未解決です．"));
    }
}
