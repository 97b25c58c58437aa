/*
 * Shows a fixed range of memory as a stack listing, one row per word with its address and hex
 * value, and marks the row that the stack pointer points at with a red ">>>". The constructor
 * fixes the range and reads the first SP from the CPU. Later SP values arrive through
 * updateData(), and each repaint goes through update() into paint().
 */
package jp.zenrebex.ics.hiro.wcasl2.applet;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

import jp.zenrebex.ics.hiro.wcasl2.common.CommonUtility;
import jp.zenrebex.ics.hiro.wcasl2.cpu_model.Memory;

public class CanvasStackArea extends Canvas {

	private static final long serialVersionUID = 8511333211902514032L;

	CommonUtility m_CommonUtility;

	Memory m_Memory;

	final short m_StartAddress;

	final short m_LastAddress;

	public int m_StackPointer;

	static final Font NUM_FONT = new Font("Monospaced", Font.PLAIN, 14);

	SimulatorView m_SimulatorView;

	/**
	 * ************************************************************************
	 * Constructor: CanvasStackArea()
	 * ************************************************************************
	 */
	CanvasStackArea(SimulatorView aParent) {

		m_SimulatorView = aParent;
		m_CommonUtility = new CommonUtility();
		m_Memory = m_SimulatorView.m_Simulator.memory;
		m_StartAddress = m_SimulatorView.m_Simulator.theStartAddress;
		// This is one past the simulator's last address, and the paint loop includes it. For
		// example, 0x100 to 0x10F lists 0x100..0x110, which is 17 rows, and setSize gives 17*16 =
		// 272 pixels.
		m_LastAddress = (short) (m_SimulatorView.m_Simulator.theLastAddress + 1);
		m_StackPointer = m_SimulatorView.m_Simulator.m_CPU.SP;
		setSize(116, ((m_LastAddress - m_StartAddress + 1) * 16));
		this.addMouseListener(m_SimulatorView);
	}//end of constructor

	/**
	 * ************************************************************************
	 * update(): <------- Construction of a buffer 
	 * ************************************************************************
	 */
	public void update(Graphics g) {

		// used for Buffers
		Image w_Image = createImage(getWidth(), getHeight());
		// Drawing into an offscreen image first keeps the default clear-then-paint from
		// flickering.
		Graphics w_Graphics = w_Image.getGraphics();
		paint(w_Graphics);
		w_Graphics.dispose();
		g.drawImage(w_Image, 0, 0, this);
	}//close of update()

	/**
	 * ************************************************************************
	 * paint(Graphics)
	 * ************************************************************************
	 */
	public void paint(Graphics g) {

		// Contents of memory are displayed.
		int h = 16;
		g.setFont(NUM_FONT);

		for (short i = 0; i + m_StartAddress <= m_LastAddress; i++) {

			// Only the row whose address equals the stored SP gets the marker, in the left margin
			// before the address; an SP outside the range shows none.
			if (m_StackPointer  == i + m_StartAddress) {
				g.setColor(Color.red);
				g.drawString(">>>", (1) * (8), h);
			}//hightlight stack pointer			
			g.setColor(new Color(0, 139, 0));
			String hex;
			hex = Integer.toHexString(i + m_StartAddress);
			hex = m_CommonUtility.makeHex4(hex) + ":";
			g.drawString(hex, 4 * 8, h);

			g.setColor(Color.blue);
			hex = Integer.toHexString(m_Memory.get(i + m_StartAddress));
			hex = m_CommonUtility.makeHex4(hex);
			g.drawString(hex, 76, h);
			h += 16;
		} //for(i)
	}//paint()

	/**
	 * ************************************************************************
	 * updateData(stackpointer): 
	 *    update the pointer of stack 
	 * ************************************************************************
	 */

	public void updateData(short stackPointer) {
		// This only stores the value; the caller must repaint for the marker to move.
		m_StackPointer = stackPointer;
	}//closeof updateData(stackpointer)	

}//CanvasStackArea
