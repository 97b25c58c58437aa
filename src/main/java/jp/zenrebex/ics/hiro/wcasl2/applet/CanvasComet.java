/*
 * Draws a live block diagram of the simulated CPU on a fixed 680 by 315 pixel AWT canvas: register
 * boxes, decoder, controller, adder and ALU outlines, a 17-row memory listing, and the data paths
 * between them. Register values, highlight flags and status strings are read from the
 * CometSimulator on every paint, so the canvas keeps only layout data and references.
 * initializeLineData, run once by the constructor, computes each path's vertex arrays from the box
 * coordinates. Each drawLine method then joins consecutive vertices, shifting some segments by a
 * register's row or column. paint draws everything in its current colour, then drawHighLines
 * redraws the flagged parts last so they stay on top.
 */
package jp.zenrebex.ics.hiro.wcasl2.applet;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

import jp.zenrebex.ics.hiro.wcasl2.common.CommonUtility;
import jp.zenrebex.ics.hiro.wcasl2.cpu_model.CometSimulator;

/**
 * The draw methods share one Graphics state, and some rely on the colour or font left by the call
 * before them, so the order of calls in paint matters.
 */
public class CanvasComet extends Canvas {

	SimulatorView		m_SimulatorView;
	/**
	 * Read once from the view at construction. Every draw method reads registers and colour flags
	 * through this reference.
	 */
	CometSimulator		m_Simulator;
	CommonUtility		m_Common_Utility;

	private static final long serialVersionUID = -2131754788458434662L;
	static final int			SIZE_X = 680; 				// Canvasの幅
	static final int			SIZE_Y = 315; 				// Canvasの高さ
	/**
	 * A fixed-width font keeps hex digits aligned in the register boxes and memory rows.
	 */
	static final Font			NUM_FONT = new Font ("Monospaced", Font.BOLD,14);
	static final Font			TITLE_FONT = new Font ("Times New Roman", Font.BOLD,14);
	static final String			TITLE_FONT_NAME = "Times New Roman";

	/**
	 * initializeLineData must run before the first paint, because every line array starts as
	 * zeros. Mouse clicks on the canvas go to the view.
	 */
	CanvasComet (SimulatorView simulatorView) {
		m_SimulatorView = simulatorView;
		m_Simulator = simulatorView.m_Simulator;
		m_Common_Utility = new CommonUtility ();

		setSize (SIZE_X, SIZE_Y);
		initializeLineData ();
		addMouseListener (m_SimulatorView);
	}

	/**
	 * Draws in layers: labels and GR rows, then frames and the memory listing, then every path in
	 * its flag-chosen colour, and last drawHighLines. Each draw method already picks red or blue
	 * from its flag. The final pass matters where paths overlap, since a red segment drawn early
	 * could be covered by a blue one drawn later.
	 */
	public void paint(Graphics g) {
		// ラベルの表示
		g.setFont (TITLE_FONT);
		g.setColor (Color.BLACK);
		g.drawString ("IR", 22, 56);
		g.drawString ("MAR", 272, 27);
		g.drawString ("PR", 145, 47);
		g.drawString ("SP", 145, 74);
		g.drawString ("FR", 224, 217);
		g.drawString ("MDR", 330, 147);
		g.drawString ("GR", 160, 113);
		g.drawString ("Adder", 240, 122);
		for (int i = 0; i < 8; i++)
			drawGR (g,i);

		// フレームの描画
		drawTitle (g);
		drawIR (g,0);
		drawIR (g,1);
		drawPR (g);
		drawSP (g);
		drawMAR (g);
		drawMDR (g);
		drawEADR (g);
		drawFR (g);
		drawDecoder (g);
		drawMemoryFrame (g);
		drawControler (g);

		drawAADR (g);
		drawALU (g);
		drawMemory (g);

		// 線の描画
		drawLinePRtoMAR (g);
		drawLinePRtoMDR (g);
		drawLineSPtoMAR (g);

		drawLineMMtoMDR (g);
		drawLineMARtoMM (g);

		drawLineEADRtoALU (g);
		drawLineEADRtoPR (g);
		drawLineEADRtoMDR (g);
		drawLineEADRtoMAR (g);
		drawLineMDRtoALU (g);

		drawLineAADRtoEADR (g);
		drawLineDecToAADR1 (g);
		drawLineDecToAADR2 (g);

		drawLineIRtoDecoder (g,0);
		drawLineIRtoDecoder (g,1);

		drawLineMDRtoIR (g,0);
		drawLineMDRtoIR (g,1);
		drawLineALUtoFR (g);
		drawLineMDRtoALU (g);


		// Each GR row i gets its own copy of every register path, offset by i*ySize.
		for (int i = 0; i < 8; i++) {
			drawLineGRtoAADR (g,i);
			drawLineGRtoMAR (g,i);
			drawLineGRtoMDR (g,i);
			drawLineALUtoGR (g,i);
			drawLineEADRtoGR (g,i);
			drawLineMDRtoGR (g,i);
			drawLineGRtoALU (g,i);
			drawLineGRtoALU2 (g,i);
			drawLineDecToGR (g,i);
			drawLineDecToXR (g,i);
		}

		// Draws the two decoder-to-controller lines, 15 pixels apart. drawLineDecToCtrl draws each
		// one only while its flag is set.
		for (int i = 0; i < 2; i++)
			drawLineDecToCtrl (g,i);

		// 色のついている線、フレームを描画
		drawHighLines (g);
	}

	/**
	 * Overrides Canvas.update, which would clear the canvas before painting. Instead it draws into
	 * an offscreen image of the current size and copies that over in one step. A new image is made
	 * on each call, so a resized canvas needs no extra state.
	 */
	public void update (Graphics graphics) {
		Image w_Image = createImage (getWidth (), getHeight ());
		Graphics w_Graphics = w_Image.getGraphics ();

		paint (w_Graphics);
		w_Graphics.dispose ();
		graphics.drawImage (w_Image, 0, 0, this);
	}

