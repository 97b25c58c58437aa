package jp.zenrebex.ics.hiro.wcasl2.applet;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

import jp.zenrebex.ics.hiro.wcasl2.cpu_model.CPU;

/**
 *  <p>register: This class gives you<br/>
 *   - to implement the panel in the gui
 ************************************************************************
 *  Class: public CanvasRegisterArea extends Canvas
 ************************************************************************
 */
public class CanvasRegisterArea extends Canvas {

	private static final long serialVersionUID = 7111297018200383937L;

	CPU m_CPU;

	public int m_SignMode;

	static final Font NUM_FONT = new Font("Monospaced", Font.PLAIN, 14);

	SimulatorView m_SimulatorView;

	/**
	 * ************************************************************************ 
	 * Constructor
	 * ************************************************************************
	 */

	CanvasRegisterArea(SimulatorView aParent) {

		m_SimulatorView = aParent;
		m_CPU = m_SimulatorView.m_Simulator.m_CPU;
		m_SignMode = m_SimulatorView.m_ModeOption.signMode;
		setSize(320, 180);
		this.addMouseListener(m_SimulatorView);
	}//CanvasRegisterArea 
	
	/**
	 * ***********************************************************************
	 * update(): <---------- Construction of a buffer 
	 * ************************************************************************
	 */
	public void update(Graphics g) {
		// Faster Of the flashing screen
		Image w_Image = createImage(getWidth(), getHeight());
		Graphics w_Graphics = w_Image.getGraphics();
		// used for Buffers
		paint(w_Graphics);
		w_Graphics.dispose();
		g.drawImage(w_Image, 0, 0, this);
	}//close of update()
	

	/**
	 * ****************************************************************************
	 * paint(Graphics)
	 */
	public void paint(Graphics g) {
		//Label(WCASL)
		g.setFont(new Font("dialog", Font.BOLD, 16));
		g.setColor(Color.black);
		g.drawString("Registers", 0, 16);
		g.drawLine(76, 8, 320, 8);

		g.setFont(NUM_FONT);
		g.setColor(new Color(0, 139, 0));
		g.drawString("(PC)=", 8, 36);
		g.drawString("(IR)=", 8, 52);
		g.drawString("(GR0)=", 8, 68);
		g.drawString("(GR1)=", 8, 84);
		g.drawString("(GR2)=", 8, 100);
		g.drawString("(GR3)=", 8, 116);
		g.drawString("(GR4)=", 8, 132);
		g.drawString("(GR5)=", 8, 148);
		g.drawString("(GR6)=", 8, 164);
		g.drawString("(GR7)=", 8, 180);
		g.drawString("(SP)=", 88, 36);
		g.drawString("OSZ", 200, 36);
		g.drawString("(FR)=", 160, 52);

		g.setColor(Color.blue);
		g.drawString(m_CPU.getHexValue("PR",0), 48, 36);//PC
		g.drawString(m_CPU.getHexValue("SP",0), 128, 36);//SP
		g.drawString(m_CPU.getHexValue("IR",0), 48, 52);//IR (first word)

		//IR (second word)
		g.drawString(m_CPU.getHexValue("IR",1), 80, 52);
		// GR0 to GR7 use rows at y = 68 through 180, 16 pixels apart, the same rows as the labels
		// drawn above.
		for (int i = 0; i < 8; i++) {
			// GR0-GR7
			g.setColor(Color.blue);
			g.drawString(m_CPU.getHexValue("GR", i), 56, (68 + i * 16));
			g.setColor(new Color(0, 191, 255));
			// Mode 0 takes the signed decimal text from the CPU. It is right-aligned in a six-cell
			// field starting at x=96.
			if (m_SignMode == 0) {// in the 2's complement notation
				int l = m_CPU.getDecValue("GR", i).length();
				g.drawString(m_CPU.getDecValue("GR", i), 96 + (6 - l) * 8 , (68 + i * 16));
			} else  {          // unsigned notation
				int grv = m_CPU.GR[i];
				if (grv < 0) {
					grv = 65536 + grv; // a negative register value is shown as its unsigned 16-bit value
				}
				String grvs = "" + grv;
				int l = grvs.length();
				g.drawString(grvs, 96 + (6 - l) * 8, (68 + i * 16));
			}//if-else 
			// The binary text must be at least 16 characters long, or the substrings below throw.
			String binary = m_CPU.getBinValue("GR",i,16);

			g.setColor(new Color(205, 102, 0));
			// The 16 bits are split into four nibbles at 32-pixel spacing. Bits 0-3 and 8-11 use
			// one colour and bits 4-7 and 12-15 another, so adjacent nibbles contrast.
			String sub1 = binary.substring(0, 4);
			g.drawString(sub1, 152, (68 + i * 16));
			sub1 = binary.substring(8, 12);
			g.drawString(sub1, 216, (68 + i * 16));
			g.setColor(new Color(139, 0, 0));
			sub1 = binary.substring(4, 8);
			g.drawString(sub1, 184, (68 + i * 16));
			sub1 = binary.substring(12, 16);
			g.drawString(sub1, 248, (68 + i * 16));
		} //for(i)

		//FR overflow, sign, zero 
		g.setColor(new Color(139, 0, 0));		
		String sub = m_CPU.getBinaryFR();
		g.drawString(sub, 200, 52);
	}//paint 

}//close of the CanvasRegisterArea class
