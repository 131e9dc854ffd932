package javax.microedition.pim;

/**
 * Stand-in for the JSR-75 PIM API, which MicroEmulator lacks: the phone's address book is the
 * plain file contacts.txt in stubs/ (one contact a line: given;family;formatted name;phone).
 */
public class PIM {
	public static final int CONTACT_LIST = 1;
	public static final int READ_ONLY = 1;

	public static PIM getInstance() {
		return new PIM();
	}

	public PIMList openPIMList(int pimListType, int mode) throws PIMException {
		if (pimListType != CONTACT_LIST) {
			throw new PIMException("Only the contact list is here");
		}
		return new AddressBook();
	}
}
