/*
 * A modal message dialog titled バージョン情報 whose only line is SimulatorView.WINDOW_TITLE, closed by
 * OK.
 */
package jp.zenrebex.ics.hiro.wcasl2.applet;

import java.awt.Frame;

/**
 * Shows the program's name.
 */
public class DialogVersion extends DialogForMessage
{
	private static final long serialVersionUID = 2291460744062417787L;

	public DialogVersion(Frame parent)
	{
		super(parent, "バージョン情報", SimulatorView.WINDOW_TITLE);
	}
}
