package unnamed;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Read-ahead buffering input stream */
public final class ReadAheadInputStream extends ByteArrayInputStream {

    private final InputStream source;

    private final static int BUFFER_SIZE = 8 *1024;

    /** @param source a InputStream which this one may want to read data
     * from before it is really needed.  Note that unlike a BufferedInputStream,
     * reading in more than the initial buffer length is not supported.
     */
    public ReadAheadInputStream(InputStream source) {
        this(source, BUFFER_SIZE);
    }

    private ReadAheadInputStream(InputStream source, int bufferSize) {
        // On OutOfMemoryError the size is halved, 8192, 4096, 2048 and so on. If nothing above 10
        // bytes can be allocated, null is passed to the superclass.
        super(allocBuffer(bufferSize));
        this.source = source;
        try {
            // The buffer is filled eagerly. An IOException leaves the stream empty rather than
            // failing construction.
            count = source.read(buf, 0, buf.length);
            // in case we're EOF
            if (count < 0) {
                count = 0;
            }
        } catch (IOException e) {
            count = 0;
        }

    }

    private static byte[] allocBuffer(int bufferSize) {
        byte[] buf = null;
        while (buf == null && bufferSize > 10) {
            try {
                buf = new byte[bufferSize];
            } catch (OutOfMemoryError oome) {
                bufferSize /= 2;
            }
        }
        return buf;

    }

    /**
     * A failed refill is swallowed. The read then returns whatever is buffered, or -1.
     */
    public int read() {
        try {
            fillBuffer(1);
        } catch (IOException e) {
            // couldn't read more data
        }
        return super.read();
    }

    /**
     * Unread bytes move to the front and the rest is refilled. For example, pos 8000 and count
     * 8192 keeps 192 bytes at 0 and reads up to 8000 more.
     */
    private void fillBuffer(int needed) throws IOException {
        int availInBuffer = super.available();

        // buffer needs refilled
        if (availInBuffer < needed) {
            System.arraycopy(buf, pos, buf, 0, availInBuffer);
            int len = source.read(buf, availInBuffer, buf.length - availInBuffer);
            pos = 0;
            // in case we're EOF
            if (len < 0) {
                len = 0;
            }
            count = availInBuffer + len;
        }
    }

    /**
     * Counts buffered bytes plus what the source reports.
     */
    public synchronized int available() {
        try {
            return super.available() + source.available();
        } catch (IOException e) {
            return super.available();
        }
    }

    public synchronized void close() throws IOException {
        super.close();
        source.close();
    }

    /**
     * fillBuffer moves bytes and resets pos, which would invalidate a mark.
     */
    public boolean markSupported() {
        return false;
    }

    public synchronized int read(byte b[], int off, int len) {
        try {
            fillBuffer(len);
        } catch (IOException e) {
            // couldn't read more data
        }
        return super.read(b, off, len);
    }

    /**
     * Buffered bytes are skipped first, and only the remainder is skipped in the source.
     */
    public synchronized long skip(long n) {
        long skipped = super.skip(n);
        if (skipped < n) {
            try {
                return skipped + source.skip(n - skipped);
            } catch (IOException e) {
                // couldn't skip
            }
        }
        return skipped;
    }

}
