/*
 * Runs assembled programs on the COMET simulator and checks registers, the flag register, memory,
 * the stack and the text display. `run` assembles a body, requires no errors, reloads, and
 * executes a given number of steps of one instruction each. `check` and `jump` build on `run` to
 * test the arithmetic, logical, compare, shift and jump instructions with operands loaded from DC
 * words. Other tests switch m_SimulationSteps to run a whole program in one call or to step
 * through the single cycles of the most detailed mode. Within a test, one simulator is reused
 * across runs.
 */
package jp.zenrebex.ics.hiro.wcasl2.cpu_model;

import static org.junit.Assert.*;

import org.junit.Test;

public class CometSimulatorTest {

    CometSimulator sim = new CometSimulator(false);

    /**
     * Builds MAIN START, the body, END and runs its first n instructions one at a time.
     */
    void run(String body, int n) {
        sim.setCaslProgram("MAIN\tSTART\n" + body + "\tEND\n");
        sim.build();
        assertEquals(sim.getMessage(), 0, sim.getErrorNumber());
        // Reloading precedes stepping; the stack test calls reload again to restart a run partway
        // through.
        sim.reload();
        // At this setting, each call executes one whole instruction.
        sim.m_SimulationSteps = CometSimulator.EACH_INSTRUCTION;
        for (int i = 0; i < n; i++) {
            sim.ExcuteOneStepForDetail();
        }
    }

    /**
     * GR1 = a, GR2 = b, then "op GR1,operand"; checks GR1 and FR ("OSZ").
     */
    void check(String op, String operand, int a, int b, int result, String fr) {
        // The three steps are the two loads and the operation; RET is never run. getBinaryFR gives
        // OF, SF and ZF as three characters.
        run("\tLD\tGR1,A\n\tLD\tGR2,B\n\t" + op + "\tGR1," + operand + "\n\tRET\n"
                + "A\tDC\t" + a + "\nB\tDC\t" + b + "\n", 3);
        String what = op + " " + a + "," + b;
        assertEquals(what, (short) result, sim.m_CPU.GR[1]);
        assertEquals(what, fr, sim.m_CPU.getBinaryFR());
    }

    @Test
    public void arithmeticAndLogicalOperationsSetTheFlags() {
        // 32767 + 1 = 0x8000 leaves the signed range and is negative, so FR is 110.
        check("ADDA", "B", 32767, 1, 0x8000, "110");
        check("ADDA", "GR2", -1, 1, 0, "001");
        check("ADDA", "GR1", 0x4000, 0, 0x8000, "110");
        // ADDL of 0x8000 to itself gives 0x10000, which wraps to 0 with a carry, so FR is 101.
        check("ADDL", "GR1", 0x8000, 0, 0, "101");
        check("SUBA", "GR1", 0x8000, 0, 0, "001");
        check("ADDL", "B", 65535, 1, 0, "101");
        check("ADDL", "GR2", 1, 2, 3, "000");
        check("SUBA", "B", -32768, 1, 0x7FFF, "100");
        check("SUBA", "GR2", 1, 2, -1, "010");
        // SUBL 1 - 2 borrows and leaves 0xFFFF, whose top bit sets SF.
        check("SUBL", "B", 1, 2, 0xFFFF, "110");
        check("SUBL", "GR2", 2, 1, 1, "000");
        check("AND", "B", 0x0F0F, 0x00FF, 0x000F, "000");
        check("OR", "GR2", 0x8000, 1, 0x8001, "010");
        check("XOR", "B", 5, 5, 0, "001");
    }

    @Test
    public void comparisonsSetSignAndZero() {
        check("CPA", "B", -1, 1, -1, "010");
        // CPL compares without sign, so 0xFFFF is above 1 and SF stays clear, while CPA sees -1 as
        // below 1.
        check("CPL", "B", -1, 1, -1, "000");
        check("CPA", "GR2", 1, -1, 1, "000");
        check("CPL", "GR2", 1, -1, 1, "010");
        check("CPA", "B", 7, 7, 7, "001");
    }

    @Test
    public void shiftsSetTheLastBitShiftedOutAsOverflow() {
        // SLA keeps the sign bit: 0x4001 shifted by 1 gives 0x0002, and bit 14, which is shifted
        // out, goes into OF.
        check("SLA", "1", 0x4001, 0, 0x0002, "100");
        check("SLA", "2", -1, 0, -4, "110");
        // SRA fills with the sign bit, so 0x8000 becomes 0xF800, and the last bit shifted out is
        // 0.
        check("SRA", "4", 0x8000, 0, 0xF800, "010");
        check("SRA", "1", 3, 0, 1, "100");
        check("SLL", "1", 0x8001, 0, 0x0002, "100");
        check("SRL", "4", 0x8000, 0, 0x0800, "000");
        // A shift count of 0 leaves OF clear and sets SF from bit 15.
        check("SRL", "0", 0x8000, 0, 0x8000, "010");
    }

