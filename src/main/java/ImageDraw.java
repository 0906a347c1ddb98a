import java.awt.Image;

// Image drawn with a parameter.
class ImageDraw extends ImageOnly {

	// stores the region, the image and the parameter
	ImageDraw (int left, int top, int right, int bottom, Image image, int param) {
		super(left,top,right,bottom,image);
		// param is kept as read; this class does nothing with it.
		this.param = param;
	}

	// draw parameter
	int param;

}
