// Reads the bytes of the data file and counts them.
class Level {

	// stores the counters that the bytes read are added to
	Level (StatCounters stats) {
		this.stats = stats;
	}

	// returns the next byte of the source as 0..255
	int readByte (DataSource source) {
		int value = source.read();
		// Each call adds one byte to the counters shown in the status line.
		stats.addBytes(1);
		return value;
	}

	// profiling counters
	StatCounters stats;

}
