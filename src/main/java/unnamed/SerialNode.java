/*
 * Writes an XmlNode as a binary record and reads it back. A record holds an int header of code and
 * kind, a child count when kind is 0, each attribute entry's data, then either the child records
 * or one typed value. read consumes the same fields in the same order, so attributes must match on
 * both sides. nodeList, set by NodeList.add, must be present before a kind 0 node writes or reads
 * children.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

public final class SerialNode {
	
	public String name;
	public int code;
	private int kind;
	private SettingEntry[] attributes;
	public NodeList nodeList;
	
	public SerialNode(String name, int code, byte kind, SettingEntry[] attributes) {
		this.name = name;
		this.code = code;
		this.kind = kind;
		this.attributes = attributes;
	}
	
	public SerialNode(String name, int code, byte kind) {
		this(name, code, kind, null);
	}

	public void write(XmlNode source, DataOutputStream dos) {
		try {
			// The code sits above the low byte that holds kind: code 3 with kind 2 packs to 3 *
			// 256 + 2 = 770, which NodeList.read splits back into 2 and 3.
			dos.writeInt((code << 8) + this.kind);
			
			if (this.kind == 0) {
				if (source.children == null)
					dos.writeInt(0);
				else
					dos.writeInt(source.children.length);
			}
			
			if (this.attributes != null) {
				for (int i = 0; i < this.attributes.length; i++) {
					this.attributes[i].write(this, source, dos);
				}
			}
			
			// Children go through nodeList, which picks each child's schema by its name.
			writeValue(this.kind, source, dos);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}

	private void writeValue(int kind, XmlNode source, DataOutputStream dos) {
		if (kind == 0) {
			XmlNode[] childNodes = source.children;
			if (childNodes == null)
				return;
			for (int i = 0; i < childNodes.length; i++) {
				this.nodeList.write(childNodes[i], dos);
			}
		} else {
			writeTyped(kind, source.value, dos);
		}
	}

	/**
	 * Kinds 2 and 3 require an Integer and a Long, and kind 5 a byte array, written as its length
	 * and bytes as readTyped expects. Any other kind writes toString as UTF, or nothing when value
	 * is null.
	 */
	public static void writeTyped(int kind, Object value, DataOutputStream dos) {
		try {
			switch (kind) {
				case 2:
					dos.writeInt(((Integer) value).intValue());
					return;
				case 3:
					dos.writeLong(((Long) value).longValue());
					return;
				case 5:
					dos.writeInt(((byte[]) value).length);
					dos.write((byte[]) value);
					return;
			}
			if (value != null)
				dos.writeUTF(value.toString());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public XmlNode read(int kind, DataInputStream dais) throws IOException {
		XmlNode node = new XmlNode(this.name);
		
		int nodeCount = 0;
		
		if (kind == 0) {
			nodeCount = dais.readInt();
		}
		
		if (this.attributes != null) {
			for (int i = 0; i < this.attributes.length; i++) {
				this.attributes[i].read(node, dais);
			}
		}
		
		// Exactly nodeCount child records follow the attributes, each parsed by the schema its own
		// header names.
		for (int i = 0; i < nodeCount; i++) {
			XmlNode childNode = nodeList.read(dais);
			node.addChild(childNode);
		}
		
		Object obj = readTyped(kind, dais);
		if (obj != null)
			node.withValue(obj);
		return node;
	}

	public static Object readTyped(int kind, DataInputStream dais) {
		try {
			// Only kinds 1, 2, 3 and 5 read anything; any other kind returns null without
			// consuming bytes, which read treats as no value.
			switch (kind) {
				case 1:
					return dais.readUTF();
				case 2:
					return new Integer(dais.readInt());
				case 3:
					return new Long(dais.readLong());
				
				case 5:
				    // The length is read first, then the bytes in chunks of at most 4096, so the
				    // buffers stay bounded whatever length the stream claims. A negative length or
				    // any failure gives null.
				    try {
				        int length = dais.readInt();
				        if (length < 0)
				            break;
				        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 4096));
				        byte[] buffer = new byte[Math.min(length, 4096)];
				        int remaining = length;
				        while (remaining > 0) {
				            int n = dais.read(buffer, 0, Math.min(buffer.length, remaining));
				            if (n < 0)
				                throw new EOFException();
				            out.write(buffer, 0, n);
				            remaining -= n;
				        }
				        return out.toByteArray();
				    } catch (Exception e) {
				    } catch (Error e) {
				    }
				    break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
