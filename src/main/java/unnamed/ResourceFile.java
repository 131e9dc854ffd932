/*
 * Loads a character table from a stream. After a magic int come an entry count and a vertical
 * shift, then, for each entry, a char code, an advance and path data that PathImageRenderer reads.
 * The results go into three parallel arrays. read must run before the arrays are used; it closes
 * the stream and drops it, and release clears the arrays.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ResourceFile {
	
	private InputStream input;
	
	public int faceMask, verticalShift;
	
	public PathImageRenderer[] entries;
	
	public int[] charCodes, advances;
	
	public ResourceFile(InputStream input)
  {
	  this.input = input;
  }

	public final void read() throws IOException {
	  
		DataInputStream data = null;
		int magic, i;
	  
		// Any other first int aborts with IOException before any array is allocated.
		if ((magic = (data = new DataInputStream(new ReadAheadInputStream(input))).readInt()) != 606225011) {
			
		  throw new IOException("Wrong magic");
		}
		
		int entryCount = data.readInt();
		verticalShift = data.readInt();
		
		entries = new PathImageRenderer[entryCount];
		charCodes = new int[entryCount];
		advances = new int[entryCount];
		
		// Per entry: char code, advance, then the renderer reads its own data from the same stream, so
		// this order must match the file.
		for (i = 0; i < entryCount; i++) {
					
			charCodes[i] = data.readInt();
			advances[i] = data.readInt();
					
			entries[i] = new PathImageRenderer(data);
		}
		
		try {
			data.close();
		} catch (Exception e) {}
		
		// Drops the stream reference once it is closed, so it can be collected.
		input = null;
	}
	
	public final void release() {
	  
	  entries = null;
	  charCodes = advances = null;
  }
}
