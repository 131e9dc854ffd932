/*
 * Gives an integer that follows a curve from a start value towards an end value over a duration in
 * milliseconds, timed by the wall clock from the last start or restart. value() samples the curve
 * now, with elapsed time clamped to the duration, so the result stays at the curve's end
 * afterwards.
 */
package unnamed;

public final class EasingTimer {

	private int curve;
	public int duration;
	private int from;
	private int to;
	public long startTime;
	
	public EasingTimer (int curve, int duration) {
		this(curve, duration, 0, 100);
	}
	
	public EasingTimer(int curve, int duration, int from, int to) {
		this.curve = curve;
		this.duration = duration;
		this.from = from;
		this.to = to;
		this.start();
	}

	public final void restart(int curve, int duration, int from, int to) {
		this.curve = curve;
		this.duration = duration;
		this.from = from;
		this.to = to;
		this.start();
	}
	
	public final void start() {
		this.startTime = System.currentTimeMillis();
	}
	
	/**
	 * Curve 0 is linear, 1 goes through Trig.sin, 2 holds from and 3 is quadratic; any other curve
	 * gives 0.
	 */
	private int valueAt(long time) {
		int val = 0;
		int timePast = (int) Math.min(time - startTime, duration);
		switch (curve) {
		case 0:
			// E.g. from 0, to 100, duration 1000, after 250 ms: 0 + 100 * 250 / 1000 = 25.
			val = from + ((to - from) * timePast / duration);
			break;
		case 1:
			val = from + ((to - from) * Trig.sin(timePast * 90 / duration) / 1000);
			break;
		case 2:
			val = from;
			break;
		case 3:
			// In long: in int, a range of 100 times 4634 ms squared already overflows.
			val = from + (int) ((long) (to - from) * timePast * timePast / ((long) duration * duration));
			break;
		}
		return val;
	}
	
	public final int value() {
		return valueAt(System.currentTimeMillis());
	}
	
	public final boolean isFinished() {
		if (System.currentTimeMillis() >= startTime + duration)
			return true;
		return false;
	}

}
