import static org.junit.Assert.*;

import java.awt.Point;
import org.junit.Test;

// The rules of Layer, Scene and the shapes that the jobs rest on, on cells decoded from bytes.
public class RulesTest {

	// writes a quiz tile two pixels square at left
	static void tile (DataWriter w, int left, boolean correct) {
		// Corners left to left+1 and 0 to 1, ends included, make the tile two pixels square.
		w.item('*', left, 0, left + 1, 1).bytes(0, 0, 0, 0, correct ? 1 : 0).ints(0, 0);
	}

	// the item at index i of a layer
	static Object item (Layer layer, int i) {
		return layer.itemList.elementAt(i);
	}

	// toggleAt with one answer or several or no items, allChecked, clearToggles and selectAt
	@Test(timeout = 10000)
	public void quiz() {
		DataWriter w = new DataWriter();
		for (int exclusive = 1; exclusive >= 0; exclusive--) {
			// The '?' item leads each quiz cell. Its exclusive byte is 1 in the first cell and 0
			// in the second.
			w.cell(3).item('?', 0, 0, 0, 0).bytes(0).ints(1, 1).bytes(0).ints(0).bytes(exclusive).ints(0);
			tile(w, 0, true);
			// With exclusive 1 the wrong tile sits at x 2. With 0 it sits at x 1, overlapping the
			// right tile.
			tile(w, 1 + exclusive, false);
		}
		w.cell(0);
		Scene scene = w.decode(24, 1, 1, true, 3);
		// A cell without items must take a click without throwing.
		scene.waitForCell(2).toggleAt(new Point(0, 0));

		// one answer: tiles at x 0-1 and 2-3
		Layer one = scene.waitForCell(0);
		TiledImage right = (TiledImage)item(one, 1), wrong = (TiledImage)item(one, 2);
		// Checking only the wrong tile does not finish the quiz.
		one.toggleAt(new Point(2, 0));
		assertTrue(wrong.checked);
		assertFalse(one.allChecked());
		one.toggleAt(new Point(1, 1));
		// With one answer, a second click leaves the tile checked, and checking it cleared the
		// wrong tile.
		one.toggleAt(new Point(1, 1));
		assertTrue(right.checked);
		assertFalse(wrong.checked);
		// A click off every tile changes nothing.
		one.toggleAt(new Point(9, 9));
		assertTrue(right.checked);
		assertTrue(one.allChecked());
		one.clearToggles();
		assertFalse(right.checked);
		assertFalse(one.allChecked());

		// several answers: tiles at x 0-1 and 1-2, the second on top
		Layer several = scene.waitForCell(1);
		right = (TiledImage)item(several, 1);
		wrong = (TiledImage)item(several, 2);
		several.toggleAt(new Point(0, 0));
		// At x 1 the tiles overlap, and only the second one, on top, is toggled.
		several.toggleAt(new Point(1, 0));
		assertTrue(right.checked);
		assertTrue(wrong.checked);
		several.toggleAt(new Point(1, 0));
		assertFalse(wrong.checked);
		// With several answers, a second click unchecks a tile. The quiz is done with only the
		// right tile checked.
		assertTrue(several.allChecked());
		// selectAt highlights only the topmost tile under the point and clears the others.
		several.selectAt(new Point(1, 0));
		assertTrue(wrong.highlighted);
		assertFalse(right.highlighted);
		several.selectAt(new Point(0, 0));
		assertTrue(right.highlighted);
		assertFalse(wrong.highlighted);
	}

