package jp.zenrebex.ics.hiro.wcasl2.applet;

import java.awt.Button;
import java.awt.Frame;
import java.awt.event.ActionEvent;

/**
 * Asks a question: m_Result is 1 for はい, 2 for いいえ and 0 for キャンセル or a closed window.
 */
public class DialogForYesNo extends DialogForMessage
{
	private static final long serialVersionUID = -1360813604733046525L;

	int m_Result = 0;
	Button m_ButtonNo = new Button("いいえ");

	public DialogForYesNo(Frame parent, String title, String message)
	{
		super(parent, title, message);
		m_ButtonOK.setLabel("はい");
		addButton(m_ButtonNo);
		addButton(new Button("キャンセル"));
	}

	void ok()
	{
		m_Result = 1;
	}

	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == m_ButtonNo) {
			m_Result = 2;
		}
		super.actionPerformed(e);
	}
}
