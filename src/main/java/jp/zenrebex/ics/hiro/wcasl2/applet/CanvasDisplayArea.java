package jp.zenrebex.ics.hiro.wcasl2.applet;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

import jp.zenrebex.ics.hiro.wcasl2.cpu_model.Display;

/**
 * <p>この例では Canvas を利用した例が紹介されています．<br />
 ************************************************************************
 * CanvasDisplayArea: This class gives you <br/>
 *   - to Implement the display IO on GUI <br/>
 ************************************************************************ 
 */
public class CanvasDisplayArea extends Canvas {

	private static final long serialVersionUID = -8742653589407442636L;

	static final int SIZE_X = 400;
	static final int SIZE_Y = 208;
	public int m_SignMode;
	
	Display m_DisplayData;
	SimulatorView m_SimulatorView;
	
	 /**
     * ************************************************************************
     * Constructor
     * ************************************************************************
     */
	CanvasDisplayArea(SimulatorView aParent) {
		// Each side gets 2 pixels beyond SIZE_X and SIZE_Y, matching the rounded rectangle drawn
		// from offset 2 in paint().
		setSize(SIZE_X + 4, SIZE_Y + 4);
		m_SimulatorView = aParent;
		m_DisplayData = m_SimulatorView.m_Simulator.m_Display;
		this.addMouseListener(m_SimulatorView);
	}

	/*
	 * ************************************************************************ update(Graphics):
	 * Construction of a buffer ************************************************************************
	 */
	public void update(Graphics g) {
		// Paints into a fresh off-screen image, then copies it in one draw. This replaces the
		// default update(), which clears the canvas first and would flicker on every repaint.
		Image w_Image = createImage(getWidth(), getHeight());
		Graphics w_Graphics = w_Image.getGraphics();
		paint(w_Graphics);
		w_Graphics.dispose();
		g.drawImage(w_Image, 0, 0, this);
	}//update

	/**
	 * Displays the Canvas with the proper resources. <br/>
	 */
	public void paint(Graphics g) {

		// Alphanumeric Virtual Display for WCASL.
		// Characters are displayed white in the black background.        
		g.fillRoundRect(2, 2, 402, 210, 4, 4);
		
		g.setFont(new Font("Monospaced", Font.PLAIN, 16));
		g.setColor(Color.white);

		// The display shows exactly 12 text rows. Rows are 16 pixels apart, so the baselines run
		// from 22 for row 0 to 198 for row 11. Both fit inside the SIZE_Y of 208.
		for (int i = 0; i < 12; i++) {
			String str = m_DisplayData.getLine(i);
			// A 6-pixel inset leaves the text clear of the rounded rectangle's edge.
			g.drawString(str, 6, (16 * i + 16 + 6));
		}//for
	}//paint

}//end of the display class
