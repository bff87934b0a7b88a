/*
 * Part of the stand-in platform server (stub.server.StubServer, not the project's code): encrypts a reply for a
 * request that carries CLIENT_SECRTY: 1. Mirrors the cipher of the app's com.calvetro.lib_tools.Aes
 * (Aes.decrypt(byte[]) on the reply body): AES/CBC/PKCS5Padding with the 16-byte key and IV below, the cipher text
 * sent as Base64 text. Both ends must keep the same parameters.
 */
package stub.server;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Crypt {
	public static final String KEY = "YOUR_AES_KEY_16B";
	public static final String IV = "YOUR_AES_IV_16B_";

	public static byte[] encrypt(byte[] plain) {
		try {
			Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
			c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
					new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
			return Base64.getEncoder().encode(c.doFinal(plain));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
