/**
 * Region holding text and a visibility flag; Layer hit-tests it inclusively.
 */
class TextBox extends Region {

	boolean visible;
	String text;

	TextBox(int left, int top, int right, int bottom, String text, boolean visible) {
		super(left, top, right, bottom);
		this.text = text;
		this.visible = visible;
	}
}