	// hitBox and containsPoint on text boxes, hitItem on text boxes and ShapeList rows
	@Test(timeout = 10000)
	public void hitTesting() {
		DataWriter w = new DataWriter().cell(3);
		w.item('H', 0, 0, 3, 3).ints(1).bytes('a', 0);
		w.item('H', 2, 2, 5, 5).ints(1).bytes('b', 0);
		w.item('S', 0, 10, 5, 11).bytes(0).bytes(new int[36]).ints(1, 1, 2, 0).label(0, "");
		Layer layer = w.decode(24, 1, 1, true, 1).waitForCell(0);
		// At (3,3) both boxes hold the point, and the later one, b, wins.
		assertEquals("b", layer.hitBox(new Point(3, 3)).text);
		assertEquals("a", layer.hitBox(new Point(1, 1)).text);
		assertNull(layer.hitBox(new Point(9, 9)));
		// The right and bottom edges are inside: x 5 hits, x 6 misses.
		assertTrue(layer.containsPoint(new Point(5, 5)));
		assertFalse(layer.containsPoint(new Point(6, 5)));
		assertSame(item(layer, 1), layer.hitItem(new Point(3, 3)));
		// Row 0 of the ShapeList holds x 2. x 3 on that row and x 1 on row 1 miss, though inside
		// its corners.
		assertSame(item(layer, 2), layer.hitItem(new Point(2, 10)));
		assertNull(layer.hitItem(new Point(3, 10)));
		assertNull(layer.hitItem(new Point(1, 11)));
	}

	// a pause holds until clicked inside and ticks its shape; tickAll; deactivate rewinds and resets
	@Test(timeout = 10000)
	public void pauses() {
		DataWriter w = new DataWriter().cell(3);
		// The last int, 5, is the shape's id and matches the marker's targetId below.
		w.item('|', 0, 0, 0, 0).ints(0, 2, 0, 0, 0, 0, 5);
		w.item('&', 0, 0, 1, 1).ints(5);
		w.item('@', 0, 0, 20, 20).bytes(0).ints(0).bytes(0);
		Layer layer = w.decode(24, 1, 1, true, 1).waitForCell(0);
		PolyShape poly = (PolyShape)item(layer, 0);
		ShapeElement shape = (ShapeElement)item(layer, 2);
		assertTrue(layer.hasPending());
		// (2,1) lies outside the marker's corners (0,0) to (1,1), so the marker stays pending.
		layer.triggerAt(new Point(2, 1));
		assertTrue(layer.hasPending());
		layer.triggerAt(new Point(1, 1));
		assertFalse(layer.hasPending());
		// Triggering ticks the shape once.
		assertEquals(1, poly.shown);
		layer.tickAll();
		layer.tickAll();
		assertTrue(poly.isDone());
		// Ticks past the last part leave shown at 2.
		assertEquals(2, poly.shown);
		shape.advance();
		// deactivate rewinds the PolyShape and sets the ShapeElement's step back to 0.
		layer.deactivate();
		assertEquals(0, poly.shown);
		assertEquals(0, shape.step);
	}

	// ShapeElement grows then shrinks and ends, ToggleShape starts again, CyclingShape wraps, triggerActive
	@Test(timeout = 10000)
	public void shapes() {
		DataWriter w = new DataWriter().cell(5);
		w.item('$', 0, 0, 0, 0).bytes(0).ints(3, 0, 0, 0);
		w.item('#', 0, 0, 20, 20).bytes(0).ints(0).bytes(0);
		w.item('|', 0, 0, 0, 0).ints(0, 0, 1);
		w.item('|', 0, 0, 0, 0).ints(0, 1, 0, 0, 2);
		w.item('@', 0, 0, 20, 20).bytes(0).ints(0).bytes(0);
		Layer layer = w.decode(24, 1, 1, true, 1).waitForCell(0);
		CyclingShape cycle = (CyclingShape)item(layer, 0);
		ToggleShape toggle = (ToggleShape)item(layer, 1);
		PolyShape first = (PolyShape)item(layer, 2), second = (PolyShape)item(layer, 3);

		// a 20x20 shape grows three steps, then shrinks back to none
		ShapeElement shape = (ShapeElement)item(layer, 4);
		int[] steps = new int[6];
		for (int i = 0; i < 6; i++) {
			assertTrue(shape.advance());
			steps[i] = shape.step;
		}
		// Three steps up, then down to 0. The sixth advance still returns true; the seventh
		// returns false.
		assertArrayEquals(new int[] {1, 2, 3, 2, 1, 0}, steps);
		assertFalse(shape.advance());

		// Triggering the second PolyShape also moves the cycling and toggle shapes one step and
		// marks the layer active.
		assertTrue(layer.triggerActive(second));
		assertEquals(1, cycle.cycleIndex);
		assertEquals(1, toggle.step);
		assertTrue(layer.active);
		for (int i = 0; i < 6; i++)
			toggle.advance();
		assertFalse(toggle.done);
		// Six more advances bring the ToggleShape back to 0, not done, and it starts again.
		assertEquals(0, toggle.step);
		toggle.advance();
		assertEquals(1, toggle.step);
		cycle.advanceCycle();
		cycle.advanceCycle();
		// With cycleLength 3, two advances from 1 wrap to 0.
		assertEquals(0, cycle.cycleIndex);

		// nextItem returns only the two PolyShapes, in order: null starts the walk and null ends
		// it.
		assertSame(first, layer.nextItem(null));
		assertSame(second, layer.nextItem(first));
		assertNull(layer.nextItem(second));
		assertEquals(2, layer.indexOfItem(second));
		// An item not in the cell gives -1.
		assertEquals(-1, layer.indexOfItem(null));
	}

