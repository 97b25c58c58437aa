/*
 * Draws the heading for the label list: a bold "Labels" title with a rule on the first row, and
 * small monospaced column names on the second.
 */
package jp.zenrebex.ics.hiro.wcasl2.applet;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;

/**
 * CanvasTitleLabelArea: This class gives you to implement the panel.  <br>
 ************************************************************************
 */
public class CanvasTitleLabelArea extends Canvas {
	
	private static final long serialVersionUID = -3502258404996739142L;

	SimulatorView m_SimulatorView;
	
	/**
	 * ************************************************************************
	 * Constructor: CanvasTitleLabelArea
	 * ************************************************************************
	 */
	CanvasTitleLabelArea(SimulatorView aParent){

   		m_SimulatorView = aParent;
		// The 36-pixel height holds both rows, whose baselines are at y=16 and y=32.
		setSize(320, 36);
		this.addMouseListener(m_SimulatorView);			 		 
	}//CanvasTitleLabelArea
	
	public void paint (Graphics g){
								
		g.setFont(new Font("dialog", Font.BOLD, 16));
		g.setColor(Color.black);  
  	    g.drawString("Labels", 0, 16);
		g.drawLine(52, 8, 320, 8);

	   g.setFont(new Font("Monospaced",Font.PLAIN,12));  
	   // "Label" starts at x=4, the same x where CanvasLabelArea draws each label name.
	   g.drawString("Label",                4, 32);
	   g.drawString("Address",             60, 32);
	   g.drawString("Value",              140, 32);
	   g.drawString("( HEX      DEC)",    204, 32);
	   
	}//close of paint()
   
}//CanvasTitleLabelArea class
