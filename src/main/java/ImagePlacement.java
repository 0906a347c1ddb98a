import java.awt.Image;

// Image placed over the cell.
class ImagePlacement extends ImageOnly {

	// stores the region and the image
	ImagePlacement (int left, int top, int right, int bottom, Image image) {
		// Adds nothing to ImageOnly; only its class marks this kind.
		super(left,top,right,bottom,image);
	}

}
