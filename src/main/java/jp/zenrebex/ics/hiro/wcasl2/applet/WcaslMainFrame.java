/*
 * Builds the main AWT window for editing CASL programs, with a menu bar, a line-number display
 * above a text editor, and a message list below. Every menu item and the message list report to
 * actionPerformed, which sends file and edit commands to the editor and assemble or simulate
 * commands to one shared CometSimulator. Assembling passes the editor text to the simulator and
 * lists its messages one per line. Simulating reassembles first and opens a SimulatorView only
 * when that build has no errors. Key and mouse events on the editor recompute the caret's line for
 * the display, and leaving the program goes through a save prompt before the process exits.
 */
package jp.zenrebex.ics.hiro.wcasl2.applet;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.StringTokenizer;

import jp.zenrebex.ics.hiro.wcasl2.cpu_model.CometSimulator;

/**
 * One instance listens for its own window events, the editor's key and mouse events, and the
 * action events of every menu item and the message list.
 */
public class WcaslMainFrame extends Frame
    implements ActionListener, WindowListener, KeyListener, MouseListener {
    private static final long serialVersionUID = -3332311329893331433L;

    ModeOption mo = new ModeOption();

    MenuBar menuBar;

    Menu menuFile;
    Menu menuEdit;
    Menu menuProj;
    Menu menuVersion;
    MenuItem miNew;
    MenuItem miOpen;
    MenuItem miOWrite;
    MenuItem miNWrite;
    MenuItem miEnd;
    MenuItem miCopy;
    MenuItem miCut;
    MenuItem miPaste;
    MenuItem miAssemble;
    MenuItem miSimulate;
    MenuItem miVersion;

    CanvasXY m_XY;
    TextEditor m_Program;
    Panel m_ButtonPanel;
    Button m_Button_Assemble;
    Button m_ButtonSimulate;
    Panel m_ProgramPanel;
    Panel m_MessagePanel;
    List m_Message;
    SimulatorView m_SimulatorView;

    GridBagLayout m_GridBagLayout = new GridBagLayout();

    /**
     * A single simulator is reused for every build, so the error lines that setCursorOnProgram
     * looks up always belong to the most recent assemble.
     */
    CometSimulator m_Simulator = new CometSimulator(false);

    public WcaslMainFrame() {
        super("WCASL Ⅱ アプリケーション");

        addWindowListener(this);
        setMenu();
        setLayout(new BorderLayout());

        m_ButtonPanel = new Panel();
        m_ButtonPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 1));
        m_ButtonPanel.add(new Label("プログラム"));
        m_XY = new CanvasXY(m_Program);
        m_ButtonPanel.add(m_XY);
        m_ButtonPanel.setSize(380, 20);
        add(m_ButtonPanel, BorderLayout.NORTH);

        m_ProgramPanel = new Panel();
        m_ProgramPanel.setLayout(new BorderLayout());
        m_Program = new TextEditor(this);
        m_ProgramPanel.add("Center", m_Program);
        add(m_ProgramPanel);

        m_MessagePanel = new Panel();
        m_MessagePanel.setLayout(new BorderLayout());
        m_Message = new List(5, false);
        // An AWT List fires an action event when an item is double-clicked or Enter is pressed on
        // it, and actionPerformed turns that into a jump to the error line.
        m_Message.addActionListener(this);
        m_MessagePanel.add("North", new Label("メッセージ"));
        m_MessagePanel.add("Center", m_Message);
        add(m_MessagePanel, "South");

        // These listeners keep the line-number display in step with caret moves made by typing or
        // clicking.
        m_Program.addKeyListener(this);
        m_Program.addMouseListener(this);
    }

    private void setMenu() {
        menuBar = new MenuBar();
        this.setMenuBar(menuBar);

        menuFile = new Menu("ファイル");
        menuEdit = new Menu("編 集");
        menuProj = new Menu("プロジェクト");
        menuVersion = new Menu("バージョン情報");

        miNew = new MenuItem("新規作成");
        miNew.addActionListener(this);
        miOpen = new MenuItem("開 く");
        miOpen.addActionListener(this);
        miOWrite = new MenuItem("上書き保存");
        miOWrite.addActionListener(this);
        miNWrite = new MenuItem("名前を付けて保存");
        miNWrite.addActionListener(this);
        miEnd = new MenuItem("終 了");
        miEnd.addActionListener(this);

        menuFile.add(miNew);
        menuFile.add(miOpen);
        menuFile.addSeparator();
        menuFile.add(miOWrite);
        menuFile.add(miNWrite);
        menuFile.addSeparator();
        menuFile.add(miEnd);
        menuBar.add(menuFile);

        miCut = new MenuItem("切取り");
        miCut.addActionListener(this);
        miCopy = new MenuItem("コピー");
        miCopy.addActionListener(this);
        miPaste = new MenuItem("貼付け");
        miPaste.addActionListener(this);

        menuEdit.add(miCut);
        menuEdit.add(miCopy);
        menuEdit.add(miPaste);
        menuBar.add(menuEdit);

        miAssemble = new MenuItem("アセンブル");
        miAssemble.addActionListener(this);
        miSimulate = new MenuItem("シミュレート");
        miSimulate.addActionListener(this);
        menuProj.add(miAssemble);
        menuProj.add(miSimulate);
        menuBar.add(menuProj);

        miVersion = new MenuItem("バージョン");
        miVersion.addActionListener(this);
        menuVersion.add(miVersion);
        menuBar.add(menuVersion);
    }

    /**
     * Dispatch is by identity of the event source, so each menu item must be the same object that
     * was stored in its field by setMenu.
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == miNew) {
            m_Program.selectNew();
        } else if (e.getSource() == miOpen) {
            m_Program.selectOpen();
        } else if (e.getSource() == miOWrite) {
            m_Program.selectOWrite();
        } else if (e.getSource() == miNWrite) {
            m_Program.selectNWrite();
        } else if (e.getSource() == miCut) {
            m_Program.selectCut();
        } else if (e.getSource() == miCopy) {
            m_Program.selectCopy();
        } else if (e.getSource() == miPaste) {
            m_Program.selectPaste();
        } else if (e.getSource() == miAssemble) {
            assemble();
        } else if (e.getSource() == miSimulate) {
            simulate();
        } else if (e.getSource() == miEnd) {
            endProcess();
        } else if (e.getSource() == miVersion) {
            DialogVersion v = new DialogVersion(this);
            v.setVisible(true);
        } else if (e.getSource() == m_Message) {
            setCursorOnProgram();
        }
    }

    /**
     * Prompts only when the editor reports unsaved changes.
     */
    void endProcess() {
        if (m_Program.m_Flag_Modify) {
            DialogForYesNo d = new DialogForYesNo(this, "警告", "ファイル'" + m_Program.m_FileName + "'の内容は変更されています．\n 保存しますか？");
            d.setVisible(true);

            // A result of 1 saves and then exits, and 0 cancels and keeps the window open. Any
            // other result falls through and exits without saving.
            if (d.m_Result == 1) {
                m_Program.selectOWrite();
            } else if (d.m_Result == 0) {
                return;
            }
        }
        System.exit(0);
    }

    /**
     * Clearing first means the list only ever shows the messages of this build.
     */
    void assemble() {
        m_Message.removeAll();
        m_Simulator.setCaslProgram(m_Program.getText());
        m_Simulator.build();
        // Splitting on both CR and LF handles either line ending, and StringTokenizer drops empty
        // tokens, so blank message lines never become list items.
        StringTokenizer st = new StringTokenizer(m_Simulator.getMessage(), "\n\r");
        while (st.hasMoreTokens()) {
            m_Message.add(st.nextToken());
        }
    }

    void simulate() {
        // Any earlier simulator window is closed before rebuilding, so at most one view is open at
        // a time.
        if (m_SimulatorView != null) {
            m_SimulatorView.dispose();
        }
        assemble();
        // The view opens only if the build has neither assembly errors nor a link error.
        if (m_Simulator.getErrorNumber() > 0) {
            return;
        }
        if (m_Simulator.linkerr) {
            return;
        }
        m_SimulatorView = new SimulatorView(m_Simulator, mo);
        // This frame receives the view's window events too, but windowClosing ignores any source
        // other than itself, so closing the view does not end the program.
        m_SimulatorView.addWindowListener(this);
        m_SimulatorView.setVisible(true);
    }

    /**
     * The selected list index is passed to getErrline unchanged, and a result of zero or less
     * means there is no source line to move to.
     */
    void setCursorOnProgram() {
        int i = m_Message.getSelectedIndex();
        int line = m_Simulator.getErrline(i);
        if (line <= 0) {
            return;
        }
        m_Program.setCursorAt(line);
    }

    void setLineNumberOnCanvasXY() {
        int letters = m_Program.getCaretPosition();
        String programText = m_Program.getText();
        int line = 1;
        for (int i = 0; i < letters; i++) {
            if (programText.charAt(i) == '\n') {
                line++;
            }
        }
        m_XY.updateDisplay(line);
    }

    public void windowOpened(WindowEvent e) {
    }

    /**
     * The frame is never closed directly. endProcess decides between exiting and staying open.
     */
    public void windowClosing(WindowEvent e) {
        if (e.getSource() == this) {
            endProcess();
        }
    }

    public void windowClosed(WindowEvent e) {
    }

    public void windowIconified(WindowEvent e) {
    }

    public void windowDeiconified(WindowEvent e) {
    }

    public void windowActivated(WindowEvent e) {
    }

    public void windowDeactivated(WindowEvent e) {
    }

    public void keyTyped(KeyEvent e) {
    }

    /**
     * Both press and release update the display, so held keys and the final caret position are
     * both shown.
     */
    public void keyPressed(KeyEvent e) {
        if (e.getSource() == m_Program) {
            setLineNumberOnCanvasXY();
        }
    }

    public void keyReleased(KeyEvent e) {
        if (e.getSource() == m_Program) {
            setLineNumberOnCanvasXY();
        }
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
        if (e.getSource() == m_Program) {
            setLineNumberOnCanvasXY();
        }
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }
}
