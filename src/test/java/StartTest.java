import static org.junit.Assert.*;

import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;

// Starting the applet through the host stand-in and playing the sample.
public class StartTest {

	// the cells come in order, the pause and the quiz hold until clicked right, the player loops and reports
	@Test(timeout = 30000)
	public void playsTheSample() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream status = new ByteArrayOutputStream();
		// The status report is read from System.out, so output is captured.
		System.setOut(new PrintStream(status, true));
		AppletFrame frame = new AppletFrame(new String[] {"data=examples/sample.dat", "sounds=examples/sounds/",
			"delay=50", "width=160", "height=120"});
		AppletHost applet = frame.applet;
		try {
			reach(applet, 1);
			reach(applet, 2);
			// A click off the pause marker leaves cell 2 held.
			click(applet, 20, 92);
			Thread.sleep(300);
			assertEquals(2, applet.index);
			click(applet, 80, 92);
			reach(applet, 3);
			// A click on the wrong answer keeps cell 3 held.
			click(applet, 115, 80);
			Thread.sleep(300);
			assertEquals(3, applet.index);
			click(applet, 45, 80);
			// Coming back to cell 0 shows that the player looped.
			reach(applet, 0);
			// The byte count and the seconds come from the first pass only.
			assertTrue(status.toString(), status.toString().matches("[1-9][0-9]* bytes read in [0-9]+ s\\s*"));
		} finally {
			applet.stop();
			frame.dispose();
			System.setOut(out);
		}
	}

	// the counters time the first pass from its start to its last cell
	@Test
	public void timesTheFirstPass() {
		StatCounters stats = new StatCounters();
		stats.setStartTime(1000);
		stats.setLastTime(4000);
		// 4000 - 1000 ms is 3 s.
		assertEquals(3, stats.elapsedSeconds());
	}

	// waits until the applet shows the cell
	static void reach (AppletHost applet, int index) throws InterruptedException {
		// A wait that never ends is cut off by the test timeout.
		while (applet.index != index)
			Thread.sleep(5);
	}

	// presses the mouse on the applet
	static void click (AppletHost applet, int x, int y) {
		applet.dispatchEvent(new MouseEvent(applet, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, x, y, 1, false));
	}

}