	/**
	 * Redraws only the flagged parts. The MDR-to-PR path is drawn nowhere else, so it appears only
	 * while colorOfMDRtoPR is set. GR boxes are redrawn after their lines, so a highlighted
	 * register frame stays visible over the path ends that touch it.
	 */
	void drawHighLines (Graphics g) {

		if (m_Simulator.colorOfPRtoMAR ) drawLinePRtoMAR (g);
		if (m_Simulator.colorOfPRtoMDR ) drawLinePRtoMDR (g);
		if (m_Simulator.colorOfSPtoMAR ) drawLineSPtoMAR (g);
		if (m_Simulator.colorOfMMtoMDR ) drawLineMMtoMDR (g);
		if (m_Simulator.colorOfAADRtoEADR )drawLineAADRtoEADR (g);
		if (m_Simulator.colorOfEADRtoMAR ) drawLineEADRtoMAR (g);
		if (m_Simulator.colorOfEADRtoPR ) drawLineEADRtoPR (g);
		if (m_Simulator.colorOfEADRtoALU ) drawLineEADRtoALU (g);
		if (m_Simulator.colorOfEADRtoMDR ) drawLineEADRtoMDR (g);
		if (m_Simulator.colorOfMDRtoALU ) drawLineMDRtoALU (g);
		if (m_Simulator.colorOfMARtoMM ) drawLineMARtoMM (g);
		if (m_Simulator.colorOfALUtoFR ) drawLineALUtoFR (g);


		for (int i = 0; i < 8; i++) {
			if (m_Simulator.colorOfGRtoAADR[i] ) drawLineGRtoAADR (g,i);
			if (m_Simulator.colorOfGRtoMAR[i] ) drawLineGRtoMAR (g,i);
			if (m_Simulator.colorOfGRtoALU[i] ) drawLineGRtoALU (g,i);
			if (m_Simulator.colorOfGRtoALU2[i] ) drawLineGRtoALU2 (g,i);
			if (m_Simulator.colorOfGRtoMDR[i] ) drawLineGRtoMDR (g,i);
			if (m_Simulator.colorOfALUtoGR[i] ) drawLineALUtoGR (g,i);
			if (m_Simulator.colorOfEADRtoGR[i] ) drawLineEADRtoGR (g,i);
			// Decoder-to-register flags are int levels, not booleans. Levels 1 and 2 choose a
			// colour in setLineColorCLine, and 0 means no line.
			if (m_Simulator.colorOfDecToGR[i] > 0) drawLineDecToGR (g,i);
			if (m_Simulator.colorOfDecToXR[i] > 0 ) drawLineDecToXR (g,i);
			if (m_Simulator.colorOfMDRtoGR[i] ) drawLineMDRtoGR (g,i);
			 if (m_Simulator.colorOfGR[i] )  drawGR (g,i);
		}

		for (int i = 0; i < 2; i++) {
			if (m_Simulator.colorOfMDRtoIR[i] ) drawLineMDRtoIR (g,i);
			if (m_Simulator.colorOfIRtoDecoder[i] ) drawLineIRtoDecoder (g,i);
		}

		if (m_Simulator.colorOfDecToCtrl[0] ) drawLineDecToCtrl (g,0);

		if (m_Simulator.colorOfDecToAADR1 ) drawLineDecToAADR1 (g);
		if (m_Simulator.colorOfDecToAADR2 ) drawLineDecToAADR2 (g);

		if (m_Simulator.colorOfMDRtoPR ) drawLineMDRtoPR (g);

	}

	/**
	 * Picks the colour for one kind of element from its highlight flag. When highlighted, lines
	 * and frames are red and text is a dark red. Otherwise lines are blue, frames black and text
	 * green. Any obj other than the three names leaves the current colour unchanged.
	 */
	void setColor (Graphics g,boolean f,String obj) {
		if (f ) {
			if (obj.equals ("line")) g.setColor (Color.red);
			else if (obj.equals ("frame")) g.setColor (Color.red);
			else if (obj.equals ("text")) g.setColor (new Color (139,34,82));
		} else {
			if (obj.equals ("line")) g.setColor (Color.blue);
			else if (obj.equals ("frame")) g.setColor (Color.black);
			else if (obj.equals ("text")) g.setColor (new Color (0,205,0));
		}
	}

	/**
	 * Maps a decoder line level to a colour: 2 gives purple, 1 gives green, and any other value
	 * gives white.
	 */
	private void setLineColorCLine (Graphics g,int color){
		if (color == 2) g.setColor (new Color (125,0,125));
		else if (color == 1) g.setColor (new Color (0,125,0));
		else g.setColor (Color.WHITE);
	}


	/**
	 * Draws the outer memory box, the address, value and source columns, and their titles. The
	 * column boxes start at y 30, 6 pixels below the outer box's top edge at y 24.
	 */
	void drawMemoryFrame (Graphics g){
		Color c;
		g.setColor (Color.black);
		g.drawRect (MemoryFramex, MemoryFramey, xSizeMemoryFrame, ySizeMemoryFrame);
		g.drawRect (AddressFramex, AddressFramey, 40, ySizeAVCFrame);
		g.drawRect (ValueFramex, AddressFramey, 40, ySizeAVCFrame);
		g.drawRect (ContentsFramex, AddressFramey, 220, ySizeAVCFrame);
		g.setFont (TITLE_FONT);
		g.drawString ("Memory", MemoryFramex + 13 , MemoryFramey - 8);
		g.setFont (new Font (TITLE_FONT_NAME,Font.BOLD,11));
		// Fills the strip x 369 to 450, y 22 to 25, in the background colour. This erases the
		// outer box's top edge at y 24 except its ends. It must come after drawRect, or the edge
		// would be drawn back over it.
		c = getBackground ();
		g.setColor (c);
		g.fillRect (MemoryFramex+2, MemoryFramey-2, xSizeMemoryFrame - 4,4);
		g.setColor (Color.BLACK);
		g.drawString ("address",AddressFramex + 2, AddressFramey - 2);
		g.drawString ("value",ValueFramex + 8, AddressFramey - 2);

	}

	/**
	 * Layout constants in pixels. Every value box is ySize = 20 high, and xSize4 = 40 is the width
	 * of a four-hex-digit box.
	 */
	final int PRx = 165;
	final int PRy = 30;
	final int xSize4 = 40;
	final int xSize1 = 10;
	final int xSize2 = 20;
	final int ySize = 20;

	/**
	 * The same pattern as the other register boxes: one flag sets both the frame and text colours.
	 * The text baseline at y+16 sits inside the 20-pixel box, 5 pixels from its left edge.
	 */
	void drawPR (Graphics g) {

		String hex = Integer.toHexString (m_Simulator.m_CPU.PR);
		hex = m_Common_Utility.makeHex4 (hex);
		setColor (g,m_Simulator.colorOfPR,"frame");
		g.drawRect (PRx,PRy,xSize4,ySize);
		g.setFont (NUM_FONT);
		setColor (g,m_Simulator.colorOfPR,"text");
		g.drawString (hex,PRx+5,PRy+16);
	}

	final int SPx = 165;
	final int SPy = 55;
	void drawSP (Graphics g) {

		String hex = Integer.toHexString (m_Simulator.m_CPU.SP);
		hex = m_Common_Utility.makeHex4 (hex);
		setColor (g,m_Simulator.colorOfSP,"frame");
		g.drawRect (SPx,SPy,xSize4,ySize);
		g.setFont (NUM_FONT);
		setColor (g,m_Simulator.colorOfSP,"text");
		g.drawString (hex,SPx+5,SPy+16);
	}

	final int MARx = 270;
	final int MARy = 30;
	void drawMAR (Graphics g) {

		String hex = Integer.toHexString (m_Simulator.m_CPU.MAR);
		hex = m_Common_Utility.makeHex4 (hex);
		setColor (g,m_Simulator.colorOfMAR,"frame");
		g.drawRect (MARx,MARy,xSize4,ySize);
		g.setFont (NUM_FONT);
		setColor (g,m_Simulator.colorOfMAR,"text");
		g.drawString (hex,MARx+5,MARy+16);
	}

	final int EADRx = 270;
	final int EADRy = 80;
	void drawEADR (Graphics g) {

		String hex = Integer.toHexString (m_Simulator.m_CPU.EADR);
		hex = m_Common_Utility.makeHex4 (hex);
		setColor (g,m_Simulator.colorOfEADR,"frame");
		g.drawRect (EADRx,EADRy,xSize4,ySize);
		g.setFont (NUM_FONT);
		setColor (g,m_Simulator.colorOfEADR,"text");
		g.drawString (hex,EADRx+5,EADRy+16);
	}

	final int MDRx = 300;
	final int MDRy = 150;
	void drawMDR (Graphics g) {

		String hex = Integer.toHexString (m_Simulator.m_CPU.MDR);
		hex = m_Common_Utility.makeHex4 (hex);
		setColor (g,m_Simulator.colorOfMDR,"frame");
		g.drawRect (MDRx,MDRy,xSize4,ySize);
		g.setFont (NUM_FONT);
		setColor (g,m_Simulator.colorOfMDR,"text");
		g.drawString (hex,MDRx+5,MDRy+16);
	}

