/**
 * Holds settings shared by a set of Layer cells, such as depth, tile size, origin, scale and mode,
 * along with arrays of sprites, zones and cells. It also decodes the pixel formats the layers
 * read. Cells are filled through setCellCount and setCell while other threads block in waitForCell
 * until their cell appears, all synchronized on the scene. All input goes through level.readByte
 * and is assembled little-endian into ints, shorts and ARGB pixels, and the skip methods step past
 * image data in the same layouts the decoders read.
 */
class Scene extends java.awt.Component {
	// Passed to waitForCell to select the last cell.
	static public int LAST_INDEX = 50000;
	private int originX;
	private byte mode;
	private int originY;
	private int scale;
	static public final byte MODE_A = 1;
	static public final byte MODE_B = 2;
	static public final byte MODE_C = 0;
	static public final byte MODE_D = 1;
	static public final byte MODE_E = 0;
	static public final byte MODE_F = 2;
	static public final byte MODE_G = 3;
	SpriteInfo sprites[];
	/**
	 * Selects how Layer decodes pixels: 24 and 16 mean direct colour, and any other value means
	 * indexed.
	 */
	private int depth;
	/**
	 * The single clip slot that Layer.playSound and stopSound share across all layers.
	 */
	private java.applet.AudioClip clip = null;
	int regionCount;
	private int blockSize;
	Level level;
	Zone regions[];
	int spriteCount;
	private boolean looping;
	/**
	 * The tile size is the size of every layer image and the row stride in Layer.decodeLayer.
	 */
	private int tileHeight;
	private int tileWidth;
	Layer cells[];
	/**
	 * Stays -1 until setCellCount runs, and waitForCell blocks while it is -1.
	 */
	int cellCount = -1;
	private byte flags;

	Scene(Level level) {
		this.level = level;
	}

	public void setSpriteCount(int count) {
		spriteCount = count;
		sprites = new SpriteInfo[spriteCount];
	}

	public void setRegionCount(int count) {
		regionCount = count;
		regions = new Zone[regionCount];
	}

	/**
	 * Replaces the cell array with empty slots and wakes waiting threads so they can resolve
	 * LAST_INDEX and go on waiting for their own cell.
	 */
	public synchronized void setCellCount(int count) {
		cellCount = count;
		cells = new Layer[cellCount];
		notifyAll();
	}

	/**
	 * cellCount keeps its old value after the array is dropped.
	 */
	public void clearCells() {
		if (cells != null) {
			for (int i = 0; i < cellCount; i++) {
				cells[i] = null;
			}
			cells = null;
		}
	}

	protected void finalize() throws Throwable {
		level = null;
	}

	public SpriteInfo getSprite(int i) {
		return sprites[i];
	}

	public int getDepth() {
		return depth;
	}

	public java.applet.AudioClip getClip() {
		return clip;
	}

	public Zone getRegion(int i) {
		return regions[i];
	}

	public Level getLevel() {
		return level;
	}

	public int getOriginX() {
		return originX;
	}

	public byte getMode() {
		return mode;
	}

	public int getOriginY() {
		return originY;
	}

	public int getScale() {
		return scale;
	}

	// Blocks until the cell count is known and the requested cell has been set;
	// returns null, with the interrupt kept, if the waiting thread is interrupted.
	synchronized Layer waitForCell(int i) {
		while (cellCount == -1) {
			try {
				wait();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return null;
			}
		}
		// LAST_INDEX can only be mapped once the count is known.
		if (i == LAST_INDEX) {
			i = cellCount - 1;
		}
		// Waits until setCell fills this slot; setCell and setCellCount both notify.
		while (cells[i] == null) {
			try {
				wait();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return null;
			}
		}
		return cells[i];
	}

	public int getTileHeight() {
		return tileHeight;
	}

	/**
	 * Compares by identity and returns -1 when the layer is not among the cells.
	 */
	synchronized int indexOfCell(Layer cell) {
		for (int i = 0; i < cellCount; i++) {
			if (cells[i] == cell) {
				return i;
			}
		}
		return -1;
	}

	public int getTileWidth() {
		return tileWidth;
	}

	public int getCellCount() {
		return cellCount;
	}

	public byte getFlags() {
		return flags;
	}

	/**
	 * Counts cells whose first marker is a ParamShape, TextLabel, Sprite or ImageDraw, so a cell
	 * whose first marker is an ImageWithRef is skipped. Every cell up to cellCount must be set.
	 */
	public int countMarkers() {
		int count = 0;
		if (cells != null) {
			for (int i = 0; i < cellCount; i++) {
				Layer cell = cells[i];
				Region marker = cell.findMarker();
				if (marker != null) {
					if (marker instanceof ParamShape ||
						marker instanceof TextLabel ||
						marker instanceof Sprite ||
						marker instanceof ImageDraw) {
						count++;
					}
				}
			}
		}
		return count;
	}