    /**
     * GR1 = a + b sets the flags; the jump is taken when GR3 ends as 1.
     */
    void jump(String op, int a, int b, boolean taken) {
        // The four steps are LD, ADDA, the jump, and then either LAD GR3,1 at T or LAD GR3,2 just
        // after the jump.
        run("\tLD\tGR1,A\n\tADDA\tGR1,B\n\t" + op + "\tT\n\tLAD\tGR3,2\n\tRET\n"
                + "T\tLAD\tGR3,1\n\tRET\nA\tDC\t" + a + "\nB\tDC\t" + b + "\n", 4);
        assertEquals(op + " " + a + "+" + b, taken ? 1 : 2, sim.m_CPU.GR[3]);
    }

    @Test
    public void jumpsFollowTheFlags() {
        jump("JMI", -2, 1, true);
        jump("JMI", 0, 0, false);
        jump("JNZ", 1, 0, true);
        jump("JNZ", 0, 0, false);
        jump("JZE", 0, 0, true);
        jump("JZE", -1, 0, false);
        jump("JPL", 1, 0, true);
        jump("JPL", 0, 0, false);
        jump("JOV", 32767, 1, true);
        jump("JOV", 1, 1, false);
        jump("JUMP", 0, 0, true);
    }

    @Test
    public void callRetPushAndPopUseTheStack() {
        // Three steps stop inside SUB, after PUSH and CALL have written to the stack.
        run("\tLAD\tGR1,5\n\tPUSH\t3,GR1\n\tCALL\tSUB\n\tPOP\tGR2\n\tRET\n"
                + "SUB\tPUSH\t0,GR1\n\tCALL\tSUB2\n\tPOP\tGR3\n\tRET\n"
                + "SUB2\tLAD\tGR4,9\n\tRET\n", 3);
        // Reloaded inside SUB, the run starts again at CALL depth 0.
        sim.reload();
        // The stack pointer of the fresh run; it must be the same after the program returns.
        short sp = sim.m_CPU.SP;
        sim.m_SimulationSteps = CometSimulator.ALL_INSTRUCTION;
        // ALL_INSTRUCTION runs the program to its end in one call.
        sim.ExcuteOneStepForDetail();
        // PUSH 3,GR1 pushed 5 + 3 = 8, which POP GR2 reads back.
        assertEquals(8, sim.m_CPU.GR[2]);
        assertEquals(5, sim.m_CPU.GR[3]);
        assertEquals(9, sim.m_CPU.GR[4]);
        assertEquals(sp, sim.m_CPU.SP);
        // CALL SUB sits at 0x24 to 0x25, so the return address it pushed below the PUSH word,
        // 0x26, stays in memory after the stack unwinds.
        assertEquals(0x26, sim.memory.get(sp - 2));
        assertTrue(sim.m_CurrentPhaseString.startsWith("プログラム終了"));
        assertTrue(sim.isExcutionFinished());
    }

    @Test
    public void cometModeStepsThroughTheCycles() {
        // Zero steps loads the program without running it, so GR2 can be set before the first
        // cycle.
        run("\tLD\tGR1,A,GR2\n\tRET\nA\tDC\t4\n\tDC\t6\n", 0);
        sim.m_CPU.GR[2] = 1;
        sim.m_SimulationSteps = CometSimulator.MOST_DETAIL;
        String[] phases = {"命令取出サイクル", "命令解読サイクル", "アドレス生成サイクル", "命令実行サイクル"};
        // The detailed steps per cycle are 8 + 2 + 2 + 4 = 16, so one step back leaves 15.
        int[] steps = {8, 2, 2, 4};
        for (int p = 0; p < phases.length; p++) {
            for (int i = 0; i < steps[p]; i++) {
                sim.ExcuteOneStepForDetail();
                assertTrue(sim.m_CurrentPhaseString.startsWith(phases[p]));
            }
        }
        assertEquals("LD", sim.m_CurrentCodeString);
        // A is at 0x23, after the two-word LD and the RET, so A + GR2 = 0x24, which holds 6.
        assertEquals(0x24, sim.m_CPU.EADR);
        assertEquals(6, sim.m_CPU.GR[1]);
        sim.backOneStep();
        assertEquals(0, sim.m_CPU.GR[1]);
        assertEquals(15, sim.m_CountDetailSteps);
    }

    @Test
    public void outScrollsTheTwelveLineDisplay() {
        run("\tLAD\tGR3,13\nL\tOUT\tMSG,LEN\n\tLD\tGR1,MSG\n\tADDA\tGR1,ONE\n"
                + "\tST\tGR1,MSG\n\tSUBA\tGR3,ONE\n\tJNZ\tL\n\tRET\nMSG\tDC\t'A '\nLEN\tDC\t2\nONE\tDC\t1\n", 0);
        sim.m_SimulationSteps = CometSimulator.ALL_INSTRUCTION;
        sim.ExcuteOneStepForDetail();
        assertEquals("B", sim.m_Display.getLine(0).trim());
        assertEquals("M", sim.m_Display.getLine(11).trim());
        assertEquals("", sim.m_Display.getLine(12));
    }
}
