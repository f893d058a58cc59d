/*
 * Stores the parts of an RSA key as separate byte arrays, each set on its own. The two has-methods
 * report whether the public set or the private set is complete.
 */
package app.transport;

/** An RSA key as unsigned big-endian numbers: the public part and, when held, the private CRT parts. */
class RsaKeyPair {

	/**
	 * Every part starts null, so a new instance reports neither public nor private details.
	 */
	private byte[] modulus;
	private byte[] publicExponent;
	private byte[] privateExponent;
	private byte[] primeP;
	private byte[] primeQ;
	private byte[] primeExponentP;
	private byte[] primeExponentQ;
	private byte[] crtCoefficient;

	/**
	 * This is true only when both the modulus and the public exponent are set. If either is null,
	 * the result is false.
	 */
	public boolean hasPublicDetails() {
		return modulus != null && publicExponent != null;
	}

	/**
	 * All six private parts are required here. The modulus is not checked, so the private set can
	 * be complete while the public set is not.
	 */
	public boolean hasPrivateDetails() {
		return privateExponent != null && primeP != null && primeQ != null && primeExponentP != null
				&& primeExponentQ != null && crtCoefficient != null;
	}

	/**
	 * The getters and setters pass the array references through without copying, so later edits to
	 * an array change the key it belongs to.
	 */
	public byte[] getModulus() { return modulus; }
	public void setModulus(byte[] value) { modulus = value; }
	public byte[] getPublicExponent() { return publicExponent; }
	public void setPublicExponent(byte[] value) { publicExponent = value; }
	public byte[] getPrivateExponent() { return privateExponent; }
	public void setPrivateExponent(byte[] value) { privateExponent = value; }
	public byte[] getPrimeP() { return primeP; }
	public void setPrimeP(byte[] value) { primeP = value; }
	public byte[] getPrimeQ() { return primeQ; }
	public void setPrimeQ(byte[] value) { primeQ = value; }
	public byte[] getPrimeExponentP() { return primeExponentP; }
	public void setPrimeExponentP(byte[] value) { primeExponentP = value; }
	public byte[] getPrimeExponentQ() { return primeExponentQ; }
	public void setPrimeExponentQ(byte[] value) { primeExponentQ = value; }
	public byte[] getCrtCoefficient() { return crtCoefficient; }
	public void setCrtCoefficient(byte[] value) { crtCoefficient = value; }
}
