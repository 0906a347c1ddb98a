// Read position over the bytes of the data file.
class DataSource {

	// starts at the first byte
	DataSource (byte[] data) {
		this.data = data;
	}

	// copy that shares the bytes, starting mode bytes after the other's position
	DataSource (DataSource other) {
		data = other.data;
		// The copy starts mode bytes on: position 10 with mode 4 gives 14. The other source does
		// not move.
		position = other.position + other.mode;
	}

	// returns the next byte as 0..255
	int read () {
		// The mask turns a signed byte such as -1 into 255.
		return data[position++] & 0xFF;
	}

	// moves on n bytes
	void skip (int n) {
		position += n;
	}

	// goes to offset n
	void seek (int n) {
		position = n;
	}

	// sets how many bytes further on a copy of this source starts
	void setMode (int n) {
		mode = n;
	}

	// bytes of the data file
	byte[] data;
	// offset of the next byte
	int position;
	// offset of a copy from this position
	int mode;

}