	/**
	 * Adds one weight per cell from its first marker: depth, displayTime or duration, or for
	 * ImageDraw the delay of the cell's DualImage, which the cell must then hold.
	 */
	public int sumWeights() {
		int total = 0;
		if (cells != null) {
			for (int i = 0; i < cellCount; i++) {
				Layer cell = cells[i];
				Region marker = cell.findMarker();
				if (marker != null) {
					if (marker instanceof ParamShape) {
						total += ((ParamShape)marker).depth;
					} else if (marker instanceof TextLabel) {
						total += ((TextLabel)marker).displayTime;
					} else if (marker instanceof Sprite) {
						total += ((Sprite)marker).duration;
					} else if (marker instanceof ImageDraw) {
						total += cell.findTile().delay;
					}
				}
			}
		}
		return total;
	}

	public int getBlockSize() {
		return blockSize;
	}

	public boolean isLooping() {
		return looping;
	}

	public void setSprite(int i, SpriteInfo sprite) {
		sprites[i] = sprite;
	}

	public void setRegion(int i, Zone region) {
		regions[i] = region;
	}

	synchronized void setCell(int i, Layer cell) {
		cells[i] = cell;
		notifyAll();
	}

	// Reads little-endian 15-bit RGB values and expands them to opaque ARGB.
	int[] readPixels16(DataSource source, int numPixels) {
		int pixelData[] = new int[numPixels];
		for (int i = 0; i < numPixels; i++) {
			int value = level.readByte(source) | (level.readByte(source) << 8);
			int alpha = 0xff;
			// Each 5-bit channel is shifted left by 3: 0x7FFF gives 31 per channel, so 248 each,
			// giving 0xFFF8F8F8.
			int red = (value >> 10) & 0x1F;
			int green = (value >> 5) & 0x1F;
			int blue = (value >> 0) & 0x1F;
			red <<= 3;
			green <<= 3;
			blue <<= 3;
			value = (alpha << 24) | (red << 16) | (green << 8) | (blue << 0);
			pixelData[i] = value;
		}
		return pixelData;
	}

	// Reads BGR byte triples as opaque ARGB.
	int[] readPixels24(DataSource source, int numPixels) {
		int pixelData[] = new int[numPixels];
		for (int i = 0; i < numPixels; i++) {
			int blue = level.readByte(source);
			int green = level.readByte(source);
			int red = level.readByte(source);
			int alpha = 0xff;
			int value = (alpha << 24) | (red << 16) | (green << 8) | blue;
			pixelData[i] = value;
		}
		return pixelData;
	}

	/**
	 * Uses the same conversion as readPixels16 on a whole width by height tile and wraps the
	 * result in an Image.
	 */
	java.awt.Image decodeImage16(DataSource source, int width, int height) {
		int npixels = width * height;
		int pixelData[] = new int[npixels];
		for (int i = 0; i < npixels; i++) {
			int value = level.readByte(source) | (level.readByte(source) << 8);
			int alpha = 0xff;
			int red = (value >> 10) & 0x1F;
			int green = (value >> 5) & 0x1F;
			int blue = (value >> 0) & 0x1F;
			red <<= 3;
			green <<= 3;
			blue <<= 3;
			value = (alpha << 24) | (red << 16) | (green << 8) | (blue << 0);
			pixelData[i] = value;
		}
		return createImage(
			new java.awt.image.MemoryImageSource(
				width, height, java.awt.image.ColorModel.getRGBdefault(), pixelData, 0, width));
	}

	/**
	 * Uses the same BGR conversion as readPixels24 on a whole tile and wraps the result in an
	 * Image.
	 */
	java.awt.Image decodeImage24(DataSource source, int width, int height) {
		int npixels = width * height;
		int pixelData[] = new int[npixels];
		for (int i = 0; i < npixels; i++) {
			int blue = level.readByte(source);
			int green = level.readByte(source);
			int red = level.readByte(source);
			int alpha = 0xff;
			int value = (alpha << 24) | (red << 16) | (green << 8) | blue;
			pixelData[i] = value;
		}
		return createImage(
			new java.awt.image.MemoryImageSource(
				width, height, java.awt.image.ColorModel.getRGBdefault(), pixelData, 0, width));
	}

	/**
	 * Reads a 4-byte palette count, then that many colour triples in red, green, blue order,
	 * unlike the BGR order of direct 24-bit data, then one palette index byte per pixel.
	 */
	java.awt.Image decodeIndexed(DataSource source, int width, int height) {
		int numColors = readInt(source);
		int colors[] = new int[numColors];
		for (int i = 0; i < numColors; i++) {
			int red = level.readByte(source);
			int green = level.readByte(source);
			int blue = level.readByte(source);
			colors[i] = 0xff000000 | (red << 16) | (green << 8) | blue;
		}
		int npixels = width * height;
		int pixelData[] = new int[npixels];
		for (int i = 0; i < npixels; i++) {
			int index = level.readByte(source);
			pixelData[i] = colors[index];
		}
		return createImage(
			new java.awt.image.MemoryImageSource(
				width, height, java.awt.image.ColorModel.getRGBdefault(), pixelData, 0, width));
	}

