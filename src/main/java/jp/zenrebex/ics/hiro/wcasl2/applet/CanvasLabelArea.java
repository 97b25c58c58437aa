/*
 * Draws the label table as a list: each label that owns memory words shows the label, each word's
 * address, and that word's value in hex and decimal, read live from the simulator's memory. The
 * constructor takes the table, memory and sign mode from the parent view and sizes the canvas, and
 * update() double-buffers each repaint through paint().
 */
package jp.zenrebex.ics.hiro.wcasl2.applet;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

import jp.zenrebex.ics.hiro.wcasl2.assembler.LTable;
import jp.zenrebex.ics.hiro.wcasl2.assembler.LTableElement;
import jp.zenrebex.ics.hiro.wcasl2.common.CommonUtility;
import jp.zenrebex.ics.hiro.wcasl2.cpu_model.Memory;

/**
 ************************************************************************
 * CanvasLabelArea: This class gives you to implement panels and display area. <br>
 ************************************************************************
 */
public class CanvasLabelArea extends Canvas {

	private static final long serialVersionUID = 1179534298397612000L;

	CommonUtility m_CommonUtility;

	LTable m_LabelTable;

	Memory m_Memory;

	int m_SignMode;

	static final Font NUM_FONT = new Font("Monospaced", Font.PLAIN, 14);

	SimulatorView m_SimulatorView;

	/**
	 * ************************************************************************
	 * Construction of a buffer: update(Graphics) 
	 * ************************************************************************
	 */

	public void update(Graphics g) {

		// Wake up the Buffer.
		Image w_Image = createImage(getWidth(), getHeight());
		// Painting into an offscreen image and copying it with one drawImage replaces the default
		// update(), which clears the canvas first and so flickers.
		Graphics w_Graphics = w_Image.getGraphics();
		// Make it visible.
		paint(w_Graphics);
		w_Graphics.dispose();
		g.drawImage(w_Image, 0, 0, this);

	}//close of update()

	/**
	 * ************************************************************************
	 * Constructor
	 * ************************************************************************
	 */
	CanvasLabelArea(SimulatorView aParent) {

		m_SimulatorView = aParent;
		// The sign mode is copied once here, so this canvas does not see a later change to the
		// view's mode option.
		m_SignMode = m_SimulatorView.m_ModeOption.signMode;
		m_CommonUtility = new CommonUtility();

		m_LabelTable = m_SimulatorView.m_Simulator.label_table;
		m_Memory = m_SimulatorView.m_Simulator.memory;

		int n = m_SimulatorView.m_Simulator.label_table.getEntryNumber();

		// The height is one 16-pixel row per table entry, but never below 128 pixels (8 rows); for
		// example, 3 entries give 128 and 12 give 192.
		if (n < 8) {
			setSize(294, 128);
		} else {
			setSize(294, n * 16);
		}//if-else 
		this.addMouseListener(m_SimulatorView);
	}//CanvasLabelArea

	public void paint(Graphics g) {

		// Row counter across all labels: each memory word takes one row with its baseline at q*16,
		// so the first row is at y=16.
		int q = 1;
		g.setFont(NUM_FONT);

		for (int i = 0; i < m_LabelTable.ltb.size(); i++) {

			LTableElement lte = m_LabelTable.ltb.get(i);
			// Entries with a word count of zero get no row.
			if (lte.q != 0) {

				g.setColor(new Color(0, 139, 0));
				g.drawString(lte.label, 4, q * 16);
				g.drawString("=", 68, q * 16);
				g.drawString("(" + lte.label + ")", 116, q * 16);
				g.drawString("=", 196, q * 16);

				for (int qq = 0; qq < lte.q; qq++) {

					g.setColor(Color.blue);
					String str;
					str = Integer.toHexString(lte.address + qq);
					str = m_CommonUtility.makeHex4(str);
					g.drawString(str, 76, 16 * q);

					int value = m_Memory.get(lte.address + qq);
					str = Integer.toHexString(value);
					str = m_CommonUtility.makeHex4(str);
					g.drawString(str, (25 * 8 + 4), 16 * q);

					g.setColor(new Color(0, 191, 255));

					// In mode 1 the decimal column shows the unsigned 16-bit value; for example,
					// -1 becomes 65536-1 = 65535.
					if (m_SignMode == 1) {
						if (value < 0) {
							value = 65536 + value;
						}//if -2^16 
					}//if 
					str = Integer.toString(value);
					int l = str.length();
					// Right-aligns the number in six 8-pixel cells from x=236, so "65535" (5
					// characters) starts at 244.
					g.drawString(str, 29 * 8 + 4 + (6 - l) * 8, 16 * q);

					q++;
				}//for(qq)
			}//if 
		}//for(i)

	}//paint()

}//CanvasLabelArea
