package javax.microedition.pim;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Stand-in for the phone's address book (see PIM): the contacts of /contacts.txt, one a line as
 * given;family;formatted name;phone. Empty parts are values the contact does not have.
 */
final class AddressBook implements ContactList {

	public Enumeration items() throws PIMException {
		Vector contacts = new Vector();
		InputStream in = AddressBook.class.getResourceAsStream("/contacts.txt");
		if (in == null) {
			throw new PIMException("No contacts.txt");
		}
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().length() > 0 && !line.startsWith("#")) {
					contacts.addElement(new Entry((line + ";;;").split(";", -1)));
				}
			}
			reader.close();
		} catch (IOException e) {
			throw new PIMException(e.toString());
		}
		return contacts.elements();
	}

	public boolean isSupportedField(int field) {
		return field == Contact.NAME || field == Contact.FORMATTED_NAME || field == Contact.TEL;
	}

	/** Nothing stays open: items() reads the file and closes it. */
	public void close() {
	}

	private static final class Entry implements Contact {
		private final String[] parts;

		Entry(String[] parts) {
			this.parts = parts;
		}

		private String value(int field) {
			String v = field == TEL ? parts[3] : field == FORMATTED_NAME ? parts[2]
					: field == NAME && parts[0].length() + parts[1].length() > 0 ? "name" : "";
			return v.trim().length() > 0 ? v.trim() : null;
		}

		public int countValues(int field) {
			return value(field) == null ? 0 : 1;
		}

		/**
		 * getString(NAME, 0) returns the placeholder "name" here whenever a given or family name
		 * exists, where JSR-75 throws IllegalArgumentException because NAME is a string-array
		 * field.
		 */
		public String getString(int field, int index) {
			String v = value(field);
			if (v == null || index != 0) {
				throw new IndexOutOfBoundsException("No value " + index + " for field " + field);
			}
			return v;
		}

		public String[] getStringArray(int field, int index) {
			if (field != NAME || value(NAME) == null || index != 0) {
				throw new IndexOutOfBoundsException("No name array");
			}
			String[] name = new String[5];
			name[NAME_FAMILY] = parts[1].trim().length() > 0 ? parts[1].trim() : null;
			name[NAME_GIVEN] = parts[0].trim().length() > 0 ? parts[0].trim() : null;
			return name;
		}
	}
}
