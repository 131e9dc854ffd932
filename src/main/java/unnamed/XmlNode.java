/*
 * Builds a tree node step by step. Children and attributes live in arrays that grow by one with
 * each add, keeping insertion order. Attribute names are in attrNames, with each value at the same
 * index in attrValues. setAttribute replaces the value of an existing name and appends otherwise.
 * getAttribute and findChild return the first match or null.
 */
package unnamed;

/**
 * Named node with an optional value, named attributes and child nodes.
 */
public final class XmlNode {

	public String name;
	public Object value;
	private String[] attrNames;
	private Object[] attrValues;
	public XmlNode[] children;

	public XmlNode(final String name) {
		this.name = name;
	}

	/**
	 * Returns this so that a value can be set in the same expression that creates the node.
	 */
	public final XmlNode withValue(final Object value) {
		this.value = value;
		return this;
	}

	public final void addChild(final XmlNode child) {
		// A node without children keeps children null rather than an empty array, so readers of
		// the field must check for null.
		if (this.children == null) {
			this.children = new XmlNode[1];
			this.children[0] = child;
		} else {
			final XmlNode[] children = new XmlNode[this.children.length + 1];
			System.arraycopy(this.children, 0, children, 0, this.children.length);
			this.children = children;
			this.children[this.children.length - 1] = child;
		}
	}

	public final void setAttribute(final String attrName, final Object attrValue) {
		if (this.attrNames == null) {
			this.addAttribute(attrName, attrValue);
		}
		for (int i = 0; i < this.attrNames.length; ++i) {
			if (this.attrNames[i] != null && this.attrNames[i].equals(attrName)) {
				this.attrValues[i] = attrValue;
				return;
			}
		}
		this.addAttribute(attrName, attrValue);
	}

	private void addAttribute(final String attrName, final Object attrValue) {
		if (this.attrNames == null) {
			this.attrNames = new String[1];
			this.attrValues = new Object[1];
			this.attrNames[0] = attrName;
			this.attrValues[0] = attrValue;
		} else {
			final String[] attrNames = new String[this.attrNames.length + 1];
			final Object[] attrValues = new Object[attrNames.length];
			System.arraycopy(this.attrNames, 0, attrNames, 0, this.attrNames.length);
			System.arraycopy(this.attrValues, 0, attrValues, 0, this.attrValues.length);
			this.attrNames = attrNames;
			this.attrNames[this.attrNames.length - 1] = attrName;
			this.attrValues = attrValues;
			this.attrValues[this.attrValues.length - 1] = attrValue;
		}
	}

	public final Object getAttribute(final String attrName) {
		if (this.attrNames == null) {
			return null;
		}
		for (int i = 0; i < this.attrNames.length; ++i) {
			if (this.attrNames[i] != null && this.attrNames[i].equals(attrName)) {
				return this.attrValues[i];
			}
		}
		return null;
	}

	public final XmlNode findChild(final String childName) {
		if (this.children == null) {
			return null;
		}
		for (int i = 0; i < this.children.length; ++i) {
			// childName must not be null, since equals is called on it; a child with a null name
			// never matches.
			if (childName.equals(this.children[i].name)) {
				return this.children[i];
			}
		}
		return null;
	}
}
