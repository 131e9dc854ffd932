/*
 * Holds one setting key with a type id and a default value, and moves it between an XmlNode
 * attribute and a data stream through SerialNode's typed write and read.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class SettingEntry
{
  private String key="";
  //Simple type id
  private int type;
  private Object value;
  
  public SettingEntry(String key,int type)
  {
    this(key,type,defaultValue(type));
  }
  
  private SettingEntry(String key,int type,Object value)
  {
    this.key=key;
    this.type=type;
    this.value=value;
  }
  
  /**
   * Types other than 1, 2 and 3 get a null default.
   */
  private static Object defaultValue(int type)
  {
    switch(type)
    {
      case 2:
        return new Integer(0);
      case 3:
        return new Long(0);
      case 1:
        return "";
      default:
        return null;
    }
  }
  
  /** Writes the entry's value from the data block, or the default value if it is missing. */
  public final void write(SerialNode layout,XmlNode node,DataOutputStream os) throws IOException
  {
    // Only a missing (null) attribute falls back to the stored default; any present value is
    // written as it stands.
    if(node.getAttribute(key)==null)
    {
      SerialNode.writeTyped(type,value,os);
    }
    else
    {
      SerialNode.writeTyped(type,node.getAttribute(key),os);
    }
  }
  
  public final void read(XmlNode node,DataInputStream is)
  {
    node.setAttribute(key,SerialNode.readTyped(type,is));
  }
}
