import java.awt.Color;

class ToggleShape extends ShapeElement {

	ToggleShape (
		int left_limit,
		int top_limit,
		int right_limit,
		int bottom_limit,
		byte ced,
		Color col,
		byte dse
	) {
		super(left_limit,top_limit,right_limit,bottom_limit,ced,col,dse);
	}


	// change state
	boolean advance() {
		if (!super.advance())
			done = !done;
		return true;
	}

}