	// countMarkers and sumWeights take each cell's first marker; an ImageWithRef marker counts nothing
	@Test(timeout = 10000)
	public void timingTotals() {
		DataWriter w = new DataWriter();
		w.cell(1).item('C', 0, 0, 0, 0).ints(0, 0, 5);
		w.cell(1).item('T', 0, 0, 0, 0).ints(0).bytes(0).ints(0, 7);
		w.cell(1).item('K', 0, 0, 0, 0).ints(0).shorts(0).bytes(0).ints(11);
		w.cell(2).item('%', 0, 0, 0, 0).bytes(0).ints(0);
		w.item('?', 0, 0, 0, 0).bytes(0).ints(1, 1).bytes(0).ints(0).bytes(0).ints(13);
		w.cell(2).item('+', 0, 0, 0, 0).bytes(0, 0, 0).label(0, "");
		w.item('C', 0, 0, 0, 0).ints(0, 0, 100);
		w.cell(0);
		Scene scene = w.decode(24, 1, 1, true, 6);
		// Cell 4's ImageDraw is no marker, so its DualImage counts. In cell 5 the ImageWithRef
		// comes first, so the 100 after it is left out.
		assertEquals(4, scene.countMarkers());
		assertEquals(5 + 7 + 11 + 13, scene.sumWeights());
	}

	// getValueAt for a present and a missing handle; waitForCell(LAST_INDEX) waits for the last cell
	@Test(timeout = 10000)
	public void lookUps() throws Exception {
		DataWriter w = new DataWriter().cell(2);
		w.item('1', 0, 0, 0, 0).bytes(0, 0, 0).ints(11, 22).label(0, "");
		w.item('1', 0, 0, 0, 0).bytes(0, 0, 0).ints(12, 33).label(0, "");
		w.cell(0);
		Scene decoded = w.decode(24, 1, 1, true, 2);
		Layer layer = decoded.waitForCell(0);
		assertEquals(22, layer.getValueAt(11));
		// A missing handle gives 0, the same as a stored 0.
		assertEquals(0, layer.getValueAt(99));

		final Scene scene = new Scene(null);
		final Layer[] got = new Layer[1];
		Thread waiter = new Thread() {
			public void run() {
				got[0] = scene.waitForCell(Scene.LAST_INDEX);
			}
		};
		waiter.start();
		scene.setCellCount(2);
		scene.setCell(0, layer);
		// With only cell 0 set, the waiter must still be blocked after 200 ms.
		waiter.join(200);
		assertTrue(waiter.isAlive());
		scene.setCell(1, decoded.waitForCell(1));
		waiter.join();
		assertSame(decoded.waitForCell(1), got[0]);
	}

}
