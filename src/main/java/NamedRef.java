// Label of a cell or an item: an id and a text.
class NamedRef {

	// stores the id and the text
	NamedRef (int id, String text) {
		this.id = id;
		// In the data file, a label is id, length, then one byte a character.
		this.text = text;
	}

	// label id
	int id;
	// label text
	String text;

}
