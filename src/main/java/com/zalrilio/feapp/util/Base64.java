/*
 * Turns a Serializable object into one Base64 string and back. encodeObject serializes the object
 * into a byte buffer and encodes the bytes, and decodeToObject reverses the two steps.
 */
package com.zalrilio.feapp.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The wire form of the application server's protocol: a serialized object as one line of Base64.
 */
public class Base64 {

	public static String encodeObject(Serializable obj) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(obj);
		// Closing flushes the object stream into the buffer, so the bytes must be read after it.
		out.close();
		return java.util.Base64.getEncoder().encodeToString(bytes.toByteArray());
	}

	public static Object decodeToObject(String encoded) throws IOException {
		// Trimming drops leading or trailing whitespace and line ends, which the basic decoder
		// would reject.
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(java.util.Base64.getDecoder().decode(encoded.trim())));
		try {
			return in.readObject();
		} catch (ClassNotFoundException e) {
			throw new IOException("Unknown class in the reply: " + e.getMessage(), e);
		} finally {
			in.close();
		}
	}
}
