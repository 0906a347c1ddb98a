import java.awt.Image;

// Item that shows an image.
class ImageOnly extends Region {

	// stores the region and the image
	ImageOnly (int left, int top, int right, int bottom, Image image) {
		super(left,top,right,bottom);
		// The image is stored as given; nothing here checks it for null.
		this.image = image;
	}

	// image
	Image image;

}
