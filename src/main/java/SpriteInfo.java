// Sprite entry kept by the scene.
class SpriteInfo {
}