	final int FRx = 222;
	final int FRy = 220;
	final int xSizeFR = 28;
	/**
	 * Shows the three low bits of FR as binary digits, bit 2 first; higher bits are ignored. For
	 * FR = 5 (binary 101) the box reads "101".
	 */
	void drawFR (Graphics g) {

		String value;
		if ((m_Simulator.m_CPU.FR & 4) == 4) value = "1";
		else value = "0";

		if ((m_Simulator.m_CPU.FR & 2) == 2) value += "1";
		else value += "0";

		if ((m_Simulator.m_CPU.FR & 1) == 1) value += "1";
		else value += "0";

		setColor (g,m_Simulator.colorOfFR,"frame");
		g.drawRect (FRx,FRy,xSizeFR,ySize);
		setColor (g,m_Simulator.colorOfFR,"text");
		g.setFont (NUM_FONT);
		g.drawString (value,FRx + 3,FRy + 16);
	}

	final int GRx = 155;
	final int GRy = 115;
	/**
	 * Row i spans y GRy + i*20 to GRy + (i+1)*20, so GR0 to GR7 cover y 115 to 275. A divider at x
	 * GRx+10 separates a one-digit index cell from the value in a box 50 wide. Both texts use the
	 * flag-chosen text colour.
	 */
	void drawGR(Graphics g,int i) {

		String hex = Integer.toHexString (m_Simulator.m_CPU.GR[i]);
		hex = m_Common_Utility.makeHex4 (hex);
		setColor (g,m_Simulator.colorOfGR[i],"frame");
		g.drawLine (GRx+xSize1, GRy+i*ySize, GRx+xSize1, GRy+(i+1)*ySize);
		g.drawRect (GRx,GRy+i*ySize,xSize4+xSize1,ySize);
		g.setFont (NUM_FONT);
		setColor (g,m_Simulator.colorOfGR[i],"text");
		g.drawString (hex,GRx+xSize1 + 6,GRy+i*ySize + 16);

		String grnum = Integer.toString (i);
		g.drawString (grnum,GRx+2,GRy + i*ySize + 16);
	}


	final int IRx = 40;
	final int IRy = 40;
	/**
	 * IR word i sits i*40 pixels right of IRx, so the two words form one 80-pixel strip from x 40
	 * to 120.
	 */
	void drawIR (Graphics g,int i) {

		String hex = Integer.toHexString (m_Simulator.m_CPU.IR[i]);
		hex = m_Common_Utility.makeHex4 (hex);
		setColor (g,m_Simulator.colorOfIR[i],"frame");
		g.drawRect (IRx + i*xSize4, IRy, xSize4, ySize);
		g.setFont (NUM_FONT);
		setColor (g,m_Simulator.colorOfIR[i],"text");
		g.drawString (hex, IRx + i*xSize4 + 5, IRy + 16);
	}

	final int Decoderx = 38;
	final int Decodery = 120;

	void drawDecoder (Graphics g) {
		g.setColor (Color.black);
		g.drawRect (DecoderFramex, DecoderFramey, xSizeDecoderFrame, ySizeDecoderFrame);

		g.setFont (TITLE_FONT);
		g.drawString ("Decoder",DecoderFramex + 5, DecoderFramey + 20);

		for (int i = 0; i < 4; i++)
			drawDecoderIR (g,i);
	}

	final int DecoderFramex = 30;
	final int DecoderFramey = 80;
	final int xSizeDecoderFrame = 100;
	final int ySizeDecoderFrame = 80;

	/**
	 * Lays out the four decoded fields on one row at y 120. Field 0 is a two-digit box 20 wide at
	 * x 38. Fields 1 and 2 are one-digit boxes 10 wide at x 58 and 68. Field 3 is a four-digit box
	 * 40 wide at x 38 + 40 + 4 = 82. Fields 1 and 2 are not passed to makeHex2 or makeHex4, so
	 * their raw toHexString text is drawn.
	 */
	void drawDecoderIR (Graphics g,int i) {

		String hex = Integer.toHexString (m_Simulator.m_CPU.d_IR[i]);
		int x,ofx,szx;

		if (i == 0) {
			hex = m_Common_Utility.makeHex2 (hex);
			x = Decoderx;
			szx = 20;
			ofx = 3;
		} else if (i == 1 || i == 2) {
			x = Decoderx + 10 + 10*i;
			szx = 10;
			ofx = 2;
		} else {
			hex = m_Common_Utility.makeHex4 (hex);
			x = Decoderx + xSize4 + 4;
			szx = xSize4;
			ofx = 5;
		}

		setColor (g,m_Simulator.colorOfDecoder[i],"frame");
		g.drawRect (x, Decodery, szx, ySize);
		g.setFont (NUM_FONT);
		setColor (g,m_Simulator.colorOfDecoder[i],"text");
		g.drawString (hex, x + ofx, Decodery + 16);
	}

	final int Controlerx = 30;
	final int Controlery = 170;
	final int xSizeControler = 100;
	final int ySizeControler = 50;

	void drawControler (Graphics g) {

		setColor (g,m_Simulator.colorOfControler,"frame");
		g.drawRect (Controlerx, Controlery, xSizeControler,ySizeControler);

		g.setFont (TITLE_FONT);
		setColor (g,m_Simulator.colorOfControler,"text");
		g.drawString ("Controler",Controlerx + 4, Controlery + 23);
	}


	/**
	 * Nine vertices outline the address adder, with its left edge at x 240 and a notch at
	 * (250,90). Index 2's x, 260, is where the path to EADR starts.
	 */
	final int[] AADRxPoints = {240,250,260,260,250,240,240,250,240};
	final int[] AADRyPoints = {74,74,80,100,106,106,94,90,86};
	void drawAADR (Graphics g) {
		setColor (g,m_Simulator.colorOfAADR,"frame");
		g.drawPolygon (AADRxPoints, AADRyPoints,9);
	}

	final int PointsNumberALU = 9;
	/**
	 * The ALU outline has two top arms, x 260 to 280 and 300 to 320, that meet in a notch at
	 * (290,230) and narrow to a bottom edge from x 280 to 300 at y 250.
	 */
	final int[] ALUxPoints = {260,280,290,300,320,320,300,280,260};
	final int[] ALUyPoints = {200,200,230,200,200,230,250,250,230};
	void drawALU (Graphics g) {
		setColor (g,m_Simulator.colorOfALU,"frame");
		g.drawPolygon (ALUxPoints, ALUyPoints,9);
		g.setColor (Color.black);
		g.setFont (TITLE_FONT);
		g.drawString ("ALU",ALUxPoints[0] + 18,ALUyPoints[0] + 42);
	}

	/**
	 * Memory panel geometry. The source column starts at x 455 and is 220 wide, so it ends at x
	 * 675, inside the 680-pixel canvas.
	 */
	final int MemoryFramex = 367;
	final int MemoryFramey = 24;
	final int xSizeMemoryFrame =86;
	final int ySizeMemoryFrame = 289;
	final int AddressFramex = 370;
	final int AddressFramey = 30;
	final int ySizeAVCFrame = 280;
	final int ValueFramex = 410;
	final int ContentsFramex = 455;
	final int xSizeContentsFrame = 220;

