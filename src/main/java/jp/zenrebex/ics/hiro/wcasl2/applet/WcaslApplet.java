/*
 * Applet with a program text area, Assemble and Simulate buttons and a message list. Assemble
 * hands the text to a CometSimulator, builds it and splits its message into list rows. Simulate
 * assembles again and opens a SimulatorView window only when there are no assembly or link errors,
 * disposing any earlier view first. Selecting a message moves the caret to its error line, and key
 * and mouse events on the text area refresh the line number shown by CanvasXY. Applet parameters
 * choose the simulation mode and can load a program from the code base.
 */
package jp.zenrebex.ics.hiro.wcasl2.applet;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.StringTokenizer;

import jp.zenrebex.ics.hiro.wcasl2.cpu_model.CometSimulator;

public class WcaslApplet extends Applet implements ActionListener,WindowListener,KeyListener,MouseListener
{
	private static final long serialVersionUID = -8850812123097787235L;

	/**
	 * One ModeOption instance is handed to every SimulatorView this applet creates; setParameter
	 * fills its simulation mode.
	 */
	ModeOption    m_ModeOption          = new ModeOption();
	
	Button        m_ButtonAssemble;
	Button        m_ButtonSimulate;

	Panel         m_ProgramPanel        = new Panel();
	Panel         m_ButtonPanel         = new Panel();
	Panel         m_MessagePanel        = new Panel();

	TextArea      m_Program;
	List          m_Message;

	CanvasXY      m_XY;
	
//改行コードを変数に代入＃＃＃＃＃＃＃＃＃＃＃＃＃＃＃＃＃＃＃＃＃＃＃＃＃＃
static String returnCode=System.getProperty("line.separator");

	SimulatorView m_SimulatorView;

static class CanvasForAppletTitle extends Canvas 
{
	private static final long serialVersionUID = 6209057370823983263L;
	final WcaslApplet owner;

public CanvasForAppletTitle(WcaslApplet applet) 
{
	super();
	owner = applet;
	// The title strip is added without constraints, so GridBagLayout places it with its default
	// constraints.
	this.setSize(400,20);
}

public void paint(Graphics g)
{
	g.setFont(new Font("Dialog", Font.BOLD, 16));
	g.setColor(Color.blue);
	g.drawString("WCASL\u2161" + "  Applet ",20,16);
	g.setFont(new Font("Dialog", Font.PLAIN, 10));
	g.drawString("2 Mode Simulator for CASL\u2161&COMET\u2161 ",180,16);
}
}
	/**
	 * A single simulator is reused by every assemble and every SimulatorView.
	 */
	CometSimulator m_Simulator          = new CometSimulator(true);

