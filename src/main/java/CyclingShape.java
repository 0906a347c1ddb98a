import java.awt.Color;

class CyclingShape extends Region {

	CyclingShape (
		int left_limit,
		int top_limit,
		int right_limit,
		int bottom_limit,
		byte style,
		int cycleLength,
		int phase,
		Color colorA,
		Color colorB
	) {
		super(left_limit,top_limit,right_limit,bottom_limit);
		this.style = style;
		this.cycleLength = cycleLength;
		this.phase = phase;
		this.colorA = colorA;
		this.colorB = colorB;
	}


	// advance cycle, wrapping around to the start
	void advanceCycle () {
		if (cycleIndex < cycleLength-1)
			cycleIndex++;
		else
			cycleIndex = 0;			
	}


	// fields follow
	public static final byte STYLE_LAST = 3;
	public static final byte STYLE_FIRST = 0;
	public static final byte STYLE_PINGPONG = 2;
	public static final byte STYLE_SECOND = 1;

	// style
	byte style;
	// colors to cycle between
	Color colorA, colorB;
	// length of cycle
	int cycleLength;
	// current position in the cycle
	int cycleIndex;
	// phase of animation
	int phase;

}
