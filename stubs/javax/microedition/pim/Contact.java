package javax.microedition.pim;

/** Stand-in for the JSR-75 PIM API (see PIM); the field ids are JSR-75's. */
public interface Contact extends PIMItem {
	int NAME_FAMILY = 0;
	int NAME_GIVEN = 1;
	int FORMATTED_NAME = 105;
	int NAME = 106;
	int TEL = 115;
}
