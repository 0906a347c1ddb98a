/**
 * Region with a source position, frame and duration; Scene.sumWeights adds its duration.
 */
class Sprite extends Region {
	
	int sourceX;
	int sourceY;
	byte frame;
	int duration;
	
	Sprite(int left, int top, int right, int bottom, int sourceY, int sourceX, byte frame, int duration) {
		super(left, top, right, bottom);
		this.sourceY = sourceY;
		this.sourceX = sourceX;
		this.frame = frame;
		this.duration = duration;
	}
}
