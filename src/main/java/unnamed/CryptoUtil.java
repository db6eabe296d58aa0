/*
 * Every cipher call builds a fresh AES Cipher from the one static key, so calls share no cipher
 * state. encrypt gives single-line Base64 and throws IllegalStateException on a cipher error.
 * decrypt returns its input on any failure, whether bad Base64 or bad padding. The read helpers
 * turn asset, raw resource, content URI and network streams into one String.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.util.Base64;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Scanner;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The project's one cipher: AES with a fixed project key, written as Base64. decode, transform
 * and decryptHost are decrypt, encode is encrypt. Text not in this form comes back as it is.
 */
public class CryptoUtil {
	/** The bundled config in src/main/assets, in this cipher's form. */
	public static final String ASSET = "config.enc";
	private static final SecretKeySpec KEY = new SecretKeySpec("mtk.tunnel.vpn.p".getBytes(StandardCharsets.UTF_8), "AES");

	private static Cipher cipher(int mode) throws GeneralSecurityException {
		Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
		c.init(mode, KEY);
		return c;
	}

	public static String encrypt(String text) {
		try {
			// NO_WRAP keeps the Base64 on one line, and decrypt's DEFAULT decoding accepts that
			// form.
			return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String decrypt(String text) {
		try {
			return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.DEFAULT)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return text;
		}
	}

	public static String encode(String text) {
		return encrypt(text);
	}

	public static String decode(String text) {
		return decrypt(text);
	}

	public static String transform(String text) {
		return decrypt(text);
	}

	public static String decryptHost(String text) {
		return decrypt(text);
	}

	/** The whole stream as UTF-8 text. */
	static String read(InputStream in) {
		try (Scanner s = new Scanner(in, "UTF-8")) {
			// The \A delimiter matches only at the start of the input, so the whole stream is one
			// token. An empty stream has no token and gives "".
			return s.useDelimiter("\\A").hasNext() ? s.next() : "";
		}
	}

	/** The bundled config as stored, or "" when it cannot be read. */
	public static String readAsset(Context ctx) {
		try {
			return read(ctx.getAssets().open(ASSET));
		} catch (Exception e) {
			return "";
		}
	}

	public static String readRawResource(Context ctx, int id) {
		// Unlike the other readers, this one lets a missing id throw Resources.NotFoundException
		// to the caller.
		return read(ctx.getResources().openRawResource(id));
	}

	/** The picked file's text, or "" when it cannot be read. */
	public static String readUri(Context ctx, Uri uri) {
		try {
			// openInputStream can return null; read then fails and the catch returns "".
			return read(ctx.getContentResolver().openInputStream(uri));
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Returns false instead of throwing when the clipboard service raises a RuntimeException.
	 */
	public static boolean copyToClipboard(Context ctx, String text) {
		try {
			((ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(null, text));
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}
}
