import java.awt.Color;

// Shape drawn in parts, one more part shown a tick.
class PolyShape extends ImageBlit {

	// stores the region, color, parts and id
	PolyShape (int left, int top, int right, int bottom, Color color, int[] values, int[][] parts, int id) {
		super(left,top,right,bottom,id);
		this.color = color;
		this.values = values;
		this.parts = parts;
	}

	// shows one more part until all are shown
	void tick () {
		// shown stops at parts.length, so extra ticks do nothing.
		if (!isDone())
			shown++;
	}

	// true once every part is shown
	boolean isDone () {
		// A shape with null parts counts as done from the start.
		return parts == null || shown >= parts.length;
	}

	// back to the first part
	void rewind () {
		shown = 0;
	}

	// shape color
	Color color;
	// one value per part
	int[] values;
	// the parts, each a list of values
	int[][] parts;
	// number of parts shown
	int shown;

}
