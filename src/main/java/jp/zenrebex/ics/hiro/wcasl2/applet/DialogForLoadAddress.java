package jp.zenrebex.ics.hiro.wcasl2.applet;

/**
 * Asks for the load address in hex: m_Result is 0000-FFFF, or -1 on キャンセル or when the text
 * is not such a number.
 */
public class DialogForLoadAddress extends DialogInput
{
	private static final long serialVersionUID = -2954401916190390465L;

	int m_Result = -1;

	DialogForLoadAddress(SimulatorView parent)
	{
		super(parent, "先頭アドレス設定", "先頭アドレス（16進数 0000～FFFF）", "");
	}

	void ok()
	{
		try {
			int address = Integer.parseInt(m_TextField.getText().trim(), 16);
			if (address >= 0 && address <= 0xffff) {
				m_Result = address;
			}
		} catch (NumberFormatException e) {
		}
	}
}
