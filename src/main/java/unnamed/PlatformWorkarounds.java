/*
 * Decides at startup, from system properties, the platform string and class probes, whether to set
 * the canvas workaround, the midlet-wide platform workaround, or both. The canvas flag can be set
 * by either check, and setting it twice has the same effect as once.
 */
package unnamed;

import com.veltenia.midlet.GekkoMIDlet;

public final class PlatformWorkarounds {
    public static void applyPlatformFixes(GekkoMIDlet midlet, AppCanvas canvas) {
        checkJavaPlatform(midlet, canvas);

        // Phones other than Sony Ericsson and Nokia get the workaround flag.
        if (GekkoMIDlet.getPlatform().toUpperCase().indexOf("SONYERICSSON") < 0 && GekkoMIDlet.getPlatform().toUpperCase().indexOf("NOKIA") < 0) { //$NON-NLS-1$ //$NON-NLS-2$
            canvas.enableWorkaround();
        }
    }

    private static void checkJavaPlatform(GekkoMIDlet midlet, AppCanvas canvas) {
        // Samsung phones without JSR 184 (M3G) also get the workaround flag.
        if ("j2me".equals(System.getProperty("microedition.platform"))) {
            try {
                // Class.forName throws instead of returning null, so this branch is entered only
                // when the class loads. ClassNotFoundException skips the whole check.
                if (Class.forName("com.samsung.util.Vibration") != null) { //$NON-NLS-1$
                    boolean m3gFound = false;
                    try {
                        // Any Throwable from this probe, such as a linkage error, counts as no
                        // M3G.
                        if (Class.forName("javax.microedition.m3g.Loader") == null) { //$NON-NLS-1$
                            m3gFound = false; 
                        } else {
                            m3gFound = true;
                        }
                    } catch (Throwable e) {
                        m3gFound = false;
                    }
                    
                    if (!m3gFound) {
                        canvas.enableWorkaround();                       
                    }
                }
            } catch (ClassNotFoundException ex) {}
        }
		
		// An exact version string match turns on the midlet-wide workaround, separately from the
		// canvas flag.
		if ("JP-8.3.2".equals(System.getProperty("com.sonyericsson.java.platform"))) { //$NON-NLS-1$ //$NON-NLS-2$
			GekkoMIDlet.enablePlatformWorkaround();
		}
    }
}
