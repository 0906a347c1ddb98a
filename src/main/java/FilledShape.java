/*
 * A ShapeElement that adds nothing of its own; FrameDecoder builds one for each '@' item.
 */
import java.awt.Color;

class FilledShape extends ShapeElement {

	FilledShape (
		int left_limit,
		int top_limit,
		int right_limit,
		int bottom_limit,
		byte kind,
		Color color,
		byte flag
	) {
		super(left_limit,top_limit,right_limit,bottom_limit,kind,color,flag);
	}

}
