/*
 * Decodes a binary stream of animation cells on a daemon thread: the constructor starts a worker
 * whose run calls decodeFrames. For each cell it reads a header, an optional motion path, the
 * pixel data or a link to other data, a label and a typed list of items, then registers the
 * finished Layer with the Scene through setCell. Every primitive read goes through the Scene
 * (readInt, readShort, the level's readByte and the pixel and RLE decoders) against the one shared
 * DataSource. The order of reads in each branch must therefore match the stream layout exactly.
 * Each Layer is chained to the one built before it.
 */
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Image;
import java.awt.Point;
import java.net.URL;
import java.util.Vector;

// Background worker that reads all animation cells from the data source,
// builds a Layer for each of them and hands it over to the Scene.
class FrameDecoder implements Runnable, FrameListener, FrameSource {

	// stores the parameters and starts decoding in a daemon thread
	FrameDecoder (DataSource source, Scene scene, String baseUrl, String soundBase, boolean loop, int frameCount, AppletHost host ) {
		this.source = source;
		// The Scene is both the reader of every value and the place where finished cells end up.
		reader = scene;
		this.baseUrl = baseUrl;
		this.soundBase = soundBase;
		this.loop = loop;
		this.frameCount = frameCount;
		this.host = host;
		// The thread is started last, after every field is assigned, so the worker sees them all;
		// as a daemon it does not keep the JVM running.
		Thread worker = new Thread(this,strings[0]);
		worker.setDaemon(true);
		worker.start();
	}


	// converts a packed color value (red in the lowest byte) into java.awt.Color
	public Color toColor (int val) {
		// Example: 0x00336699 gives red 0x99, green 0x66 and blue 0x33; the top byte is ignored.
		return new Color(val & 0x00FF, (val >> 8) & 0x00FF, (val >> 16) & 0x00FF);
	}


	// releases the references held by the object
	protected void finalize () throws Throwable {
		source = null;
		reader = null;
		host = null;
	}


	// read cell label (id and text)
	NamedRef readLabel () {
		// Label layout is an int id, an int length, then that many bytes, each cast directly to
		// char with no multibyte decoding; a length of zero gives empty text.
		int labelId = reader.readInt(source);
		int labelLength = reader.readInt(source);
		StringBuffer buf = new StringBuffer ();
		for (int i = 0; i < labelLength; i++)
			buf.append((char)reader.getLevel().readByte(source));
		return new NamedRef(labelId, new String(buf));
	}


	// read a sequence of int values from the data source
	private int[] readInts (int count) {
		// A count of zero returns an empty array; a negative count throws
		// NegativeArraySizeException.
		int[] result = new int[count];
		for (int i = 0; i < count; i++)
			result[i] = reader.readInt(source);
		return result;
	}