	/**
	 * Lists 17 consecutive words, one per 16-pixel row. Each row shows its address and contents,
	 * plus formatted assembler text when a source line maps to that address. The row equal to
	 * m_MemoryHighlights uses the highlight text colour for all three columns.
	 */
	void drawMemory (Graphics g) {
	    short line = 17;

		g.setFont (NUM_FONT);

		// やっとアクセスした番地を表示する
		short startAddress;
		// Applies when a highlight is active and the focus address lies outside the first half of
		// the window, [theStartAddress, theStartAddress + 8), with line/2 = 8 by integer division.
		// The window then jumps to the multiple of 17 at or below the focus. For focus 40: 40/17 =
		// 2, so the rows show addresses 34 to 50. This method never writes theStartAddress.
		if( m_Simulator.m_MemoryHighlights != -1 &&
	      (( m_Simulator.m_ForcusAddress < m_Simulator.theStartAddress ) ||
		                      ( m_Simulator.m_ForcusAddress >= line/2 + m_Simulator.theStartAddress ))){
			startAddress = (short)( m_Simulator.m_ForcusAddress/line*line) ;
		} else {
			startAddress = m_Simulator.theStartAddress ;
		}



		for (short i = 0; i < line; i++) {
			short ad = (short)(startAddress+i);
			// アドレスを表示する
			if (ad == m_Simulator.m_MemoryHighlights )	setColor (g,true,"text");
			else setColor (g,false,"text");
			String hex = Integer.toHexString (ad);
			hex = m_Common_Utility.makeHex4 (hex);
			// Row i's baseline is AddressFramey + (i+1)*16, so the 17 rows run from y 46 to 302,
			// inside column boxes that end at y 310.
			g.drawString (hex,AddressFramex + 5, AddressFramey + (i+1)*16);


			// 内容を表示する
			hex = Integer.toHexString (m_Simulator.memory.get(ad));
			hex = m_Common_Utility.makeHex4 (hex);
			// Contents are drawn 45 pixels right of the address column's left edge, at x 415 in
			// the value column.
			g.drawString (hex,AddressFramex + 45, AddressFramey + (i+1)*16);

			// アセンブラコードを表示する
			for (int lox = 0;lox < m_Simulator.labels.size ();lox++) {
				// This finds the first source line whose address is ad. Entries of lo past the
				// current program's lines are left from an earlier, longer one, so only its lines
				// are searched; labels, opcodes and others are read at the same index.
				if (m_Simulator.lo[lox] == ad) {
					if (lox < m_Simulator.ProgramSize) {
						// Builds a fixed-width line: the label padded with spaces to 9 characters,
						// then the opcode padded to 7, then the operand field. For label "LOOP"
						// and opcode "LD", each gets 5 spaces. Longer labels or opcodes are not
						// cut, so they shift the later fields right.
						String ss = m_Simulator.labels.get (lox);
						int l = ss.length ();
						for (; l < 9; l++) ss = ss + " ";
						String opc = m_Simulator.opcodes.get (lox);
						l = opc.length ();
						ss = ss + opc;
						for (; l < 7; l++) ss = ss + " ";
						opc = m_Simulator.others.get (lox);
						l = opc.length ();
						// An operand field of 12 or more characters is cut to its first 8 plus
						// "...", 11 in all. A field shorter than 11 is padded to 12, and one of
						// exactly 11 is left as it is.
						if ( l >= 12 ) {
							opc = opc.substring (0,8);
							opc = opc +"...";
						}
						if (l < 11) for (; l < 12; l++) opc = opc + " ";
						ss = ss +opc;
						g.drawString (ss,ContentsFramex + 4, AddressFramey + (i+1)*16);
					}
					break;
				}
			}
		}
	}

	/**
	 * Vertex arrays for each path, filled by initializeLineData. A path with n points is drawn as
	 * n-1 segments joining consecutive points.
	 */
	int[] EADRtoGRx = new int [7];
	int[] EADRtoGRy = new int [7];
	/**
	 * Each general register row is ySize = 20 pixels tall. Only the segments that enter the
	 * register bank are moved down by i*ySize, so all eight paths share one trunk. For GR3 the end
	 * point is at y 120 + 60 = 180.
	 */
	void drawLineEADRtoGR (Graphics g,int i) {
		setColor (g,m_Simulator.colorOfEADRtoGR[i],"line");
		int j = 0;
		for (; j < 4; j++)
			g.drawLine (EADRtoGRx[j],EADRtoGRy[j],EADRtoGRx[j+1],EADRtoGRy[j+1]);

		j = 4;
		g.drawLine (EADRtoGRx[j],EADRtoGRy[j],EADRtoGRx[j+1],EADRtoGRy[j+1] + i*ySize);

		j = 5;
		g.drawLine (EADRtoGRx[j],EADRtoGRy[j]+ i*ySize,EADRtoGRx[j+1],EADRtoGRy[j+1]+ i*ySize);
	}

	int[] GRtoALU2x = new int [7];
	int[] GRtoALU2y = new int [7];
	/**
	 * Only the first two segments depend on i. The first leaves row i at the bank's right edge,
	 * and the second joins that height to the shared point (215,160). From there the path runs
	 * right to x 290, down to 190, right to 310 and down to the ALU's top at y 200.
	 */
	void drawLineGRtoALU2 (Graphics g,int i) {
		setColor (g,m_Simulator.colorOfGRtoALU2[i],"line");
		int j = 0;
		g.drawLine (GRtoALU2x[j],GRtoALU2y[j]+ i*ySize,GRtoALU2x[j+1],GRtoALU2y[j+1]+ i*ySize);

		j = 1;
		g.drawLine (GRtoALU2x[j],GRtoALU2y[j]+ i*ySize,GRtoALU2x[j+1],GRtoALU2y[j+1]);

		j = 2;
		for (; j < 6; j++)
			g.drawLine (GRtoALU2x[j],GRtoALU2y[j],GRtoALU2x[j+1],GRtoALU2y[j+1]);
	}

	int[] PRtoMARx = new int [2];
	int[] PRtoMARy = new int [2];

	void drawLinePRtoMAR (Graphics g) {
		setColor (g,m_Simulator.colorOfPRtoMAR,"line");
		g.drawLine (PRtoMARx[0],PRtoMARy[0],PRtoMARx[1],PRtoMARy[1]);
	}

	int[] PRtoMDRx = new int [4];
	int[] PRtoMDRy = new int [4];
	void drawLinePRtoMDR (Graphics g) {
		setColor (g,m_Simulator.colorOfPRtoMDR,"line");
		int i = 0;
		for (; i < 3; i++)
			g.drawLine (PRtoMDRx[i],PRtoMDRy[i],PRtoMDRx[i+1],PRtoMDRy[i+1]);

	}

	int[] SPtoMARx = new int [4];
	int[] SPtoMARy = new int [4];
	void drawLineSPtoMAR (Graphics g) {
		setColor (g,m_Simulator.colorOfSPtoMAR,"line");
		int i = 0;
		for (; i < 3; i++)
			g.drawLine (SPtoMARx[i],SPtoMARy[i],SPtoMARx[i+1],SPtoMARy[i+1]);
	}

	int[] MARtoMMx = new int [4];
	int[] MARtoMMy = new int [4];

	void drawLineMARtoMM (Graphics g) {
		setColor (g,m_Simulator.colorOfMARtoMM,"line");
		int i = 0;
		for (; i < 3; i++)
			g.drawLine (MARtoMMx[i],MARtoMMy[i],MARtoMMx[i+1],MARtoMMy[i+1]);
	}

