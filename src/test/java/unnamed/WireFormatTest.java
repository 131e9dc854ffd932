/*
 * Checks that NodeList turns an XmlNode tree into DataOutputStream bytes and back, with table()
 * building the registrations anew for each side. The first test reads the leading bytes by hand to
 * pin down the layout, then reads the whole node back. The second test alters one header byte and
 * expects read to give null.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

/** The node wire format every server job rests on. */
public class WireFormatTest {

	/**
	 * Each SerialNode pairs a node name with a code and a type byte; reply also lists its
	 * attributes, in the order they are written.
	 */
	private static NodeList table() {
		NodeList list = new NodeList();
		list.add(new SerialNode("reply", 2, (byte) 0, new SettingEntry[] {
				new SettingEntry("sessionId", 1), new SettingEntry("resultCount", 2),
				new SettingEntry("stamp", 3) }));
		list.add(new SerialNode("title", 3, (byte) 1));
		list.add(new SerialNode("date", 5, (byte) 2));
		list.add(new SerialNode("imageData", 6, (byte) 5));
		return list;
	}

	private static byte[] write(NodeList list, XmlNode node) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		list.write(node, new DataOutputStream(out));
		return out.toByteArray();
	}

	@Test
	public void nodeWithAttributesAndChildrenReadsBackEqual() throws Exception {
		XmlNode reply = new XmlNode("reply");
		// registered order is sessionId, resultCount, stamp; set out of order, stamp left out
		reply.setAttribute("resultCount", new Integer(7));
		reply.setAttribute("sessionId", "S1");
		reply.addChild(new XmlNode("title").withValue("Pole for the team"));
		reply.addChild(new XmlNode("date").withValue(new Integer(21000000)));
		reply.addChild(new XmlNode("imageData").withValue(new byte[] { 1, 2, 3 }));

		byte[] bytes = write(table(), reply);
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
		// The first int packs the code and the type byte: reply is code 2, type 0, so (2 << 8) | 0
		// = 512.
		assertEquals((2 << 8) | 0, in.readInt());
		assertEquals(3, in.readInt());
		assertEquals("S1", in.readUTF());
		assertEquals(7, in.readInt());
		// Attributes follow in registered order, and stamp, which was never set, is still written
		// as a long 0.
		assertEquals(0L, in.readLong());

		XmlNode back = table().read(new DataInputStream(new ByteArrayInputStream(bytes)));
		assertEquals("reply", back.name);
		assertEquals("S1", back.getAttribute("sessionId"));
		assertEquals(new Integer(7), back.getAttribute("resultCount"));
		assertEquals(new Long(0), back.getAttribute("stamp"));
		assertEquals(3, back.children.length);
		assertEquals("Pole for the team", back.findChild("title").value);
		assertEquals(new Integer(21000000), back.findChild("date").value);
		assertArrayEquals(new byte[] { 1, 2, 3 }, (byte[]) back.findChild("imageData").value);
	}

	@Test
	public void unknownCodeReadsAsNull() throws Exception {
		byte[] bytes = write(table(), new XmlNode("title").withValue("x"));
		// Written big-endian, title's header int (3 << 8) | 1 is the bytes 0, 0, 3, 1, so byte 2
		// is the code, and no node is registered as 99.
		bytes[2] = 99;
		assertNull(table().read(new DataInputStream(new ByteArrayInputStream(bytes))));
	}
}
