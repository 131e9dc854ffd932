/*
 * Counts how often and for how long each named state is active. stats maps a name to int[]{visits,
 * total milliseconds}. enterStateByKey turns a key into a name through parallel arrays on the
 * panel. Leaving a state adds one visit and the elapsed time. load merges saved entries, and is
 * allowed once. save writes the map in the same format that load reads.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

public final class TimingStats {
    
    /**
     * Values are int[2]: visit count, then summed milliseconds.
     */
    private Hashtable stats;

    private String currentName = null;
    private long stateStartTime = 0L;

    private boolean loaded = false;

    public TimingStats() {
        this.stats = new Hashtable();
    }

    /**
     * panelNames and panelIds are read as parallel arrays; if no name matches, the new state is
     * null.
     */
    public final void enterStateByKey(ContentPanel panel, String key) {
        String name = null;
        for (int i = 0; i < panel.panelNames.length; i++) {
            if (panel.panelNames[i].equals(key)) {
                name = panel.panelIds[i];
                break;
            }
        }
        setCurrentState(name);
    }

    private void setCurrentState(String name) {
        // A null or empty current name records nothing. For example, entering A at 1000 ms and
        // switching at 4500 ms adds {1, 3500} to A.
        if (currentName != null && !currentName.equals("")) {
            accumulate(currentName, new int[]{1,
                    (int) (System.currentTimeMillis() - stateStartTime)});
        }
        this.currentName = name;
        stateStartTime = System.currentTimeMillis();
    }

    /**
     * Loaded counts are added to anything recorded before load, not replacing it.
     */
    public final void load(DataInputStream ds) throws IOException {
        if (!loaded) {
            int size = ds.readInt();
            for (int i = 0; i < size; i++) {
                accumulate(ds.readUTF(), new int[]{ds.readInt(), ds.readInt()});
            }
            loaded = true;
        } else {
            throw new IllegalStateException("please don't try and load stats more than once");
        }
    }

    public final void save(DataOutputStream ds) throws IOException {
        // count total first
        ds.writeInt(stats.size());
        for (Enumeration e = stats.keys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            int[] value = (int[])stats.get(key);
            ds.writeUTF(key);
            ds.writeInt(value[0]);
            ds.writeInt(value[1]);
        }
    }

    /**
     * The passed array is updated in place and stored; for example, existing {2, 500} plus {1,
     * 300} stores {3, 800}.
     */
    private void accumulate(String key, int[] value) {
        if (this.stats.containsKey(key)
                && this.stats.containsKey(key)) {
            int[] v = (int[]) this.stats.get(key);
            value[0] += v[0];
            value[1] += v[1];
        }
        this.stats.put(key, value);
    }
    
}
