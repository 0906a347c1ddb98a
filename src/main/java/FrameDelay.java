import java.util.Vector;

// Pause marker: holds its cell until it is clicked, then ticks its targets.
class FrameDelay extends Region implements PendingItem {

	// stores the region and the id of the items it triggers
	FrameDelay (int left, int top, int right, int bottom, int targetId) {
		super(left,top,right,bottom);
		this.targetId = targetId;
	}

	// adds an item to tick when triggered
	void addTarget (ImageBlit target) {
		// Targets are ticked in the order they were added.
		targets.addElement(target);
	}

	// marks the pause as over and ticks each target
	void trigger () {
		// Every call ticks the targets again, so triggering twice ticks each target twice.
		triggered = true;
		for (int i = 0; i < targets.size(); i++)
			((ImageBlit)targets.elementAt(i)).tick();
	}

	// true until triggered
	public boolean isPending () {
		// Nothing in this class sets triggered back to false.
		return !triggered;
	}

	// id of the items it triggers
	int targetId;
	// items it triggers
	Vector targets = new Vector();
	// whether it was clicked
	boolean triggered;

}
