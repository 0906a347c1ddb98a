import java.awt.Image;

// Image with a handle and the value that it holds.
class ImageAnimation extends ImageOnly {

	// stores the region, the image, the handle, the value and the label
	ImageAnimation (int left, int top, int right, int bottom, Image image, int handle, int value, NamedRef label) {
		super(left,top,right,bottom,image);
		// getValueAt looks up handle and returns value; handle 11 with value 22 gives 22.
		this.handle = handle;
		this.value = value;
		this.label = label;
	}

	// handle that look-ups use
	int handle;
	// value held
	int value;
	// label
	NamedRef label;

}
