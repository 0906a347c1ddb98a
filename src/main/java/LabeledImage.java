import java.awt.Image;

// Image with a label.
class LabeledImage extends ImageOnly {

	// stores the region, the image and the label
	LabeledImage (int left, int top, int right, int bottom, Image image, NamedRef label) {
		super(left,top,right,bottom,image);
		// Differs from ImageWithRef only by its class and the name of its field.
		this.label = label;
	}

	// label
	NamedRef label;

}
