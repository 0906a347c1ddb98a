// Text shown for a while.
class TextLabel extends Region {

	// stores the region, the style, the flag, the text and how long it shows
	TextLabel (int left, int top, int right, int bottom, int style, boolean flag, String text, int displayTime) {
		super(left,top,right,bottom);
		this.style = style;
		this.flag = flag;
		this.text = text;
		// displayTime is also the weight that sumWeights adds when this is a cell's first marker.
		this.displayTime = displayTime;
	}

	// text style
	int style;
	// text flag
	boolean flag;
	// text
	String text;
	// how long the text shows
	int displayTime;

}
