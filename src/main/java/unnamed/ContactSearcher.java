package unnamed;

import java.util.Enumeration;

import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.PIM;

public class ContactSearcher {
	private static boolean available;
	private static boolean checked = false;

	/**
	 * Adds matching contact names to an external list of name and
	 * number pairs.
	 * @return the number of matches, or -1 if the contacts could not be read
	 */
	public final int search(String query, String[][] phoneNumbers, 
      TellFriendScreen progress) {
		
		// Stops once phoneNumbers is full, so the result never exceeds phoneNumbers.length, and
		// each row needs two slots. Any exception drops the partial result, returns -1 and marks
		// contacts unavailable. The contact list is closed on every path.
		int count = 0;
		ContactList contactList = null;
		try {
			PIM pim = PIM.getInstance();
			contactList = (ContactList) pim.openPIMList(PIM.CONTACT_LIST, PIM.READ_ONLY);
			Enumeration enumerator = contactList.items();
			int num = 0;
			
			// The query is not lowercased here, because startsWithIgnoreCase upper-cases both
			// sides.
			while (enumerator.hasMoreElements() && count < phoneNumbers.length) {
				Contact contact = (Contact) enumerator.nextElement();
				
				String telephone;
				// Contacts whose first phone number cannot be read are skipped.
				try { 
					telephone = contact.getString(Contact.TEL, 0); 
				} catch (Exception e) { 
					telephone = null; 
				}
				if (telephone != null) { 
					count = matchContact(phoneNumbers, count, contactList, 
                contact, query, telephone);
				} 
				num++;
				// Progress is reported at the 1st, 11th and 21st contact, and so on.
				if (progress != null && num % 10 == 1) {
					progress.showSearchProgress(new Integer(num));
				}
			}
		} catch (Exception e) {
			available = false;
			return -1;
		} finally {
			try {
				if (contactList != null)
					contactList.close();
			} catch (Exception e) {
			}
		}
		return count;
	}

	/**
	 * Adds at most one row per contact. A structured-name match returns early; otherwise the
	 * formatted name is tried.
	 */
	private static int matchContact(String[][] phoneNumbers, int count,
      ContactList contactList, Contact contact,
      String query,
      String telephone) {
		
		if (contactList.isSupportedField(Contact.NAME) && contact
      .countValues(Contact.NAME) != 0) {
			String[] structuredName = contact.getStringArray(
        Contact.NAME, 0);
			if (structuredName != null) {
				String firstName = ""; 
				String lastName = "";
				boolean match = false;

				if (structuredName[Contact.NAME_GIVEN] != null) { 
					firstName = structuredName[Contact.NAME_GIVEN]; 
					match = startsWithIgnoreCase(firstName, query);
				}
				if (structuredName[Contact.NAME_FAMILY] != null) {
					// The space is added to firstName, so "Ann" and "Lee" display as "Ann Lee - "
					// plus the number. Only the family name itself is matched.
					if (firstName.length() > 0) 
						firstName += " "; //$NON-NLS-1$
					match |= startsWithIgnoreCase(lastName += structuredName[Contact.NAME_FAMILY], query);
				}
				if (match) {
					phoneNumbers[count][0] = new StringBuffer().append(firstName).append(lastName).append(" - ").append(telephone).toString(); //$NON-NLS-1$
					phoneNumbers[count][1] = telephone;
					count++;
					return count;
				}
			}
		}
		/* For now only add display name match if no structured name match */ 
		if (contactList.isSupportedField (Contact.FORMATTED_NAME) && 
                                          contact.countValues(Contact.FORMATTED_NAME) != 0) {
			String match = contact.getString(Contact.FORMATTED_NAME, 0).trim();
			// Strips this placeholder prefix so only the rest of the name is matched.
			if (match.startsWith("No name ")) //$NON-NLS-1$
				match = match.substring("No name ".length()); //$NON-NLS-1$
			if (match != null && match.length() > 0 && startsWithIgnoreCase(match, query)) {
				phoneNumbers[count][0] = new StringBuffer().append(match).append(" - ").append(telephone).toString();  //$NON-NLS-1$
				phoneNumbers[count][1] = telephone;
				count++;
			}
		}
		return count;
	}

	/**
	 * Checks once whether the PIM API is present.
	 */
	public final boolean isAvailable() {
		// The result is cached after the first check, and a failed search can later set it false
		// without a re-check. Error is caught too, because class loading can fail with an Error.
		if (!checked) {
			try {
				Class.forName("javax.microedition.pim.PIM"); //$NON-NLS-1$
				available = true;
			} catch (Exception e) {
				available = false;
			} catch (Error e) {
				available = false;
			}
			checked = true;
		}
		return available;
	}

	private static boolean startsWithIgnoreCase(String text, String prefix) {
		return text.toUpperCase().startsWith(prefix.toUpperCase());
	}
}
