// Marks a class that takes part in showing the cells.
interface FrameListener {
}
