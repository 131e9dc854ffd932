package unnamed;

import com.veltenia.midlet.GekkoMIDlet;

public final class Navigator {

	public final void navigateTo(int choice) {
		GekkoMIDlet.getCanvas().chooseMenuItem(choice);
	}

	public final void navigateBack(int action) {
		// Only records the action in AppCanvas; no screen is shown here.
		AppCanvas.setAction(action);
	}

}
