import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Point;
import org.junit.Test;

// Decoding cells, their items and their pictures from the data file's bytes.
public class DecodeTest {

	// every item type is read into its class, with its values, and pause markers get their targets
	@Test(timeout = 10000)
	public void decodesEveryItemType() {
		DataWriter w = new DataWriter();
		// header with a path of one point, then a 1x1 picture kept in memory, the label and 22 items
		w.ints(0, 0, 0).bytes(0, 0).ints(0x00FFFFFF).bytes(1).ints(3, 4, 9, 1, 5, 6);
		w.ints(0).bytes(0, 1, 2, 3).label(7, "cell").ints(22);
		w.item('#', 0, 0, 0, 0).bytes(1).ints(0x0000FF).bytes(2);
		w.item('$', 0, 0, 0, 0).bytes(3).ints(4, 5, 0, 0);
		w.item('%', 0, 0, 0, 0).bytes(0).ints(9);
		w.item('&', 0, 0, 1, 1).ints(77);
		w.item('*', 0, 0, 0, 0).bytes(0, 1).ints(2, 3);
		w.item('+', 0, 0, 0, 0).bytes(0, 0, 0).label(5, "ref");
		w.item('1', 0, 0, 0, 0).bytes(0, 0, 0).ints(11, 22).label(6, "anim");
		w.item('=', 0, 0, 0, 0).bytes(0);
		w.item('>', 0, 0, 0, 0).bytes(0, 0, 0).label(8, "lab");
		w.item('?', 0, 0, 0, 0).bytes(0).ints(1, 1).bytes(0).ints(0).bytes(1).ints(40);
		w.item('@', 0, 0, 0, 0).bytes(0).ints(0).bytes(0);
		w.item('B', 0, 0, 0, 0).bytes(0, 0, 0, 1).bytes(new int[12]);
		w.item('C', 0, 0, 0, 0).ints(3, 4, 5);
		w.item('D', 0, 0, 0, 0).bytes(0);
		w.item('H', 0, 0, 3, 3).ints(2).bytes('h', 'i', 1);
		w.item('K', 0, 0, 0, 0).ints(1).shorts(2).bytes(3).ints(250);
		w.item('N', 0, 0, 0, 0).bytes(0, 0, 0, 0);
		w.item('P', 0, 0, 0, 0).bytes(0, 0, 0);
		w.item('Q', 0, 0, 0, 0).bytes(0, 0, 0);
		w.item('S', 0, 0, 1, 1).bytes(1).ints(0, 0, 0, 0).bytes(0, 0, 0).ints(1, 0, 1, 0).label(9, "shape");
		w.item('T', 0, 0, 0, 0).ints(1).bytes(0).ints(3).bytes('a', 'b', 'c').ints(300);
		w.item('|', 0, 0, 0, 0).ints(0xFF0000, 2, 1, 2, 1, 5, 0, 77);
		// The cell is 1x1 at depth 24, looping, and the only cell.
		Layer layer = w.decode(24, 1, 1, true, 1).waitForCell(0);

		assertEquals("cell", layer.label.text);
		assertEquals(new Point(3, 4), layer.origin);
		assertEquals(new Point(5, 6), layer.path.elementAt(0));
		String[] kinds = {"ToggleShape", "CyclingShape", "ImageDraw", "FrameDelay", "TiledImage", "ImageWithRef",
			"ImageAnimation", "ImageOnly", "LabeledImage", "DualImage", "FilledShape", "CompositeImageA", "ParamShape",
			"ImageOutline", "TextBox", "Sprite", "CompositeImageB", "ImagePlacement", "StaticImage", "ShapeList",
			"TextLabel", "PolyShape"};
		// itemList keeps the written order, one class for each type byte.
		for (int i = 0; i < kinds.length; i++)
			assertEquals(kinds[i], layer.itemList.elementAt(i).getClass().getName());
		Object[] items = new Object[kinds.length];
		layer.itemList.copyInto(items);
		assertEquals(Color.red, ((ToggleShape)items[0]).color);
		assertEquals(4, ((CyclingShape)items[1]).cycleLength);
		assertEquals(9, ((ImageDraw)items[2]).param);
		// right is 1, from the corners (0,0,1,1). The marker's targetId 77 matches the id written
		// last for the PolyShape.
		assertEquals(1, ((FrameDelay)items[3]).right);
		assertTrue(((TiledImage)items[4]).correct);
		assertEquals("ref", ((ImageWithRef)items[5]).ref.text);
		assertEquals(22, ((ImageAnimation)items[6]).value);
		assertNotNull(((ImageOnly)items[7]).image);
		assertEquals(8, ((LabeledImage)items[8]).label.id);
		assertEquals(40, ((DualImage)items[9]).delay);
		assertTrue(((DualImage)items[9]).exclusive);
		assertNotNull(((CompositeImageA)items[11]).image4);
		assertEquals(5, ((ParamShape)items[12]).depth);
		assertEquals("hi", ((TextBox)items[14]).text);
		assertEquals(250, ((Sprite)items[15]).duration);
		assertFalse(((CompositeImageB)items[16]).tiled);
		assertEquals(2, ((ShapeList)items[19]).rows.size());
		assertEquals("abc", ((TextLabel)items[20]).text);
		assertEquals(300, ((TextLabel)items[20]).displayTime);
		PolyShape poly = (PolyShape)items[21];
		assertEquals(2, poly.parts.length);
		// The target is linked even though the shape comes after the marker.
		assertSame(poly, ((FrameDelay)items[3]).targets.elementAt(0));
	}

