// Item with an id that moves on one step a tick.
abstract class ImageBlit extends Region {

	// stores the region and the id
	ImageBlit (int left, int top, int right, int bottom, int id) {
		super(left,top,right,bottom);
		// A pause marker picks as targets the items whose id equals its targetId.
		this.id = id;
	}

	// moves on one step
	abstract void tick();

	// id that pause markers refer to
	int id;

}
