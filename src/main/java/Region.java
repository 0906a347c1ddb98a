// Rectangle that an item of a cell covers; the base of every item.
class Region {

	// stores the corners of the region
	Region (int left, int top, int right, int bottom) {
		// Corners are kept as given; nothing here checks that left <= right or top <= bottom.
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	// corners of the region
	int left, top, right, bottom;

}
