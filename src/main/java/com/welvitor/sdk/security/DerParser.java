/*
 * Reads DER objects one at a time from a byte array, each as a tag byte, a length, and that many
 * content bytes, and wraps each in an Asn1Object. Nested content is read by opening a new parser
 * on the content bytes through Asn1Object.getParser.
 */
package com.welvitor.sdk.security;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads DER objects one after another (short and long length forms).
 */
public class DerParser {
	private final InputStream in;

	public DerParser(byte[] bytes) throws IOException {
		this.in = new ByteArrayInputStream(bytes);
	}

	public Asn1Object read() throws IOException {
		int tag = in.read();
		if (tag < 0) {
			throw new IOException("Invalid DER: stream too short, missing tag");
		}
		int length = readLength();
		// The whole content is read at once; a stream that ends early throws instead of returning
		// a short object.
		byte[] value = new byte[length];
		if (in.read(value) < length) {
			throw new IOException("Invalid DER: stream too short, missing value");
		}
		return new Asn1Object(tag, value);
	}

	private int readLength() throws IOException {
		int first = in.read();
		if (first < 0) {
			throw new IOException("Invalid DER: length missing");
		}
		// Short form: a length byte with the high bit clear is the length itself, 0 to 127.
		if ((first & 0x80) == 0) {
			return first;
		}
		// Long form: the low 7 bits count the length bytes that follow; 0x80, the indefinite form,
		// and more than 4 bytes are rejected.
		int count = first & 0x7F;
		if (count == 0 || count > 4) {
			throw new IOException("Invalid DER: length field too big (" + count + ")");
		}
		int length = 0;
		for (int i = 0; i < count; i++) {
			int b = in.read();
			if (b < 0) {
				throw new IOException("Invalid DER: length too short");
			}
			// Big-endian: 0x82 0x01 0x00 gives 1 << 8 | 0 = 256.
			length = (length << 8) | b;
		}
		return length;
	}
}
