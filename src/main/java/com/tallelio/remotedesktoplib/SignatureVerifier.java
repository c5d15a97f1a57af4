/*
 * Checks that a string was signed with a given RSA key. verify rejects empty inputs, decodes the
 * Base64 X.509 public key, then checks the Base64 signature over the string's bytes with
 * SHA1withRSA.
 */
package com.tallelio.remotedesktoplib;

import android.text.TextUtils;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public final class SignatureVerifier {

	/**
	 * A key that fails to decode or is not a valid X.509 key throws IllegalArgumentException
	 * rather than returning false.
	 */
	private static PublicKey parsePublicKey(String publicKeyStr) {
		try {
			byte[] decodedKey = Base64Decoder.decode(publicKeyStr);
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (InvalidKeySpecException e) {
			throw new IllegalArgumentException(e);
		} catch (DecodeException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static boolean verify(String publicKeyStr, String addressStr, String signatureStr) {
		// A null or empty argument returns false before any decoding.
		if (TextUtils.isEmpty(addressStr) || TextUtils.isEmpty(publicKeyStr) || TextUtils.isEmpty(signatureStr)) {
			return false;
		}
		PublicKey publicKey = parsePublicKey(publicKeyStr);
		
		return checkSignature(publicKey, addressStr, signatureStr);
	}

	private static boolean checkSignature(PublicKey publicKey, String addressStr, String signatureStr) {
		try {
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initVerify(publicKey);
			// Bytes use the platform default charset, so the signer must encode non-ASCII text the
			// same way.
			signature.update(addressStr.getBytes());

			return signature.verify(Base64Decoder.decode(signatureStr));
		} catch (NoSuchAlgorithmException e) {
		} catch (InvalidKeyException e) {
		} catch (SignatureException e) {
		} catch (DecodeException e) {
		}

		// A bad signature encoding or any crypto failure lands here as false.
		return false;
	}

}
