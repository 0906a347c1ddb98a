// Marks a class that delivers the cells.
interface FrameSource {
}
