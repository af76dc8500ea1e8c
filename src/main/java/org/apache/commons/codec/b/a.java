package org.apache.commons.codec.b;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.BitSet;

import org.apache.commons.codec.DecoderException;

/**
 * <p>
 * Utility class for HTML form encoding. This class contains static methods for
 * converting a String to the <CODE>application/x-www-form-urlencoded</CODE>
 * MIME format.
 * </p>
 */
public class a {

	/**
	 * BitSet of www-form-url safe characters.
	 */
	protected static final BitSet c = new BitSet(256);

	protected static byte b = '%';

	/**
	 * Default charset.
	 */
	protected String a = "UTF-8";

	// Static initializer for printable chars collection.
	static {
		// alpha characters
		for (int i = 'a'; i <= 'z'; i++) {
			// The safe set is a-z, A-Z, 0-9, '-', '_', '.', '*' and space. Every other byte is
			// escaped.
			c.set(i);
		}
		for (int i = 'A'; i <= 'Z'; i++) {
			c.set(i);
		}

		// numeric characters
		for (int i = '0'; i <= '9'; i++) {
			c.set(i);
		}

		// special chars
		c.set('-');
		c.set('_');
		c.set('.');
		c.set('*');

		// blank to be replaced with +
		c.set(' ');
	}

	/**
	 * Encodes a string into its URL safe form using the specified string charset.
	 * Unsafe characters are escaped.
	 * 
	 * @param pString
	 *            string to convert to a URL safe form.
	 * @param pCharset
	 *            the charset for pString.
	 * @return URL safe string.
	 * @throws UnsupportedEncodingException
	 *             UnsupportedEncodingException.
	 */
	public String a(String pString, String pCharset)
			throws UnsupportedEncodingException {
		// A null string gives null rather than throwing. An unknown charset name throws
		// UnsupportedEncodingException.
		if (pString == null) {
			return null;
		}

		// The encoded bytes are all ASCII (safe chars, '+', '%', hex digits), so decoding them as
		// US-ASCII loses nothing.
		return new String(b(pString.getBytes(pCharset)), "US-ASCII");
	}

	/**
	 * Encodes a byte array into its URL safe form. Unsafe characters are escaped.
	 * 
	 * @param bytes
	 *            array of bytes to convert to URL safe form
	 * @return array of bytes containing URL safe form
	 */
	public byte[] b(byte[] bytes) {
		return a(c, bytes);
	}

	/**
	 * Encodes a byte array into its URL safe form. Bytes contained in the
	 * safeChars will not be escaped.
	 * 
	 * <p>
	 * To escape a byte it outputs a '%' followed 2 bytes which
	 * represent the byte value in hexadecimal form
	 * </p>
	 * 
	 * @param safeChars
	 *            the set of safe characters.
	 * @param bytes
	 *            array of bytes to convert to URL safe form.
	 * @return array of bytes containing URL safe form.
	 */
	public static final byte[] a(BitSet safeChars, byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		if (safeChars == null) {
			// A null set falls back to the default safe set.
			safeChars = c;
		}

		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		for (int i = 0; i < bytes.length; i++) {
			int b = bytes[i];
			// Java bytes are signed: 0xE9 reads as -23, and 256 + (-23) = 233. This keeps the
			// BitSet index in 0..255.
			if (b < 0) {
				b = 256 + b;
			}
			if (safeChars.get(b)) {
				// Space is in the safe set only so it can be written as '+'.
				if (b == ' ') {
					b = '+';
				}
				buffer.write(b);
			} else {
				buffer.write('%');
				// Hex digits are uppercase: 233 becomes "%E9", and '/' (47) becomes "%2F".
				char hex1 = Character.toUpperCase(Character.forDigit(
						(b >> 4) & 0xF, 16));
				char hex2 = Character
						.toUpperCase(Character.forDigit(b & 0xF, 16));
				buffer.write(hex1);
				buffer.write(hex2);
			}
		}
		return buffer.toByteArray();
	}

	/**
	 * Decodes a byte array containing URL safe data into a byte array.
	 * 
	 * <p>
	 * To decode a byte it expects a '%' followed 2 bytes which represent the byte
	 * value in hexadecimal form
	 * </p>
	 * 
	 * @param bytes
	 *            array of URL safe byte data.
	 * @return a byte array of decoded data.
	 * @throws DecoderException
	 *             DecoderException.
	 */
	public static final byte[] a(byte[] bytes) throws DecoderException {
		if (bytes == null) {
			return null;
		} else {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			for (int i = 0; i < bytes.length; i++) {
				byte b = bytes[i];
				// '+' maps back to space, mirroring the encoder.
				if (b == '+') {
					buffer.write(' ');
				} else if (b == '%') {
					try {
						// Both ++i steps consume the two hex digits. A truncated "%4" at the end
						// runs past the array, and that is reported as DecoderException.
						int u = Character.digit((char) bytes[++i], 16);
						int l = Character.digit((char) bytes[++i], 16);
						// Character.digit returns -1 for a non-hex char, so "%G1" is rejected.
						// Lowercase hex is accepted.
						if (u == -1 || l == -1) {
							throw new DecoderException("Invalid URL encoding");
						}
						// "%E9" gives 14*16 + 9 = 233. write() keeps the low 8 bits.
						buffer.write((char) ((u << 4) + l));
					} catch (ArrayIndexOutOfBoundsException e) {
						throw new DecoderException("Invalid URL encoding");
					}
				} else {
					// Other bytes are copied unchanged, including ones the encoder would have
					// escaped.
					buffer.write(b);
				}
			}
			return buffer.toByteArray();
		}
	}

}
