package jp.zenrebex.ics.hiro.wcasl2.applet;

/**
 * Asks for the file that IN reads (mode 1) or OUT writes (mode 2). An empty name means the
 * keyboard dialog or the Display; キャンセル keeps the name given by setFileName.
 */
public class DialogForIOSelection extends DialogInput
{
	private static final long serialVersionUID = 7403934014522788862L;

	String m_FileName = "";

	DialogForIOSelection(SimulatorView parent, int mode)
	{
		super(parent, "入出力切替え", (mode == 1)
				? "入力ファイル名（空欄ならキーボードから入力）"
				: "出力ファイル名（空欄ならディスプレイに出力）", "");
	}

	void setFileName(String name)
	{
		m_FileName = name;
		m_TextField.setText(name);
	}

	void ok()
	{
		m_FileName = m_TextField.getText().trim();
	}
}
