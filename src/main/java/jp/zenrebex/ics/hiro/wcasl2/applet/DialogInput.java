package jp.zenrebex.ics.hiro.wcasl2.applet;

import java.awt.Button;
import java.awt.Frame;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Asks for a line of text with OK and キャンセル; Enter in the field is OK. For IN, OK puts the
 * text into the view's m_InputString. The dialogs that ask for a file name, an address or an
 * interval build on it.
 */
public class DialogInput extends DialogForMessage
{
	private static final long serialVersionUID = -4589181384929520539L;

	SimulatorView m_SimulatorView;
	TextField m_TextField = new TextField(30);

	DialogInput(SimulatorView parent)
	{
		this(parent, "入力", "入力する文字列を入れてください．", "");
		m_SimulatorView = parent;
	}

	DialogInput(Frame parent, String title, String message, String text)
	{
		super(parent, title, message);
		m_TextField.setText(text);
		m_TextField.addActionListener(this);
		m_CenterPanel.add(m_TextField);
		addButton(new Button("キャンセル"));
		addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent e) {
				m_TextField.requestFocus();
			}
		});
	}

	void ok()
	{
		m_SimulatorView.m_InputString = m_TextField.getText();
	}

	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == m_TextField) {
			ok();
			dispose();
		} else {
			super.actionPerformed(e);
		}
	}
}
