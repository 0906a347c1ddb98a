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
	FrameDecoder (DataSource ds, Scene scene, String base, String sb, boolean loop, int cel, AppletHost visual ) {
		source = ds;
		reader = scene;
		baseUrl = base;
		soundBase = sb;
		this.loop = loop;
		frameCount = cel;
		host = visual;
		Thread worker = new Thread(this,strings[0]);
		worker.setDaemon(true);
		worker.start();
	}


	// converts a packed color value (red in the lowest byte) into java.awt.Color
	public Color toColor (int val) {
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
		int labelId = reader.readInt(source);
		int labelLength = reader.readInt(source);
		StringBuffer buf = new StringBuffer ();
		for (int i = 0; i < labelLength; i++)
			buf.append((char)reader.getLevel().readByte(source));
		return new NamedRef(labelId, new String(buf));
	}


	// read a sequence of int values from the data source
	private int[] readInts (int count) {
		Vector values = new Vector();
		for (int i = 0; i < count; i++)
			values.addElement(new Integer(reader.readInt(source)));
		int[] result = new int[values.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = ((Integer)values.elementAt(i)).intValue();
		return result;
	}


	// Read all cells from the data source, build a Layer for each
	// and register it with the scene
	void decodeFrames () {
		reader.setLooping(loop);
		reader.setCellCount(frameCount);
		Layer prev = null;
		for (int frameId = 0; frameId < frameCount; frameId++) {
			// 1. read frame header data
			int levx = 0;
			int levy = 0;
			int levmax = 0;
			int levz = reader.readInt(source);
			int levx1 = reader.readInt(source);
			int levy1 = reader.readInt(source);
			boolean levs = reader.getLevel().readByte(source) != 0;
			int levz1 = reader.getLevel().readByte(source);
			int trp_mask = 0x00FFFFFF;
			if (reader.getBlockSize() >= 6) trp_mask = reader.readInt(source);
			boolean levp = reader.getLevel().readByte(source) != 0;
			Vector ps_array = null;
			if (levp) {
				// path
				levx = reader.readInt(source);
				levy = reader.readInt(source);
				levmax = reader.readInt(source);
				int intIndex = reader.readInt(source);
				if (intIndex != 0) {
					ps_array = new Vector();
					for (int q = 0; q < intIndex; q++) {
						int psp_x = reader.readInt(source); // x
						int psp_y = reader.readInt(source); // y
						ps_array.addElement(new Point(psp_x,psp_y));
					}
				}
			}
			Image levi1 = null;
			DataSource linkedSource = new DataSource(source);
			// 2. read or skip the image data of the cell
			boolean linkedFrame = false;
			int [] intImage = null;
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
			// 3. read the label of the cell
			NamedRef spriteName = readLabel();
			int levn = reader.readInt(source);
			AudioClip sound = null;
			try {
				if (levs) {
					sound = host.getAudioClip(new URL(baseUrl+soundBase+new Integer(frameId+1)+strings[1]));
				}
			} catch (Exception ex) {
				System.err.println(strings[2]+ex.toString());
			}
			Layer ln = new Layer (
			    reader, prev, levz, // scene and previous layer
			    levx1, levy1,
			    sound, // sound for the level
			    levz1, trp_mask,
			    levp, // whether a path follows
			    levx, levy, levmax,
			    ps_array, // path as Vector
			    levi1,
			    levn, // number of shapes in level
			    linkedSource,
			    linkedFrame,
			    intImage, // raw image data of the cell
			    spriteName // cell label (id and text)
			);
			prev = ln;
			// 4. in cycle fill layer with shapes
			for (int sqid = 0; sqid < levn; sqid++) {
				// read shape type byte and the top left and bottom right corners
				byte type = (byte)reader.getLevel().readByte(source);
				int x = reader.readInt(source);
				int y = reader.readInt(source);
				int xlim = reader.readInt(source);
				int ylim = reader.readInt(source);
				int xres = xlim - x + 1;
				int yres = ylim - y + 1;
				switch (type) {
					case '#' : {
							byte foo = (byte)reader.getLevel().readByte(source);
							int bar = reader.readInt(source);
							byte baz = (byte)reader.getLevel().readByte(source);
							ln.addItem(new ToggleShape(x,y,xlim,ylim,foo,toColor(bar),baz));
							break;
						}
					case '$' : {
							byte tsm = (byte)reader.getLevel().readByte(source);
							int xmd = reader.readInt(source);
							int ymd = reader.readInt(source);
							int tmb = reader.readInt(source);
							int tme = reader.readInt(source);
							ln.addItem(new CyclingShape(x,y,xlim,ylim,tsm,xmd,ymd,toColor(tmb),toColor(tme)));
							break;
						}
					case '%' : {
							Image image = reader.decodeRle(source, xres, yres);
							int imd = reader.readInt(source);
							ln.addItem(new ImageDraw(x,y,xlim,ylim,image,imd));
							break;
						}
					case '&' : {
							int delay = reader.readInt(source);
							ln.addItem(new FrameDelay(x,y,xlim,ylim,delay));
							break;
						}
					case '*' : {
							Image image = reader.decodeRle(source, xres, yres);
							boolean pik = reader.getLevel().readByte(source) != 0;
							int pix = reader.readInt(source);
							int piy = reader.readInt(source);
							ln.addItem(new TiledImage(x,y,xlim,ylim,image,pik,pix,piy));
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
							int aec = reader.readInt(source);
							int aui = reader.readInt(source);
							NamedRef refName = readLabel();
							ln.addItem(new ImageAnimation(x,y,xlim,ylim,image,aec,aui,refName));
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
							int dx1 = reader.readInt(source);
							int dy1 = reader.readInt(source);
							Image image2 = reader.decodeRle(source, dx1, dy1);
							int dt3 = reader.readInt(source);
							boolean dce = reader.getLevel().readByte(source) != 0;
							int rur = reader.readInt(source);
							ln.addItem(new DualImage(x,y,xlim,ylim,image,dx1,dy1,image2,dt3,dce,rur));
							break;
						}
					case '@' : {
							byte foo = (byte)reader.getLevel().readByte(source);
							int bar = reader.readInt(source);
							byte baz = (byte)reader.getLevel().readByte(source);
							ln.addItem(new FilledShape(x,y,xlim,ylim,foo,toColor(bar),baz));
							break;
						}
					case 'B' : {
							Image image = reader.decodeImage24(source, xres, yres);
							boolean tif = reader.getLevel().readByte(source) != 0;
							if (tif) {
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
							int cde = reader.readInt(source);
							int cdx = reader.readInt(source);
							int cdy = reader.readInt(source);
							ln.addItem(new ParamShape(x,y,xlim,ylim, cde, cdx,cdy));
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
							boolean poz = reader.getLevel().readByte(source) != 0;
							ln.addItem(new TextBox(x,y,xlim,ylim,new String(buf), poz));
							break;
						}
					case 'K' : {
							int bps = reader.readInt(source);
							int fid = reader.readShort(source);
							byte cms = (byte)reader.getLevel().readByte(source);
							int spx = reader.readInt(source);
							ln.addItem(new Sprite(x,y,xlim,ylim,bps,fid,cms,spx));
							break;
						}
					case 'N' : {
							Image image = reader.decodeImage24(source, xres, yres);
							boolean tif = reader.getLevel().readByte(source) != 0;
							if (tif) {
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
							boolean key = (byte)reader.getLevel().readByte(source) != 0;
							if (key) {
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
							Vector wcvector = null;
							// number of lines = maxy - miny + 1
							int corl = ylim - y + 1;
							if (corl > 0)
								wcvector = new Vector();
							for (int i = 0; i < corl; i++) {
								int t = reader.readInt(source);
								if (t != 0) {
									Vector scv = new Vector();
									wcvector.addElement(scv);
									for (int j = 0; j < t; j++) {
										xres = reader.readInt(source);
										yres = reader.readInt(source);
										scv.addElement(new IntPoint(xres,yres));
									}
								}
								else
									wcvector.addElement(null);
							}
							NamedRef text = readLabel();
							ln.addItem(new ShapeList(x,y,xlim,ylim,x1,y1,xlim1,ylim1,image,wcvector,text));
							break;
						}
					case 'T' : {
							int xtf = reader.readInt(source);
							boolean tpm = reader.getLevel().readByte(source) != 0;
							int len = reader.readInt(source);
							StringBuffer buf = new StringBuffer ();
							for (int i = 0; i < len; i++)
								buf.append((char)reader.getLevel().readByte(source));
							int cwj = reader.readInt(source);
							ln.addItem(new TextLabel(x,y,xlim,ylim,xtf,tpm,new String(buf),cwj));
							break;
						}
					case '|' : {
							int ppc = reader.readInt(source);
							int[] abs = null;
							int[][] pst = null;
							int t = reader.readInt(source);
							if (t > 0) {
								abs = readInts(t);
								Vector rows = new Vector();
								for (int j = 0; j < t; j++) {
									int dsx = reader.readInt(source);
									if (dsx > 0)
										rows.addElement(readInts(dsx));
									else
										rows.addElement(null);
								}
								pst = new int[rows.size()][];
								rows.copyInto(pst);
							}
							int cdd = reader.readInt(source);
							ln.addItem(new PolyShape(x,y,xlim,ylim,toColor(ppc), abs, pst, cdd));
							break;
						}
				}
			}
			// 5. try to resolve references
			ln.resolveLinks();
			reader.setCell(frameId,ln);
		}
	}


	// run method required to implement Runnable interface
	public void run() {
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
	boolean loop;
	int frameCount;

}
