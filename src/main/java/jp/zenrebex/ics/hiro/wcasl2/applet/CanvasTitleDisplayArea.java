/*
 * Draws the fixed "Display" heading: bold text with a horizontal rule from just after the word to
 * x=400, at about mid-letter height.
 */
package jp.zenrebex.ics.hiro.wcasl2.applet;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

/**
 * CanvasTitleDisplayArea：This class gives you to implement panels and display area. <br>
 ************************************************************************
 */
public class CanvasTitleDisplayArea extends Canvas {

	private static final long serialVersionUID = -8915591928294442865L;

	SimulatorView m_SimulatorView;

	/**
	 * ************************************************************************
	 * Constructor: CanvasTitleDisplayArea()
	 * ************************************************************************
	 */
	CanvasTitleDisplayArea(SimulatorView aParent) {

		// The width reuses CanvasDisplayArea.SIZE_X, so it matches the 400-pixel character
		// display; the 20-pixel height fits one 16-point line.
		setSize(CanvasDisplayArea.SIZE_X, 20);
		m_SimulatorView = aParent;
		this.addMouseListener(m_SimulatorView);
	}//CanvasTitleDisplayArea

	/**
	 * ************************************************************************
	 * paint(Graphics)
	 * ************************************************************************
	 */
	public void paint(Graphics g) {

		g.setFont(new Font("dialog", Font.BOLD, 16));
		g.setColor(Color.black);
		g.drawString("Display", 0, 16);
		g.drawLine(60, 8, 400, 8);

	}//paint() 

}//CanvasTitleDisplayArea
