package jp.zenrebex.ics.hiro.wcasl2.applet;

/**
 * Settings of the simulator window, kept by the main window or applet across its views.
 */
public class ModeOption {
	int simulationMode = 0;		// 0:CASLモード 1:COMETモード
	int sizeMode = 0;			// 0:小 1:スタック・ディスプレイ表示
	int loadMode = 0;			// 0:0で初期化 1:-1で初期化 2:初期化無し
	int signMode = 0;			// 0:符号付 1:符号無
	int intervalTime = 500;		// 自動ステップ実行の間隔（ミリ秒）
}
