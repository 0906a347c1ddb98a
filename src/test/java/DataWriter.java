import java.awt.Image;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayOutputStream;

// Writes bytes in the data file's layout, and decodes them as the applet does, for the tests.
class DataWriter {

	// bytes written so far
	ByteArrayOutputStream out = new ByteArrayOutputStream();

	// writes bytes
	DataWriter bytes (int... values) {
		for (int v : values)
			out.write(v);
		return this;
	}

	// writes little-endian ints
	DataWriter ints (int... values) {
		for (int v : values)
			bytes(v, v >> 8, v >> 16, v >> 24);
		return this;
	}

	// writes little-endian shorts
	DataWriter shorts (int... values) {
		for (int v : values)
			bytes(v, v >> 8);
		return this;
	}

	// writes a label: id, length, characters
	DataWriter label (int id, String text) {
		// Only the low eight bits of each character are written.
		ints(id, text.length());
		for (int i = 0; i < text.length(); i++)
			bytes(text.charAt(i));
		return this;
	}

	// writes a cell header (block size 6) without sound or path
	DataWriter cell () {
		// The last byte, 0, leaves out the path; DecodeTest writes 1 there, followed by the path
		// values.
		return ints(0, 0, 0).bytes(0, 0).ints(0x00FFFFFF).bytes(0);
	}

	// writes a cell with a 1x1 picture kept in memory (depth 24, loop) and the count of its items
	DataWriter cell (int items) {
		// The item count comes last, so the items written next belong to this cell.
		return cell().ints(0).bytes(0, 0, 0, 0).label(0, "").ints(items);
	}

	// writes an item's type and corners
	DataWriter item (char type, int left, int top, int right, int bottom) {
		return bytes(type).ints(left, top, right, bottom);
	}

	// offset of the next byte
	int size () {
		return out.size();
	}

	// decodes the cells written with a scene of the given depth and picture size, as the applet does
	Scene decode (int depth, int width, int height, boolean loop, int cells) {
		Scene scene = new Scene(new Level(new StatCounters()));
		scene.setBlockSize(6);
		scene.setDepth(depth);
		scene.setTileWidth(width);
		scene.setTileHeight(height);
		new FrameDecoder(new DataSource(out.toByteArray()), scene, "", "", loop, cells, null);
		// Waits for the last cell, so the tests only see finished cells.
		scene.waitForCell(Scene.LAST_INDEX);
		return scene;
	}

	// the ARGB pixels of an image
	static int[] pixels (Image image, int width, int height) throws InterruptedException {
		int[] result = new int[width * height];
		// grabPixels blocks until done. The result is ARGB, row by row.
		new PixelGrabber(image, 0, 0, width, height, result, 0, width).grabPixels();
		return result;
	}

}
