package jp.zenrebex.ics.hiro.wcasl2.applet;

/**
 * Asks for the interval of the timed run in ms: m_Result is the interval, or -1 on キャンセル or
 * when the text is not a positive number.
 */
public class DialogTimeInterval extends DialogInput
{
	private static final long serialVersionUID = 5797283093318283360L;

	int m_Result = -1;

	DialogTimeInterval(SimulatorView parent, int current)
	{
		super(parent, "時間間隔設定", "自動実行の時間間隔（ミリ秒）", String.valueOf(current));
	}

	void ok()
	{
		try {
			int interval = Integer.parseInt(m_TextField.getText().trim());
			if (interval > 0) {
				m_Result = interval;
			}
		} catch (NumberFormatException e) {
		}
	}
}
