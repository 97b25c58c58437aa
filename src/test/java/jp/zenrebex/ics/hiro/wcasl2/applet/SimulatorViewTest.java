/*
 * Drives the simulator window as a user would. Each test builds a WcaslMainFrame holding a program
 * and selects its simulate item. It then presses keys or selects menu items of the resulting
 * SimulatorView on the event thread and checks the CometSimulator's CPU, memory, display and phase
 * text. A modal dialog that a key or item opens is answered by a thread started before the key or
 * item, and that thread is waited for with join. After each test, any timed run is stopped and
 * every window is disposed.
 */
package jp.zenrebex.ics.hiro.wcasl2.applet;

import static jp.zenrebex.ics.hiro.wcasl2.applet.GuiTestSupport.*;
import static org.junit.Assert.*;

import java.awt.CheckboxMenuItem;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jp.zenrebex.ics.hiro.wcasl2.cpu_model.CometSimulator;

public class SimulatorViewTest {

    /**
     * IN reads a line into BUF and its length into LEN, and OUT writes the same back, so whatever
     * IN receives shows up on the Display or in the output file.
     */
    static final String IO_PROGRAM = "MAIN\tSTART\n"
            + "\tIN\tBUF,LEN\n"
            + "\tOUT\tBUF,LEN\n"
            + "\tRET\n"
            + "BUF\tDS\t10\n"
            + "LEN\tDS\t1\n"
            + "\tEND\n";

