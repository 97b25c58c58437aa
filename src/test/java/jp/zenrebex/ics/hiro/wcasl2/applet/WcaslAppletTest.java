/*
 * Drives the applet front end the way a host page would. `start` builds a fresh applet on the AWT
 * event thread with a stub that reports the temporary folder as both code base and document base.
 * The stub answers only the ProgramFile and SimulationMode parameters; `start` then runs init and
 * start and shows the applet in a Frame. Each test edits the program area, presses buttons or
 * dispatches events on the event thread, then checks the program text, the message list, the
 * caret, the line counter or the simulator window. `close` disposes every window after each test
 * through the shared support helpers.
 */
package jp.zenrebex.ics.hiro.wcasl2.applet;

import static jp.zenrebex.ics.hiro.wcasl2.applet.GuiTestSupport.*;
import static org.junit.Assert.*;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The applet started as examples/AppletHost.java starts it: parameters and code base from a stub,
 * init, start, shown in a Frame.
 */
@SuppressWarnings("removal")
public class WcaslAppletTest {

    /**
     * Serves as the code base, so a program file written here can be loaded by the applet under a
     * relative name.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Replaced by each call to start; a test that calls start twice checks only the latest applet.
     */
    WcaslApplet applet;

    /**
     * A null argument stands for a parameter missing from the page; creating, starting and showing
     * all happen inside one event-thread task.
     */
    void start(String programFile, String simulationMode) throws Exception {
        // Computed outside the lambda so the anonymous stub can capture it as an effectively final
        // value.
        URL codeBase = folder.getRoot().toURI().toURL();
        onEventThread(() -> {
            applet = new WcaslApplet();
            applet.setStub(new AppletStub() {
                public boolean isActive() {
                    return true;
                }

                public URL getDocumentBase() {
                    return codeBase;
                }

                public URL getCodeBase() {
                    return codeBase;
                }

                // Any other parameter name gets null.
                public String getParameter(String name) {
                    return name.equals("ProgramFile") ? programFile
                            : name.equals("SimulationMode") ? simulationMode : null;
                }

                public AppletContext getAppletContext() {
                    return null;
                }

                public void appletResize(int width, int height) {
                }
            });
            // The order is init, then start, and only then adding the applet to the Frame, as in
            // the host.
            applet.init();
            applet.start();
            Frame frame = new Frame();
            frame.add(applet);
            // pack sizes the frame to the applet's preferred size before it becomes visible.
            frame.pack();
            frame.setVisible(true);
        });
    }

    /**
     * The click goes through the event thread so the button's handler runs as it would for a user.
     */
    void press(java.awt.Button b) throws Exception {
        onEventThread(() -> click(b));
    }

    @After
    public void close() throws Exception {
        disposeAll();
    }

    @Test
    public void loadsTheProgramFileFromTheCodeBase() throws Throwable {
        // The file uses \n line ends, while the expected text below uses line.separator, so
        // loading rewrites the line ends for the platform.
        Files.write(new File(folder.getRoot(), "p.cas").toPath(), "MAIN\tSTART\n\tRET\n\tEND\n".getBytes());
        start("p.cas", null);
        String nl = System.getProperty("line.separator");
        assertEquals("MAIN\tSTART" + nl + "\tRET" + nl + "\tEND" + nl, applet.m_Program.getText());

        // A second applet on the same folder; a missing file puts the exception text into the
        // program area instead of throwing.
        start("none.cas", null);
        assertTrue(applet.m_Program.getText().startsWith("java.io.FileNotFoundException"));
    }

    @Test
    public void simulationModeSelectsTheSimulatorView() throws Throwable {
        // Each pair holds a SimulationMode value and the expected title suffix: "comet" and "1"
        // select COMET mode, while "casl" and an absent parameter select CASL mode.
        String[][] cases = {{"comet", "(COMETモード)"}, {"1", "(COMETモード)"}, {"casl", "(CASLモード)"},
            {null, "(CASLモード)"}};
        for (String[] c : cases) {
            start(null, c[0]);
            // PROGRAM comes from the support class and must assemble cleanly for Simulate to open
            // the view.
            onEventThread(() -> applet.m_Program.setText(PROGRAM));
            press(applet.m_ButtonSimulate);
            assertTrue(applet.m_SimulatorView.isShowing());
            assertEquals(SimulatorView.WINDOW_TITLE + c[1], applet.m_SimulatorView.getTitle());
            // Disposing inside the loop lets each case start with no leftover simulator window.
            disposeAll();
        }
    }

