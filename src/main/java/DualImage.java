import java.awt.Image;

// Quiz controller: two images, one answer or several, and a delay.
class DualImage extends ImageOnly {

	// stores the region, both images with the second's size, the mode, the choice rule and the delay
	DualImage (int left, int top, int right, int bottom, Image image, int secondWidth, int secondHeight, Image second, int mode, boolean exclusive, int delay) {
		super(left,top,right,bottom,image);
		this.secondWidth = secondWidth;
		this.secondHeight = secondHeight;
		this.second = second;
		this.mode = mode;
		// With exclusive set, checking one tile clears the other tiles of the cell, as the quiz
		// test shows.
		this.exclusive = exclusive;
		this.delay = delay;
	}

	// size of the second image
	int secondWidth, secondHeight;
	// second image
	Image second;
	// display mode
	int mode;
	// whether only one answer may be checked
	boolean exclusive;
	// delay of the quiz
	int delay;

}
