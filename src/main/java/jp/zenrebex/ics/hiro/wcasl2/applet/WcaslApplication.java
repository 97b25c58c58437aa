/*
 * Starts the standalone program by opening a WcaslMainFrame of 400 by 480 pixels.
 */
package jp.zenrebex.ics.hiro.wcasl2.applet;

public class WcaslApplication 
{
public static void main(String[] argv)
{
	WcaslMainFrame mainFrame = new WcaslMainFrame();
        mainFrame.setBounds(5,5,400,480);
        mainFrame.setVisible(true);
}

}
