/*
 * Encodes a byte array to base 64 through one shared encoder instance, which writes into an
 * in-memory buffer whose bytes are returned. An IOException from the encoder is rethrown as an
 * unchecked RuntimeException.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Helper class for base 64 strings.
 */
public final class Base64 {
    private static final Base64Encoder encoder = new Base64Encoder();

    /**
     * Encodes bytes in base 64 format.
     */
    public static byte[] encode(byte[] data) {
        // This is the padded output size, used only as the buffer's starting capacity: 5 input
        // bytes give (5+2)/3*4 = 8.
        int length = (data.length + 2) / 3 * 4;
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream(length);
        try {
            encoder.encode(data, 0, data.length, byteBuffer);
        } catch (IOException e) {
            throw new RuntimeException(new StringBuffer().append("exception encoding base64 string: ").append(e).toString()); //$NON-NLS-1$
        }
        return byteBuffer.toByteArray();
    }
}
