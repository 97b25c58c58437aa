/*
 * Background loop that repaints a SimulatorView, sleeps interval milliseconds, then runs one
 * simulator step, until end() is called or the simulator reports it has finished.
 */
package jp.zenrebex.ics.hiro.wcasl2.applet;

import jp.zenrebex.ics.hiro.wcasl2.cpu_model.CometSimulator;

/**
    表示・実行を積分する。
*/
public class TimeRunThread extends Thread
{
	volatile boolean runFlag = false;
	SimulatorView component;
	volatile int interval;
	CometSimulator m_Simulator = null;
	
/**
	コンストラクタ。
	繰り返し間隔をミリ秒単位で指定する。
*/
TimeRunThread(CometSimulator s, SimulatorView c, int t)
{
	runFlag = true;
	m_Simulator = s;
	component = c;
	interval = t;
}

/**
	スレッド実行部
*/
public void run()
{
	while(runFlag) {
		component.repaintAll();
		try{
		      Thread.sleep(interval);
		}catch(InterruptedException e){}
		if(! runFlag) break;               // 待機中に停止された
		if(m_Simulator.isExcutionFinished()) {
			end();                     // 実行が終了したのでスレッドを止める
		} else {
			m_Simulator.ExcuteOneStepForDetail();   // １ステップ実行
		}
	}
}

/**
	実行終了
*/
public void end()
{
	runFlag = false;
	interval = 10;
}

/**
	実行中なら繰り返し間隔を変更し、待機を中断する
*/
void setInterval(int t0)
{
	if(runFlag){
		interval = t0;
		// The interrupt only cuts the current sleep short; the loop continues with the new
		// interval.
		this.interrupt();
	}
}


}
