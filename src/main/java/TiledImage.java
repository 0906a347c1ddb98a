import java.awt.Image;

// Quiz answer tile: an image that a click checks.
class TiledImage extends ImageOnly {

	// stores the region, the image, whether it is a right answer and its offset
	TiledImage (int left, int top, int right, int bottom, Image image, boolean correct, int offsetX, int offsetY) {
		super(left,top,right,bottom,image);
		this.correct = correct;
		this.offsetX = offsetX;
		// highlighted and checked start false. Layer's selectAt and toggleAt set them, and
		// clearToggles clears checked.
		this.offsetY = offsetY;
	}

	// whether it is a right answer
	boolean correct;
	// offset of the image
	int offsetX, offsetY;
	// whether the pointer is over it
	boolean highlighted;
	// whether it was chosen
	boolean checked;

}