	// depth 24 and 16 pictures in memory, a linked cell patched over its parent, a lazily read cell, an indexed cell
	@Test(timeout = 10000)
	public void decodesCellPictures() throws Exception {
		// depth 24, loop: a full 3x2 cell, then a cell linked to it with a rectangle, a point and a pair patch
		DataWriter w = new DataWriter();
		w.cell().ints(0).bytes(0);
		for (int i = 0; i < 6; i++)
			w.bytes(0x10, 0x20, 0x30);
		w.label(0, "full").ints(0);
		// the offset is 1 + where the label starts, 48 bytes on, after the link byte and the patches
		w.cell().ints(w.size() + 49).bytes(1);
		// Sets the two pixels at indices 1 and 2 to 1 and 2.
		w.ints(1).shorts(1, 0, 2, 1).bytes(1, 0, 0, 2, 0, 0);
		// Sets the pixel at index 3 to 3.
		w.ints(1).shorts(0, 1).bytes(3, 0, 0);
		// Sets indices 4 and 5 to 4 and 5.
		w.ints(1).shorts(1, 1).bytes(4, 0, 0, 5, 0, 0);
		w.label(1, "linked").ints(0);
		Scene scene = w.decode(24, 3, 2, true, 2);
		assertEquals("linked", scene.waitForCell(1).label.text);
		// Cell 0 keeps its own pixels after cell 1 is patched from it.
		assertArrayEquals(new int[] {0xFF302010, 0xFF302010, 0xFF302010, 0xFF302010, 0xFF302010, 0xFF302010},
			DataWriter.pixels(scene.waitForCell(0).getImage(), 3, 2));
		assertArrayEquals(new int[] {0xFF302010, 0xFF000001, 0xFF000002, 0xFF000003, 0xFF000004, 0xFF000005},
			DataWriter.pixels(scene.waitForCell(1).getImage(), 3, 2));

		// depth 16, loop: 15-bit RGB
		w = new DataWriter();
		w.cell().ints(0).bytes(0).shorts(0x7C00).label(0, "").ints(0);
		// 0x7C00 sets the top five bits, red 31; 31 shifted left three gives 0xF8.
		assertEquals(0xFFF80000, DataWriter.pixels(w.decode(16, 1, 1, true, 1).waitForCell(0).getImage(), 1, 1)[0]);

		// depth 24, no loop: the picture is skipped and read when first shown
		w = new DataWriter();
		w.cell().bytes(1, 2, 3).label(0, "").ints(0);
		w.cell().bytes(4, 5, 6).label(0, "").ints(0);
		// Bytes 4,5,6 of cell 1 give 0xFF060504, so skipping cell 0's picture lands on cell 1's.
		assertEquals(0xFF060504, DataWriter.pixels(w.decode(24, 1, 1, false, 2).waitForCell(1).getImage(), 1, 1)[0]);

		// indexed: a colour table, then one index a pixel
		w = new DataWriter();
		// Table entries run red first, unlike 24-bit pixels: 4,5,6 gives 0xFF040506.
		w.cell().ints(2).bytes(1, 2, 3, 4, 5, 6).bytes(1, 0).label(0, "").ints(0);
		assertArrayEquals(new int[] {0xFF040506, 0xFF010203},
			DataWriter.pixels(w.decode(8, 2, 1, false, 1).waitForCell(0).getImage(), 2, 1));
	}

	// the scene's pixel decoders that no cell picture goes through
	@Test
	public void decodesItemPixels() throws Exception {
		Scene scene = new Scene(new Level(new StatCounters()));
		DataWriter w = new DataWriter().bytes(0, 0xFF, 1, 2, 3);
		// Five bytes give two pixels, 0 and 0xFF030201; the colour bytes again come blue first.
		assertArrayEquals(new int[] {0, 0xFF030201},
			DataWriter.pixels(scene.decodeRle(new DataSource(w.out.toByteArray()), 2, 1), 2, 1));
		w = new DataWriter().bytes(0x80, 1, 2, 3);
		// The first byte is alpha: 0x80 then 1,2,3 gives 0x80030201.
		assertEquals(0x80030201, DataWriter.pixels(scene.decodeAlpha(new DataSource(w.out.toByteArray()), 1, 1), 1, 1)[0]);
		// A table of two entries, then one index byte a pixel: 1,1,0 gives entry 1 twice, then
		// entry 0.
		w = new DataWriter().ints(2).bytes(1, 2, 3, 4, 5, 6, 1, 1, 0);
		assertArrayEquals(new int[] {0xFF040506, 0xFF040506, 0xFF010203},
			scene.decodeIndexedPixels(new DataSource(w.out.toByteArray()), 3, 1));
	}

}