	// Read all cells from the data source, build a Layer for each
	// and register it with the scene
	void decodeFrames () {
		// Looping and the cell count are handed to the Scene before any cell data is read.
		reader.setLooping(loop);
		reader.setCellCount(frameCount);
		// Holds the previous Layer so each new one can be chained to it; the first cell gets null.
		Layer prev = null;
		for (int frameId = 0; frameId < frameCount; frameId++) {
			// read frame header data
			int pathX = 0;
			int pathY = 0;
			int pathMax = 0;
			// Header order: three ints, a sound flag byte, one more byte, an optional mask int,
			// then a path flag byte.
			int levz = reader.readInt(source);
			int levx1 = reader.readInt(source);
			int levy1 = reader.readInt(source);
			boolean hasSound = reader.getLevel().readByte(source) != 0;
			int levz1 = reader.getLevel().readByte(source);
			// The default mask keeps the low 24 bits; a stored mask follows only when the Scene's
			// block size is at least 6.
			int transparentMask = 0x00FFFFFF;
			if (reader.getBlockSize() >= 6) transparentMask = reader.readInt(source);
			boolean hasPath = reader.getLevel().readByte(source) != 0;
			Vector path = null;
			// Path layout is x, y, max, a point count, then that many x/y pairs; a count of 0
			// leaves path null even though hasPath is true.
			if (hasPath) {
				// path
				pathX = reader.readInt(source);
				pathY = reader.readInt(source);
				pathMax = reader.readInt(source);
				int pointCount = reader.readInt(source);
				if (pointCount != 0) {
					path = new Vector();
					for (int q = 0; q < pointCount; q++) {
						int pointX = reader.readInt(source); // x
						int pointY = reader.readInt(source); // y
						path.addElement(new Point(pointX,pointY));
					}
				}
			}
			// Built from the shared source before the image section; its mode is switched to 5
			// only when the cell turns out to be linked.
			DataSource linkedSource = new DataSource(source);
			// read or skip the image data of the cell
			boolean linkedFrame = false;
			int [] intImage = null;
			// When loop is false the pixels are skipped by tile size. When it is true, an int cell
			// reference and a link byte come first: a byte of 1 means no pixels are stored here,
			// and seek is called with the reference minus one. Depths other than 24 and 16 are
			// always skipped as indexed data, whatever loop is.
			if (reader.getDepth() == 24) {
				if (!loop)
					reader.skipRgb24(source, reader.getTileWidth(), reader.getTileHeight());
				else {
					int nameCell = reader.readInt(source);
					linkedFrame = reader.getLevel().readByte(source) == 1;
					if (!linkedFrame) {
						intImage = reader.readPixels24(source, reader.getTileWidth()*reader.getTileHeight());
					}
					else {
						linkedSource.setMode(5);
						source.seek(nameCell-1);
					}
				}
			} else if (reader.getDepth() == 16) {
				if (!loop)
					reader.skipRgb16(source, reader.getTileWidth(), reader.getTileHeight());
				else {
					int nameCell = reader.readInt(source);
					linkedFrame = reader.getLevel().readByte(source) == 1;
					if (!linkedFrame) {
						intImage = reader.readPixels16(source, reader.getTileWidth()*reader.getTileHeight());
					}
					else {
						linkedSource.setMode(5);
						source.seek(nameCell-1);
					}
				}
			}
			else
				reader.skipIndexed(source, reader.getTileWidth(), reader.getTileHeight());
			// read the label of the cell
			NamedRef label = readLabel();
			// The number of item records is read after the label and drives the item loop below.
			int itemCount = reader.readInt(source);
			AudioClip sound = null;
			try {
				if (hasSound) {
					// The URL joins baseUrl, soundBase, the one-based cell number and a fixed
					// suffix, so cell 0 uses number 1.
					sound = host.getAudioClip(new URL(baseUrl+soundBase+(frameId+1)+strings[1]));
				}
			} catch (Exception ex) {
				// Any failure here is only printed; sound stays null and decoding of the cell goes
				// on.
				System.err.println(strings[2]+ex.toString());
			}
			// The Layer is created before its items are read, and each item is added to it as it
			// is decoded.
			Layer ln = new Layer (
			    reader, prev, levz, // scene and previous layer
			    levx1, levy1,
			    sound, // sound for the level
			    levz1, transparentMask,
			    hasPath, // whether a path follows
			    pathX, pathY, pathMax,
			    path, // path as Vector
			    null, // image, made when first shown
			    itemCount, // number of shapes in level
			    linkedSource,
			    linkedFrame,
			    intImage, // raw image data of the cell
			    label // cell label (id and text)
			);
			prev = ln;
			// in cycle fill layer with shapes
			for (int itemIndex = 0; itemIndex < itemCount; itemIndex++) {
				// read shape type byte and the top left and bottom right corners
				byte type = (byte)reader.getLevel().readByte(source);
				int x = reader.readInt(source);
				int y = reader.readInt(source);
				int xlim = reader.readInt(source);
				int ylim = reader.readInt(source);
				// Bounds are inclusive, so x = 10 and xlim = 19 give a width of 10.
				int xres = xlim - x + 1;
				int yres = ylim - y + 1;
				// An unrecognised type byte matches no case, so only its five header values are
				// consumed.
				switch (type) {
					// '#' and '@' share one layout (kind byte, color int, flag byte) and differ
					// only in the class built.
					case '#' : {
							byte kind = (byte)reader.getLevel().readByte(source);
							int color = reader.readInt(source);
							byte flag = (byte)reader.getLevel().readByte(source);
							ln.addItem(new ToggleShape(x,y,xlim,ylim,kind,toColor(color),flag));
							break;
						}
					case '$' : {
							byte style = (byte)reader.getLevel().readByte(source);
							int cycleLength = reader.readInt(source);
							int phase = reader.readInt(source);
							int colorA = reader.readInt(source);
							int colorB = reader.readInt(source);
							ln.addItem(new CyclingShape(x,y,xlim,ylim,style,cycleLength,phase,toColor(colorA),toColor(colorB)));
							break;
						}
					case '%' : {
							// RLE images are decoded at the item's inclusive width and height.
							Image image = reader.decodeRle(source, xres, yres);
							int param = reader.readInt(source);
							ln.addItem(new ImageDraw(x,y,xlim,ylim,image,param));
							break;
						}
					case '&' : {
							int targetId = reader.readInt(source);
							ln.addItem(new FrameDelay(x,y,xlim,ylim,targetId));
							break;
						}
					case '*' : {
							Image image = reader.decodeRle(source, xres, yres);
							boolean correct = reader.getLevel().readByte(source) != 0;
							int offsetX = reader.readInt(source);
							int offsetY = reader.readInt(source);
							ln.addItem(new TiledImage(x,y,xlim,ylim,image,correct,offsetX,offsetY));
							break;
						}
					case '+' : {
							Image image = reader.decodeImage24(source, xres, yres);
							NamedRef refName = readLabel();
							ln.addItem(new ImageWithRef(x,y,xlim,ylim,image,refName));
							break;
						}
					case '1' : {
							Image image = reader.decodeImage24(source, xres, yres);
							int handle = reader.readInt(source);
							int value = reader.readInt(source);
							NamedRef refName = readLabel();
							ln.addItem(new ImageAnimation(x,y,xlim,ylim,image,handle,value,refName));
							break;
						}
					case '=' : {
							Image image = reader.decodeRle(source, xres, yres);
							ln.addItem(new ImageOnly(x,y,xlim,ylim,image));
							break;
						}
					case '>' : {
							Image image = reader.decodeImage24(source, xres, yres);
							NamedRef refName = readLabel();
							ln.addItem(new LabeledImage(x,y,xlim,ylim,image,refName));
							break;
						}
					case '?' : {
							Image image = reader.decodeRle(source, xres, yres);
							int secondWidth = reader.readInt(source);
							int secondHeight = reader.readInt(source);
							// The second image is sized by its own stored width and height, not by
							// the item bounds.
							Image second = reader.decodeRle(source, secondWidth, secondHeight);
							int mode = reader.readInt(source);
							boolean exclusive = reader.getLevel().readByte(source) != 0;
							int delay = reader.readInt(source);
							ln.addItem(new DualImage(x,y,xlim,ylim,image,secondWidth,secondHeight,second,mode,exclusive,delay));
							break;
						}
					case '@' : {
							byte kind = (byte)reader.getLevel().readByte(source);
							int color = reader.readInt(source);
							byte flag = (byte)reader.getLevel().readByte(source);
							ln.addItem(new FilledShape(x,y,xlim,ylim,kind,toColor(color),flag));
							break;
						}
					case 'B' : {
							// 'B' and 'N' share one layout: an image, a flag byte, then four more
							// images of the same size only when the flag is non-zero.
							Image image = reader.decodeImage24(source, xres, yres);
							boolean tiled = reader.getLevel().readByte(source) != 0;
							if (tiled) {
								Image image1 = reader.decodeImage24(source, xres, yres);
								Image image2 = reader.decodeImage24(source, xres, yres);
								Image image3 = reader.decodeImage24(source, xres, yres);
								Image image4 = reader.decodeImage24(source, xres, yres);
								ln.addItem(new CompositeImageA(x,y,xlim,ylim,image,true,image1,image2,image3,image4));
							}
							else
								ln.addItem(new CompositeImageA(x,y,xlim,ylim,image,false,null,null,null,null));
							break;
						}
					case 'C' : {
							// Height is read before width, the same order ParamShape's constructor
							// takes them.
							int height = reader.readInt(source);
							int width = reader.readInt(source);
							int depth = reader.readInt(source);
							ln.addItem(new ParamShape(x,y,xlim,ylim, height, width,depth));
							break;
						}
					case 'D' : {
							Image image = reader.decodeRle(source, xres, yres);
							ln.addItem(new ImageOutline(x,y,xlim,ylim,image));
							break;
						}
					case 'H' : {
							int len = reader.readInt(source);
							StringBuffer buf = new StringBuffer ();
							for (int i = 0; i < len; i++)
								buf.append((char)reader.getLevel().readByte(source));
							boolean visible = reader.getLevel().readByte(source) != 0;
							ln.addItem(new TextBox(x,y,xlim,ylim,new String(buf), visible));
							break;
						}
					case 'K' : {
							int sourceY = reader.readInt(source);
							// Unlike its neighbours, this value is read with readShort, and it
							// comes after the y value.
							int sourceX = reader.readShort(source);
							byte frame = (byte)reader.getLevel().readByte(source);
							int duration = reader.readInt(source);
							ln.addItem(new Sprite(x,y,xlim,ylim,sourceY,sourceX,frame,duration));
							break;
						}
					case 'N' : {
							Image image = reader.decodeImage24(source, xres, yres);
							boolean tiled = reader.getLevel().readByte(source) != 0;
							if (tiled) {
								Image image1 = reader.decodeImage24(source, xres, yres);
								Image image2 = reader.decodeImage24(source, xres, yres);
								Image image3 = reader.decodeImage24(source, xres, yres);
								Image image4 = reader.decodeImage24(source, xres, yres);
								ln.addItem(new CompositeImageB(x,y,xlim,ylim,image,true,image1,image2,image3,image4));
							}
							else
								ln.addItem(new CompositeImageB(x,y,xlim,ylim,image,false,null,null,null,null));
							break;
						}
					case 'P' : {
							Image image = reader.decodeImage24(source, xres, yres);
							ln.addItem(new ImagePlacement(x,y,xlim,ylim,image));
							break;
						}
					case 'Q' : {
							Image image = reader.decodeImage24(source, xres, yres);
							ln.addItem(new StaticImage(x,y,xlim,ylim,image));
							break;
						}
					case 'S' : {
							int x1;
							int y1;
							int xlim1;
							int ylim1;
							// The image rectangle is either four stored ints or the item's own
							// bounds; the image is decoded at that rectangle's size.
							boolean ownRect = reader.getLevel().readByte(source) != 0;
							if (ownRect) {
								// image rectangle is given separately
								x1 = reader.readInt(source);
								y1 = reader.readInt(source);
								xlim1 = reader.readInt(source);
								ylim1 = reader.readInt(source);
							}
							else {
								x1 = x;
								y1 = y;
								xlim1 = xlim;
								ylim1 = ylim;
							}
							Image image = reader.decodeImage24(source, xlim1-x1+1, ylim1-y1+1);
							Vector rows = null;
							// number of lines = maxy - miny + 1
							int rowCount = ylim - y + 1;
							if (rowCount > 0)
								rows = new Vector();
							for (int i = 0; i < rowCount; i++) {
								int spanCount = reader.readInt(source);
								if (spanCount != 0) {
									Vector spans = new Vector();
									rows.addElement(spans);
									for (int j = 0; j < spanCount; j++) {
										int from = reader.readInt(source);
										int to = reader.readInt(source);
										spans.addElement(new IntPoint(from,to));
									}
								}
								else
									rows.addElement(null);
							}
							NamedRef text = readLabel();
							ln.addItem(new ShapeList(x,y,xlim,ylim,x1,y1,xlim1,ylim1,image,rows,text));
							break;
						}
					case 'T' : {
							// Text item layout: a style int, a flag byte, a length and that many
							// bytes, then a display time.
							int style = reader.readInt(source);
							boolean flag = reader.getLevel().readByte(source) != 0;
							int len = reader.readInt(source);
							StringBuffer buf = new StringBuffer ();
							for (int i = 0; i < len; i++)
								buf.append((char)reader.getLevel().readByte(source));
							int displayTime = reader.readInt(source);
							ln.addItem(new TextLabel(x,y,xlim,ylim,style,flag,new String(buf),displayTime));
							break;
						}
					case '|' : {
							// Layout: a color, a part count, that many ints as values, then one
							// array per part, each preceded by its length. Zero-length parts are
							// stored as null. A count that is not positive leaves both values and
							// parts null.
							int color = reader.readInt(source);
							int[] values = null;
							int[][] parts = null;
							int partCount = reader.readInt(source);
							if (partCount > 0) {
								values = readInts(partCount);
								Vector rows = new Vector();
								for (int j = 0; j < partCount; j++) {
									int partLength = reader.readInt(source);
									if (partLength > 0)
										rows.addElement(readInts(partLength));
									else
										rows.addElement(null);
								}
								parts = new int[rows.size()][];
								// copyInto fills the array sized from the Vector, giving one int[]
								// or null per part.
								rows.copyInto(parts);
							}
							int id = reader.readInt(source);
							ln.addItem(new PolyShape(x,y,xlim,ylim,toColor(color), values, parts, id));
							break;
						}
				}
			}
			// try to resolve references
			ln.resolveLinks();
			reader.setCell(frameId,ln);
		}
	}


