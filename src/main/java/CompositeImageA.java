import java.awt.Image;

// Image with four more images when it is tiled.
class CompositeImageA extends ImageOnly {

	// stores the region, the image, whether it is tiled and the four images
	CompositeImageA (int left, int top, int right, int bottom, Image image, boolean tiled, Image image1, Image image2, Image image3, Image image4) {
		// The four extra images are kept as given, whatever tiled says.
		super(left,top,right,bottom,image);
		this.tiled = tiled;
		this.image1 = image1;
		this.image2 = image2;
		this.image3 = image3;
		this.image4 = image4;
	}

	// whether the four images are there
	boolean tiled;
	// the four images
	Image image1, image2, image3, image4;

}
