package challenge.utils;

/**
 * A plain 2D vector; x and y are read and written directly.
 */
public class Vector2D {
	public double x = 0;
	public double y = 0;
	
	public Vector2D() {}
	
	public Vector2D(double x, double y) {
		this.x = x;
		this.y = y;
	}
	
	public double length() {
		return length(x, y);
	}
	
	public static double length(double x, double y) {
		return Math.sqrt(x * x + y * y);
	}
}
