package jp.zenrebex.ics.hiro.wcasl2.applet;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Modal dialog that shows a message, one label per line, with an OK button. The other dialogs
 * build on it: ok() is what OK does, and any other button or closing the window cancels.
 */
public class DialogForMessage extends Dialog implements ActionListener
{
	private static final long serialVersionUID = 4166893604567040021L;

	Panel m_CenterPanel = new Panel(new GridLayout(0, 1));
	Panel m_ButtonPanel = new Panel();
	Button m_ButtonOK = new Button("OK");

	public DialogForMessage(Frame parent, String title, String message)
	{
		super(parent, title, true);
		for (String line : message.split("\n")) {
			m_CenterPanel.add(new Label(line));
		}
		add(m_CenterPanel, BorderLayout.CENTER);
		add(m_ButtonPanel, BorderLayout.SOUTH);
		addButton(m_ButtonOK);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dispose();
			}
		});
	}

	void addButton(Button b)
	{
		b.addActionListener(this);
		m_ButtonPanel.add(b);
	}

	/**
		OKが押されたときの処理
	*/
	void ok()
	{
	}

	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == m_ButtonOK) {
			ok();
		}
		dispose();
	}

	public void setVisible(boolean b)
	{
		if (b) {
			pack();
			setLocationRelativeTo(getOwner());
		}
		super.setVisible(b);
	}
}
