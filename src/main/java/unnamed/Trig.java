package unnamed;

public final class Trig {
	/** Sine of an angle in degrees, times 1000. */
	public static int sin(int degrees) {
		return (int) (Math.sin(Math.toRadians(degrees)) * 1000);
	}
}
