import java.awt.Image;

// Image with a reference label.
class ImageWithRef extends ImageOnly {

	// stores the region, the image and the reference
	ImageWithRef (int left, int top, int right, int bottom, Image image, NamedRef ref) {
		super(left,top,right,bottom,image);
		// As a cell's first marker, an ImageWithRef adds nothing to the timing totals.
		this.ref = ref;
	}

	// reference label
	NamedRef ref;

}
