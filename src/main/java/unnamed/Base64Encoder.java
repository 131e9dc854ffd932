/*
 * Encodes a range of bytes as Base64 text written one byte at a time to an OutputStream, using the
 * 64-entry alphabet and padChar for padding. The constructor fills reverseTable, which maps each
 * alphabet character back to its 6-bit value, and encode does not use that table. encode handles
 * whole 3-byte groups first, then a final group of 1 or 2 bytes, and returns the number of
 * characters it wrote.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;

public final class Base64Encoder {
  public final byte[] alphabet = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J',
                            'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T',
                            'U', 'V', 'W', 'X', 'Y', 'Z', 'a', 'b', 'c', 'd',
                            'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n',
                            'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x',
                            'y', 'z', '0', '1', '2', '3', '4', '5', '6', '7',
                            '8', '9', '+', '/'
  };

  public byte padChar = (byte) '=';

 /**
  * Indexed by the character code of each alphabet entry, all of which are below 128. Codes that
  * are not in the alphabet keep 0, which is the same value 'A' maps to.
  */
 public final byte[] reverseTable = new byte[128];
  private void buildReverseTable() {
    for (int i = 0; i < alphabet.length; i++) {
      reverseTable[alphabet[i]] = (byte) i;
    }
  }
  public Base64Encoder() {
    buildReverseTable();
  }

  public final int encode(byte[] sourceBytes, int sourceOffset,
                                int sourceLength, OutputStream output) throws IOException {
    int a1, a2, a3; // accumulators
    int sixBits; // six bit chunks

    // Example: sourceLength 5 gives 1 full triple covering 3 bytes with 2 left over, so
    // totalOutputBytes is 4 + 4 = 8. A zero length writes nothing and returns 0.
    int numEvenTriples = sourceLength/3;
    int numEvenTripleBytes = numEvenTriples*3;
    int remainingSourceBytes = sourceLength % 3;
    int totalOutputBytes = numEvenTriples * 4 + (remainingSourceBytes == 0 ? 0 : 4);

    int sourceLimit = sourceOffset + numEvenTripleBytes;
    // ////////////////////////////////////
    // first bring the even 3-byte triples
    // ////////////////////////////////////
    int i = sourceOffset;
    while (i < sourceLimit) {
      // Masking with 0xFF turns the signed byte into 0..255, so the right shifts below bring in no
      // sign bits.
      a1 = sourceBytes[i++] & 0xFF;
      a2 = sourceBytes[i++] & 0xFF;
      a3 = sourceBytes[i++] & 0xFF;

      // first sixBit
      sixBits = (a1 >>> 2) & 0x3F;
      output.write(alphabet[sixBits]);
      // The low 2 bits of a1 join the high 4 bits of a2. For example, a1 = 0x4D and a2 = 0x61 give
      // ((0x4D << 4) | 0x6) & 0x3F = 0x16.
      sixBits = ((a1 << 4) | (a2 >>> 4)) & 0x3F;
      output.write(alphabet[sixBits]);
      sixBits = ((a2 << 2) | (a3 >>> 6)) & 0x3F;
      output.write(alphabet[sixBits]);
      sixBits = a3 & 0x3F;
      output.write(alphabet[sixBits]);
    }

    // //////////////////////////////
    // Deal with remaining 1 or 2 bytes
    // //////////////////////////////
    switch (remainingSourceBytes) {
      case 1 : {
        a1 = sourceBytes[sourceOffset + numEvenTripleBytes] & 0xFF;

        sixBits = (a1 >>> 2) & 0x3F;
        output.write(alphabet[sixBits]);
        // Only a1's low 2 bits remain, and they move to the top of the group with four zero bits
        // below them.
        sixBits = (a1 << 4) & 0x3F;
        output.write(alphabet[sixBits]);

        // two padChar at end
        output.write(padChar);
        output.write(padChar);

        break;
      }

      case 2 : {
        a1 = sourceBytes[sourceOffset + numEvenTripleBytes] & 0xFF;
        a2 = sourceBytes[sourceOffset + numEvenTripleBytes + 1] & 0xFF;


        // first 6 bits from a1
        sixBits = (a1 >>> 2) & 0x3F;
        output.write(alphabet[sixBits]);
        // next 6 bits:
        // 2 bits from a1, and 4 bits from a2
        sixBits = ((a1 << 4) | (a2 >>> 4)) & 0x3F;
        output.write(alphabet[sixBits]);
        // remaining 4 bits from a2:
        sixBits = (a2 << 2) & 0x3F;
        output.write(alphabet[sixBits]);
        output.write(padChar);

        break;
      }
      default : {
        break;
      }
    }
    // Equals the count of bytes written: 4 for each triple, plus 4 when 1 or 2 bytes remain,
    // padding included.
    return totalOutputBytes;

  }

}
