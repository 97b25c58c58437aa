/*
 * Exercises the stand-alone application window. Before each test, main runs on the event thread
 * and the showing WcaslMainFrame is picked out of all frames; after each test, every window is
 * disposed. Tests trigger menu items with select and handle file choosers and modal dialogs with
 * chooseFile and answer, which must be registered before the item that opens them. They then check
 * the title, the text, editability, files on disk or the message list. The title has the form
 * "name[mark] - WCASL Ⅱ", where the mark shows a read-only or modified state.
 */
package jp.zenrebex.ics.hiro.wcasl2.applet;

import static jp.zenrebex.ics.hiro.wcasl2.applet.GuiTestSupport.*;
import static org.junit.Assert.*;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WcaslMainFrameTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    WcaslMainFrame frame;

    @Before
    public void start() throws Throwable {
        onEventThread(() -> WcaslApplication.main(new String[0]));
        // getFrames can also return frames from earlier tests, so only the one that is showing is
        // taken.
        for (Frame f : Frame.getFrames()) {
            if (f instanceof WcaslMainFrame && f.isShowing()) {
                frame = (WcaslMainFrame) f;
            }
        }
    }

    @After
    public void close() throws Throwable {
        disposeAll();
    }

    @Test
    public void startsWithAnEmptyProgramAndFollowsTheCaretLine() throws Throwable {
        // A new window takes the default name noname.cas and is 400 pixels wide.
        assertEquals("noname.cas - WCASL Ⅱ", frame.getTitle());
        assertEquals(400, frame.getWidth());
        onEventThread(() -> {
            frame.m_Program.setText("A\nB\nC");
            // Offset 4 is the "C" that starts the third line, so the release sets the counter to
            // 3.
            frame.m_Program.setCaretPosition(4);
            frame.m_Program.dispatchEvent(new MouseEvent(frame.m_Program, MouseEvent.MOUSE_RELEASED,
                    0, 0, 5, 5, 1, false));
        });
        assertEquals(3, frame.m_XY.m_Y);
    }

    @Test
    public void newClearsTheProgram() throws Throwable {
        onEventThread(() -> frame.m_Program.setText("\tNOP\n"));
        // Marks the text as changed before New is chosen; no dialog is answered, yet the text must
        // be cleared and the default title restored.
        frame.m_Program.m_Flag_Modify = true;
        select(frame.miNew);
        assertEquals("", frame.m_Program.getText());
        assertEquals("noname.cas - WCASL Ⅱ", frame.getTitle());
    }

    @Test
    public void opensAndOverwritesAFile() throws Throwable {
        File file = folder.newFile("prog.cas");
        // The file uses \r\n between lines and has no final newline, but it loads as
        // "\tNOP\n\tRET\n".
        Files.write(file.toPath(), "\tNOP\r\n\tRET".getBytes());
        Answer t = chooseFile(file);
        select(frame.miOpen);
        join(t);
        assertEquals("\tNOP\n\tRET\n", frame.m_Program.getText());
        // A key that edits nothing leaves the text unmodified.
        press(frame.m_Program, KeyEvent.VK_DOWN);
        assertEquals("prog.cas - WCASL Ⅱ", frame.getTitle());

        // A failed open keeps the name that the overwrite goes to and shows.
        t = chooseFile(new File(folder.getRoot(), "none.cas"));
        Answer error = answer(DialogForMessage.class, d -> click(d.m_ButtonOK));
        select(frame.miOpen);
        join(t);
        join(error);
        onEventThread(() -> frame.m_Program.setText("\tRET\n"));
        select(frame.miOWrite);
        assertEquals("\tRET\n", new String(Files.readAllBytes(file.toPath())));
        assertEquals("prog.cas - WCASL Ⅱ", frame.getTitle());
    }

    @Test
    public void aMissingFileGivesTheErrorDialog() throws Throwable {
        Answer t = chooseFile(new File(folder.getRoot(), "none.cas"));
        Answer error = answer(DialogForMessage.class, d -> {
            // The label must carry the not-found wording.
            assertTrue(((java.awt.Label) d.m_CenterPanel.getComponent(0)).getText().contains("見つかりません"));
            click(d.m_ButtonOK);
        });
        select(frame.miOpen);
        join(t);
        join(error);
        assertEquals("noname.cas - WCASL Ⅱ", frame.getTitle());
    }

    @Test
    public void aReadOnlyFileOpensReadOnlyAndIsNotOverwritten() throws Throwable {
        File file = folder.newFile("ro.cas");
        Files.write(file.toPath(), "\tNOP\n".getBytes());
        // For root, setWritable(false) alone does not stop writes.
        file.setWritable(false);
        // root may write any file; the immutable attribute makes the file read-only for root too.
        if (file.canWrite()) {
            chattr("+i", file);
        }
        try {
            // Skips the test whenever the file is still writable, for example when chattr is
            // absent or may not set the flag.
            org.junit.Assume.assumeFalse(file.canWrite());
            Answer t = chooseFile(file);
            select(frame.miOpen);
            join(t);
            // A read-only file is marked in the title and locks the editor.
            assertEquals("ro.cas[Read Only] - WCASL Ⅱ", frame.getTitle());
            assertFalse(frame.m_Program.isEditable());
            // Overwriting a read-only file brings up a message dialog instead of writing.
            Answer error = answer(DialogForMessage.class, d -> click(d.m_ButtonOK));
            select(frame.miOWrite);
            join(error);
            // New unlocks the editor again.
            select(frame.miNew);
            assertTrue(frame.m_Program.isEditable());
        } finally {
            // Clears the immutable flag so the temporary folder can be removed; this does nothing
            // to a file that never had the flag.
            chattr("-i", file);
        }
    }

    /**
     * Runs chattr and waits for it; the exit status is ignored, so callers must check canWrite
     * themselves.
     */
    static void chattr(String attribute, File file) throws InterruptedException {
        try {
            new ProcessBuilder("chattr", attribute, file.getPath()).start().waitFor();
        } catch (java.io.IOException e) {
            // No chattr here: the test is skipped while the file stays writable.
        }
    }

    /**
     * The timeout ends the test if a chooser answer never arrives.
     */
    @Test(timeout = 30000)
    public void saveAsAddsTheExtension() throws Throwable {
        onEventThread(() -> frame.m_Program.setText("\tNOP\n"));
        // The name has no extension, so save-as must write prog.cas.
        File file = new File(folder.getRoot(), "prog");
        Answer t = chooseFile(file);
        select(frame.miNWrite);
        join(t);
        assertEquals("\tNOP\n", new String(Files.readAllBytes(new File(folder.getRoot(), "prog.cas").toPath())));
        assertEquals("prog.cas - WCASL Ⅱ", frame.getTitle());

        // A second save-as switches the current file to a.cas.
        t = chooseFile(new File(folder.getRoot(), "a.cas"));
        select(frame.miNWrite);
        join(t);
        assertEquals("a.cas - WCASL Ⅱ", frame.getTitle());
        // The file just named is overwritten without the save dialog.
        onEventThread(() -> frame.m_Program.setText("\tRET\n"));
        select(frame.miOWrite);
        assertEquals("\tRET\n", new String(Files.readAllBytes(new File(folder.getRoot(), "a.cas").toPath())));
    }

    @Test
    public void closingWithChangesAsksAndCancelKeepsTheWindow() throws Throwable {
        frame.m_Program.m_Flag_Modify = true;
        Answer t = answer(DialogForYesNo.class, d -> {
            // The yes/no dialog's center panel holds exactly two components.
            assertEquals(2, d.m_CenterPanel.getComponentCount());
            // Closing the dialog from its window acts as cancel, so the frame must stay open.
            d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING));
        });
        // Because the text is marked as changed, the frame's own closing event opens the yes/no
        // dialog.
        onEventThread(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
        join(t);
        assertTrue(frame.isShowing());
    }

    @Test
    public void cutCopyAndPaste() throws Throwable {
        onEventThread(() -> {
            frame.m_Program.setText("ABC");
            frame.m_Program.select(0, 1);
        });
        select(frame.miCopy);
        // An empty selection at offset 3 puts the caret after "ABC", so the paste appends "A".
        onEventThread(() -> frame.m_Program.select(3, 3));
        select(frame.miPaste);
        assertEquals("ABCA", frame.m_Program.getText());
        // Selects "BC" in "ABCA"; the cut leaves "AA" and puts "BC" on the clipboard, and the next
        // paste inserts it at the front.
        onEventThread(() -> frame.m_Program.select(1, 3));
        select(frame.miCut);
        assertEquals("AA", frame.m_Program.getText());
        onEventThread(() -> frame.m_Program.select(0, 0));
        select(frame.miPaste);
        assertEquals("BCAA", frame.m_Program.getText());
        // [*] shows that the text was modified by the edits.
        assertTrue(frame.getTitle().startsWith("noname.cas[*]"));
    }

    @Test
    public void assembleListsErrorsAndADoubleClickGoesToTheLine() throws Throwable {
        onEventThread(() -> frame.m_Program.setText("MAIN\tSTART\n\tNOP\n\tLD\tGR9,X\nX\tDC\t1\n\tEND\n"));
        select(frame.miAssemble);
        assertEquals("    3 行目:          LD       GR9,X<GR>レジスタのエラーです．  ", frame.m_Message.getItem(0));
        onEventThread(() -> {
            frame.m_Message.select(0);
            frame.m_Message.dispatchEvent(new ActionEvent(frame.m_Message, ActionEvent.ACTION_PERFORMED, ""));
        });
        assertEquals(16, frame.m_Program.getCaretPosition());

        // Text holding only whitespace counts as having no source program.
        onEventThread(() -> frame.m_Program.setText(" \n"));
        select(frame.miAssemble);
        assertEquals("error : ソースプログラムが入力されていません．", frame.m_Message.getItem(0));
    }

    @Test
    public void simulateOpensTheSimulatorOnlyWithoutErrors() throws Throwable {
        // A JUMP to an undefined label assembles but fails to link, so no simulator window opens.
        onEventThread(() -> frame.m_Program.setText("MAIN\tSTART\n\tJUMP\tNONE\n\tEND\n"));
        select(frame.miSimulate);
        assertNull(frame.m_SimulatorView);
        assertTrue(frame.m_Simulator.linkerr);

        onEventThread(() -> frame.m_Program.setText(PROGRAM));
        select(frame.miSimulate);
        assertTrue(frame.m_SimulatorView.isShowing());
        // The second message line reports that there are no errors.
        assertEquals("エラーはありません．", frame.m_Message.getItem(1));
    }

    @Test
    public void versionShowsTheProgramName() throws Throwable {
        Answer t = answer(DialogVersion.class, d -> {
            // The version dialog shows the same name as the simulator window title.
            assertEquals(SimulatorView.WINDOW_TITLE, ((java.awt.Label) d.m_CenterPanel.getComponent(0)).getText());
            click(d.m_ButtonOK);
        });
        select(frame.miVersion);
        join(t);
    }
}
