package jp.zenrebex.ics.hiro.wcasl2.applet;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.TextArea;

/**
 ************************************************************************
 * CanvasXY: This class gives you  <br>
 * - to show the current line number on the GUI <br>
 ************************************************************************
 */
public class CanvasXY extends Canvas {

	private static final long serialVersionUID = 1L;

	int m_Y;

	static final Font ST_FONT = new Font("Tahoma", Font.PLAIN, 14);

	static final int SIZE_X = 135;

	static final int SIZE_Y = 16;

	/**
	 * ********************************************************************
	 * Constructor <br/>
	 * ********************************************************************
	 */
	CanvasXY(TextArea aParent) {

		setSize(SIZE_X, SIZE_Y);
		// The count starts at 1 until updateDisplay() supplies a value.
		m_Y = 1;

	}//CanvasXY()(Constructor) 

	/**
	 * ****************************************************************************
	 * paint(Graphics)
	 * ****************************************************************************
	 */
	public void paint(Graphics g) {

		g.setFont(ST_FONT);
		g.setColor(Color.BLACK);
		g.drawString("Line=",  10, 16);

		// Right-aligns up to three digits in 8-pixel cells ending near x=69. With four or more
		// digits, (3 - length) goes negative and the text starts left of x=45. For example, 1000
		// starts at x=37.
		g.drawString(
			String.valueOf(m_Y),
			45 + (3 - String.valueOf(m_Y).length()) * 8,
			16);

	}//close of paint()

	/**
	 ************************************************************************
	 * updateDisplay.
	 * to update the display in the program window
	 ************************************************************************
	 */
	public void updateDisplay(int line) {

		m_Y = line;
		// Only stores the line and asks AWT for a repaint, so paint() later draws the new value.
		repaint();
	}//updateDisplay() 
}//close of the CanvasXY class
