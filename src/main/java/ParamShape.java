class ParamShape extends Region {

	ParamShape(
		int left,
		int top,
		int right,
		int bottom,
		int cde, 
		int x,
		int y
	) {
		super(left,top,right,bottom);
		width = x;
		height = cde;
		depth = y;
	}


	// shape parameters
	int width, height, depth;

}
