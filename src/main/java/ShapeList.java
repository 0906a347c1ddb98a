import java.awt.Image;
import java.awt.Point;
import java.util.Vector;

// Image with a click area given as spans for each row.
class ShapeList extends Region {

	// stores the region, the image rectangle, the image, the rows and the label
	ShapeList (int left, int top, int right, int bottom, int imageLeft, int imageTop, int imageRight, int imageBottom, Image image, Vector rows, NamedRef label) {
		super(left,top,right,bottom);
		this.imageLeft = imageLeft;
		this.imageTop = imageTop;
		this.imageRight = imageRight;
		this.imageBottom = imageBottom;
		this.image = image;
		this.rows = rows;
		this.label = label;
	}

	// true where a span of the point's row holds the point
	boolean contains (Point p) {
		// Rows count from top, so y = top + 2 reads row 2. x is compared as it is, not relative to
		// left.
		int row = p.y - top;
		// A point above or below the rows, or on a row without spans, hits nothing.
		if (rows == null || row < 0 || row >= rows.size() || rows.elementAt(row) == null)
			return false;
		Vector spans = (Vector)rows.elementAt(row);
		for (int i = 0; i < spans.size(); i++) {
			IntPoint span = (IntPoint)spans.elementAt(i);
			// Both ends of a span are included: span (1,2) holds x 1 and x 2.
			if (span.x <= p.x && p.x <= span.y)
				return true;
		}
		return false;
	}

	// rectangle of the image
	int imageLeft, imageTop, imageRight, imageBottom;
	// image
	Image image;
	// spans (IntPoint) of each row, null for a row without any
	Vector rows;
	// label
	NamedRef label;

}