	/**
	 * Reads the same layout as decodeIndexed but returns the ARGB array instead of an Image.
	 */
	int[] decodeIndexedPixels(DataSource source, int width, int height) {
		int numColors = readInt(source);
		int colors[] = new int[numColors];
		for (int i = 0; i < numColors; i++) {
			int red = level.readByte(source);
			int green = level.readByte(source);
			int blue = level.readByte(source);
			colors[i] = 0xff000000 | (red << 16) | (green << 8) | blue;
		}
		int npixels = width * height;
		int pixelData[] = new int[npixels];
		for (int i = 0; i < npixels; i++) {
			int index = level.readByte(source);
			pixelData[i] = colors[index];
		}
		return pixelData;
	}

	/**
	 * Little-endian: bytes 0x10, 0x02, 0, 0 give 0x0210, which is 528.
	 */
	int readInt(DataSource source) {
		int value = 0;
		value |= level.readByte(source);
		value |= level.readByte(source) << 8;
		value |= level.readByte(source) << 16;
		value |= level.readByte(source) << 24;
		return value;
	}

	// Each pixel starts with an alpha byte; colour bytes follow only when alpha is non-zero.
	java.awt.Image decodeRle(DataSource source, int width, int height) {
		int npixels = width * height;
		int pixelData[] = new int[npixels];
		int red = 0;
		int green = 0;
		int blue = 0;
		for (int i = 0; i < npixels; i++) {
			int alpha = level.readByte(source);
			// When alpha is zero no colour bytes follow, and the previous pixel's colour is reused
			// with alpha zero.
			if (alpha != 0) {
				blue = level.readByte(source);
				green = level.readByte(source);
				red = level.readByte(source);
			}
			pixelData[i] = alpha << 24 | red << 16 | green << 8 | blue;
		}
		return createImage(
			new java.awt.image.MemoryImageSource(
				width, height, java.awt.image.ColorModel.getRGBdefault(), pixelData, 0, width));
	}

	/**
	 * Four bytes per pixel in alpha, blue, green, red order; unlike the other decoders, the alpha
	 * byte is kept rather than forced to 0xff.
	 */
	java.awt.Image decodeAlpha(DataSource source, int width, int height) {
		int npixels = width * height;
		int pixelData[] = new int[npixels];
		for (int i = 0; i < npixels; i++) {
			int alpha = level.readByte(source);
			int blue = level.readByte(source);
			int green = level.readByte(source);
			int red = level.readByte(source);
			int value = (alpha << 24) | (red << 16) | (green << 8) | blue;
			pixelData[i] = value;
		}
		return createImage(
			new java.awt.image.MemoryImageSource(
				width, height, java.awt.image.ColorModel.getRGBdefault(), pixelData, 0, width));
	}

	/**
	 * Two bytes, low byte first.
	 */
	int readShort(DataSource source) {
		int value = 0;
		value |= level.readByte(source);
		value |= level.readByte(source) << 8;
		return value;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}

	public void setClip(java.applet.AudioClip clip) {
		this.clip = clip;
	}

	public void setLooping(boolean loop) {
		looping = loop;
	}

	public void setOriginX(int originX) {
		this.originX = originX;
	}

	public void setMode(byte mode) {
		this.mode = mode;
	}

	public void setOriginY(int originY) {
		this.originY = originY;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public void setTileHeight(int height) {
		tileHeight = height;
	}

	public void setTileWidth(int width) {
		tileWidth = width;
	}

	public void setFlags(byte flags) {
		this.flags = flags;
	}

	public void setBlockSize(int blockSize) {
		this.blockSize = blockSize;
	}

	/**
	 * Skips as many bytes as decodeImage16 reads, 2 per pixel, so a 10 by 10 tile skips 200.
	 */
	public void skipRgb16(DataSource source, int width, int height) {
		int skipLen = width * height * 2;
		source.skip(skipLen);
	}

	/**
	 * Skips 3 bytes per pixel, matching decodeImage24.
	 */
	public void skipRgb24(DataSource source, int width, int height) {
		int skipLen = width * height * 3;
		source.skip(skipLen);
	}

	/**
	 * Reads the palette count itself, then skips 3 bytes per colour and 1 per pixel, matching
	 * decodeIndexed.
	 */
	public void skipIndexed(DataSource source, int width, int height) {
		int numColors = readInt(source);
		int skipLen = numColors * 3;
		source.skip(skipLen);
		skipLen = width * height;
		source.skip(skipLen);
	}
}
