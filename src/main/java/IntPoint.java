// Pair of int values, such as the span of a row.
class IntPoint {

	// stores both values
	IntPoint (int x, int y) {
		// For a row span, x is the first column and y the last, both included.
		this.x = x;
		this.y = y;
	}

	// the two values
	int x, y;

}
