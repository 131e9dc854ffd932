/*
 * Creates the optional contact and messaging services by reflection, so an implementation class is
 * loaded only after the platform API it needs is found. Each factory first probes the platform
 * API; the contact one also checks the PIM version property. It then instantiates the
 * implementation by name. It returns null when the probe fails or anything throws.
 */
package unnamed;

public final class PlatformServices {

	private static final String PIM_VERSION_PROPERTY = "microedition.pim.version";
	private static final String PIM_NOT_AVAILABLE = "null";
	private static final String PIM_CLASS = "javax.microedition.pim.PIM";
	private static final String PIM_IMPL_CLASS = "unnamed.ContactSearcher";

	private static final String MESSAGE_CLASS = "javax.wireless.messaging.Message";
	private static final String MESSAGING_IMPL_CLASS = "unnamed.MessageSender";

	// Returns null when the optional PIM API is missing.
	public static ContactSearcher createPimService() {
		ContactSearcher result;
		try {
			final String pimVersion = System.getProperty(PIM_VERSION_PROPERTY);
			// A missing, empty or "null" (in any case) version property means no PIM support, and
			// the class is not probed.
			if (pimVersion == null || pimVersion.length() == 0 || pimVersion.toLowerCase().equals(PIM_NOT_AVAILABLE)) {
				return null;
			}

			final Class pimClass = Class.forName(PIM_CLASS);
			if (pimClass == null) {
				return null;
			}
		} catch (Exception e) {
			return null;
		}

		try {
			final Class c = Class.forName(PIM_IMPL_CLASS);
			result = (ContactSearcher)c.newInstance();
		} catch (Exception e) {
			result = null;
		}
		return result;
	}

	// Returns null when the optional messaging API is missing.
	public static MessageSender createMessagingService() {
		MessageSender result;
		try {
			final Class messageClass = Class.forName(MESSAGE_CLASS);
			if (messageClass == null) {
				return null;
			}
		} catch (Exception e) {
			return null;
		}

		try {
			final Class c = Class.forName(MESSAGING_IMPL_CLASS);
			result = (MessageSender)c.newInstance();
		} catch (Exception e) {
			result = null;
			e.printStackTrace();
		}
		return result;
	}
}
