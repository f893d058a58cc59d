/*
 * Four public static integer priority levels: none 0, low 64, medium 128 and high 192, none of
 * them final.
 */
package app.transport;

class PriorityLevels {
	public static int lowPriority = 64;
	public static int mediumPriority = 128;
	public static int highPriority = 192;
	public static int nonePriority = 0;

	public PriorityLevels() {
		super();
	}
}
