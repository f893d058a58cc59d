/*
 * Static cryptographic helpers built on the JDK providers: AES-CBC on caller buffers, AES counter
 * keystreams, RSA key generation, signing, encryption, raw PKCS#1 type-1 operations, and MD5,
 * SHA-1, SHA-256 and HMAC digests. RSA keys travel as RsaKeyPair byte arrays. generateRsaKeyPair
 * stores each BigInteger with its sign byte removed by stripLeadingZero, and each reader here puts
 * one back with ensurePositive before rebuilding a BigInteger or a JCA key. The JCA-backed methods
 * catch failures and return an empty array, false, zero or null. The AES methods still throw for
 * their own argument checks, and the raw RSA methods catch nothing.
 */
package app.transport;

import java.math.BigInteger;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.network.ByteArrays2;
import app.network.Log2;
import app.network.NumberCodec;
import app.network.StringCodec;

public class CryptoUtils {
	
	/**
	 * Draws count bytes from a fresh SecureRandom; a count of 0 gives an empty array.
	 */
	public static byte[] randomBytes(int count) {
		SecureRandom random = new SecureRandom();
		byte[] b = new byte[count];
		random.nextBytes(b);
		return b;
	}

	public static Integer encryptAes128(byte[] keyBytes, byte[] iv, byte[] sourceBuffer,
			int sourceOffset, byte[] targetBuffer, int targetOffset, int amountToProcess)
		throws Exception {
		return encryptAes(128, keyBytes, iv, sourceBuffer, sourceOffset, targetBuffer, targetOffset, amountToProcess);
	}

	public static Integer encryptAes256(byte[] keyBytes, byte[] iv, byte[] sourceBuffer,
			int sourceOffset, byte[] targetBuffer, int targetOffset, int amountToProcess)
		throws Exception {
		return encryptAes(256, keyBytes, iv, sourceBuffer, sourceOffset, targetBuffer, targetOffset, amountToProcess);
	}

