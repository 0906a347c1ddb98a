import java.awt.Image;

// Image drawn as an outline.
class ImageOutline extends ImageOnly {

	// stores the region and the image
	ImageOutline (int left, int top, int right, int bottom, Image image) {
		// Adds nothing to ImageOnly; only its class marks the outline kind.
		super(left,top,right,bottom,image);
	}

}
