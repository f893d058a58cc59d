/*
 * Provides process-wide random helpers that route each call through one shared RandomSource under
 * one lock. Calls from several threads therefore run one at a time, and no two threads use the
 * source at once.
 */
package app.network;

public abstract class SynchronizedRandom {

	private static RandomSource _rng = new RandomSource();
	private static Object _rngMutex = new Object();

	public static int nextIntInRange(int min, int max) {
		synchronized (_rngMutex) {
			return _rng.nextIntInRange(min, max);
		}
	}
	public static int nextInt() {
		synchronized (_rngMutex) {
			return _rng.nextInt();
		}
	}
	public static int nextIntBound(int bound) {
		synchronized (_rngMutex) {
			return _rng.nextIntBound(bound);
		}
	}
	public static void nextBytes(byte[] data) {
		synchronized (_rngMutex) {
			_rng.nextBytes(data);
		}
	}
	public static double nextDouble() {
		synchronized (_rngMutex) {
			return _rng.nextDouble();
		}
	}
	public static long nextLong() {
		synchronized (_rngMutex) {
			// Scales nextDouble by about 2^63 and truncates, so a draw of 0.5 gives roughly
			// 4.6e18.
			return (long) (_rng.nextDouble() * 9.22337203685478E18);
		}
	}
	public static String nextString(int len) {
		synchronized (_rngMutex) {
			return _rng.nextString(len);
		}
	}
}
