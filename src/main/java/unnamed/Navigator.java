package unnamed;

import com.veltenia.midlet.GekkoMIDlet;

public final class Navigator {

	public final void navigateTo(int previousScreen) {
		GekkoMIDlet.getCanvas().showScreen(previousScreen);
	}

	public final void navigateBack(int action) {
		// Only records the action in Flags; no screen is shown here.
		Flags.set(action);
	}

}
