/*
 * Collects all bytes of an input stream into one array, for callers that need a whole server reply
 * at once.
 */
package com.melsabex.j2me.forfree;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Lớp công cụ đọc dữ liệu từ luồng vào
 * 
 */
public final class StreamUtils
{
    // Đọc hết dữ liệu
    public static byte[] readAll(InputStream input) throws IOException
    {
        // Reads in 1 KB chunks until end of stream, blocking as needed. The stream is not closed
        // here; the caller owns it.
        byte[] array = new byte[1024];
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // With a 1024-byte array, read returns at least one byte or -1, so each pass grows the
        // buffer or ends the loop; an empty stream gives an empty array.
        int nRead = input.read(array);
        while(nRead != -1)
        {
            buffer.write(array, 0, nRead);
            nRead = input.read(array);
        }
        return buffer.toByteArray();
    }
}
