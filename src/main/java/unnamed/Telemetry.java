/*
 * Holds one telemetry sample. The no-argument constructor leaves driver null and every number
 * zero. The XmlNode constructor casts each numeric attribute to Integer and the date to Long, so
 * an attribute of another type throws ClassCastException.
 */
package unnamed;

import java.util.Date;

/**
 * Telemetry sample read from an XML node.
 */
public final class Telemetry {
	public String driver;
	
	public int lapDistance, carSpeed, throttlePosition, brakePressure, lateralG, inlineG, gearNumber,
	    engineSpeed;
	    
	public Telemetry(){}
	
	public Telemetry(XmlNode xmlNode) {
		driver = (String) xmlNode.getAttribute("driver");
		new Date(((Long) xmlNode.getAttribute("date")).longValue());
		engineSpeed = ((Integer) xmlNode.getAttribute("engineSpeed")).intValue();
		gearNumber = ((Integer) xmlNode.getAttribute("gearNumber")).intValue();
		throttlePosition = ((Integer) xmlNode.getAttribute("throttlePosition")).intValue();
		brakePressure = ((Integer) xmlNode.getAttribute("brakePressure")).intValue();
		lateralG = ((Integer) xmlNode.getAttribute("lateralG")).intValue();
		inlineG = ((Integer) xmlNode.getAttribute("inlineG")).intValue();
		lapDistance = ((Integer) xmlNode.getAttribute("lapDistance")).intValue();
		carSpeed = ((Integer) xmlNode.getAttribute("carSpeed")).intValue();
	}
}