	int[] MMtoMDRx = new int [2];
	int[] MMtoMDRy = new int [2];
	void drawLineMMtoMDR (Graphics g) {
		setColor (g,m_Simulator.colorOfMMtoMDR,"line");
		g.drawLine (MMtoMDRx[0],MMtoMDRy[0],MMtoMDRx[1],MMtoMDRy[1]);

	}

	int[] AADRtoEADRx = new int [2];
	int[] AADRtoEADRy = new int [2];
	void drawLineAADRtoEADR (Graphics g) {
		setColor (g,m_Simulator.colorOfAADRtoEADR,"line");
		g.drawLine (AADRtoEADRx[0],AADRtoEADRy[0],AADRtoEADRx[1],AADRtoEADRy[1]);
	}

	int[] EADRtoMARx = new int [2];
	int[] EADRtoMARy = new int [2];
	void drawLineEADRtoMAR (Graphics g) {
		setColor (g,m_Simulator.colorOfEADRtoMAR,"line");
		g.drawLine (EADRtoMARx[0],EADRtoMARy[0],EADRtoMARx[1],EADRtoMARy[1]);
	}


	int[] EADRtoALUx = new int [6];
	int[] EADRtoALUy = new int [6];
	void drawLineEADRtoALU (Graphics g) {
		setColor (g,m_Simulator.colorOfEADRtoALU,"line");
		for (int i = 0; i < 5; i++)
			g.drawLine (EADRtoALUx[i],EADRtoALUy[i],EADRtoALUx[i+1],EADRtoALUy[i+1]);
	}

	int[] EADRtoPRx = new int [7];
	int[] EADRtoPRy = new int [7];

	void drawLineEADRtoPR (Graphics g) {
		setColor (g,m_Simulator.colorOfEADRtoPR,"line");
		for (int i = 0; i < 6; i++)
			g.drawLine (EADRtoPRx[i],EADRtoPRy[i],EADRtoPRx[i+1],EADRtoPRy[i+1]);
	}

	int[] EADRtoMDRx = new int [3];
	int[] EADRtoMDRy = new int [3];

	void drawLineEADRtoMDR (Graphics g) {
		setColor (g,m_Simulator.colorOfEADRtoMDR,"line");
		g.drawLine (EADRtoMDRx[0],EADRtoMDRy[0],EADRtoMDRx[1],EADRtoMDRy[1]);
		g.drawLine (EADRtoMDRx[1],EADRtoMDRy[1],EADRtoMDRx[2],EADRtoMDRy[2]);
	}

	int[] MDRtoALUx = new int[2];
	int[] MDRtoALUy = new int[2];



	void drawLineMDRtoALU (Graphics g) {
		setColor (g,m_Simulator.colorOfMDRtoALU,"line");
		g.drawLine (MDRtoALUx[0], MDRtoALUy[0], MDRtoALUx[1], MDRtoALUy[1]);
	}

	int[] MDRtoPRx = new int[4];
	int[] MDRtoPRy = new int[4];
	/**
	 * Climbs from MDR's top at x 320 to y 10, then runs left and down into PR's top at x 200, over
	 * the same upper route as the EADR-to-PR path.
	 */
	void drawLineMDRtoPR (Graphics g) {
		setColor (g,m_Simulator.colorOfMDRtoPR,"line");
		for (int i = 0; i < 3; i++)
			g.drawLine (MDRtoPRx[i], MDRtoPRy[i], MDRtoPRx[i+1], MDRtoPRy[i+1]);
	}

	int[] ALUtoFRx = new int[2];
	int[] ALUtoFRy = new int[2];
	void drawLineALUtoFR (Graphics g) {
		setColor (g,m_Simulator.colorOfALUtoFR,"line");
		g.drawLine (ALUtoFRx[0], ALUtoFRy[0], ALUtoFRx[1], ALUtoFRy[1]);
	}

	int[] MDRtoIRx = new int[6];
	int[] MDRtoIRy = new int[6];
	/**
	 * The first three segments are shared. The last two are moved right by i*xSize4, one IR word
	 * width, so index 1 ends on the second IR box.
	 */
	void drawLineMDRtoIR (Graphics g,int i) {
		setColor (g,m_Simulator.colorOfMDRtoIR[i],"line");
		int j = 0;
		for (; j < 3; j++)
			g.drawLine (MDRtoIRx[j],MDRtoIRy[j],MDRtoIRx[j+1],MDRtoIRy[j+1]);
		// j is 3 after the loop, so this segment runs from the shared point (20,30) to x 60 +
		// i*40, above IR word i.
		g.drawLine (MDRtoIRx[j],MDRtoIRy[j],MDRtoIRx[j+1]+ i*xSize4,MDRtoIRy[j+1]);

		j = 4;
		g.drawLine (MDRtoIRx[j]+ i*xSize4,MDRtoIRy[j],MDRtoIRx[j+1]+ i*xSize4,MDRtoIRy[j+1]);
	}

	int[] GRtoAADRx = new int[4];
	int[] GRtoAADRy = new int[4];
	/**
	 * The first segment leaves GR row i at its right edge, a quarter row down. The second joins
	 * that height to (215,95), and from there all rows share the run to the adder's left edge at x
	 * 240.
	 */
	void drawLineGRtoAADR (Graphics g,int i) {
		setColor (g,m_Simulator.colorOfGRtoAADR[i],"line");
		g.drawLine (GRtoAADRx[0],GRtoAADRy[0] + i*ySize,GRtoAADRx[1],GRtoAADRy[1]+ i*ySize);
		g.drawLine (GRtoAADRx[1],GRtoAADRy[1]+ i*ySize,GRtoAADRx[2],GRtoAADRy[2]);
		g.drawLine (GRtoAADRx[2],GRtoAADRy[2],GRtoAADRx[3],GRtoAADRy[3]);
	}

	int[] GRtoMARx = new int[6];
	int[] GRtoMARy = new int[6];
	void drawLineGRtoMAR (Graphics g,int i) {
		setColor (g,m_Simulator.colorOfGRtoMAR[i],"line");
		g.drawLine (GRtoMARx[0],GRtoMARy[0] + i*ySize,GRtoMARx[1],GRtoMARy[1]+ i*ySize);
		g.drawLine (GRtoMARx[1],GRtoMARy[1]+ i*ySize,GRtoMARx[2],GRtoMARy[2]);
		for (int j = 2; j < 5; j++)
			g.drawLine (GRtoMARx[j],GRtoMARy[j],GRtoMARx[j+1],GRtoMARy[j+1]);
	}

	int[] GRtoALUx = new int[5];
	int[] GRtoALUy = new int[5];
	/**
	 * Leaves row i, joins the shared trunk at (215,160), runs right to x 270 and drops into the
	 * ALU's left arm at y 200.
	 */
	void drawLineGRtoALU (Graphics g,int i) {
		setColor (g,m_Simulator.colorOfGRtoALU[i],"line");
		g.drawLine (GRtoALUx[0],GRtoALUy[0] + i*ySize,GRtoALUx[1],GRtoALUy[1]+ i*ySize);

		g.drawLine (GRtoALUx[1],GRtoALUy[1]+ i*ySize,GRtoALUx[2],GRtoALUy[2]);

		for (int j = 2; j < 4; j++)
			g.drawLine (GRtoALUx[j],GRtoALUy[j],GRtoALUx[j+1],GRtoALUy[j+1]);
	}

