/*
 * Spherical triple; callers pass angles in radians and build Vec3D positions from it.
 */
package dallaTo;

public class Polar {
	public double phi, theta, r;  // Laenge, Breite, Radius

	public Polar(double phi, double theta, double r) {
		this.phi = phi;
		this.theta = theta;
		this.r = r;
	}
}