	private static Integer encryptAes(int keySize, byte[] keyBytes, byte[] iv, byte[] sourceBuffer,
		  int sourceOffset, byte[] targetBuffer, int targetOffset, int amountToProcess)
			throws Exception {
		
		// keySize is checked against the AES sizes but never compared with keyBytes.length, so the
		// Cipher picks AES-128, 192 or 256 from the key bytes alone.
		if(!(keySize==128 || keySize==192 || keySize==256))
			throw new Exception("Invalid key size.");
		// CBC without padding needs whole 16-byte blocks: 48 bytes pass, 50 throw. These checks
		// sit outside the try, so their exceptions reach the caller instead of being logged.
		if(amountToProcess%16!=0)
			throw new Exception("Data length must be a multiple of 16.");

		try {
			SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");

			IvParameterSpec ivSpec = new IvParameterSpec(iv);
			Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, key, ivSpec);

			// doFinal writes amountToProcess bytes at targetOffset and returns that count, so
			// targetBuffer needs that much room past the offset.
			return cipher.doFinal(sourceBuffer, sourceOffset, amountToProcess, targetBuffer, targetOffset);
		}
		catch(Exception e) {
			Log2.logFatal("Could not encrypt data with AES.", e);
			// Any cipher failure, such as a key of the wrong length or a short target buffer, is
			// logged and reported as 0 bytes written.
			return 0;
		}
	}

	public static int decryptAes128(byte[] keyBytes, byte[] iv, byte[] sourceBuffer,
			int sourceOffset, byte[] targetBuffer, int targetOffset, int amountToProcess)
		throws Exception {
		return decryptAes(128, keyBytes, iv, sourceBuffer, sourceOffset, targetBuffer, targetOffset, amountToProcess);
	}

	public static int decryptAes256(byte[] keyBytes, byte[] iv, byte[] sourceBuffer,
			int sourceOffset, byte[] targetBuffer, int targetOffset, int amountToProcess)
		throws Exception {
		return decryptAes(256, keyBytes, iv, sourceBuffer, sourceOffset, targetBuffer, targetOffset, amountToProcess);
	}

	private static int decryptAes(int keySize, byte[] keyBytes, byte[] iv, byte[] sourceBuffer,
		  int sourceOffset, byte[] targetBuffer, int targetOffset, int amountToProcess)
			throws Exception {
		
		// Same checks as encryptAes, also thrown to the caller; decryption needs the key and iv
		// that were used to encrypt.
		if(!(keySize==128 || keySize==192 || keySize==256))
			throw new Exception("Invalid key size.");
		if(amountToProcess%16!=0)
			throw new Exception("Data length must be a multiple of 16.");

		try {
			SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");

			IvParameterSpec ivSpec = new IvParameterSpec(iv);
			Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);

			return cipher.doFinal(sourceBuffer, sourceOffset, amountToProcess, targetBuffer, targetOffset);
		}
		catch(Exception e) {
			Log2.logFatal("Could not decrypt data with AES.", e);
			return 0;
		}
	}

	/**
	 * Creates a 2048-bit RSA key and copies its CRT parameters into an RsaKeyPair as byte arrays;
	 * returns null if the provider fails.
	 */
	public static RsaKeyPair generateRsaKeyPair() {
		
		RsaKeyPair result = null;

		try {
			KeyPairGenerator keyGenerator = KeyPairGenerator.getInstance("RSA");
			keyGenerator.initialize(2048);
			KeyPair keyPair = keyGenerator.genKeyPair();
			PrivateKey _privateKey = keyPair.getPrivate();
			PublicKey _publicKey = keyPair.getPublic();

			KeyFactory myKeyFactory = KeyFactory.getInstance("RSA");
			RSAPublicKeySpec myRSAPublicKeySpec = myKeyFactory.getKeySpec(_publicKey, RSAPublicKeySpec.class);
			RSAPrivateCrtKeySpec myRSAPrivateKeySpec = myKeyFactory.getKeySpec(_privateKey, RSAPrivateCrtKeySpec.class);

			result = new RsaKeyPair();
			// toByteArray prefixes a zero sign byte when the top bit is set, so a 2048-bit modulus
			// comes out as 257 bytes and stripLeadingZero cuts it to 256.
			result.setModulus(stripLeadingZero(myRSAPublicKeySpec.getModulus().toByteArray()));
			result.setPublicExponent(stripLeadingZero(myRSAPublicKeySpec.getPublicExponent().toByteArray()));
			result.setPrivateExponent(stripLeadingZero(myRSAPrivateKeySpec.getPrivateExponent().toByteArray()));
			result.setPrimeP(stripLeadingZero(myRSAPrivateKeySpec.getPrimeP().toByteArray()));
			result.setPrimeQ(stripLeadingZero(myRSAPrivateKeySpec.getPrimeQ().toByteArray()));
			result.setPrimeExponentP(stripLeadingZero(myRSAPrivateKeySpec.getPrimeExponentP().toByteArray()));
			result.setPrimeExponentQ(stripLeadingZero(myRSAPrivateKeySpec.getPrimeExponentQ().toByteArray()));
			result.setCrtCoefficient(stripLeadingZero(myRSAPrivateKeySpec.getCrtCoefficient().toByteArray()));
		}
		 catch (Exception e) {
			Log2.logFatal("Could not generate RSA key.", e);
			result = null;
		}

		return result;
	}

	/**
	 * Rebuilds a JCA CRT private key from the stored arrays; ensurePositive stops BigInteger's
	 * two's-complement reading from turning a stripped value with its top bit set into a negative
	 * number.
	 */
	private static PrivateKey toRsaPrivateKey(RsaKeyPair keyPair)
			throws NoSuchAlgorithmException, InvalidKeySpecException {

		RSAPrivateCrtKeySpec keySpec = new RSAPrivateCrtKeySpec(new BigInteger(ensurePositive(keyPair.getModulus())),
				new BigInteger(ensurePositive(keyPair.getPublicExponent())),new BigInteger(ensurePositive(keyPair.getPrivateExponent())),
				new BigInteger(ensurePositive(keyPair.getPrimeP())), new BigInteger(ensurePositive(keyPair.getPrimeQ())),
				new BigInteger(ensurePositive(keyPair.getPrimeExponentP())), new BigInteger(ensurePositive(keyPair.getPrimeExponentQ())),
				new BigInteger(ensurePositive(keyPair.getCrtCoefficient())));
		
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		return keyFactory.generatePrivate(keySpec);
	}
	
	/**
	 * Public-key counterpart of toRsaPrivateKey, using only the modulus and the public exponent.
	 */
	private static PublicKey toRsaPublicKey(RsaKeyPair keyPair)
			throws NoSuchAlgorithmException, InvalidKeySpecException {
		
		RSAPublicKeySpec keySpec = new RSAPublicKeySpec(new BigInteger(ensurePositive(keyPair.getModulus())),
				new BigInteger(ensurePositive(keyPair.getPublicExponent())));
		
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		return keyFactory.generatePublic(keySpec);
	}

	// Builds a PKCS#1 block of type 1: 00 01 FF..FF 00 data
	private static byte[] addPkcs1Padding(byte[] data, int fullLength) {

		// Example with fullLength 256 and 36 bytes of data: bytes 2 to 218 are FF, byte 219 is the
		// 00 separator and the data fills 220 to 255. The data must be at most fullLength minus 3
		// bytes for this layout to hold.
		int keyLength = data.length;
		byte[] _temp = new byte[fullLength];
		NumberCodec.writeByteInto(0, _temp, 0);
		NumberCodec.writeByteInto(1, _temp, 1);
		for(int i=2; i<_temp.length-keyLength-1; i++)
			NumberCodec.writeByteInto(0xff, _temp, i);
		NumberCodec.writeByteInto(0, _temp, _temp.length-keyLength-1);
		ByteArrays2.copy(data, 0, _temp, _temp.length-keyLength, keyLength);

		return _temp;
	}
	
	// Checks a PKCS#1 block of type 1, the leading zero byte may be missing
	private static boolean isValidPkcs1Padding(byte[] data, int publicLength, int fullLength) {

		int _pos = 0, _num = 0;
		// A block recovered through BigInteger.toByteArray loses its leading 00, so an array of
		// fullLength-1 bytes starts straight at the 01 byte; any other length fails.
		if(data.length==fullLength) {
			if((NumberCodec.readByteTracked(data, _pos++) & 0xff)!=0) return false;
		}
		else if(data.length==fullLength-1)
			_pos = 0;
		else
			return false;
		if((NumberCodec.readByteTracked(data, _pos++) & 0xff)!=1) return false;
		// Every byte after the 01 and before the separator must be FF. The separator sits
		// publicLength+1 bytes from the end, and the last publicLength bytes are the payload,
		// which this method does not inspect.
		for(; _pos<data.length-publicLength-1; _pos++) {
			_num = NumberCodec.readByteTracked(data, _pos) & 0xff;
			if (_num != 0xff) return false;
		}
		if((NumberCodec.readByteTracked(data, data.length-publicLength-1) & 0xff)!=0) return false;

		return true;
	}

	/**
	 * Prepends 0x00 when the array is empty or its first byte has the top bit set, so new
	 * BigInteger reads it as non-negative: {0x80} becomes {0x00,0x80}, read as 128, not -128, and
	 * an empty array becomes {0x00}, read as 0, which BigInteger would otherwise reject.
	 */
	private static byte[] ensurePositive(byte[] data) {
		
		if(data.length<=0||(data[0]&0x80)!=0) {
			byte[] _temp = new byte[data.length+1];
			_temp[0] = 0x00;
			ByteArrays2.copy(data, 0, _temp, 1, data.length);
			return _temp;
		}
		return data;
	}
	/**
	 * Removes one leading zero only when the length is odd, which covers a sign byte on an
	 * even-length value: 257 bytes starting with 00 become 256, while a 2-byte {00,7F} is kept.
	 */
	private static byte[] stripLeadingZero(byte[] data) {

		if(data.length%2==1&&data[0]==0)
			return ByteArrays2.subarray(data, 1);
		return data;
	}

	/**
	 * Raw RSA private-key operation, m^d mod n, on data wrapped in a type-1 PKCS#1 block as long
	 * as the modulus, with no hashing or DigestInfo added. The output is BigInteger's minimal
	 * encoding, so it can be shorter than the modulus when its top bytes are zero.
	 */
	public static byte[] applyPrivateKeyRaw(byte[] data, RsaKeyPair keyPair) {

		byte[] _temp = CryptoUtils.addPkcs1Padding(data, keyPair.getModulus().length);
		byte[] result = new BigInteger(ensurePositive(_temp)).modPow(new BigInteger(ensurePositive(keyPair.getPrivateExponent())),
				new BigInteger(ensurePositive(keyPair.getModulus()))).toByteArray();
		
		return stripLeadingZero(result);
	}
	
	/**
	 * Reverses applyPrivateKeyRaw with s^e mod n. data must equal the last data.length bytes of
	 * the recovered block, and the bytes before them must be valid type-1 padding for the modulus
	 * length.
	 */
	public static boolean verifyRawRsaSignature(byte[] data, byte[] signature, RsaKeyPair keyPair) {

		byte[] _temp = new BigInteger(ensurePositive(signature)).modPow(new BigInteger(ensurePositive(keyPair.getPublicExponent())),
				new BigInteger(ensurePositive(keyPair.getModulus()))).toByteArray();
		
		// The recovered block starts 00 01, so toByteArray has already dropped the 00 and yields
		// modulus length minus 1 bytes, which isValidPkcs1Padding accepts.
		byte[] hashSource = stripLeadingZero(_temp);
		if(!ByteArrays2.regionMatches(data, 0, hashSource, hashSource.length-data.length, data.length))
			return false;
		return CryptoUtils.isValidPkcs1Padding(hashSource, data.length, keyPair.getModulus().length);
	}

	/**
	 * SHA1withRSA signature through the JCA; any failure is logged and an empty array returned.
	 */
	public static byte[] signSha1(byte[] data, RsaKeyPair keyPair) {

		byte[] result = new byte[] {};
		try {
			PrivateKey privateKey = toRsaPrivateKey(keyPair);
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(privateKey);
			signature.update(data);
			result = signature.sign();
		}
		catch(Exception e) {
			Log2.logFatal("Could not sign data with SHA1withRSA.", e);
		}

		return result;
	}
	/**
	 * Returns false both for a signature that does not match and for any exception, which is not
	 * logged.
	 */
	public static boolean verifySha1(byte[] data, byte[] signatureBytes, RsaKeyPair keyPair) {

		boolean result = false;
		try {
			PublicKey publicKey = toRsaPublicKey(keyPair);
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initVerify(publicKey);
			signature.update(data);
			result = signature.verify(signatureBytes);
		}
		catch(Exception e) {
		}

		return result;
	}

	/**
	 * SHA256withRSA counterpart of signSha1, with the same empty-array result on failure.
	 */
	public static byte[] signSha256(byte[] data, RsaKeyPair keyPair) {

		byte[] result = new byte[] {};
		try {
			PrivateKey privateKey = toRsaPrivateKey(keyPair);
			Signature signature = Signature.getInstance("SHA256withRSA");
			signature.initSign(privateKey);
			signature.update(data);
			result = signature.sign();
		}
		catch(Exception e) {
			Log2.logFatal("Could not sign data with SHA256withRSA.", e);
		}

		return result;
	}
	/**
	 * Same as verifySha1 with SHA-256; exceptions give false without logging.
	 */
	public static boolean verifySha256(byte[] data, byte[] signatureBytes, RsaKeyPair keyPair) {

		boolean result = false;
		try {
			PublicKey publicKey = toRsaPublicKey(keyPair);
			Signature signature = Signature.getInstance("SHA256withRSA");
			signature.initVerify(publicKey);
			signature.update(data);
			result = signature.verify(signatureBytes);
		}
		catch(Exception e) {
		}

		return result;
	}

	/**
	 * RSA encryption under the public key with PKCS#1 v1.5 padding. Data longer than the modulus
	 * minus 11 bytes makes the call fail and return an empty array.
	 */
	public static byte[] encryptPkcs1(byte[] data, RsaKeyPair keyPair) {

		byte[] result = new byte[] {};
		try {
			PublicKey publicKey = toRsaPublicKey(keyPair);

			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			result = cipher.doFinal(data);
		}
		catch(Exception e) {
			Log2.logFatal("Could not encrypt data with RSA.", e);
		}

		return result;
	}

	/**
	 * Inverse of encryptPkcs1 with the private key; padding or key errors give an empty array
	 * after logging.
	 */
	public static byte[] decryptPkcs1(byte[] data, RsaKeyPair keyPair) {

		byte[] result = new byte[] {};
		try {
			PrivateKey privateKey = toRsaPrivateKey(keyPair);

			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, privateKey);
			result = cipher.doFinal(data);
		}
		catch(Exception e) {
			Log2.logFatal("Could not decrypt data with RSA.", e);
		}

		return result;
	}

	/**
	 * The String overloads encode through StringCodec before hashing.
	 */
	public static byte[] md5(String data) {
		return CryptoUtils.md5(StringCodec.create().encode(data));
	}
	/**
	 * Returns an empty array if the digest is unavailable.
	 */
	public static byte[] md5(byte[] data) {

		byte[] result = new byte[] {};
		try {
			result = MessageDigest.getInstance("MD5").digest(data);
		}
		catch(Exception e) {
		}

		return result;
	}

	public static byte[] sha1(String data) {
		return CryptoUtils.sha1(StringCodec.create().encode(data));
	}
	public static byte[] sha1(byte[] data) {

		byte[] result = new byte[] {};
		try {
			result = MessageDigest.getInstance("SHA-1").digest(data);
		}
		catch(Exception e) {
		}

		return result;
	}

	public static byte[] md5AndSha1(String data) {
		return CryptoUtils.md5AndSha1(StringCodec.create().encode(data));
	}
	/**
	 * Concatenates the 16-byte MD5 and 20-byte SHA-1 digests of the same input into 36 bytes, MD5
	 * first.
	 */
	public static byte[] md5AndSha1(byte[] data) {

		byte[] _temp1 = CryptoUtils.md5(data);
		byte[] _temp2 = CryptoUtils.sha1(data);

		byte[] result = new byte[36];
		ByteArrays2.copy(_temp1, 0, result, 0, 16);
		ByteArrays2.copy(_temp2, 0, result, 16, 20);

		return result;
	}

	public static byte[] sha256(String data) {
		return CryptoUtils.sha256(StringCodec.create().encode(data));
	}
	public static byte[] sha256(byte[] data) {

		byte[] result = new byte[] {};
		try {
			result = MessageDigest.getInstance("SHA-256").digest(data);
		}
		catch(Exception e) {
		}

		return result;
	}

	/**
	 * The HMAC helpers return an empty array on any failure, including an empty key, which
	 * SecretKeySpec rejects.
	 */
	public static byte[] hmacMd5(byte[] keyBytes, byte[] data) {
		
		byte[] result = new byte[] {};
		try {
			Mac mac = Mac.getInstance("HmacMD5");
			SecretKeySpec key = new SecretKeySpec(keyBytes, "HmacMD5");
			mac.init(key);
			result = mac.doFinal(data);
		}
		catch(Exception e) {
		}

		return result;
	}
	public static byte[] hmacSha1(byte[] keyBytes, byte[] data) {
		
		byte[] result = new byte[] {};
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			SecretKeySpec key = new SecretKeySpec(keyBytes, "HmacSHA1");
			mac.init(key);
			result = mac.doFinal(data);
		}
		catch(Exception e) {
		}

		return result;
	}

	// Increments the 16-bit counter held in the last two bytes of the block
	private static void incrementCounter(byte[] counter) {
		
		// Reads bytes 14 and 15 through ByteArrays2, adds one and writes the two bytes back. The
		// first 14 bytes are never touched, so the counter advances only within this 16-bit field.
		int temp =  ByteArrays2.toUnsignedShort(counter, 14) + 1;
		byte[] parts = ByteArrays2.fromInt16(temp);
		counter[14] = parts[0];
		counter[15] = parts[1];
	}
	
	/**
	 * Produces count bytes of AES counter-mode keystream by ECB-encrypting the 16-byte counter
	 * block once per 16 output bytes. The caller's counter array is advanced in place, so a later
	 * call continues the stream.
	 */
	public static byte[] aesCounterKeystream(byte[] keyBytes, Integer count, byte[] counter) {
		
		byte[] result = new byte[count];
		for(int i=0; i<result.length; i++) result[i] = 0;
		
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
			Key key = new SecretKeySpec(keyBytes, "AES");
			cipher.init(Cipher.ENCRYPT_MODE,key);
			
			// A count of 40 runs three blocks, copying 16, 16 and 8 bytes, and leaves the counter
			// three higher; a count of 0 runs no block.
			for(int i=0; i<count; i+=16) {
				byte[] block = cipher.update(counter, 0, 16);
				ByteArrays2.copy(block, 0, result, i, Math.min(16, count-i));
				CryptoUtils.incrementCounter(counter);
			}
		}
		catch(Exception e) {
			// Any failure, such as a key that is not 16, 24 or 32 bytes, returns an empty array
			// instead of a partial stream.
			result = new byte[0];
		}

		return result;
	}
}
