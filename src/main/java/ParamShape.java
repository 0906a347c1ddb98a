/**
 * Region that only stores three integers; its constructor takes height before width, as
 * FrameDecoder reads them.
 */
class ParamShape extends Region {

	ParamShape(
		int left,
		int top,
		int right,
		int bottom,
		int height,
		int width,
		int depth
	) {
		super(left,top,right,bottom);
		this.width = width;
		this.height = height;
		this.depth = depth;
	}


	// shape parameters
	int width, height, depth;

}
