/*
 * A multi-line AWT text area that edits one CASL program file and mirrors its state in the owning
 * frame's title, with [*] for unsaved changes and [Read Only] for unwritable files. Opening reads
 * a file picked in a load dialog. Both save paths first put the target name into the TMP fields
 * and then call writeToFile, which copies them into the current names only after the write
 * succeeds. Cut, copy and paste go through the system clipboard, and keyPressed sets the unsaved
 * flag for editing keys. Failures are shown in a DialogForMessage over the parent frame.
 */
package jp.zenrebex.ics.hiro.wcasl2.applet;

import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;

public class TextEditor extends TextArea implements ClipboardOwner, KeyListener
{
	private static final long serialVersionUID = 270631048075611365L;
	
String m_FileName          = new String("noname.cas");       // プログラムファイル名（相対）
String m_FileNameFull      = null;                                         // プログラムファイル名（絶対）
/**
 * Candidate names from a dialog. They become m_FileName and m_FileNameFull only when a read or
 * write succeeds, so a cancelled or failed operation leaves the current names unchanged.
 */
String m_FileNameTMP       = null;
String m_FileNameFullTMP   = null;
	boolean m_Flag_Modify      = false;				  // プログラム変更・未保存フラグ	
	boolean m_Flag_Readonly    = false;                  // 読み取り専用
	/**
	 * True once the text is tied to a file on disk; while false, selectOWrite asks for a name
	 * instead of writing.
	 */
	boolean m_Flag_Open          = false;               // ファイルが開かれた

	Frame m_Parent;

