/*
 * A TimerTask that, when run, sets the view's size mode to 1 and turns off its stack display.
 */
package jp.zenrebex.ics.hiro.wcasl2.applet;

import java.util.TimerTask;

public class TimeTaskRepaint extends TimerTask
{
	SimulatorView m_SimulatorView;
	
/**
	コンストラクタ。
*/
TimeTaskRepaint(SimulatorView sv_arg)
{
	m_SimulatorView = sv_arg;
}

/**
	一定時間経てば最小モード（＝＞中モード）に移行
*/
public void run()
{
	m_SimulatorView.m_ModeOption.sizeMode = 1;
	m_SimulatorView.setStackDisplay(false);
}

}