	int[] GRtoMDRx = new int[4];
	int[] GRtoMDRy = new int[4];
	void drawLineGRtoMDR (Graphics g,int i) {
		setColor (g,m_Simulator.colorOfGRtoMDR[i],"line");
		g.drawLine (GRtoMDRx[0],GRtoMDRy[0] + i*ySize,GRtoMDRx[1],GRtoMDRy[1]+ i*ySize);
		for (int j = 1; j < 3; j++)
			g.drawLine (GRtoMDRx[j],GRtoMDRy[j],GRtoMDRx[j+1],GRtoMDRy[j+1]);
	}

	int[] ALUtoGRx = new int[5];
	int[] ALUtoGRy = new int[5];
	/**
	 * The shared part drops from the ALU bottom at (290,250) to y 275 and runs left to x 145. The
	 * last two segments climb to row i's height, 120 + i*20, and enter the bank's left edge at x
	 * 155.
	 */
	void drawLineALUtoGR (Graphics g,int i) {
		setColor (g,m_Simulator.colorOfALUtoGR[i],"line");
		int j = 0;
		for (; j < 2; j++)
			g.drawLine (ALUtoGRx[j],ALUtoGRy[j],ALUtoGRx[j+1],ALUtoGRy[j+1]);
		j = 2;
		g.drawLine (ALUtoGRx[j],ALUtoGRy[j],ALUtoGRx[j+1],ALUtoGRy[j+1]+ i*ySize);

		j = 3;
		g.drawLine (ALUtoGRx[j],ALUtoGRy[j]+ i*ySize,ALUtoGRx[j+1],ALUtoGRy[j+1]+ i*ySize);
	}

	int[] MDRtoGRx = new int[5];
	int[] MDRtoGRy = new int[5];
	/**
	 * Shares the MDR-to-IR trunk down to (330,275). It then runs left at the same height as the
	 * ALU return path to x 145 and climbs to row i.
	 */
	void drawLineMDRtoGR (Graphics g,int i) {
		setColor (g,m_Simulator.colorOfMDRtoGR[i],"line");
		int j = 0;
		for (; j < 2; j++)
			g.drawLine (MDRtoGRx[j],MDRtoGRy[j],MDRtoGRx[j+1],MDRtoGRy[j+1]);
		j = 2;
		g.drawLine (MDRtoGRx[j],MDRtoGRy[j],MDRtoGRx[j+1],MDRtoGRy[j+1]+ i*ySize);

		j = 3;
		g.drawLine (MDRtoGRx[j],MDRtoGRy[j]+ i*ySize,MDRtoGRx[j+1],MDRtoGRy[j+1]+ i*ySize);
	}

	int[] IRtoDecoderx = new int[2];
	int[] IRtoDecodery = new int[2];
	/**
	 * A 20-pixel drop from the bottom centre of IR word i, (60 + i*40, 60), to the decoder frame's
	 * top at y 80.
	 */
	void drawLineIRtoDecoder (Graphics g,int i) {
		setColor (g,m_Simulator.colorOfIRtoDecoder[i],"line");
		g.drawLine (IRtoDecoderx[0]+ i*xSize4,IRtoDecodery[0],IRtoDecoderx[1]+ i*xSize4,IRtoDecodery[1]);
	}

	int[] DecToCtrlx = new int[2];
	int[] DecToCtrly = new int[2];


	/**
	 * The colour is set even when the flag is clear, but the method then returns, so a line
	 * appears only while its flag is set. Line i is moved i*15 pixels right.
	 */
	void drawLineDecToCtrl (Graphics g,int i) {
		setColor (g,m_Simulator.colorOfDecToCtrl[i],"line");
		if (!m_Simulator.colorOfDecToCtrl[i]) return;
		g.drawLine (DecToCtrlx[0]+ i*15,DecToCtrly[0],DecToCtrlx[1]+ i*15,DecToCtrly[1]);
	}

	int[] DecToAADR1x = new int [4];
	int[] DecToAADR1y = new int [4];
	/**
	 * Runs right from inside the decoder frame, climbs at x 135 to y 80 (the adder's vertex 2
	 * height), and enters the adder's left edge at x 240.
	 */
	void drawLineDecToAADR1 (Graphics g) {
		setColor (g,m_Simulator.colorOfDecToAADR1,"line");
		for (int i = 0; i < 3; i++)
			g.drawLine (DecToAADR1x[i],DecToAADR1y[i],DecToAADR1x[i+1],DecToAADR1y[i+1]);
	}

	int[] DecToAADR2x = new int [5];
	int[] DecToAADR2y = new int [5];
	/**
	 * Drops from (73,140) to y 150, runs right to x 145, climbs to y 95 and enters the adder at
	 * (240,95), the same point the GR-to-adder path reaches.
	 */
	void drawLineDecToAADR2 (Graphics g) {
		setColor (g,m_Simulator.colorOfDecToAADR2,"line");
		for (int i = 0; i < 4; i++)
			g.drawLine (DecToAADR2x[i],DecToAADR2y[i],DecToAADR2x[i+1],DecToAADR2y[i+1]);
	}

	int[] DecToGRx = new int[5];
	int[] DecToGRy = new int[5];
	int[] DecToXRx = new int[5];
	int[] DecToXRy = new int[5];

	/**
	 * Level 0 draws nothing. Levels 1 and 2 pick the green or purple colour from
	 * setLineColorCLine. The last two segments move down by i*ySize to reach row i.
	 */
	void drawLineDecToGR (Graphics g,int i) {
		if (m_Simulator.colorOfDecToGR[i] == 0) return;
		setLineColorCLine (g,m_Simulator.colorOfDecToGR[i]);
		int j = 0;
		for (; j < 2; j++)
			g.drawLine (DecToGRx[j],DecToGRy[j],DecToGRx[j+1],DecToGRy[j+1]);
		g.drawLine (DecToGRx[j],DecToGRy[j],DecToGRx[j+1],DecToGRy[j+1] + i*ySize);

		j = 3;
		g.drawLine (DecToGRx[j],DecToGRy[j]+ i*ySize,DecToGRx[j+1],DecToGRy[j+1]+ i*ySize);
	}

	/**
	 * Same shape as the GR decoder path, but it starts 10 pixels right, climbs at x 138 instead of
	 * 142, and ends 3 pixels higher at y 114 + i*20, so the two lines into one row stay apart. The
	 * colour is set before the level check, but level 0 still draws nothing.
	 */
	void drawLineDecToXR (Graphics g,int i) {
		setLineColorCLine (g,m_Simulator.colorOfDecToXR[i]);

		if (m_Simulator.colorOfDecToXR[i] == 0) return;
		int j = 0;
		for (; j < 2; j++)
			g.drawLine (DecToXRx[j],DecToXRy[j],DecToXRx[j+1],DecToXRy[j+1]);
		g.drawLine (DecToXRx[j],DecToXRy[j],DecToXRx[j+1],DecToXRy[j+1] + i*ySize);
		j = 3;
		g.drawLine (DecToXRx[j],DecToXRy[j]+ i*ySize,DecToXRx[j+1],DecToXRy[j+1]+ i*ySize);

	}



	/**
	 * Shows the current instruction text and phase text in red. It sets no font, so it uses
	 * whatever font the previous call left; in paint that is NUM_FONT from the last drawGR.
	 */
	void drawTitle (Graphics g) {
		g.setColor (Color.red);
		g.drawString (m_Simulator.m_CurrentCodeString, 40, 210);
		g.drawString (m_Simulator.m_CurrentPhaseString,5, 20);
	}

