package dallaTo;

/* 3x3-Matrix fuer Koordinatentransformationen (Montenbruck/Pfleger) */
public class Mat3D {

	/**
	 * Indexed [row][column]; a new matrix is all zeros.
	 */
	double[][] m_Mat;

	public Mat3D() {
		m_Mat = new double[3][3];
	}

	/* Produkt Matrix * Vektor */
	public Vec3D MatrixXVector(Mat3D Mat, Vec3D Vec) {
		// Uses only the Mat argument and never this, so any instance can make the call.
		Vec3D Result = new Vec3D();
		for (int i = 0; i < 3; i++)
			Result.m_Vec[i] = Mat.m_Mat[i][0] * Vec.m_Vec[0] + Mat.m_Mat[i][1] * Vec.m_Vec[1]
			                + Mat.m_Mat[i][2] * Vec.m_Vec[2];
		return Result;
	}

	/* Drehung des Koordinatensystems um die z-Achse um den Winkel RotAngle */
	public Mat3D R_z(double RotAngle) {
		double S = Math.sin(RotAngle);
		double C = Math.cos(RotAngle);
		// Entries that are not set stay 0, so z passes through unchanged.
		Mat3D U = new Mat3D();
		U.m_Mat[0][0] =  C;  U.m_Mat[0][1] = S;
		U.m_Mat[1][0] = -S;  U.m_Mat[1][1] = C;
		U.m_Mat[2][2] = 1.0;
		return U;
	}
}
