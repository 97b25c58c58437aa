/*
 * Builds the main AWT window of the COMET/CASL simulator and turns keys, menu picks and mouse
 * clicks into calls on one shared CometSimulator, then repaints the canvases that show its state.
 * The constructor links the simulator back to this frame and reloads it. It then builds the CASL
 * panel, the COMET panel and the south stack/display panel, stacks the first two in a CardLayout,
 * and fills in the menus and the starting mode. ModeOption holds the current settings (simulation
 * mode, size mode, sign mode, load mode, interval) and is written back whenever the user changes
 * one. Timed runs go through a TimeRunThread held in m_TimeRunThread.
 */
package jp.zenrebex.ics.hiro.wcasl2.applet;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.CardLayout;
import java.awt.CheckboxMenuItem;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.ScrollPane;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Timer;

import jp.zenrebex.ics.hiro.wcasl2.cpu_model.CometSimulator;

// GUIクラス
public class SimulatorView extends Frame implements WindowListener,
		KeyListener, ActionListener, ItemListener, MouseListener
{
	private static final long serialVersionUID = -5516019954827570198L;

	/**
	 * Frame width in pixels for both heights; setStackDisplay switches only the height between
	 * SIZE_Y_SMALL and SIZE_Y_BIG.
	 */
	final static int SIZE_X = 685;

	final static int SIZE_Y_SMALL = 400;

	final static int SIZE_Y_BIG = 630;

	/**
	 * Shared simulator; every step, reload and setting made here goes through this object, and
	 * repaintAll reads its CPU and memory highlights back.
	 */
	CometSimulator m_Simulator;

	/**
	 * Current settings; simulationMode 0/1 picks the CASL or COMET card, sizeMode 0/1 hides or
	 * shows the south panel, and loadMode 0/1/2 matches the three load-mode checkboxes.
	 */
	ModeOption m_ModeOption;

	final static String WINDOW_TITLE = "WCASLⅡ COMET&CASLシミュレータ";

	// シミュレータの時間管理用スレッド
	TimeRunThread m_TimeRunThread = null; // 時間管理用スレッド

	// レジスタの内容表示用
	CanvasRegisterArea m_CanvasRegisterArea;

	// ロケーションラベル用
	CanvasTitleLabelArea m_CanvasLabelAreaTitle;

	CanvasLabelArea m_CanvasLabelArea;

	// プログラム表示用
	CanvasTitleProgramArea m_CanvasProgramAreaTitle;

	CanvasProgramArea m_CanvasProgramArea;

	// COMETモード用
	CanvasComet m_CanvasCometMode;

	// スタック用
	CanvasTitleStackArea m_CanvasStackAreaTitle;

	CanvasStackArea m_CanvasStackArea;

	// インタフェース用
	CanvasTitleDisplayArea m_CanvasDisplayAreaTitle;

	CanvasDisplayArea m_CanvasDisplayArea;

	/**
	 * Reset by doInput before DialogInput opens and returned once setVisible returns.
	 */
	String m_InputString;

	// パネル用
	Panel leftPanel;

	Panel labelPanel;

	Panel rightPanel;

	Panel southPanel;

	Panel southPanelleft;

	Panel southPanelright;

	ScrollPane labelAreaPane;

	ScrollPane programAreaPane;

	ScrollPane stackAreaPane;

	// シミュレータモード変更用（カードレイアウトで）
	CardLayout southLayout;

	/**
	 * Switches northPanel between the cards registered as "CASL" and "COMET".
	 */
	CardLayout northLayout;

	Panel northPanelCASL; // CASLモード

	Panel northPanelCOMET; // COMETモード

	Panel northPanel; // 上部のパネル

	// メニューバー
	MenuBar menuBar;

	// メニュー：版情報
	Menu menuVersion;

	MenuItem miVersion;

	// メニュー：表示
	Menu menuView;

	CheckboxMenuItem miStackDisplay;

	CheckboxMenuItem miSigned;

	// メニュー：コマンド
	Menu menuCommand;

	MenuItem miReload;

	MenuItem miLoadAddress;

	MenuItem miStepEx;

	MenuItem miAllEx;

	MenuItem miBack;

	MenuItem miTimeEx;

	MenuItem miTimeExStop;

	MenuItem miIntTime;

	Menu menuLoadMode;

	CheckboxMenuItem miClear;

	CheckboxMenuItem miSetF;

	CheckboxMenuItem miNothing;

	MenuItem miCCView;

	Menu menuIODevice;

	MenuItem miInputDevice;

	MenuItem miOutputDevice;

	// 再描画用タイマタスク
	TimeTaskRepaint m_TimeTaskForInitialWindow;

	/**
	 * Daemon timer used only when the window starts in small size mode, to schedule one delayed
	 * repaint task.
	 */
	Timer m_TimerForInitialWindow;

	SimulatorView(CometSimulator sim_arg, ModeOption mo_arg) {
		// イベントドリブン
		addWindowListener(this);
		addKeyListener(this);
		addMouseListener(this);

		m_Simulator = sim_arg;
		// The simulator gets this frame before reload runs, so anything reload hands back to the
		// view has a target.
		m_Simulator.setParent(this);
		m_ModeOption = mo_arg;
		// The load mode from the options is copied into the simulator before reload, so the first
		// load already uses it.
		m_Simulator.loadMode = (byte) m_ModeOption.loadMode;

		// シミュレータ・設定情報の設定
		// パネルを配置
		m_Simulator.reload(); // 設定参照

		menuBar = new MenuBar(); // メニューバーの設定
		setMenuBar(menuBar);

		// Both cards must exist before northPanel adds them under the names that setCaslMode and
		// setCometMode show.
		caslMode(); // CASLモード
		cometMode(); // COMETモード

		northPanel = new Panel();
		northLayout = new CardLayout();
		northPanel.setLayout(northLayout);
		northPanel.add("CASL", northPanelCASL);
		northPanel.add("COMET", northPanelCOMET);
		northPanel.setSize(678, 315);

		// Creates southPanel and the stack and display canvases; add on the next lines and
		// setMouseListener both need them to exist.
		commonInBigMode();

		add(northPanel, "North");
		add(southPanel, "Center");

		// The frame always starts at the big height, whatever sizeMode says.
		setSize(SIZE_X, SIZE_Y_BIG);

		setResizable(false); // サイズ変更不可能

		if (m_ModeOption.sizeMode == 0) {
			// 初期ウィンドウが出るまで間隔を開けて再描画
			m_TimeTaskForInitialWindow = new TimeTaskRepaint(this);
			m_TimerForInitialWindow = new Timer(true); // デーモンスレッドのタイマ
			// Runs the repaint task once, 60 ms from now; the daemon timer does not keep the JVM
			// alive after the window goes.
			m_TimerForInitialWindow.schedule(m_TimeTaskForInitialWindow, 60);
		}

		// setMenu reads loadMode, signMode and sizeMode from ModeOption, so the menu checkmarks
		// start in line with the settings.
		setMenu(); // メニューの設定
		// ウィンドウモードの設定
		if (m_ModeOption.simulationMode == 0) {
			setCaslMode();
		} else if (m_ModeOption.simulationMode == 1) {
			setCometMode();
		}
		// 他のマウスイベントを可能にするための処理
		setMouseListener();
	}

	/**
	 * Every panel and canvas sends its clicks to mouseClicked, which pulls keyboard focus back to
	 * the frame so the single-key commands in keyPressed keep working after a click anywhere.
	 */
	void setMouseListener() {
		northPanel.addMouseListener(this);
		southPanel.addMouseListener(this);

		southPanelleft.addMouseListener(this);
		southPanelright.addMouseListener(this);

		stackAreaPane.addMouseListener(this);

		leftPanel.addMouseListener(this);

		labelPanel.addMouseListener(this);

		rightPanel.addMouseListener(this);

		labelAreaPane.addMouseListener(this);

		programAreaPane.addMouseListener(this);

		stackAreaPane.addMouseListener(this);

		northPanelCASL.addMouseListener(this);
		northPanelCOMET.addMouseListener(this);
		northPanel.addMouseListener(this);

		m_CanvasStackAreaTitle.addMouseListener(this);

		m_CanvasStackArea.addMouseListener(this);

		m_CanvasDisplayAreaTitle.addMouseListener(this);

		m_CanvasDisplayArea.addMouseListener(this);

	}

	void setCaslMode() { // CASLモード
		setTitle(WINDOW_TITLE + "(CASLモード)");
		// repaintAll and the miCCView toggle both read this value to decide which card's canvases
		// to repaint or switch to.
		m_ModeOption.simulationMode = 0;
		northLayout.show(northPanel, "CASL");
		// CASL mode steps one instruction at a time.
		m_Simulator.m_SimulationSteps = CometSimulator.EACH_INSTRUCTION;
	}

	void setCometMode() { // COMETモード
		setTitle(WINDOW_TITLE + "(COMETモード)");
		m_ModeOption.simulationMode = 1;
		// コメット用
		northLayout.show(northPanel, "COMET");
		// COMET mode steps one machine cycle at a time.
		m_Simulator.m_SimulationSteps = CometSimulator.MOST_DETAIL;
	}

	/**
	 * Builds the south part shown below the mode cards: a stack scroll pane on the west and the
	 * display canvas in the center, each with a title canvas on top.
	 */
	void commonInBigMode() { // スタック＋コメントエリアは共通

		// 下側領域
		southPanel = new Panel(); // 全部を統括
		southPanelleft = new Panel(); // スタックエリア全体
		southPanelright = new Panel(); // コメントエリア全体

		stackAreaPane = new ScrollPane();
		m_CanvasStackAreaTitle = new CanvasTitleStackArea(this);
		m_CanvasStackArea = new CanvasStackArea(this);
		m_CanvasDisplayAreaTitle = new CanvasTitleDisplayArea(this);
		m_CanvasDisplayArea = new CanvasDisplayArea(this);

		// スタック用
		stackAreaPane.add(m_CanvasStackArea);
		stackAreaPane.setSize(150, 80);
		southPanelleft.setLayout(new BorderLayout());
		southPanelleft.add(m_CanvasStackAreaTitle, BorderLayout.NORTH);
		{
			// Two empty canvases, 45 and 55 pixels wide, pad the stack scroll pane on its left and
			// right inside southPanelleft.
			Canvas dum1 = new Canvas();
			dum1.setSize(45, 80);
			southPanelleft.add(dum1, BorderLayout.WEST);
			Canvas dum2 = new Canvas();
			dum2.setSize(55, 80);
			southPanelleft.add(dum2, BorderLayout.EAST);
		}
		southPanelleft.add(stackAreaPane, BorderLayout.CENTER);

		// コメント用
		southPanelright.setLayout(new BorderLayout());
		southPanelright.add(m_CanvasDisplayAreaTitle, BorderLayout.NORTH);
		southPanelright.add(m_CanvasDisplayArea, BorderLayout.CENTER);

		// 全体
		southPanel.setLayout(new BorderLayout());
		southPanel.add(southPanelleft, BorderLayout.WEST);
		southPanel.add(southPanelright, BorderLayout.CENTER);
	}

	/**
	 * Builds the CASL card: registers and a scrolling label list on the left, and a scrolling
	 * program listing on the right.
	 */
	void caslMode() { // CASLモード
		setTitle(WINDOW_TITLE);

		// コメットモード＋シミュレータモードの設定
		m_Simulator.m_SimulationSteps = CometSimulator.EACH_INSTRUCTION;
		// The simulator starts with single-instruction steps; setCometMode later switches this to
		// MOST_DETAIL when the COMET card is shown.
		m_Simulator.m_SimulationMode = CometSimulator.SIMPLEMODE;

		// 左側
		northPanelCASL = new Panel(); // 左側＋右側で全体を統括
		northPanelCASL.setLayout(new BorderLayout());
		leftPanel = new Panel(); // 左上部＋中央部
		labelPanel = new Panel();
		rightPanel = new Panel();
		labelAreaPane = new ScrollPane();
		programAreaPane = new ScrollPane();

		m_CanvasRegisterArea = new CanvasRegisterArea(this);
		m_CanvasLabelArea = new CanvasLabelArea(this);
		m_CanvasLabelAreaTitle = new CanvasTitleLabelArea(this);
		m_CanvasProgramArea = new CanvasProgramArea(this);
		m_CanvasProgramAreaTitle = new CanvasTitleProgramArea(this);

		leftPanel.setSize(325, 272);
		leftPanel.setLayout(new BorderLayout());
		leftPanel.add(m_CanvasRegisterArea, BorderLayout.NORTH);
		labelPanel.setLayout(new BorderLayout());
		labelPanel.add(m_CanvasLabelAreaTitle, BorderLayout.NORTH);

		// Label scroll pane is 16 * 8 = 128 pixels tall; the enclosing panel adds 16 + 16 more for
		// a height of 160.
		labelAreaPane.setSize(316, 16 * 8);
		labelAreaPane.add(m_CanvasLabelArea);
		labelPanel.setSize(320, 16 * 8 + 16 + 16);
		labelPanel.add(labelAreaPane, BorderLayout.CENTER);
		leftPanel.add(labelPanel, BorderLayout.SOUTH);

		// 右側
		rightPanel.setLayout(new BorderLayout());
		rightPanel.setSize(355, 272);
		rightPanel.add(m_CanvasProgramAreaTitle, BorderLayout.NORTH);
		programAreaPane.add(m_CanvasProgramArea);
		// Program scroll pane is 16 * 20 = 320 pixels tall.
		programAreaPane.setSize(300, 16 * 20);
		rightPanel.add(programAreaPane, BorderLayout.SOUTH);

		// 全体
		setLayout(new BorderLayout());
		northPanelCASL.add(leftPanel, BorderLayout.WEST);
		northPanelCASL.add(rightPanel, BorderLayout.CENTER);

		northPanelCASL.setSize(678, 315);
	}

	/**
	 * The COMET card holds a single canvas, built once and shown or hidden only through the
	 * CardLayout.
	 */
	void cometMode() { // COMETモード
		// コメット用
		northPanelCOMET = new Panel();
		m_CanvasCometMode = new CanvasComet(this);
		northPanelCOMET.add(m_CanvasCometMode);
		northPanelCOMET.setSize(678, 315);
	}

	/**
	 * Builds the View, Command and Version menus and sets their checkmarks from ModeOption;
	 * setState here does not fire itemStateChanged, so it only changes the marks.
	 */
	void setMenu() {

		// メニュー：表示
		menuView = new Menu("表示");
		miStackDisplay = new CheckboxMenuItem("スタック・ディスプレイ");
		menuView.add(miStackDisplay);
		miStackDisplay.addItemListener(this);

		miSigned = new CheckboxMenuItem("符号無表示");
		menuView.add(miSigned);
		miSigned.addItemListener(this);
		menuView.addSeparator();

		miCCView = new MenuItem("表示モード変更");
		miCCView.addActionListener(this);
		menuView.add(miCCView);

		menuBar.add(menuView);

		// メニュー：コマンド
		menuCommand = new Menu("コマンド");
		menuLoadMode = new Menu("ロードモード");
		menuCommand.add(menuLoadMode);
		menuLoadMode.addActionListener(this);
		miClear = new CheckboxMenuItem("0で初期化");
		miClear.addItemListener(this);
		menuLoadMode.add(miClear);

		miSetF = new CheckboxMenuItem("-1で初期化");
		miSetF.addItemListener(this);
		menuLoadMode.add(miSetF);

		miNothing = new CheckboxMenuItem("初期化無し");
		miNothing.addItemListener(this);
		menuLoadMode.add(miNothing);

		// The three load-mode items act as a radio group kept by hand: all are cleared, then
		// exactly one is set below and again in itemStateChanged.
		miClear.setState(false);
		miSetF.setState(false);
		miNothing.setState(false);

		switch (m_ModeOption.loadMode) {
		case 0: // 初期状態を0
			miClear.setState(true);
			break;
		case 1: // 初期状態を-1
			miSetF.setState(true);
			break;
		// Any load mode other than 0 or 1 shows as "no initialization"; itemStateChanged stores 2
		// for that choice.
		default:
			miNothing.setState(true);
			break;
		}

		miLoadAddress = new MenuItem("先頭アドレス設定");
		menuCommand.add(miLoadAddress);
		miLoadAddress.addActionListener(this);

		if (!m_Simulator.isApplet) {
			// メニュー：入出力切替え
			menuIODevice = new Menu("入出力切替え");
			menuCommand.add(menuIODevice);
			menuIODevice.addActionListener(this);

			miInputDevice = new MenuItem("入力デバイス変更");
			miOutputDevice = new MenuItem("出力デバイス変更");
			menuIODevice.add(miInputDevice);
			menuIODevice.add(miOutputDevice);
			miInputDevice.addActionListener(this);
			miOutputDevice.addActionListener(this);
		}
		miReload = new MenuItem("リロード");
		menuCommand.add(miReload);
		miReload.addActionListener(this);

		menuCommand.addSeparator();

		miStepEx = new MenuItem("1ステップ実行 (Enter)");
		menuCommand.add(miStepEx);
		miStepEx.addActionListener(this);

		miBack = new MenuItem("1ステップ戻る (BS)");
		menuCommand.add(miBack);
		miBack.addActionListener(this);

		miAllEx = new MenuItem("最後まで実行");
		menuCommand.add(miAllEx);
		miAllEx.addActionListener(this);

		menuCommand.addSeparator();

		miTimeEx = new MenuItem("自動ステップ実行(R)");
		menuCommand.add(miTimeEx);
		miTimeEx.addActionListener(this);

		miTimeExStop = new MenuItem("自動実行停止(Q)");
		menuCommand.add(miTimeExStop);
		miTimeExStop.addActionListener(this);

		miIntTime = new MenuItem("自動実行 時間間隔設定");
		menuCommand.add(miIntTime);
		miIntTime.addActionListener(this);

		menuBar.add(menuCommand);

		// メニュー：版情報
		menuVersion = new Menu("バージョン情報");
		menuVersion.addActionListener(this);

		menuBar.add(menuVersion);
		miVersion = new MenuItem("バージョン");
		miVersion.addActionListener(this);
		menuVersion.add(miVersion);

		// A signMode of 1 checks the item labeled as unsigned display, matching setSigned(true).
		if (m_ModeOption.signMode == 1) {
			miSigned.setState(true);
		} else {
			miSigned.setState(false);
		}

		if (m_ModeOption.sizeMode == 1) {
			miStackDisplay.setState(true);
		} else {
			miStackDisplay.setState(false);
		}

	}

	/**
	 * Repaints only the canvases of the visible card, and the stack and display canvases only
	 * while the south panel is shown.
	 */
	void repaintAll() {
		if (m_ModeOption.simulationMode == 0) {
			// Hands the simulator's current highlight data to the program canvas before it
			// repaints.
			m_CanvasProgramArea.highlight = m_Simulator.m_MemoryHighlights;
			m_CanvasProgramArea.repaint();
			// highlight_line is already the scroll offset in pixels that the last paint computed,
			// which keeps the highlighted line in the visible area.
			programAreaPane.setScrollPosition(0,
					m_CanvasProgramArea.highlight_line);
			m_CanvasRegisterArea.repaint();
			// ラベルエリアを再描画
			m_CanvasLabelArea.repaint();
		} else if (m_ModeOption.simulationMode == 1) {
			m_CanvasCometMode.repaint();
		}

		if (m_ModeOption.sizeMode == 1) {
			m_CanvasStackArea.repaint();
			m_CanvasDisplayArea.repaint();
			m_CanvasStackArea.updateData(m_Simulator.m_CPU.SP);
			// Scrolls so the entry three above SP sits at the top, at 16 pixels per entry. For
			// example, SP = start + 10 gives (10 - 3) * 16 = 112; SP = start + 1 gives -32, which
			// ScrollPane clamps to the nearest legal position, 0.
			stackAreaPane
					.setScrollPosition(
							0,
							(m_Simulator.m_CPU.SP - m_Simulator.theStartAddress - 3) * 16);
		}
	}

	/**
	 * The reset keeps an earlier input from being returned again if the dialog leaves
	 * m_InputString as it is.
	 */
	public String doInput() {
		m_InputString = ""; // 初期化
		DialogInput di = new DialogInput(this);
		di.setVisible(true);
		return m_InputString;
	}

	/**
	 * Refuses during execution or in an applet. Otherwise it opens the selection dialog in mode 1,
	 * primed with the current input file name, and stores the dialog's name afterwards.
	 */
	void selectInputDevice() {
		// 入力デバイスの選択
		if (m_Simulator.isExcuting) {
			// 実行中は設定不能
			DialogForMessage d = new DialogForMessage(this, "警告",
					"プログラム実行中は入力デバイスを設定できません．");
			d.setVisible(true);
			return;
		}
		if (m_Simulator.isApplet) {
			DialogForMessage d = new DialogForMessage(this, "警告",
					"アプレットでは，入力デバイスを設定できません．");
			d.setVisible(true);
			return;
		}

		DialogForIOSelection di = new DialogForIOSelection(this, 1);
		di.setFileName(m_Simulator.m_InputFileName);
		di.setVisible(true);
		// Stored as soon as setVisible returns, with no check for a changed or empty name.
		m_Simulator.m_InputFileName = di.m_FileName;
	}

	/**
	 * Same checks as selectInputDevice, but the dialog opens in mode 2 and the result goes to the
	 * output file name.
	 */
	void selectOutputDevice() {
		// 出力デバイスの選択
		if (m_Simulator.isExcuting) {
			// 実行中は設定不能
			DialogForMessage d = new DialogForMessage(this, "警告",
					"プログラム実行中は出力デバイスを設定できません．");
			d.setVisible(true);
			return;
		}
		if (m_Simulator.isApplet) {
			DialogForMessage d = new DialogForMessage(this, "警告",
					"アプレットでは，出力デバイスを設定できません．");
			d.setVisible(true);
			return;
		}

		DialogForIOSelection di = new DialogForIOSelection(this, 2);
		di.setFileName(m_Simulator.m_OutputFileName);
		di.setVisible(true);
		m_Simulator.m_OutputFileName = di.m_FileName;
	}

	// WindowListener インターフェース
	public void windowOpened(WindowEvent event) {
		this.requestFocus();
	}

	public void windowClosing(WindowEvent event) {
		// Disposing the frame raises windowClosed, which stops any timed run.
		dispose();
	}

	public void windowClosed(WindowEvent event) {
		// A timed run ends with its window, as Q ends it.
		stopExcutionWithIntervalTime();
	}

	public void windowIconified(WindowEvent event) {
	}

	public void windowDeiconified(WindowEvent event) {
	}

	/**
	 * SP may have moved while the window was inactive, so the stack view is scrolled again with
	 * the same formula as repaintAll.
	 */
	public void windowActivated(WindowEvent event) {
		// アクティブになったら，スタックの表示位置を合わせる
		stackAreaPane.setScrollPosition(0,
				(m_Simulator.m_CPU.SP - m_Simulator.theStartAddress - 3) * 16);
		this.requestFocus();
	}

	public void windowDeactivated(WindowEvent event) {
	}

	// KeyListener インターフェース
	public void keyTyped(KeyEvent event) {
	}

	/**
	 * Maps key names from KeyEvent.getKeyText to commands. That text can vary by locale, so
	 * Backspace is also matched by its raw key code 8.
	 */
	public void keyPressed(KeyEvent event) { // VK_BACK_SPACEの定義による
		String key = KeyEvent.getKeyText(event.getKeyCode());
		// Enter, Space and Down step forward and Backspace and Up step back. D and S choose the
		// COMET and CASL mode directly, while the menu item toggles between them.
		if (key.equals("Enter") || key.equals("Space") || key.equals("Down")) {
			// 一ステップ進む
			m_Simulator.ExcuteOneStepForDetail();
			repaintAll();
		} else if (key.equals("BackSpace") || key.equals("Up")
				|| event.getKeyCode() == 8) {
			// 一ステップ戻る
			backOneStep();
		} else if (key.equals("L")) {
			// リロード
			m_Simulator.reload();
			repaintAll();
		} else if (key.equals("U")) {
			// 符号なし
			setSigned(true);
		} else if (key.equals("Y")) {
			// 符号あり
			setSigned(false);
		} else if (key.equals("N")) {
			// スタック・ディスプレイ表示
			setStackDisplay(true);
		} else if (key.equals("M")) {
			// スタック・ディスプレイ非表示
			setStackDisplay(false);
		} else if (key.equals("V")) {
			// バージョン
			DialogVersion v = new DialogVersion(this);
			v.setVisible(true);
		} else if (key.equals("A")) {
			setLoadAddress();
		} else if (key.equals("I")) {
			selectInputDevice();
		} else if (key.equals("O")) {
			selectOutputDevice();
		} else if (key.equals("D")) {
			// 表示モード変更
			setCometMode();
		} else if (key.equals("S")) {
			// 表示モード変更
			setCaslMode();
		} else if (key.equals("R")) { // R:RUNの頭文字
			startExcutionWithIntervalTime();
		} else if (key.equals("Q")) { // Q:Quitの頭文字
			stopExcutionWithIntervalTime();
		} else if (key.equals("T")) { // T:TimeInterval（時間間隔）の頭文字
			setIntervalTime();
		}
	}

	// Control
	public void setStackDisplay(boolean s) {
		if (s) {
			miStackDisplay.setState(true);
			if (m_ModeOption.sizeMode == 1) {
				return;
			}
			m_ModeOption.sizeMode = 1;
			southPanel.setVisible(true);
			setSize(SIZE_X, SIZE_Y_BIG);
		} else {
			miStackDisplay.setState(false);
			if (m_ModeOption.sizeMode == 0) {
				return;
			}
			m_ModeOption.sizeMode = 0;
			southPanel.setVisible(false);
			setSize(SIZE_X, SIZE_Y_SMALL);
		}
	}

	/**
	 * true stores sign mode 1 (the unsigned display item), false stores 0. Both canvases and
	 * ModeOption get the same value before the canvases repaint.
	 */
	public void setSigned(boolean s) {
		if (s) {
			m_CanvasRegisterArea.m_SignMode = 1;
			m_CanvasLabelArea.m_SignMode = 1;
			m_ModeOption.signMode = 1;
			m_CanvasRegisterArea.repaint();
			m_CanvasLabelArea.repaint();
			miSigned.setState(true);
		} else {
			m_CanvasRegisterArea.m_SignMode = 0;
			m_CanvasLabelArea.m_SignMode = 0;
			m_ModeOption.signMode = 0;
			m_CanvasRegisterArea.repaint();
			m_CanvasLabelArea.repaint();
			miSigned.setState(false);
		}
	}

	/**
	 * The simulator undoes the step and the whole view is repainted to match.
	 */
	public void backOneStep() {
		// バックステップを実行する.
		m_Simulator.backOneStep();
		repaintAll();
	}

	public void execAllProgram() {
		// すべてのプログラムを実行する．
		int current_mode = m_Simulator.m_SimulationSteps;
		// Temporarily switches the step setting to ALL_INSTRUCTION for one call, then restores it,
		// so the next single step still uses the current mode's setting.
		m_Simulator.m_SimulationSteps = CometSimulator.ALL_INSTRUCTION;
		m_Simulator.ExcuteOneStepForDetail();
		m_Simulator.m_SimulationSteps = current_mode;
		// 実行した結果を表示する.
		repaintAll();
	}

	/**
	 * A result of -1 leaves the base address unchanged; any other value is cast to short, so
	 * anything outside -32768..32767 wraps to its low 16 bits.
	 */
	void setLoadAddress() {
		DialogForLoadAddress d = new DialogForLoadAddress(this);
		d.setVisible(true);
		if (d.m_Result != -1) {
			m_Simulator.setBaseAddress((short) d.m_Result);
		}
	}

	/**
	 * Starts a new thread only when none exists or the old one has cleared runFlag, so pressing R
	 * twice does not run two timers at once.
	 */
	void startExcutionWithIntervalTime() {
		if (m_TimeRunThread == null || !m_TimeRunThread.runFlag) {
			m_TimeRunThread = new TimeRunThread(m_Simulator, this,
					m_ModeOption.intervalTime);
			m_TimeRunThread.start();
		}
	}

	void stopExcutionWithIntervalTime() {
		// Nulling the field after end lets the next start create a fresh thread.
		if (m_TimeRunThread != null) {
			m_TimeRunThread.end();
			m_TimeRunThread = null;
		}
	}

	/**
	 * The new interval is saved in ModeOption for later runs and also pushed to a running thread;
	 * -1 from the dialog leaves both as they are.
	 */
	void setIntervalTime() {
		DialogTimeInterval d = new DialogTimeInterval(this,
				m_ModeOption.intervalTime);
		d.setVisible(true);
		if (d.m_Result != -1) {
			m_ModeOption.intervalTime = d.m_Result;
			if (m_TimeRunThread != null) {
				m_TimeRunThread.setInterval(d.m_Result);
			}
		}
	}

	public void keyReleased(KeyEvent event) {
	}

	// メニューなどアクションのあったときの処理
	public void actionPerformed(java.awt.event.ActionEvent event) {
		if (event.getSource() == miVersion) {
			// バージョンダイアログ
			DialogVersion v = new DialogVersion(this);
			v.setVisible(true);
		} else if (event.getSource() == miReload) {
			// リロード
			m_Simulator.reload();
			repaintAll();
		} else if (event.getSource() == miLoadAddress) {
			setLoadAddress();
		} else if (event.getSource() == miBack) {
			backOneStep();
		} else if (event.getSource() == miStepEx) {
			// 一ステップ実行
			m_Simulator.ExcuteOneStepForDetail();
			repaintAll();
		} else if (event.getSource() == miAllEx) {
			// すべて実行
			execAllProgram();
		} else if (event.getSource() == miCCView) {
			// Toggles between the two modes; a simulationMode outside 0 and 1 does nothing.
			if (m_ModeOption.simulationMode == 0) {
				setCometMode();
			} else if (m_ModeOption.simulationMode == 1) {
				setCaslMode();
			}
		} else if (event.getSource() == miInputDevice) {
			selectInputDevice();
		} else if (event.getSource() == miOutputDevice) {
			selectOutputDevice();
		} else if (event.getSource() == miTimeEx) { // 時間間隔を
			// 指定しての実行
			startExcutionWithIntervalTime();
		} else if (event.getSource() == miTimeExStop) {
			stopExcutionWithIntervalTime();
		} else if (event.getSource() == miIntTime) {
			setIntervalTime();
		}
	}

	/**
	 * The load-mode items behave as radio buttons: clicking a checked one would clear it, so each
	 * branch sets its own item again and clears the other two.
	 */
	public void itemStateChanged(java.awt.event.ItemEvent event) {
		if (event.getSource() == miStackDisplay) {
			if (miStackDisplay.getState()) {
				setStackDisplay(true);
			} else {
				setStackDisplay(false);
			}
		} else if (event.getSource() == miSigned) {
			if (miSigned.getState()) {
				setSigned(true);
			} else {
				setSigned(false);
			}
		} else if (event.getSource() == miClear) {
			// The load mode goes to both ModeOption and the simulator, so later reloads use it.
			m_ModeOption.loadMode = 0;
			m_Simulator.loadMode = 0;
			miClear.setState(true);
			miSetF.setState(false);
			miNothing.setState(false);
		} else if (event.getSource() == miSetF) {
			m_ModeOption.loadMode = 1;
			m_Simulator.loadMode = 1;
			miClear.setState(false);
			miSetF.setState(true);
			miNothing.setState(false);
		} else if (event.getSource() == miNothing) {
			m_ModeOption.loadMode = 2;
			m_Simulator.loadMode = 2;
			miClear.setState(false);
			miSetF.setState(false);
			miNothing.setState(true);
		}
	}

	// マウスイベントを処理するためのもの．
	public void mouseClicked(MouseEvent m) {
		requestFocus();
	}

	public void mousePressed(MouseEvent m) {
	}

	public void mouseReleased(MouseEvent m) {
	}

	public void mouseEntered(MouseEvent m) {
	}

	public void mouseExited(MouseEvent m) {
	}

}
