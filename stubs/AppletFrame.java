import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

// STAND-IN for the browser that hosts an applet: no applet host runs on Java 17 here.
// It shows AppletHost in a Frame of the given width and height, takes name=value arguments
// as the applet's parameters, uses the working folder as code and document base, loads
// sounds with Applet.newAudioClip and prints each status line.
public class AppletFrame extends Frame implements AppletStub, AppletContext {

	// hosts the applet with the arguments as its parameters
	public static void main (String[] args) throws Exception {
		new AppletFrame(args);
	}

	// shows a new applet in this frame and starts it
	AppletFrame (String[] args) throws Exception {
		super("AppletHost");
		for (int i = 0; i < args.length; i++) {
			int eq = args[i].indexOf('=');
			params.put(args[i].substring(0, eq), args[i].substring(eq + 1));
		}
		base = new File(System.getProperty("user.dir")).toURI().toURL();
		applet.setStub(this);
		applet.setPreferredSize(new Dimension(Integer.parseInt(getParameter("width")), Integer.parseInt(getParameter("height"))));
		add(applet, BorderLayout.CENTER);
		addWindowListener(new WindowAdapter() {
			public void windowClosing (WindowEvent e) {
				applet.stop();
				System.exit(0);
			}
		});
		applet.init();
		pack();
		setVisible(true);
		applet.start();
	}

	// the applet is running
	public boolean isActive () {
		// Always true here, even before start or after stop; a real host reports active only
		// between them.
		return true;
	}

	// the working folder
	public URL getDocumentBase () {
		return base;
	}

	// the working folder
	public URL getCodeBase () {
		return base;
	}

	// value of a name=value argument
	public String getParameter (String name) {
		return (String)params.get(name);
	}

	// this frame is the applet's context
	public AppletContext getAppletContext () {
		return this;
	}

	// resizes the applet
	public void appletResize (int width, int height) {
		applet.setSize(width, height);
	}

	// loads a sound
	public AudioClip getAudioClip (URL url) {
		return Applet.newAudioClip(url);
	}

	// loads an image
	public Image getImage (URL url) {
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	// the one applet, whatever its name
	public Applet getApplet (String name) {
		// Any name gives this applet here; a real host gives null for an unknown name.
		return applet;
	}

	// the one applet
	public Enumeration getApplets () {
		Vector applets = new Vector();
		applets.addElement(applet);
		return applets.elements();
	}

	// there is no browser to show a document in
	public void showDocument (URL url) {
	}

	// there is no browser to show a document in
	public void showDocument (URL url, String target) {
	}

	// prints a status line
	public void showStatus (String status) {
		System.out.println(status);
	}

	// the applet keeps no streams
	public void setStream (String key, InputStream stream) {
	}

	// the applet keeps no streams
	public InputStream getStream (String key) {
		return null;
	}

	// the applet keeps no streams
	public Iterator getStreamKeys () {
		return new Vector().iterator();
	}

	// the hosted applet
	AppletHost applet = new AppletHost();
	// applet parameters
	Hashtable params = new Hashtable();
	// code and document base
	URL base;

}
