/*
 * Draws the bold "Program" heading with a horizontal rule to its right; it holds no state beyond
 * the parent view, which it registers as its mouse listener.
 */
package jp.zenrebex.ics.hiro.wcasl2.applet;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

/**
 * CanvasTitleProgramArea: This class gives you to implement the panel. <br>
 ************************************************************************
 */
public class CanvasTitleProgramArea extends Canvas {

	private static final long serialVersionUID = 1447221275491416789L;

	SimulatorView m_SimulatorView;

	/**
	 * ************************************************************************
	 * Constructor: CanvasTitleProgramArea()
	 * ************************************************************************
	 */
	CanvasTitleProgramArea(SimulatorView aParent) {

		m_SimulatorView = aParent;
		this.addMouseListener(m_SimulatorView);
		setSize(320, 20);
	}//CanvasTitleProgramArea()

	public void paint(Graphics g) {

		g.setFont(new Font("dialog", Font.BOLD, 16));
		g.setColor(Color.black);

		g.drawString("Program", 8, 16);
		// The rule starts at x=78, just past the heading text, and sits at y=8, about the middle
		// of the 16-point letters.
		g.drawLine(78, 8, 345, 8);
	}//paint()

}//CanvasTitleProgramArea()
