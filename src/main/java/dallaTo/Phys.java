package dallaTo;

/* Physische Ephemeriden (Montenbruck/Pfleger) */
public class Phys {

	/* Beleuchtungsverhaeltnisse eines Koerpers aus den heliozentrischen
	   Vektoren r (Koerper) und r_Earth (Erde): Elongation elong, Phasenwinkel phi
	   (beide rad) und beleuchteter Anteil k (0..1) */
	public static void Illum(Vec3D r, Vec3D r_Earth, CDouble elong, CDouble phi, CDouble k) {
		Vec3D r_geoc = Vec3D.VectorMinusVector(r, r_Earth);   /* geozentrische Position */
		double R = Vec3D.Norm(r), RE = Vec3D.Norm(r_Earth), D = Vec3D.Norm(r_geoc);

		// The cosines are clamped to [-1, 1], because rounding could push them out of range and
		// acos would return NaN.
		elong.m_d = Math.acos(Math.max(-1, Math.min(1, -Vec3D.Dot(r_geoc, r_Earth) / (D * RE))));
		phi.m_d = Math.acos(Math.max(-1, Math.min(1, Vec3D.Dot(r, r_geoc) / (R * D))));
		// k is 1 at phi = 0 and 0 at phi = pi.
		k.m_d = 0.5 * (1.0 + Math.cos(phi.m_d));
	}
}
