/*
 * Turns a Serializable into a string of letters 'a' to 'p' through Java serialization, and back
 * again.
 */
package com.selriza.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ObjectSerializer {
    /**
     * A null object gives "", and any failure gives null; deserialize turns both "" and null back
     * into null.
     */
    public static String serialize(Serializable object) throws IOException {
        if (object == null)
            return "";
        try {
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            ObjectOutputStream objectStream = new ObjectOutputStream(byteStream);
            objectStream.writeObject(object);
            objectStream.close();
            return encodeBytes(byteStream.toByteArray());
        } catch (Exception e) {
            return null;
        }
    }

    public static Object deserialize(String value)
            throws IOException {
        if ((value == null) || (value.length() == 0))
            return null;
        try {
            // Any failure, such as bad text or an unknown class, is swallowed and returns null.
            ObjectInputStream objectStream = new ObjectInputStream(new ByteArrayInputStream(decodeBytes(value)));
            return objectStream.readObject();
        } catch (Exception e) {
        }
        return null;
    }

    // Encodes each byte as two letters 'a'..'p', one per nibble
    public static String encodeBytes(byte[] bytes) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // The shift sign-extends a negative byte, but the mask keeps only the nibble: 0x3C
            // gives "dm" and -1 gives "pp".
            buffer.append((char) ('a' + (0xF & bytes[i] >> 4)));
            buffer.append((char) ('a' + (0xF & bytes[i])));
        }
        return buffer.toString();
    }

    public static byte[] decodeBytes(String value) {
        // Expects text of even length, as encodeBytes produces: "dm" gives (3 << 4) + 12 = 0x3C.
        byte[] bytes = new byte[value.length() / 2];
        for (int i = 0; i < value.length(); i += 2) {
            char c = value.charAt(i);
            bytes[i / 2] = (byte) (c - 'a' << 4);
            c = value.charAt(i + 1);
            bytes[i / 2] = (byte) (bytes[i / 2] + (c - 'a'));
        }
        return bytes;
    }
}
