// Profiling counters 
public class StatCounters {

	// default constructor
	public StatCounters () {
		reset();
	}

	// increment number of layers loaded
	void incLoad () { loadCount++; }
	// increment number of sounds loaded
	void incSound() { soundCount++; }
	// increment number of images loaded
	void incImage() { imageCount++; }
	// increment number of boxes drawn
	void incBox() { boxCount++; }
	// increment total number of action blocks processed
	void incBlock() { blockCount++; }
	// increment number of errors encountered
	void incError() { errorCount++; }
	// increment number of skipped blocks
	void incSkip() { skipCount++; }
	// increment number of times layer loaded from cache
	void incCache() { cacheCount++; }
	// increment number of bytes read from the stream 
	void addBytes(int i) { bytesRead += i; }

	// resets all counters
	public void reset() {
		loadCount = 0;
		blockCount = 0;
		boxCount = 0;
		cacheCount = 0;
		soundCount = 0;
		errorCount = 0;
		imageCount = 0;	
		skipCount = 0;
		bytesRead = 0;
		timing = false;
	}

	// returns count of loaded layers
	int getLoadCount() { return loadCount; }
	// returns count of loaded sounds
	int getSoundCount() { return soundCount; }
	// returns count of loaded images
	int getImageCount() { return imageCount; }
	// returns count of drawn boxes
	int getBoxCount() { return boxCount; }
	// returns timer reading (timestamp in milliseconds)
	long getStartTime() { return startTime; }
	// returns count of processed blocks
	int getBlockCount() { return blockCount; }
	// returns count of errors
	int getErrorCount() { return errorCount; }
	// returns count of skipped blocks
	int getSkipCount() { return skipCount; }
	// returns count of times layer loaded from cache
	int getCacheCount() { return cacheCount; }
	// evaluates performance by computing difference between last and start timers 
	long elapsedSeconds () { return timing ? (lastTime-startTime)/1000L : 0L; }
	// time of last event
	long getLastTime() { return lastTime; }
	// total number of bytes read from the stream
	int getBytesRead() { return bytesRead; }
	// start counting seconds
	void setStartTime(long l) { startTime = l; timing = true; }
	// set last timer reading
	void setLastTime(long l) {lastTime = l; }

	// total number of times layers loaded
	int loadCount;
	// number of times sound objects initialized
	int soundCount;
	// number of times images loaded
	int imageCount;
	// number of times boxes painted
	int boxCount;
	// total number of times action blocks processed
	int blockCount;
	// number of errors encountered during execution
	int errorCount;
	// number of skipped blocks
	int skipCount;
	// number of times layer instances fetched from cache
	int cacheCount;
	// total number of bytes accessed by reader
	int bytesRead;
	// stats startup timer
	long startTime;
	// last stats update timer
	long lastTime;
	// if current counter is active
	boolean timing;

}
