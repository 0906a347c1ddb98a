import java.awt.Color;

class ShapeElement extends Region {

	ShapeElement (
		int left_limit,
		int top_limit,
		int right_limit,
		int bottom_limit,
		byte kind,
		Color color,
		byte flag
	) {
		super(left_limit,top_limit,right_limit,bottom_limit);
		this.kind = kind;
		this.color = color;
		this.flag = flag;
	}


	// advance configuration of shape graphic
	boolean advance() {
		if (!done) {
			int ctop = top+(step+1)*3;
			int cbot = bottom-(step+1)*3;
			int cleft = left+(step+1)*3;
			int cright = right-(step+1)*3;
			if ( (ctop >= cbot) || (cleft >= cright) ) {
				// complete
				done = true;
				if (step > 0)
					step--;
				else
					return false;
			}
			else {
				// next step
				step++;
			}
		}
		else {
			// back and forth
			if (step > 0) 
				step--; 
			else
				return false;
		}
		return true;
	}


	// reset animation parameters
	void reset() {
		done = false;
		step = 0;
	}


	// shape type
	public static byte KIND_A = 0;
	public static byte KIND_B = 1;

	// shape type / kind
	byte kind;
	// is end of animation
	boolean done;
	// shape basic color
	Color color;
	// current state of animation 
	int step;
	// shape flag
	byte flag;

}
