package com.welvitor.sdk.security;

import java.io.IOException;
import java.math.BigInteger;

/**
 * One DER object (tag, content bytes), read by {@link DerParser}.
 */
public class Asn1Object {
	private final int tag;
	private final byte[] value;

	public Asn1Object(int tag, byte[] value) {
		this.tag = tag;
		this.value = value;
	}

	/** The tag number, e.g. 16 for SEQUENCE, 2 for INTEGER. */
	public int getType() {
		// The low 5 bits. The 0x20 bit marks a constructed object, e.g. 0x30 gives 16 for
		// SEQUENCE.
		return tag & 0x1F;
	}

	/** A parser over the content of a constructed object (e.g. a SEQUENCE). */
	public DerParser getParser() throws IOException {
		// Only a constructed object holds further objects to parse.
		if ((tag & 0x20) == 0) {
			throw new IOException("Invalid DER: not a constructed object");
		}
		return new DerParser(value);
	}

	public BigInteger getInteger() throws IOException {
		if (getType() != 2) {
			throw new IOException("Invalid DER: not an integer");
		}
		// Read as big-endian two's complement. A leading 0x00 byte keeps large values positive.
		return new BigInteger(value);
	}
}
