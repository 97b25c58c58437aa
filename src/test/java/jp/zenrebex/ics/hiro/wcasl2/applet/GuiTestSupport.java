package jp.zenrebex.ics.hiro.wcasl2.applet;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Button;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.MenuItem;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/**
 * Test helpers: run a job on the event thread as a user's click would, and answer the modal
 * dialog that it opens from another thread.
 */
class GuiTestSupport {

    static {
        // The same FileDialog on every machine: AWT's own, whose fields a test can fill.
        System.setProperty("sun.awt.disableGtkFileDialogs", "true");
    }

    static final String PROGRAM = "MAIN\tSTART\n"
            + "\tLAD\tGR1,3\n"
            + "\tLD\tGR2,=5\n"
            + "LOOP\tADDA\tGR2,ONE\n"
            + "\tSUBA\tGR1,ONE\n"
            + "\tJNZ\tLOOP\n"
            + "\tOUT\tMSG,LEN\n"
            + "\tRET\n"
            + "ONE\tDC\t1\n"
            + "MSG\tDC\t'HELLO'\n"
            + "LEN\tDC\t5\n"
            + "\tEND\n";

    interface Job {
        void run() throws Exception;
    }

    static void onEventThread(Job job) throws Exception {
        AtomicReference<Exception> failure = new AtomicReference<Exception>();
        EventQueue.invokeAndWait(() -> {
            try {
                job.run();
            } catch (Exception e) {
                failure.set(e);
            }
        });
        if (failure.get() != null) {
            throw failure.get();
        }
    }

    static void select(MenuItem item) throws Exception {
        onEventThread(() -> item.dispatchEvent(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getLabel())));
    }

    static void press(Component c, int keyCode) throws Exception {
        onEventThread(() -> {
            for (java.awt.event.KeyListener l : c.getKeyListeners()) {
                l.keyPressed(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, keyCode, KeyEvent.CHAR_UNDEFINED));
            }
        });
    }

    /**
     * A thread that answers a window; an assertion that fails in the answer closes the window
     * and is thrown again by join.
     */
    static class Answer extends Thread {
        volatile Throwable failure;

        Answer(Runnable r) {
            super(r);
        }
    }

    /**
     * Waits for a showing window of the type, then runs the answer on the event thread, from a
     * thread of its own, so the job that opens the modal window can be run meanwhile.
     */
    static <T extends Window> Answer answer(Class<T> type, Consumer<T> answer) {
        Answer[] self = new Answer[1];
        self[0] = new Answer(() -> {
            T w;
            try {
                w = waitFor(type);
            } catch (Throwable e) {
                self[0].failure = e;
                return;
            }
            EventQueue.invokeLater(() -> {
                try {
                    answer.accept(w);
                } catch (Throwable e) {
                    self[0].failure = e;
                    w.dispose();
                }
            });
        });
        self[0].start();
        return self[0];
    }

    static <T extends Window> T waitFor(Class<T> type) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            for (Window w : Window.getWindows()) {
                if (type.isInstance(w) && w.isShowing()) {
                    return type.cast(w);
                }
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        fail("no " + type.getSimpleName() + " was shown");
        return null;
    }

    static void click(Button b) {
        b.dispatchEvent(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getLabel()));
    }

    /**
     * Answers a FileDialog with this file, as the user types its path and presses its first
     * button (開く or 保存).
     */
    static Answer chooseFile(File file) {
        return answer(FileDialog.class, d -> {
            d.setFile(file.getAbsolutePath());
            click(firstButton(d));
        });
    }

    static Button firstButton(java.awt.Container c) {
        for (Component child : c.getComponents()) {
            if (child instanceof Button) {
                return (Button) child;
            }
            if (child instanceof java.awt.Container) {
                Button b = firstButton((java.awt.Container) child);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /**
     * Answers a text dialog with this text and OK.
     */
    static Answer enter(Class<? extends DialogInput> type, String text) {
        return answer(type, d -> {
            d.m_TextField.setText(text);
            click(d.m_ButtonOK);
        });
    }

    static void join(Answer t) throws Throwable {
        t.join(10000);
        assertTrue("the dialog was answered", !t.isAlive());
        if (t.failure != null) {
            throw t.failure;
        }
    }

    static void waitUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("condition reached in time", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    static void disposeAll() throws Exception {
        onEventThread(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }
}
