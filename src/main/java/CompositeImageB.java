import java.awt.Image;

// Second kind of image with four more images.
class CompositeImageB extends CompositeImageA {

	// stores the region, the image, whether it is tiled and the four images
	CompositeImageB (int left, int top, int right, int bottom, Image image, boolean tiled, Image image1, Image image2, Image image3, Image image4) {
		// Adds nothing to CompositeImageA; only its class tells the two kinds apart.
		super(left,top,right,bottom,image,tiled,image1,image2,image3,image4);
	}

}