	GridBagLayout m_GridBagLayout = new GridBagLayout();

	
/**
	パネル配置を設定する
*/
void addPanel(Panel p,int x,int y,int w,int h)
{
	GridBagConstraints gbc = new GridBagConstraints();
	// BOTH makes each panel fill its whole grid cell; the three panels sit in column 0, one per
	// row.
	gbc.fill = GridBagConstraints.BOTH;
	gbc.gridx = x;
	gbc.gridy = y;
	gbc.gridwidth = w;
	gbc.gridheight = h;
	m_GridBagLayout.setConstraints(p,gbc);
	add(p);
}

public void init()
{
	setSize(400,480);
	// レイアウト処理
	setLayout(m_GridBagLayout);

	add(new CanvasForAppletTitle(this));

	addPanel(m_ButtonPanel,0,1,1,1);
	m_ButtonPanel.setLayout(new FlowLayout(FlowLayout.LEFT,1,1));
	
	// 全てのボタン
	m_ButtonAssemble  = new Button(" アセンブル ");
	m_ButtonAssemble.addActionListener(this);
	m_ButtonSimulate = new Button("シミュレート");
	m_ButtonSimulate.addActionListener(this);
	
	m_ButtonPanel.add(new Label("プログラム"));
	m_ButtonPanel.add(m_ButtonAssemble);
	m_ButtonPanel.add(m_ButtonSimulate);
	
	m_XY = new CanvasXY(m_Program);
	m_ButtonPanel.add(m_XY);
	
	// プログラムテキストエリア
	addPanel(m_ProgramPanel,0,2,1,1);
	m_ProgramPanel.setLayout(new BorderLayout());
	m_Program = new TextArea(20,50);
	m_ProgramPanel.add("Center",m_Program);
	m_Program.setFont(new Font("Monospaced", Font.PLAIN, 16));		// 等幅フォント指定

	// メッセージリスト
	addPanel(m_MessagePanel,0,3,1,1);
	m_MessagePanel.setLayout(new BorderLayout());
	m_Message = new List(5,false);
	m_Message.addActionListener(this);                     // メッセージリスナ追加				
	m_MessagePanel.add("North", new Label("メッセージ") );
	m_MessagePanel.add("Center",m_Message);
	// Runs after m_Program exists, because loading a program writes into it.
	setParameter();

	m_Program.addKeyListener(this);       // テキストエリアにキーリスナーを追加	
	m_Program.addMouseListener(this);     // テキストエリアにマウスリスナーを追加	
}

public void paint(Graphics g)
{
}

void setParameter()
{
	String sim_mode=getParameter("SimulationMode");
	// Mode defaults to 0; "comet" in any case or "1" selects 1, any other value keeps 0.
	m_ModeOption.simulationMode = 0;
	if(sim_mode != null)
	{
		sim_mode = sim_mode.toLowerCase();
		if(sim_mode.equals("comet") || sim_mode.equals("1"))
		{
			m_ModeOption.simulationMode = 1;
		}
	}
	String fileName=getParameter("ProgramFile");
	if(fileName != null)
	{
		String p = "";
//--- プログラムファイル読み込み
		BufferedReader bufReader = null;
		try
		{
			// The parameter is appended to the code base as plain text, so "sample.cas" is fetched
			// from the applet's own directory.
			URL url = new URL(getCodeBase() + fileName);
			InputStream in = new DataInputStream(url.openConnection().getInputStream());
			String line;
			bufReader = new BufferedReader(new InputStreamReader(in));
			while((line = bufReader.readLine()) != null)
			{
				// Every line, the last included, gets the system line separator appended.
				p += line + returnCode;
			}
			m_Program.setText(p);
		}
		catch (Exception e)
		{
			// On any failure the exception text is shown in place of the program.
			m_Program.setText(e.toString());
		}
		finally
		{
			// The reader is null if the connection failed before it was made; errors while closing
			// are ignored.
			if(bufReader != null)
			{
				try
				{
					bufReader.close();
				}catch(IOException e){}
			}
		}
	}
}

public void actionPerformed(ActionEvent event)
{

	// Sources are compared by identity; the message list fires its action when an entry is
	// double-clicked or Enter is pressed on it.
	if(event.getSource() == m_ButtonAssemble)                       // アセンブル
	{
		assemble();
	} 
	else if(event.getSource() == m_ButtonSimulate)                   // シミュレート
	{
		simulate();
	}
	else if(event.getSource() == m_Message)
	{
		setCursorOnProgram();
	}
}

/*
	アセンブル
*/
void assemble()
{

	m_Message.removeAll();
	m_Simulator.setCaslProgram(m_Program.getText());
	m_Simulator.build();
	// Both '\n' and '\r' are delimiters, so CRLF output splits cleanly and empty lines are skipped
	// rather than added as blank rows.
	StringTokenizer st = new StringTokenizer(m_Simulator.getMessage(),"\n\r");
	while(st.hasMoreTokens())
	{
	   m_Message.add(st.nextToken());
	}
}

void simulate()
{

// An open view is disposed before reassembly, so at most one view exists.
if(m_SimulatorView != null)
{
	m_SimulatorView.dispose();
}

	assemble();
	// On assembly or link errors no view opens; the rows listed by assemble stay for the user.
	if(m_Simulator.getErrorNumber() >0)
	{
		return;
	}
	if(m_Simulator.linkerr)
	{
		return;
	}
	m_SimulatorView = new SimulatorView(m_Simulator,m_ModeOption);
	m_SimulatorView.addWindowListener(this);
	m_SimulatorView.setVisible(true);
}
void setCursorOnProgram()
{
	int i = m_Message.getSelectedIndex();
	// The selected row's index maps to a program line; 0 or less means that row has no line to
	// jump to.
	int line = m_Simulator.getErrline(i);
	int lnum,moji=0;
	if(line <= 0)
	{
		return;
	}
	String program = m_Program.getText();
	lnum = 1;
	while(lnum < line)
	{
		moji = program.indexOf('\n',moji);
		moji ++;
		lnum++;
	}
	m_Program.setCaretPosition(moji);
	m_Program.requestFocus();
}
void setLineNumberOnCanvasXY()
{
	int letters = m_Program.getCaretPosition();
	String programText = m_Program.getText();
	int line = 1;
	for(int i = 0;i < letters;i ++)
	{
		if(programText.charAt(i) == '\n')
		{
			line ++;
		}
	}
	m_XY.updateDisplay(line);
}
public void windowOpened(WindowEvent event)
{
}

public void windowClosing(WindowEvent event)
{
}

public void windowClosed(WindowEvent event)
{
	// Only the current view's close clears it; an older view disposed by simulate() is ignored.
	if(event.getSource() != m_SimulatorView)
	{
		return;
	}
	// Dispose only if the view is still showing, then drop the reference so the next simulate()
	// starts fresh.
	if(m_SimulatorView.isVisible())
	{
		m_SimulatorView.dispose();
	}
	m_SimulatorView = null;

}
public void windowIconified(WindowEvent event)
{
}

public void windowDeiconified(WindowEvent event)
{
}

public void windowActivated(WindowEvent event)
{
}

public void windowDeactivated(WindowEvent event)
{
}

public void keyTyped (KeyEvent event)
{
}
public void keyPressed(KeyEvent event)
{
	// Line numbers are refreshed on both press and release of keys in the program area.
	if(event.getSource() == m_Program)
		{
			setLineNumberOnCanvasXY();
		}
	}
public void keyReleased (KeyEvent event)
{
	if(event.getSource() == m_Program)
		{
			setLineNumberOnCanvasXY();
		}
}

public void mouseClicked(MouseEvent event)
{
}

public void mousePressed(MouseEvent event)
{
}
public void mouseReleased(MouseEvent event)
{
	// Mouse release covers caret moves made by clicking.
	if(event.getSource() == m_Program)
		{
			setLineNumberOnCanvasXY();
		}
}
public void mouseEntered(MouseEvent event)
{
}
public void mouseExited(MouseEvent event)
{
}

}
