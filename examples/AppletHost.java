/*
 * Stands in for the browser's applet host, which current JDKs no longer have: it gives
 * WcaslApplet its parameters and its code base (this folder), starts it and shows it in a Frame.
 *
 *   java -cp target/wcasl2.jar examples/AppletHost.java [ProgramFile] [SimulationMode]
 */
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import jp.zenrebex.ics.hiro.wcasl2.applet.WcaslApplet;

@SuppressWarnings("removal")
public class AppletHost {

    public static void main(String[] args) throws Exception {
        URL codeBase = new URL(AppletHost.class.getProtectionDomain().getCodeSource().getLocation(), ".");
        WcaslApplet applet = new WcaslApplet();
        applet.setStub(new AppletStub() {
            public boolean isActive() {
                return true;
            }

            public URL getDocumentBase() {
                return codeBase;
            }

            public URL getCodeBase() {
                return codeBase;
            }

            public String getParameter(String name) {
                if (name.equals("ProgramFile") && args.length > 0) {
                    return args[0];
                }
                if (name.equals("SimulationMode") && args.length > 1) {
                    return args[1];
                }
                return null;
            }

            public AppletContext getAppletContext() {
                return null;
            }

            public void appletResize(int width, int height) {
            }
        });
        applet.init();
        applet.start();

        Frame frame = new Frame("WcaslApplet");
        frame.add(applet);
        // The applet sets 400x480, but its program area asks for more with today's fonts, and
        // at 400x480 its title and buttons are cut off; the frame is given what it asks for.
        frame.pack();
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });
        frame.setVisible(true);
    }
}
