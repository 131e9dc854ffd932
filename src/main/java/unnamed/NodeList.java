/*
 * Holds the SerialNode schemas of one binary format and links each back to this list, so container
 * nodes can write and read their children through it. write hands an XmlNode to every node whose
 * name matches. read takes a header int, splits it and lets the first node with that code parse
 * the record.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class NodeList {

	private SerialNode[] nodes = new SerialNode[5];
	private int count = 0;
	private int capacity = 5;
	
	public final void add(SerialNode node) {
		if (count == capacity)
			grow();
		nodes[count++] = node;
		node.nodeList = this;
		
	}

	/**
	 * Capacity grows by 5 slots at a time.
	 */
	private void grow() {
		capacity += 5;
		SerialNode[] newArray = new SerialNode[capacity];
		System.arraycopy(nodes, 0, newArray, 0, nodes.length);
		nodes = newArray;
	}

	public final void write(XmlNode source, DataOutputStream dos) {
		for (int i = 0; i < this.count; i++) {
			if (this.nodes[i].name.equals(source.name))
				nodes[i].write(source, dos);
		}
	}

	public final XmlNode read(DataInputStream dais) {
		try {
			// header: low byte is the value kind, the rest the node code
			int packed;
			int kind = ((packed = dais.readInt()) % 256);
			int nameCode = packed >> 8;
			
			for (int i = 0; i < this.count; i++) {
				if (this.nodes[i].code == nameCode) {
					return nodes[i].read(kind, dais);
				}
			}
		} catch (IOException e) {
		}
		// Null when reading fails or no node has the code.
		return null;
	}
}