	// run method required to implement Runnable interface
	public void run() {
		// Any exception stops decoding of all remaining cells; cells already passed to setCell
		// stay registered.
		try {
			decodeFrames();
		} catch (Exception ex) {
			System.err.println(ex.toString());
		}
	}


	// list of all strings used in the class
	private static String [] strings = {
    decstr("".toCharArray()),
    decstr("".toCharArray()),
    decstr("".toCharArray())
};
	// decodes an entry of the strings array
	private static String decstr(char ss[]) {
	    // Each char is XORed with one of five key characters chosen by its position modulo 5, and
	    // the result is interned.
	    for(int i=0;i<ss.length;i++)
	    	ss[i]^=i%5!=0?i%5!=1?i%5!=2?i%5!=3?'M':0x1e:'n':'I':'w';
	    return new String(ss).intern();
	}

	// scene instance
	Scene reader;
	// source instance
	DataSource source;
	// host instance
	AppletHost host;
	// base URL for the sound files
	String baseUrl;
	// sound base string
	String soundBase;
	/**
	 * Besides going to setLooping, this decides whether 24- and 16-bit pixel data is read or
	 * skipped.
	 */
	boolean loop;
	/**
	 * The number of cells to decode, also passed to setCellCount.
	 */
	int frameCount;

}