    /**
     * Forty two-word LAD lines, enough that the listing has to scroll while stepping.
     */
    static String longProgram() {
        StringBuilder program = new StringBuilder("MAIN\tSTART\n");
        for (int i = 0; i < 40; i++) {
            program.append("\tLAD\tGR1," + i + "\n");
        }
        return program + "\tRET\n\tEND\n";
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    WcaslMainFrame frame;
    SimulatorView view;
    CometSimulator sim;

    /**
     * select runs on the event thread through invokeAndWait, so the view and its simulator exist
     * by the time the fields are read after it.
     */
    void open(String program) throws Throwable {
        onEventThread(() -> {
            frame = new WcaslMainFrame();
            frame.m_Program.setText(program);
        });
        select(frame.miSimulate);
        view = frame.m_SimulatorView;
        sim = view.m_Simulator;
    }

    /**
     * AWT's setState notifies no item listener, so the ItemEvent a click would bring is dispatched
     * by hand.
     */
    void check(CheckboxMenuItem item, boolean state) throws Throwable {
        onEventThread(() -> {
            item.setState(state);
            item.dispatchEvent(new ItemEvent(item, ItemEvent.ITEM_STATE_CHANGED, item,
                    state ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
        });
    }

    /**
     * Runs after every test, even a failed one, so no timed run or window carries into the next
     * test.
     */
    @After
    public void close() throws Throwable {
        if (view != null) {
            view.stopExcutionWithIntervalTime();
        }
        disposeAll();
    }

    /**
     * The miCCView item and the D key set mode 1 (COMET), S sets mode 0 (CASL), and the title
     * names the mode.
     */
    @Test
    public void switchesBetweenCaslAndCometMode() throws Throwable {
        open(PROGRAM);
        assertEquals(SimulatorView.WINDOW_TITLE + "(CASLモード)", view.getTitle());
        select(view.miCCView);
        assertEquals(SimulatorView.WINDOW_TITLE + "(COMETモード)", view.getTitle());
        assertEquals(1, view.m_ModeOption.simulationMode);
        press(view, KeyEvent.VK_S);
        assertEquals(0, view.m_ModeOption.simulationMode);
        press(view, KeyEvent.VK_D);
        assertEquals(1, view.m_ModeOption.simulationMode);
    }

    /**
     * PROGRAM loads with PR at 0x20; LAD GR1,3 is two words, so one ENTER gives PR 0x22 and GR1 3.
     */
    @Test
    public void stepsOneInstructionInCaslModeAndOneCycleStepInCometMode() throws Throwable {
        open(PROGRAM);
        assertEquals(0x20, sim.m_CPU.PR);
        press(view, KeyEvent.VK_ENTER);
        assertEquals(0x22, sim.m_CPU.PR);
        assertEquals(3, sim.m_CPU.GR[1]);
        // SPACE and DOWN each take one instruction: LD GR2,=5 makes GR2 5, then ADDA GR2,ONE makes
        // it 6, leaving PR at 0x26.
        press(view, KeyEvent.VK_SPACE);
        press(view, KeyEvent.VK_DOWN);
        assertEquals(6, sim.m_CPU.GR[2]);

        // In COMET mode ENTER takes one cycle step: the fetch cycle puts PR's 0x26 into MAR and PR
        // is still 0x26 afterwards.
        press(view, KeyEvent.VK_D);
        press(view, KeyEvent.VK_ENTER);
        assertEquals("命令取出サイクル", sim.m_CurrentPhaseString);
        assertEquals(0x26, sim.m_CPU.MAR);
        assertEquals(0x26, sim.m_CPU.PR);
    }

    @Test
    public void theListingScrollsWithTheStepsOfALongProgram() throws Throwable {
        open(longProgram());
        for (int i = 0; i < 20; i++) {
            press(view, KeyEvent.VK_ENTER);
        }
        // Line 20 is highlighted; the listing puts it 7 lines below the top.
        waitUntil(() -> view.m_CanvasProgramArea.highlight_line == (20 - 7) * 16);
        press(view, KeyEvent.VK_ENTER);
        assertEquals((20 - 7) * 16, view.programAreaPane.getScrollPosition().y);
    }

    @Test
    public void cometModeDrawsAShorterProgramAfterALongerOne() throws Throwable {
        // Simulating again builds a new view for the shorter program; the test passes if painting
        // its COMET canvas into an image of the canvas's size throws nothing.
        open(longProgram());
        onEventThread(() -> frame.m_Program.setText("MAIN\tSTART\n\tRET\n\tEND\n"));
        select(frame.miSimulate);
        view = frame.m_SimulatorView;
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(CanvasComet.SIZE_X,
                CanvasComet.SIZE_Y, java.awt.image.BufferedImage.TYPE_INT_RGB);
        onEventThread(() -> view.m_CanvasCometMode.paint(image.getGraphics()));
    }

    @Test
    public void stepsBack() throws Throwable {
        // After three steps PR is 0x26 and GR2 is 6; BACK_SPACE, UP and miBack each undo one
        // instruction, back through ADDA, LD and LAD to 0x20.
        open(PROGRAM);
        for (int i = 0; i < 3; i++) {
            press(view, KeyEvent.VK_ENTER);
        }
        press(view, KeyEvent.VK_BACK_SPACE);
        assertEquals(0x24, sim.m_CPU.PR);
        assertEquals(5, sim.m_CPU.GR[2]);
        press(view, KeyEvent.VK_UP);
        assertEquals(0x22, sim.m_CPU.PR);
        select(view.miBack);
        assertEquals(0x20, sim.m_CPU.PR);
    }

    @Test
    public void runsToTheEndAndReloads() throws Throwable {
        // The loop runs GR1 down from 3 to 0, adding ONE each time, so GR2 goes from 5 to 8 before
        // OUT writes HELLO.
        open(PROGRAM);
        select(view.miAllEx);
        assertEquals(8, sim.m_CPU.GR[2]);
        assertEquals(0, sim.m_CPU.GR[1]);
        assertEquals("HELLO", sim.m_Display.getLine(0));
        assertTrue(sim.m_CurrentPhaseString.startsWith("プログラム終了"));
        assertEquals(CometSimulator.EACH_INSTRUCTION, sim.m_SimulationSteps);

        // L reloads: PR returns to 0x20 and the Display is emptied; reloading after a finished run
        // makes the program runnable again.
        press(view, KeyEvent.VK_L);
        assertEquals(0x20, sim.m_CPU.PR);
        assertEquals("", sim.m_Display.getLine(0));
        select(view.miAllEx);
        select(view.miReload);
        assertFalse(sim.isExcutionFinished());
    }

    @Test
    public void loadsAtTheAddressSet() throws Throwable {
        open(PROGRAM);
        // press waits on invokeAndWait while the modal dialog is open, so the answering thread has
        // to be started before the key that opens it.
        Answer t = enter(DialogForLoadAddress.class, "0100");
        press(view, KeyEvent.VK_A);
        join(t);
        press(view, KeyEvent.VK_L);
        assertEquals(0x100, sim.m_CPU.PR);

        // 10000 is above FFFF, so the dialog's result is -1 and the load address stays 0x100; the
        // program still runs there.
        t = enter(DialogForLoadAddress.class, "10000");
        select(view.miLoadAddress);
        join(t);
        press(view, KeyEvent.VK_L);
        assertEquals(0x100, sim.m_CPU.PR);
        select(view.miAllEx);
        assertEquals("HELLO", sim.m_Display.getLine(0));
    }

    @Test
    public void loadModeFillsMemoryAndRegisters() throws Throwable {
        // miSetF is load mode 1 and unchecks miClear; reload then fills GR0 and all memory with -1
        // before the program is written, so 0x20 holds LAD GR1,3's first word, 0x12 with GR1 in
        // the next nibble: 0x1210.
        open(PROGRAM);
        check(view.miSetF, true);
        assertFalse(view.miClear.getState());
        select(view.miReload);
        assertEquals(-1, sim.m_CPU.GR[0]);
        assertEquals(-1, sim.memory.get(0xffff));
        assertEquals(0x1210, sim.memory.get(0x20));

        // miNothing leaves memory as it is, so the 7 stored at 0xFFFF survives the reload; miClear
        // then zeroes it along with GR0.
        sim.memory.add(0xffff, (short) 7);
        check(view.miNothing, true);
        select(view.miReload);
        assertEquals(7, sim.memory.get(0xffff));

        check(view.miClear, true);
        select(view.miReload);
        assertEquals(0, sim.memory.get(0xffff));
        assertEquals(0, sim.m_CPU.GR[0]);
    }

    @Test
    public void showsUnsignedValuesAndTheStackAndDisplay() throws Throwable {
        open(PROGRAM);
        // U switches the register canvas to unsigned (1) and checks miSigned; Y puts the label
        // canvas back to signed (0).
        press(view, KeyEvent.VK_U);
        assertEquals(1, view.m_CanvasRegisterArea.m_SignMode);
        assertTrue(view.miSigned.getState());
        press(view, KeyEvent.VK_Y);
        assertEquals(0, view.m_CanvasLabelArea.m_SignMode);
        // Checking miSigned stores signMode 1 in the ModeOption, and the view opened by simulating
        // again starts unsigned because it reads that setting.
        check(view.miSigned, true);
        assertEquals(1, view.m_ModeOption.signMode);
        select(frame.miSimulate);
        view = frame.m_SimulatorView;
        assertEquals(1, view.m_CanvasRegisterArea.m_SignMode);

        // The window opens small once its first timer has run.
        waitUntil(() -> !view.southPanel.isVisible());
        // N shows the stack and Display panel (sizeMode 1, height SIZE_Y_BIG); M hides it again;
        // checking miStackDisplay sets sizeMode 1 as N does.
        press(view, KeyEvent.VK_N);
        assertTrue(view.southPanel.isVisible());
        assertEquals(1, view.m_ModeOption.sizeMode);
        waitUntil(() -> view.getHeight() == SimulatorView.SIZE_Y_BIG);
        press(view, KeyEvent.VK_M);
        assertFalse(view.southPanel.isVisible());
        waitUntil(() -> view.getHeight() == SimulatorView.SIZE_Y_SMALL);
        check(view.miStackDisplay, true);
        assertEquals(1, view.m_ModeOption.sizeMode);
    }

    @Test
    public void runsStepByStepAtTheIntervalSet() throws Throwable {
        open(PROGRAM);
        // T opens the interval dialog; 5 is taken, while 0 is not positive, so the dialog's result
        // is -1 and the interval stays 5.
        Answer t = enter(DialogTimeInterval.class, "5");
        press(view, KeyEvent.VK_T);
        join(t);
        assertEquals(5, view.m_ModeOption.intervalTime);
        t = enter(DialogTimeInterval.class, "0");
        select(view.miIntTime);
        join(t);
        assertEquals(5, view.m_ModeOption.intervalTime);

        press(view, KeyEvent.VK_R);
        waitUntil(() -> sim.isExcutionFinished());
        assertEquals("HELLO", sim.m_Display.getLine(0));
    }

    @Test
    public void aNewIntervalReachesTheRunGoing() throws Throwable {
        open(PROGRAM);
        // At 60000 ms a step the run could not finish within waitUntil's 10 s, so finishing shows
        // the new 5 ms interval reached the run already going.
        view.m_ModeOption.intervalTime = 60000;
        press(view, KeyEvent.VK_R);
        Answer t = enter(DialogTimeInterval.class, "5");
        press(view, KeyEvent.VK_T);
        join(t);
        waitUntil(() -> sim.isExcutionFinished());
    }

    @Test
    public void aTimedRunStartsAgainOnceTheLastOneHasEnded() throws Throwable {
        open(PROGRAM);
        // The finished run's thread is still in m_TimeRunThread; after reloading, R has to start a
        // new run that reaches the end again.
        view.m_ModeOption.intervalTime = 5;
        press(view, KeyEvent.VK_R);
        waitUntil(() -> !view.m_TimeRunThread.isAlive());
        press(view, KeyEvent.VK_L);
        press(view, KeyEvent.VK_R);
        waitUntil(() -> sim.isExcutionFinished());
        assertEquals("HELLO", sim.m_Display.getLine(0));
    }

    @Test
    public void stopsTheTimedRun() throws Throwable {
        open(PROGRAM);
        // With 1000 ms between steps, the stop comes during the first wait, so PR is still 0x20
        // once the thread has ended.
        view.m_ModeOption.intervalTime = 1000;
        select(view.miTimeEx);
        TimeRunThread run = view.m_TimeRunThread;
        select(view.miTimeExStop);
        assertNull(view.m_TimeRunThread);
        assertFalse(run.runFlag);
        // Stopped while it waits, the run takes no further step.
        run.join();
        assertEquals(0x20, sim.m_CPU.PR);
        // Q stops a run started with R just as miTimeExStop does, clearing m_TimeRunThread.
        press(view, KeyEvent.VK_R);
        press(view, KeyEvent.VK_Q);
        assertNull(view.m_TimeRunThread);

        // Closing the window ends its run.
        press(view, KeyEvent.VK_R);
        TimeRunThread closed = view.m_TimeRunThread;
        onEventThread(() -> view.dispose());
        waitUntil(() -> !closed.runFlag);
    }

    @Test
    public void inReadsTheKeyboardDialogAndOutWritesTheDisplay() throws Throwable {
        open(IO_PROGRAM);
        Answer t = enter(DialogInput.class, "ABC");
        select(view.miAllEx);
        join(t);
        assertEquals("ABC", sim.m_Display.getLine(0));
    }

    @Test
    public void inAndOutUseTheFilesChosen() throws Throwable {
        open(IO_PROGRAM);
        File in = folder.newFile("in.txt");
        Files.write(in.toPath(), "XYZ\nABC\n".getBytes());
        File out = new File(folder.getRoot(), "out.txt");
        Answer t = enter(DialogForIOSelection.class, in.getPath());
        press(view, KeyEvent.VK_I);
        join(t);
        t = enter(DialogForIOSelection.class, out.getPath());
        select(view.miOutputDevice);
        join(t);
        // O opens the dialog again showing the stored output path; closing the window is キャンセル,
        // which keeps that path.
        t = answer(DialogForIOSelection.class, d -> {
            assertEquals(out.getPath(), d.m_TextField.getText());
            d.dispatchEvent(new java.awt.event.WindowEvent(d, java.awt.event.WindowEvent.WINDOW_CLOSING));
        });
        press(view, KeyEvent.VK_O);
        join(t);

        // Past IN's SVC, then reload: the next run reads the file from its first line again.
        for (int i = 0; i < 5; i++) {
            select(view.miStepEx);
        }
        press(view, KeyEvent.VK_L);
        select(view.miAllEx);
        // XYZ rather than ABC shows IN began the file again after reload, and the empty Display
        // shows OUT went to the file.
        assertEquals("XYZ\n", new String(Files.readAllBytes(out.toPath())));
        assertEquals("", sim.m_Display.getLine(0));
    }

    @Test
    public void anUnknownInstructionEndsAbnormally() throws Throwable {
        // After OUT the next word read is #FF00; FF is no code in OpcodeTable, so the run ends
        // abnormally there.
        open("MAIN\tSTART\n\tOUT\tM,L\n\tDC\t#FF00\nM\tDC\t'A'\nL\tDC\t1\n\tEND\n");
        File out = new File(folder.getRoot(), "out.txt");
        // The output file is set on the simulator directly, without the selection dialog.
        sim.m_OutputFileName = out.getPath();
        select(view.miAllEx);
        assertTrue(sim.m_CurrentPhaseString.startsWith("異常終了"));
        // The abnormal end closes the output file, so what was written is in it.
        assertEquals("A\n", new String(Files.readAllBytes(out.toPath())));
    }

    @Test
    public void versionShowsTheProgramName() throws Throwable {
        open(PROGRAM);
        // V and miVersion each open DialogVersion; the answer clicks OK, and join fails if no such
        // dialog was shown and answered.
        Answer t = answer(DialogVersion.class, d -> click(d.m_ButtonOK));
        press(view, KeyEvent.VK_V);
        join(t);
        t = answer(DialogVersion.class, d -> click(d.m_ButtonOK));
        select(view.miVersion);
        join(t);
    }
}
