/*
 * Provides base64 helpers built on two streams. Decoding wraps the input in
 * Base64DecodingInputStream and copies it out; encoding copies the input into a Base64OutputStream
 * and then calls finish. The byte array versions run these over in-memory streams and turn any
 * IOException into a RuntimeException.
 */
package com.ixtatec.assistant;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {

	public static void decodeBase64Stream(InputStream is, OutputStream os) throws IOException {
		copyStream(new Base64DecodingInputStream(is), os);
	}

	public static void encodeBase64Stream(InputStream is, OutputStream os, int flags) throws IOException {
		Base64OutputStream bos = new Base64OutputStream(os, flags);
		copyStream(is, bos);
		bos.finish();
	}

    public static byte[] encodeBase64(byte[] data) throws RuntimeException {
        // Flags 0 is passed through to Base64OutputStream unchanged.
        return encodeBase64WithFlags(data, 0);
    }

	public static byte[] encodeBase64WithFlags(byte[] data, int flags) throws RuntimeException {
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			encodeBase64Stream(bais, baos, flags);
		} catch (IOException e) {
			throw new RuntimeException("Unexpected I/O error", e);
		} finally {
			try {
				bais.close();
			} catch (Throwable t) {
			}
			try {
				baos.close();
			} catch (Throwable t) {
			}
		}
		// Closing a ByteArrayOutputStream leaves its content in place, so toByteArray after the
		// finally block still returns the full output.
		return baos.toByteArray();
	}

	private static void copyStream(InputStream is, OutputStream os) throws IOException {
		byte[] buf = new byte[1024];
		int cnt;

		// Copies in blocks of up to 1024 bytes until read returns -1; the decoding stream only
		// overrides the single-byte read, so InputStream's read(byte[]) fills the block by calling
		// it once per byte.
		while ((cnt = is.read(buf)) != -1) {
			os.write(buf, 0, cnt);
		}
	}

	/**
	 * Invalid base64 makes the decoding stream throw IOException, which reaches the caller here as
	 * a RuntimeException.
	 */
	public static byte[] decodeBase64(byte[] data) throws RuntimeException {
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			decodeBase64Stream(bais, baos);
		} catch (IOException e) {
			throw new RuntimeException("Unexpected I/O error", e);
		} finally {
			try {
				bais.close();
			} catch (Throwable t) {
			}
			try {
				baos.close();
			} catch (Throwable t) {
			}
		}
		return baos.toByteArray();
	}
}