    @Test
    public void assembleListsTheMessagesAndADoubleClickGoesToTheLine() throws Throwable {
        start(null, null);
        onEventThread(() -> applet.m_Program.setText("MAIN\tSTART\n\tNOP\n\tFOO\n\tEND\n"));
        press(applet.m_ButtonAssemble);
        assertEquals("    3 行目:          FOO      命令コードのエラーです．  ", applet.m_Message.getItem(0));
        assertEquals("エラーの数= 1", applet.m_Message.getItem(1));
        onEventThread(() -> {
            applet.m_Message.select(0);
            // An ACTION_PERFORMED event on the list stands in for a double click on the selected
            // message.
            applet.m_Message.dispatchEvent(new ActionEvent(applet.m_Message, ActionEvent.ACTION_PERFORMED, ""));
        });
        assertEquals(16, applet.m_Program.getCaretPosition());
    }

    @Test
    public void theLineCounterFollowsTheCaret() throws Throwable {
        start(null, null);
        onEventThread(() -> {
            applet.m_Program.setText("A\nB\nC");
            // Offset 2 is the "B" that starts the second line.
            applet.m_Program.setCaretPosition(2);
            // Only the mouse release moves the line counter; the event has no modifiers, is at
            // (5,5) and has a click count of 1.
            applet.m_Program.dispatchEvent(new MouseEvent(applet.m_Program, MouseEvent.MOUSE_RELEASED,
                    0, 0, 5, 5, 1, false));
        });
        assertEquals(2, applet.m_XY.m_Y);
    }

    @Test
    public void theSimulatorRunsAndRefusesFileDevices() throws Throwable {
        start(null, null);
        onEventThread(() -> applet.m_Program.setText(PROGRAM));
        press(applet.m_ButtonSimulate);
        SimulatorView view = applet.m_SimulatorView;
        // The applet's simulator view has no I/O device menu.
        assertNull(view.menuIODevice);
        for (int key : new int[] {KeyEvent.VK_I, KeyEvent.VK_O}) {
            // The answer is registered before the key press that opens the dialog, and join waits
            // until the dialog has been handled.
            Answer t = answer(DialogForMessage.class, d -> {
                assertTrue(((java.awt.Label) d.m_CenterPanel.getComponent(0)).getText().startsWith("アプレットでは，"));
                click(d.m_ButtonOK);
            });
            GuiTestSupport.press(view, key);
            join(t);
        }
        // Runs all instructions; PROGRAM writes HELLO on the first display line.
        select(view.miAllEx);
        assertEquals("HELLO", view.m_Simulator.m_Display.getLine(0));
    }

    @Test
    public void simulatingAgainKeepsTheNewWindow() throws Throwable {
        start(null, null);
        onEventThread(() -> applet.m_Program.setText(PROGRAM));
        press(applet.m_ButtonSimulate);
        SimulatorView first = applet.m_SimulatorView;
        // A second Simulate while the first view is still open replaces that view.
        press(applet.m_ButtonSimulate);
        // Lets the closed event of the first window be handled.
        waitUntil(() -> !first.isDisplayable());
        // The sleep and the empty event-thread task let the first window's queued close event run
        // before the check, so that event cannot clear the reference to the new view.
        Thread.sleep(200);
        onEventThread(() -> { });
        assertNotSame(first, applet.m_SimulatorView);
        assertTrue(applet.m_SimulatorView.isShowing());

        SimulatorView second = applet.m_SimulatorView;
        // Disposing the view must reset m_SimulatorView to null, and waitUntil polls until it
        // does.
        onEventThread(() -> second.dispose());
        waitUntil(() -> applet.m_SimulatorView == null);
    }
}
