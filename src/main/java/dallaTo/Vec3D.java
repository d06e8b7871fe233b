/*
 * A mutable 3D vector kept in Cartesian form, with a spherical form (radius, elevation theta,
 * azimuth phi) cached beside it. The three components live in m_Vec. The polar values are computed
 * only when VectorPolKomponente asks for them and m_bPolarValid is false. The in-place mutators
 * clear that flag so the cache is rebuilt later. The static helpers read their operands and return
 * new vectors.
 */
package dallaTo;

public class Vec3D {

	double[] m_Vec;
	double m_r,m_theta,m_phi;
	/**
	 * True only while m_r, m_theta and m_phi match m_Vec; every in-place mutator resets it.
	 */
	boolean    m_bPolarValid;

	public Vec3D(){
		m_Vec	= new double[3];
		m_Vec[0] = 0;
		m_Vec[1] = 0;
		m_Vec[2] = 0;
		m_r=0;
		m_theta=0;
		m_phi=0;
		m_bPolarValid=false;
	}

	public Vec3D(double x, double y,double z) {
		m_Vec	= new double[3];
		m_r=0;
		m_theta=0;
		m_phi=0;
		m_bPolarValid=false;
		m_Vec[0] = x;
		m_Vec[1] = y;
		m_Vec[2] = z;
	}

	/**
	 * theta is elevation from the xy-plane (z = r·sin theta) and phi is azimuth, so r=2, theta=0,
	 * phi=π/2 gives about (0,2,0); the cache is valid at once.
	 */
	public Vec3D(Polar polar) {
		m_Vec	= new double[3];
		double dHelp ;

		m_bPolarValid = true;
		m_theta	= polar.theta;
		m_phi	= polar.phi;
		m_r		= polar.r;

		dHelp = Math.cos(m_theta);
		m_Vec[0] = polar.r * Math.cos(m_phi) * dHelp;
		m_Vec[1] = polar.r * Math.sin(m_phi) * dHelp;
		m_Vec[2] = polar.r * Math.sin(m_theta);
	}

	/**
	 * phi is atan2(y,x) shifted into [0,2π); theta is atan2(z,rho), which lies in [-π/2,π/2].
	 * Points on an axis where atan2 has no direction get 0. Example: (0,-1,0) gives phi -π/2+2π =
	 * 3π/2, theta 0, r 1.
	 */
	void CalcPolarAngles(){
		double dRhoSqr	= m_Vec[0] * m_Vec[0] + m_Vec[1] * m_Vec[1];
		m_r = Math.sqrt(m_Vec[2] * m_Vec[2] + dRhoSqr);

		if(m_Vec[0]==0 && m_Vec[1]==0)
			m_phi	=0;
		else
			m_phi = Math.atan2(m_Vec[1], m_Vec[0]);

		if(m_phi < 0)
			m_phi += 2 * Math.PI;

		// The variable now holds rho itself, not its square.
		dRhoSqr	= Math.sqrt(dRhoSqr);
		if(m_Vec[2]==0 && dRhoSqr==0)
			m_theta = 0;
		else
			m_theta = Math.atan2(m_Vec[2], dRhoSqr);
	}

	public double VectorKarKomponente(int Index){
		return  m_Vec[Index];
	}

	public double VectorPolKomponente(int Index){
		if(m_bPolarValid==false){
			CalcPolarAngles();
			m_bPolarValid = true;
		}
		// Index 1 returns theta, 2 returns r, and any other value, including 0, returns phi.
		return (Index==1) ? m_theta : (Index==2) ? m_r : m_phi;
	}

	public void  VectorCopy(Vec3D Vec){
		m_Vec[0]=Vec.m_Vec[0];
		m_Vec[1]=Vec.m_Vec[1];
		m_Vec[2]=Vec.m_Vec[2];
		// Only the components are copied, so the next polar query recomputes from them.
		m_bPolarValid = false;
	}

	public void  VectorPlusGleich(Vec3D Vec){
		m_Vec[0]+=Vec.m_Vec[0];
		m_Vec[1]+=Vec.m_Vec[1];
		m_Vec[2]+=Vec.m_Vec[2];
		m_bPolarValid = false;
	}

	public void  VectorMinusGleich(Vec3D Vec){
		m_Vec[0]-=Vec.m_Vec[0];
		m_Vec[1]-=Vec.m_Vec[1];
		m_Vec[2]-=Vec.m_Vec[2];
		m_bPolarValid = false;
	}

	public static double Dot(Vec3D left,Vec3D right){
		return(left.m_Vec[0] * right.m_Vec[0] + left.m_Vec[1] * right.m_Vec[1] + left.m_Vec[2] * right.m_Vec[2]);
	}

	public static double Norm(Vec3D Vec){
		return Math.sqrt(Vec3D.Dot(Vec, Vec));
	}

	public static Vec3D ScalarXVector(double fScalar, Vec3D Vec){
		return(new Vec3D(Vec.m_Vec[0] * fScalar,Vec.m_Vec[1] * fScalar,Vec.m_Vec[2] * fScalar));
	}

	public static Vec3D VectorMinusVector(Vec3D left,Vec3D right){
		return(new Vec3D(left.m_Vec[0] - right.m_Vec[0],left.m_Vec[1] - right.m_Vec[1],left.m_Vec[2] - right.m_Vec[2]));
	}

	public static Vec3D VectorPlusVector(Vec3D left,Vec3D right){
		return(new Vec3D(left.m_Vec[0] + right.m_Vec[0],left.m_Vec[1] + right.m_Vec[1],left.m_Vec[2] + right.m_Vec[2]));
	}

	/**
	 * Right-handed cross product, e.g. (1,0,0)×(0,1,0) = (0,0,1).
	 */
	public static Vec3D VectorKreuzprodukt(Vec3D left,Vec3D right){
		Vec3D vResult =new Vec3D();
		vResult.m_Vec[0]=left.m_Vec[1] * right.m_Vec[2] - left.m_Vec[2] * right.m_Vec[1];
		vResult.m_Vec[1]=left.m_Vec[2] * right.m_Vec[0] - left.m_Vec[0] * right.m_Vec[2];
		vResult.m_Vec[2]=left.m_Vec[0] * right.m_Vec[1] - left.m_Vec[1] * right.m_Vec[0];
		return vResult;
	}

	public static Vec3D VectorDivScalar(Vec3D Vec,double fScalar) {
		// Division follows IEEE doubles, so a zero scalar yields infinite or NaN components.
		return(new Vec3D(Vec.m_Vec[0] / fScalar, Vec.m_Vec[1] / fScalar, Vec.m_Vec[2] / fScalar));
	}

	public static Vec3D VectorNegation(Vec3D Vec){
		return(new Vec3D(-Vec.m_Vec[0], -Vec.m_Vec[1], -Vec.m_Vec[2]));
	}
}