	/**
	 * Fetched once when the field is initialised and shared by cut, copy and paste.
	 */
	Clipboard clipboard = getToolkit().getSystemClipboard();    // クリッブボードスタート

/**
	コンストラクター
*/
	public TextEditor(Frame arg_parent) 
	{
		m_Parent = arg_parent;
		// setTitle writes to m_Parent, so it must follow the assignment above.
		setTitle();
		setFont(new Font("Monospaced", Font.PLAIN, 16));		// 等幅フォント指定
		addKeyListener(this);								// キーリスナー追加
	}

/**
	新規編集
*/
public void selectNew()
{
	m_FileName = new String("noname.cas");
	// m_Flag_Open is false, so selectOWrite never writes to this bare name; it asks for a path
	// first.
	m_FileNameFull      = m_FileName;
	m_Flag_Modify       = false;
	m_Flag_Readonly     = false;
	m_Flag_Open         = false;
	setEditable(true);
	setText("");
	setTitle();
}

/**
	ファイルを開く
*/
public void selectOpen()
{
	FileDialog fDialog = new FileDialog(m_Parent, "ファイルを開く", FileDialog.LOAD);
	fDialog.setVisible(true);							// ファイルオープンダイアログ
	m_FileNameTMP = fDialog.getFile();
	if(m_FileNameTMP == null) {							// キャンセルが押された
		return;
	}
	// The directory string returned by the dialog is joined directly to the file name to form the
	// absolute path.
	m_FileNameFullTMP = new StringBuffer().append(fDialog.getDirectory()).append(m_FileNameTMP).toString();
	File file = new File(m_FileNameFullTMP);			// ファイルオープン
	if(! file.exists()) {								// ファイル存在確認
		DialogForMessage d = new DialogForMessage(m_Parent,"エラー",
		"ファイル'" + m_FileNameFullTMP + "'は見つかりません");
		d.setVisible(true);
		return;
	}
	
	if(! file.canWrite()) {								// ファイル書き込み可能か
		m_Flag_Readonly = true;							// 読み取り専用フラグオン
		setEditable(false);								// 読み取り専用オン
	} else {
		m_Flag_Readonly = false;						// 読み取り専用フラグオフ
		setEditable(true);								// 読み取り専用オフ
	}

	try (BufferedReader in = new BufferedReader(new FileReader(m_FileNameFullTMP)))  // ファイルを読み込む
	{
		String str = "";
		String strtmp;
		while((strtmp = in.readLine())!=null)
		{
			// Lines are rejoined with '\n' whatever separator the file used, and a '\n' follows
			// the last line too: a file holding "A\r\nB" loads as "A\nB\n".
			str = str + strtmp + '\n';
		}
		in.close();
		setText(str);
		m_FileName = m_FileNameTMP;                      // ファイル名記録
		m_FileNameFull = m_FileNameFullTMP;              // ファイル名記録
		m_Flag_Open = true;                              // ファイルオープンフラグ
		m_Flag_Modify = false;
		setTitle();
		return;
	}
	catch(Exception e) {                                // ファイルオープン中例外処理                 
		DialogForMessage d = new DialogForMessage(m_Parent,"エラー", e.getMessage());
		d.setVisible(true);
	}
}

/**
		プログラム保存
*/
void writeToFile()
{
	// Writes getText() unchanged to m_FileNameFullTMP using the platform default charset; the
	// caller must set both TMP fields first.
	try (FileOutputStream outStream = new FileOutputStream(m_FileNameFullTMP);
		OutputStreamWriter out = new OutputStreamWriter(outStream))
	{                                                        // ファイルを書き込む
		String saveString = getText();
		out.write(saveString, 0, saveString.length());
		out.close();
		// These updates run only after the write completes, so on an IOException the old names and
		// flags are kept.
		m_Flag_Modify = false;                           // プログラム変更・未保存フラグオフ
		m_FileName = m_FileNameTMP;                      // ファイル名記録
		m_FileNameFull = m_FileNameFullTMP;              // ファイル名記録
		m_Flag_Open = true;                              // ファイルオープンフラグ
		setTitle();                                      // タイトル表示
	}
	catch (IOException e) {                                // ファイル書き込み中例外処理
	DialogForMessage d = new DialogForMessage(m_Parent,"エラー", e.getMessage());
		d.setVisible(true);
	}
}

/**
	上書き保存
*/
public void selectOWrite()             
{                                    
	// selectNWrite has no such check, so this block applies only to saving under the current name.
	if(m_Flag_Readonly) {                                    // 読み取り専用
		DialogForMessage d = new DialogForMessage(m_Parent,"エラー", 
			"このファイルは上書き禁止なので保存できません");
		d.setVisible(true);
		return;
	}
	if(! m_Flag_Open) {                                      // ファイルを開いていない場合は名前を付けて保存
		selectNWrite();
	} else {
		// writeToFile reads the TMP fields, so the current names are copied there.
		m_FileNameTMP = m_FileName;                      // ファイル名の設定
		m_FileNameFullTMP = m_FileNameFull;              // ファイル名の設定
		writeToFile();                                   // 書き込み
	}
}

/**
	名前を付けて保存
*/
public void selectNWrite()                   
{
	FileDialog f = new FileDialog(m_Parent, "ファイル名を付けて保存", FileDialog.SAVE);
	f.setVisible(true);								// ファイルセーブダイアログ
	m_FileNameTMP = f.getFile();
	if(m_FileNameTMP == null) {						// キャンセルがだんされた
		return;
	}
	int lng = m_FileNameTMP.length();
	// Names of 3 characters or fewer always get ".cas". Longer names are checked on their last
	// four characters, ignoring case: "a.cas" and "prog.CAS" stay as they are, "prog.txt" becomes
	// "prog.txt.cas".
	if(lng >= 4)
	{
		String kakucho = m_FileNameTMP.substring(lng-4);	// 拡張子付加（ただし3文字以下にも注意）
		if(! kakucho.toLowerCase().equals(".cas"))
		{
			m_FileNameTMP = m_FileNameTMP + ".cas";			// xxxx.cas以外のときは拡張子付加
		}
	}
	else
	{
		m_FileNameTMP = m_FileNameTMP + ".cas";			    // 拡張子付加
	}
	
	// The path uses the name after the extension was added, so "prog" chosen in the dialog is
	// written as "prog.cas" in that directory.
	m_FileNameFullTMP = new StringBuffer().append(f.getDirectory()).append(m_FileNameTMP).toString();
	writeToFile();	                                        // ファイル書き込み
}

/**
	終了
*/
public void selectEnd()                     
{
	// Exits the whole JVM at once; m_Flag_Modify is not consulted, so unsaved text is not written.
	System.exit(0);
}

/**
	選択文字列の切り抜き
*/
public void selectCut()
{
	if(m_Flag_Readonly) return;             // 読み取り専用なら無意味
	try 
	{
		String srcData = super.getSelectedText();
		// With nothing selected the selected text is empty, so nothing is cut and the flags stay
		// unchanged.
		if(srcData.length() > 0) {
			StringSelection contents = new StringSelection(srcData);
			// Passing this as owner means lostOwnership is called when another program takes the
			// clipboard; that handler does nothing.
			clipboard.setContents(contents, this);
			int stPos = super.getSelectionStart();
			int edPos = super.getSelectionEnd();
			super.replaceRange("", stPos, edPos);
			m_Flag_Modify = true;                           // プログラム変更・未保存フラグオン
			setTitle();
		}
	} 
	catch(StringIndexOutOfBoundsException e) {
		DialogForMessage d = new DialogForMessage(m_Parent,"エラー","選択された範囲が不正です");
		d.setVisible(true);
	}
	catch (Exception e) {
		DialogForMessage d = new DialogForMessage(m_Parent,"エラー",e.getMessage());
		d.setVisible(true);
	}
}

/**
	選択文字列をコピー（切り抜かない）
*/
public void selectCopy()
{
	// Copy leaves the text unchanged, so it has no read-only check and does not touch
	// m_Flag_Modify.
	try {
		String srcData = super.getSelectedText();
		if(srcData.length() > 0) {
			StringSelection contents = new StringSelection(srcData);
			clipboard.setContents(contents, this);
		}
	} 
	catch(StringIndexOutOfBoundsException e) {
		DialogForMessage d = new DialogForMessage(m_Parent,"エラー","選択された範囲が不正です");
		d.setVisible(true);
	}
	catch (Exception e) {
		DialogForMessage d = new DialogForMessage(m_Parent,"エラー",e.getMessage());
		d.setVisible(true);
	}
}

/**
	クリッブボードから文字列をペーストする
*/
public void selectPaste()
{
	if(m_Flag_Readonly) return;             // 読み取り専用なら無意味
	Transferable content = clipboard.getContents(this);
	if(content != null) 
	{
		try {
			// Clipboard content that is not text throws UnsupportedFlavorException, which falls
			// through to the last catch.
			String pasteData = (String) content.getTransferData(DataFlavor.stringFlavor);
			int stPos = super.getSelectionStart();
			int edPos = super.getSelectionEnd();
			// The pasted text replaces the selection; when start equals end it is inserted at that
			// position.
			super.replaceRange(pasteData, stPos, edPos);
			m_Flag_Modify = true;                           // プログラム変更・未保存フラグオン
			setTitle();
		} 
		catch(StringIndexOutOfBoundsException e) {
			DialogForMessage d = new DialogForMessage(m_Parent,"エラー","選択された範囲が不正です");
			d.setVisible(true);
		} 
		catch (IOException e) {
			DialogForMessage d = new DialogForMessage(m_Parent,"エラー","クリップボードは空です");
			d.setVisible(true);
		}
		catch (Exception e) {
			DialogForMessage d = new DialogForMessage(m_Parent,"エラー",e.getMessage());
			d.setVisible(true);
		}
	}
}

/**
	ウィンドウタイトル表示
*/
private void setTitle()
{
	// Builds the frame title from the short name and flags, e.g. "prog.cas[*] - WCASL Ⅱ" after an
	// edit to prog.cas.
	String mode = "";
	if(m_Flag_Modify)       mode = mode + "[*]";
	if(m_Flag_Readonly)     mode = mode + "[Read Only]";
	m_Parent.setTitle(m_FileName + mode + " - WCASL Ⅱ");
}

/**
	指定行にカーソル
*/
public void setCursorAt(int line)
{
	int lnum,moji = 0;
	String program = getText();
	lnum = 1;
	while(lnum < line) {
		moji = program.indexOf('\n', moji);
		moji ++;
		lnum ++;
	}
	setCaretPosition(moji);
	requestFocus();
}

/**
 * Empty bodies required by ClipboardOwner and KeyListener.
 */
public void lostOwnership(Clipboard board, Transferable contents) {}
public void keyTyped (KeyEvent eKey) {}
public void keyReleased (KeyEvent eKey) {}

public void keyPressed(KeyEvent eKey)
{
	if(m_Flag_Readonly) return;             // 読み取り専用なら無意味
	// The range VK_COMMA to VK_DIVIDE spans codes 0x2C to 0x6F, which include digits, letters and
	// keypad keys; arrows, function and modifier keys do not set the flag.
	int nKeyCode = eKey.getKeyCode();
	// 編集キーが押されたら変更フラグを立てる
	if(nKeyCode == KeyEvent.VK_ENTER || nKeyCode == KeyEvent.VK_TAB ||
	 nKeyCode == KeyEvent.VK_SPACE ||
	 (nKeyCode >= KeyEvent.VK_COMMA && nKeyCode <= KeyEvent.VK_DIVIDE) ||
	 nKeyCode == KeyEvent.VK_DELETE ||
	 nKeyCode == KeyEvent.VK_BACK_SPACE )
	{
		m_Flag_Modify = true;                           // プログラム変更・未保存フラグオン
		setTitle();
	}
}
   
}
