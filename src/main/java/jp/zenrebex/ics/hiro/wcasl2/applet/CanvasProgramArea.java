package jp.zenrebex.ics.hiro.wcasl2.applet;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.ScrollPane;
import java.util.ArrayList;

import jp.zenrebex.ics.hiro.wcasl2.assembler.OpcodeTable;
import jp.zenrebex.ics.hiro.wcasl2.common.CommonUtility;
import jp.zenrebex.ics.hiro.wcasl2.cpu_model.Memory;

/**
 ************************************************************************
 * CanvasProgramArea: This class gives you to implement panels and display area. <br>
 ************************************************************************
 */

public class CanvasProgramArea extends Canvas {

	private static final long serialVersionUID = 7644181875255236313L;

	CommonUtility cu;

	Font numFont = new Font("Monospaced", Font.PLAIN, 14);

	ArrayList<String> labels;

	ArrayList<String> opcodes;

	ArrayList<String> others;

	int[] lo;

	SimulatorView m_SimulatorView;

	Memory memory;

	OpcodeTable optable;

	public int highlight;

	int highlight_line;

	public final int line = 20;

	/**
	 * ************************************************************************
	 * Construction of a buffer: update(Graphics) 
	 * ************************************************************************
	 */

	public void update(Graphics g) {
		Image w_Image = createImage(getWidth(), getHeight());
		Graphics w_Graphics = w_Image.getGraphics();
		// used for Buffers
		paint(w_Graphics);
		w_Graphics.dispose();
		g.drawImage(w_Image, 0, 0, this);
	}//close of update()

	/**
	 * ************************************************************************
	 * Constructor
	 * ************************************************************************
	 */

	CanvasProgramArea(SimulatorView aParent) {

		cu = new CommonUtility();
		highlight = -1;
		highlight_line = -1;
		m_SimulatorView = aParent;
		labels = m_SimulatorView.m_Simulator.labels;
		opcodes = m_SimulatorView.m_Simulator.opcodes;
		others = m_SimulatorView.m_Simulator.others;
		lo = m_SimulatorView.m_Simulator.lo;
		memory = m_SimulatorView.m_Simulator.memory;
		optable = m_SimulatorView.m_Simulator.optable;

		int l = opcodes.size();
		// The height is one 16-pixel row per source line, never less than line (20) rows, which is
		// 320 pixels.
		if (l > line) {
			setSize(300, l * 16);
		} else {
			setSize(300, line * 16);
		}//if-else 
		
		this.addMouseListener(m_SimulatorView);
	}//CanvasProgramArea 

	public void paint(Graphics g) {

		// Reset on every paint, so setPosition() sees only the row highlighted by the latest
		// paint. If no row qualifies, it stays 0.
		highlight_line = 0;
		g.setFont(numFont);

		// labels, others, opcodes and lo are parallel lists indexed by source line. The loop is
		// driven by labels, so the others must be at least as long.
		for (int i = 0; i < labels.size(); i++) {

			String labelstr = labels.get(i);
			String otherstr = others.get(i);

			if (labelstr.equals(";")) { //Comment line

				g.setColor(new Color(193, 205, 205));
				g.drawString(otherstr, 7 * 16, (i + 1) * 16);

			} else { //Except comment
				// The following code fragment carries out two tasks of "changing"
				// the program line being executed in the red color and "keeping it up"
				// the line so that the line is always displayed in a display area.

				if (lo[i] == highlight) {
					// The row whose address equals highlight is drawn red, as are its memory
					// columns below.
					g.setColor(Color.red);
					// Rows 0 to 14 never set a scroll offset. Beyond row 14, the scroll of (i - 7)
					// * 16 leaves the red row as the 8th visible row. For i = 20, the offset is
					// 208 and the baseline is 336, which appears at 128.
					if (i > 14) {
						highlight_line =  ((i - 7) * 16) ;
					}//if 
				} else {
					g.setColor(new Color(0, 139, 0));
				}//if-else

				String opcodestr = opcodes.get(i);

				// START and END occupy no memory, so they get no address or contents columns.
				if (!(opcodestr.equals("START")) && !(opcodestr.equals("END"))) {//not start, not end	
					String hex = Integer.toHexString(lo[i]);
					hex = cu.makeHex4(hex);
					g.drawString(hex, 0, (i + 1) * 16);
				}//system code

				if (!(labelstr == null || labelstr.equals("")))
					g.drawString(labelstr, 7 * 16, (i + 1) * 16);
				if (!(opcodestr == null || opcodestr.equals("") || opcodestr
						.equals(";")))//not null, not "",not";"
					g.drawString(opcodestr, 180, (i + 1) * 16);
				if (!(otherstr == null || otherstr.equals("")))
					g.drawString(otherstr, 224, (i + 1) * 16);

				if (lo[i] != highlight) {
					g.setColor(new Color(0, 191, 255));
				}//if 

				String hex, hex2;
				if (!(opcodestr.equals("START")) && !(opcodestr.equals("END"))) {//not start, not end
					hex = Integer.toHexString(memory.get(lo[i]));
					hex = cu.makeHex4(hex);
					g.drawString(hex, 38, (i + 1) * 16);
					// The upper byte of the word is the opcode; it decides
					// whether the instruction has a second word.
					char uc = (char) ((memory.get(lo[i]) >> 8) & (255));
					// DS and DC lines hold data. Their first word is never treated as an opcode,
					// even when its upper byte matches a two-word instruction.
					if (!(opcodestr.equals("DS")) && !(opcodestr.equals("DC"))
							&& optable.getSize2(uc) > 1) {
						hex2 = Integer.toHexString(memory.get(lo[i] + 1));
						hex2 = cu.makeHex4(hex2);
						g.drawString(hex2, 74, (i + 1) * 16);
					}//if   	  	    	
				}//if :system files
			}//else (comment)	
		}//for loop
	}//paint()
    
	/**
	 * Works only when the parent is a ScrollPane; any other parent makes the cast throw. Call it
	 * after paint() so highlight_line is current; its 0 scrolls back to the top, for a line in the
	 * first rows.
	 */
	public void setPosition(){
	   if (highlight_line >= 0){
		   ((ScrollPane)this.getParent()).setScrollPosition(0, highlight_line);
	   }//if (highlight_line)
	}//setPosition()	      
	

}//CanvasProgramArea
