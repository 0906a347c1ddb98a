import java.awt.Image;

// Image that stays as it is.
class StaticImage extends ImageOnly {

	// stores the region and the image
	StaticImage (int left, int top, int right, int bottom, Image image) {
		// Adds nothing to ImageOnly; only its class sets it apart.
		super(left,top,right,bottom,image);
	}

}
