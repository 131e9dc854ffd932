package unnamed;

/**
 * Receives the bytes of a picture fetched with ApiClient.fetchImage, with the caller's id.
 */
public interface ImageListener extends FailureListener {
	void onImageLoaded(byte[] imageData, int slotId);
}
