/*
 * Draws the heading for the stack listing: a bold "Stack Area" title with a rule, then monospaced
 * "Address" and "Value" column names on a second row.
 */
package jp.zenrebex.ics.hiro.wcasl2.applet;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

/**
 *CanvasTitleStackArea: This class gives you to implement the panel.  <br>
 ************************************************************************
 */
public class CanvasTitleStackArea extends Canvas {

	private static final long serialVersionUID = 4833206651787654816L;

	SimulatorView m_SimulatorView;

	/**
	 * ************************************************************************
	 * Constructor:CanvasTitleStackArea()
	 * ************************************************************************
	 */
	CanvasTitleStackArea(SimulatorView aParent) {

		// The canvas is 36 pixels tall so both text rows fit, with baselines at y=16 and y=32.
		setSize(250, 36);
		m_SimulatorView = aParent;
		this.addMouseListener(m_SimulatorView);
	} //CanvasTitleStackArea 

	/**
	 * ************************************************************************
	 * paint(Graphics)
	 * ************************************************************************
	 */
	public void paint(Graphics g) {

		g.setFont(new Font("dialog", Font.BOLD, 16));
		g.setColor(Color.black);
		g.drawString("Stack Area", 0, 16);
		g.drawLine(85, 8, 240, 8);
		g.setFont(new Font("Monospaced", Font.PLAIN, 12));
		// The column names sit on an 8-pixel grid, at cells 9 and 16 (x=72 and x=128).
		g.drawString("Address", 8 * 9, 32);
		g.drawString("Value", 8 * 16, 32);

	} //paint() 
} //StackTitleCanvas
