// Item that holds its cell while it is pending.
interface PendingItem {

	// true while the cell has to wait for this item
	boolean isPending();

}
