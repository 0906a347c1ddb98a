import java.applet.Applet;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Point;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

// The applet: reads the data file, starts decoding its cells and plays them in order.
public class AppletHost extends Applet implements Runnable {

	// reads the data file named by parameter data, reads its header and starts the decoder
	public void init () {
		// A missing or non-numeric delay parameter makes parseInt throw NumberFormatException, so
		// init stops before anything is read.
		delay = Integer.parseInt(getParameter("delay"));
		stats = new StatCounters();
		stats.setStartTime(System.currentTimeMillis());
		scene = new Scene(new Level(stats));
		try {
			InputStream in = new URL(getCodeBase(), getParameter("data")).openStream();
			// The whole data file is read into memory before decoding starts.
			DataSource source = new DataSource(in.readAllBytes());
			in.close();
			// The header is read in this fixed order: block size, depth, tile width, tile height,
			// loop byte, cell count. Reordering these reads shifts every later value.
			scene.setBlockSize(scene.readInt(source));
			scene.setDepth(scene.readInt(source));
			scene.setTileWidth(scene.readInt(source));
			scene.setTileHeight(scene.readInt(source));
			boolean loop = scene.getLevel().readByte(source) != 0;
			int cellCount = scene.readInt(source);
			new FrameDecoder(source, scene, getCodeBase().toString(), getParameter("sounds"), loop, cellCount, this);
		} catch (IOException ex) {
			showStatus(ex.toString());
		}
	}

	// starts the player thread
	public void start () {
		player = new Thread(this);
		player.start();
	}

	// stops the player thread and the sound
	public void stop () {
		player.interrupt();
		player = null;
		if (current != null)
			current.stopSound();
	}

	// shows each cell in turn with its sound, ticking it every period and holding it
	// while it waits for a click; loops at the end or stays on the last cell
	public void run () {
		Thread me = Thread.currentThread();
		// Ends once stop sets player to null, or once a newer thread has taken its place.
		while (player == me) {
			current = scene.waitForCell(index);
			if (current == null)
				break;
			current.playSound();
			repaint();
			int last = scene.getCellCount() - 1;
			// lastTime is 0 only until it is first set, so the status line reports the first pass
			// to the last cell, once.
			if (index == last && stats.getLastTime() == 0) {
				stats.setLastTime(System.currentTimeMillis());
				showStatus(stats.getBytesRead() + " bytes read in " + stats.elapsedSeconds() + " s");
			}
			do {
				try {
					Thread.sleep(delay);
				} catch (InterruptedException ex) {}
				current.tickAll();
				repaint();
			} while (player == me && (current.hasPending() || !current.allChecked() || index == last && !scene.isLooping()));
			// Checked again after the hold so that a stopped player neither deactivates nor
			// advances the cell.
			if (player != me)
				break;
			current.deactivate();
			// After the last cell the index wraps to 0.
			index = index < last ? index + 1 : 0;
		}
	}

	// draws the picture of the current cell
	public void paint (Graphics g) {
		if (current != null)
			g.drawImage(current.getImage(), 0, 0, this);
	}

	// a click triggers the pause markers under it and checks the quiz tile under it
	public boolean mouseDown (Event e, int x, int y) {
		// Read once, since the player thread may swap current while the click is handled.
		Layer cell = current;
		if (cell != null) {
			Point point = new Point(x, y);
			cell.triggerAt(point);
			if (cell.findTile() != null)
				cell.toggleAt(point);
			repaint();
		}
		// True marks the event as handled.
		return true;
	}

	// scene that the cells are handed to
	Scene scene;
	// profiling counters
	StatCounters stats;
	// period in milliseconds
	int delay;
	// thread that plays the cells
	Thread player;
	// index of the cell shown
	int index;
	// cell shown
	Layer current;

}
