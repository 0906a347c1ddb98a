// Region entry kept by the scene.
class Zone {
}