	/**
	 * Fills every path's vertex arrays once from the box constants, so changing a box constant
	 * moves the paths derived from it; hard-coded values such as 290 or 320 do not follow. Some
	 * paths copy points from others, so EADRtoALU must be filled before EADRtoGR, and MDRtoIR
	 * before MDRtoGR.
	 */
	void initializeLineData () {

		// 座標決定
		PRtoMARx[0] = GRx + xSize4 + xSize1;
		// GRx + xSize4 + xSize1 = 155 + 40 + 10 = 205, the GR bank's right edge, which equals PR's
		// right edge 165 + 40. The line runs at PR's centre height, 30 + 10 = 40, across to MAR at
		// x 270.
		PRtoMARx[1] = MARx;

		PRtoMARy[0] = PRy + ySize /2;
		PRtoMARy[1] = MARy + ySize /2;

		////////////////
		PRtoMDRx[0] = GRx + xSize4 + xSize1;
		PRtoMDRx[1] = PRtoMDRx[0] + 10;
		PRtoMDRx[2] = PRtoMDRx[1];
		PRtoMDRx[3] =  MDRx;

		PRtoMDRy[0] = PRy + ySize /2;
		PRtoMDRy[1] = PRtoMDRy[0];
		PRtoMDRy[2] = MDRy + ySize /2;
		PRtoMDRy[3] = PRtoMDRy[2];

		////////////////
		SPtoMARx[0] = GRx + xSize4 + xSize1;
		SPtoMARx[1] = GRx + xSize4 + xSize1 + 10;
		SPtoMARx[2] = SPtoMARx[1];
		SPtoMARx[3] = MARx;

		SPtoMARy[0] = SPy + ySize/2;
		SPtoMARy[1] = SPtoMARy[0];
		SPtoMARy[2] = MARy + ySize / 2;
		SPtoMARy[3] = SPtoMARy[2];

		////////////////
		MARtoMMx[0] = MARx + xSize4;
		// Goes from MAR's right edge at 310 out to x 340, down to EADR's centre height 90, and
		// into the memory frame at x 367. x 340 is also MDR's right edge, where the memory-to-MDR
		// line starts at y 160.
		MARtoMMx[1] = MARx + xSize4 + 30;
		MARtoMMx[2] = MARtoMMx[1];
		MARtoMMx[3] = MemoryFramex;

		MARtoMMy[0] = MARy + ySize/2;
		MARtoMMy[1] = MARtoMMy[0];
		MARtoMMy[2] = EADRy + ySize /2;
		MARtoMMy[3] = MARtoMMy[2];


		////////////////
		MMtoMDRx[0] = MARtoMMx[1];
		MMtoMDRx[1] = MemoryFramex;

		MMtoMDRy[0] = MDRy + ySize/2;
		MMtoMDRy[1] = MMtoMDRy[0];

		////////////////

		AADRtoEADRx[0] = AADRxPoints[2];
		// Runs from the adder's right tip at x 260 to EADR's left edge, at EADR's centre height
		// 90.
		AADRtoEADRx[1] = 270;

		AADRtoEADRy[0] = 90;
		AADRtoEADRy[1] = 90;

		// A vertical link at EADR's centre x 290, from MAR's bottom at y 50 to EADR's top at y 80.
		EADRtoMARx[0] = 290;
		EADRtoMARx[1] = 290;

		EADRtoMARy[0] = 50;
		EADRtoMARy[1] = 80;
		////////////////
		EADRtoPRx[0] = 310;
		EADRtoPRx[1] = 320;
		EADRtoPRx[2] = 320;
		EADRtoPRx[3] = 320;
		EADRtoPRx[4] = 320;
		EADRtoPRx[5] = 200;
		EADRtoPRx[6] = 200;

		EADRtoPRy[0] = 90;
		EADRtoPRy[1] = 90;
		EADRtoPRy[2] = 42;
		EADRtoPRy[3] = 38;
		EADRtoPRy[4] = 10;
		EADRtoPRy[5] = 10;
		EADRtoPRy[6] = 30;

		////////////////
		EADRtoALUx[0] = 290;
		EADRtoALUx[1] = 290;
		EADRtoALUx[2] = 290;
		EADRtoALUx[3] = 290;
		EADRtoALUx[4] = 310;
		EADRtoALUx[5] = 310;

		EADRtoALUy[0] = 100;
		EADRtoALUy[1] = 158;
		EADRtoALUy[2] = 162;
		EADRtoALUy[3] = 190;
		EADRtoALUy[4] = 190;
		EADRtoALUy[5] = 200;

		////////////////
		EADRtoMDRx[0] = 290;
		EADRtoMDRx[1] = 290;
		EADRtoMDRx[2] = 300;

		EADRtoMDRy[0] = 100;
		EADRtoMDRy[1] = 160;
		EADRtoMDRy[2] = 160;

		////////////////
		MDRtoALUx[0] = 310;
		MDRtoALUx[1] = 310;
		MDRtoALUy[0] = 170;
		MDRtoALUy[1] = 200;

		////////////////
		MDRtoPRx[0] = 320;
		MDRtoPRx[1] = 320;
		MDRtoPRx[2] = 200;
		MDRtoPRx[3] = 200;

		MDRtoPRy[0] = 150;
		MDRtoPRy[1] = 10;
		MDRtoPRy[2] = 10;
		MDRtoPRy[3] = 30;
		////////////////
		ALUtoFRx[0] = 260;
		ALUtoFRx[1] = 250;

		ALUtoFRy[0] = 230;
		ALUtoFRy[1] = 230;

		////////////////
		MDRtoIRx[0] = 330;
		MDRtoIRx[1] = 330;
		MDRtoIRx[2] = 20;
		MDRtoIRx[3] = 20;
		MDRtoIRx[4] = 60;
		MDRtoIRx[5] = 60;

		MDRtoIRy[0] = 170;
		MDRtoIRy[1] = 275;
		MDRtoIRy[2] = 275;
		MDRtoIRy[3] = 30;
		MDRtoIRy[4] = 30;
		MDRtoIRy[5] = 40;

		////////////////
		GRtoAADRx[0] = GRx + xSize4 + xSize1;
		GRtoAADRx[1] = GRx + xSize4 + xSize1 + 10;
		GRtoAADRx[2] = GRx + xSize4 + xSize1 + 10;
		GRtoAADRx[3] =	240;

		// GRy + ySize/4 = 115 + 5 = 120. GR paths leave each row a quarter of its height below the
		// top, and the per-row methods add i*20.
		GRtoAADRy[0] = GRy + ySize/4;
		GRtoAADRy[1] = GRy + ySize/4;
		GRtoAADRy[2] = 95;
		GRtoAADRy[3] = 95;

		////////////////
		GRtoMARx[0] = GRx + xSize4 + xSize1;
		GRtoMARx[1] = GRx + xSize4 + xSize1 + 10;
		GRtoMARx[2] = GRx + xSize4 + xSize1 + 10;
		GRtoMARx[3] = GRx + xSize4 + xSize1 + 10;
		GRtoMARx[4] = GRx + xSize4 + xSize1 + 10;
		GRtoMARx[5] = MARx;

		GRtoMARy[0] = GRy + ySize/4;
		GRtoMARy[1] = GRy + ySize/4;
		GRtoMARy[2] = 82;
		GRtoMARy[3] = 78;
		GRtoMARy[4] = MARy + ySize/2;
		GRtoMARy[5] = MARy + ySize/2;

		////////////////
		GRtoALUx[0] = GRx + xSize4 + xSize1;
		GRtoALUx[1] = GRx + xSize4 + xSize1 + 10;
		GRtoALUx[2] = GRx + xSize4 + xSize1 + 10;
		GRtoALUx[3] =	270;
		GRtoALUx[4] =	270;

		GRtoALUy[0] = GRy + ySize/4;
		GRtoALUy[1] = GRy + ySize/4;
		GRtoALUy[2] = GRy + ySize /4 + 40;
		GRtoALUy[3] = GRy + ySize /4 + 40;
		GRtoALUy[4] = ALUyPoints[0];
		////////////////
		GRtoALU2x[0] = GRx + xSize4 + xSize1;
		GRtoALU2x[1] = GRx + xSize4 + xSize1 + 10;
		GRtoALU2x[2] = GRx + xSize4 + xSize1 + 10;
		GRtoALU2x[3] = EADRx + 20;
		GRtoALU2x[4] = EADRx + 20;
		GRtoALU2x[5] = ALUxPoints[0] + 50;
		GRtoALU2x[6] = GRtoALU2x[5];

		GRtoALU2y[0] = GRy + ySize/4;
		GRtoALU2y[1] = GRy + ySize/4;
		GRtoALU2y[2] = GRy + ySize /4 + 40;
		GRtoALU2y[3] = GRy + ySize /4 + 40;
		GRtoALU2y[4] = 190;
		GRtoALU2y[5] = GRtoALU2y[4];

		GRtoALU2y[6] = ALUyPoints[0];

		////////////////
		GRtoMDRx[0] = GRx + xSize4 + xSize1;
		GRtoMDRx[1] = GRx + xSize4 + xSize1 + 10;
		GRtoMDRx[2] = GRx + xSize4 + xSize1 + 10;
		GRtoMDRx[3] = MDRx;

		GRtoMDRy[0] = GRy + ySize/4;
		GRtoMDRy[1] = GRy + ySize/4;
		GRtoMDRy[2] = MDRy + ySize/2;
		GRtoMDRy[3] = MDRy + ySize/2;

		////////////////
		ALUtoGRx[0] = ALUxPoints[2];
		ALUtoGRx[1] = ALUxPoints[2];
		ALUtoGRx[2] = GRx - 10;
		ALUtoGRx[3] = GRx - 10;
		ALUtoGRx[4] = GRx;

		ALUtoGRy[0] = ALUyPoints[6];
		ALUtoGRy[1] = ALUyPoints[6] + 25;
		ALUtoGRy[2] = ALUyPoints[6] + 25;
		ALUtoGRy[3] = GRy + ySize /4;
		ALUtoGRy[4] = GRy + ySize /4;

		////////////////
		EADRtoGRx[0] = EADRx + 20;
		EADRtoGRx[1] = EADRx + 20;
		// EADRtoALUx[1] - 75 = 215. The route drops from EADR to y 160, runs left to 215, down to
		// 275, left to x 145 and up into row i.
		EADRtoGRx[2] = EADRtoALUx[1] - 75;
		EADRtoGRx[3] = EADRtoALUx[1] - 75;
		EADRtoGRx[4] = GRx - 10;
		EADRtoGRx[5] = GRx - 10;
		EADRtoGRx[6] = GRx;

		EADRtoGRy[0] = EADRy + 20;

		EADRtoGRy[1] = EADRy + 80;
		EADRtoGRy[2] = EADRy + 80;
		EADRtoGRy[3] = EADRy + 195;
		EADRtoGRy[4] = EADRy + 195;
		EADRtoGRy[5] = GRy + ySize /4;
		EADRtoGRy[6] = GRy + ySize /4;

		////////////////
		MDRtoGRx[0] = MDRtoIRx[1];
		MDRtoGRx[1] = MDRtoIRx[1];
		MDRtoGRx[2] = GRx - 10;
		MDRtoGRx[3] = GRx - 10;
		MDRtoGRx[4] = GRx;

		MDRtoGRy[0] = MDRtoIRy[0];
		MDRtoGRy[1] = MDRtoIRy[1];
		MDRtoGRy[2] = MDRtoIRy[1];
		MDRtoGRy[3] = GRy + ySize /4;
		MDRtoGRy[4] = GRy + ySize /4;

		////////////////
		IRtoDecoderx[0] = IRx + xSize4/2;
		IRtoDecoderx[1] = IRtoDecoderx[0];
		IRtoDecodery[0] = IRy + ySize;
		IRtoDecodery[1] = IRy + ySize + 20;
		////////////////

		DecToAADR1x[0] = DecoderFramex + xSizeDecoderFrame - 8;
		DecToAADR1x[1] = DecoderFramex + xSizeDecoderFrame + 5;
		DecToAADR1x[2] = DecoderFramex + xSizeDecoderFrame + 5;
		DecToAADR1x[3] = AADRxPoints[0];

		DecToAADR1y[0] = DecoderFramey + 50;
		DecToAADR1y[1] = DecoderFramey + 50;
		DecToAADR1y[2] = AADRyPoints[2];
		DecToAADR1y[3] = AADRyPoints[2];

		////////////////
		DecToAADR2x[0] = Decoderx + 35;
		DecToAADR2x[1] = DecToAADR2x[0];
		DecToAADR2x[2] = DecoderFramex + xSizeDecoderFrame + 15;
		DecToAADR2x[3] = DecoderFramex + xSizeDecoderFrame + 15;
		DecToAADR2x[4] =	AADRxPoints[0];

		DecToAADR2y[0] = DecToAADR1y[0] + 10;
		DecToAADR2y[1] = DecToAADR1y[0] + 20;
		DecToAADR2y[2] = DecToAADR1y[0] + 20;
		DecToAADR2y[3] = 95;
		DecToAADR2y[4] = 95;
		////////////////

		DecToGRx[0] = DecoderFramex + 33	;
		DecToGRx[1] = DecoderFramex + 33;
		DecToGRx[2] = DecoderFramex + 2 + xSizeDecoderFrame + 10;
		DecToGRx[3] = DecoderFramex + 2 + xSizeDecoderFrame + 10;
		DecToGRx[4] = GRx;

		DecToGRy[0] = DecoderFramey + 60;
		DecToGRy[1] = DecoderFramey + 100;
		DecToGRy[2] = DecoderFramey + 100;
		DecToGRy[3] = DecoderFramey + 37;
		DecToGRy[4] = DecoderFramey + 37;
		////////////////
		DecToXRx[0] = DecToGRx[0] + 10;
		DecToXRx[1] = DecToXRx[0];
		DecToXRx[2] = DecoderFramex + xSizeDecoderFrame + 8;
		DecToXRx[3] = DecoderFramex + xSizeDecoderFrame + 8;
		DecToXRx[4] = GRx;

		DecToXRy[0] = DecoderFramey + 60;
		DecToXRy[1] = DecoderFramey + 95;
		DecToXRy[2] = DecoderFramey + 95;
		DecToXRy[3] = DecoderFramey + 34;
		DecToXRy[4] = DecoderFramey + 34;
		////////////////

		DecToCtrlx[0] = Decoderx + 10;
		DecToCtrlx[1] = DecToCtrlx[0];
		DecToCtrly[0] = Decodery + 20;
		DecToCtrly[1] = Decodery + 50;
	}
}
