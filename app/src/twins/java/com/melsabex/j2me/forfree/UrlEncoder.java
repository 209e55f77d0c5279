/*
 * Form-encodes a string: characters in SAFE_CHARS are kept, a space becomes +, and every other
 * character is converted to bytes in the given charset. Each of those bytes is written as a
 * percent sign followed by two hex digits. encode passes each unsafe character or surrogate pair
 * through an OutputStreamWriter into a small byte buffer, copies the bytes out as hex and resets
 * the buffer. isSafeChar decides which path each character takes.
 */
package com.melsabex.j2me.forfree;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;

public final class UrlEncoder
{
    // Các ký tự được phép không chuyển đổi
    private static String SAFE_CHARS =  "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ -_.*";

    // Thực thi
    public static String encode(String string, String encoding) throws UnsupportedEncodingException
    {
        boolean needToChange = false;

        StringBuffer out = new StringBuffer(string.length());
        ByteArrayOutputStream buffer = new ByteArrayOutputStream(10);
        char c;

        boolean lastWasUnicode = false;
        // An unsupported charset name throws UnsupportedEncodingException here, before any
        // character is examined, even when the input holds only safe characters.
        OutputStreamWriter writer = new OutputStreamWriter(buffer, encoding);

        for(int i = 0; i < string.length(); i++)
        {
            c = string.charAt(i);
            if(isSafeChar((int) c))
            {
                // Khoảng trắng được đổi thành dấu '+'
                if(c == ' ')
                {
                    c = '+';
                    needToChange = true;
                }
                // Thêm vào mảng kết quả
                out.append((char) c);
                lastWasUnicode = true;
            }
            else
            {
                try
                {
                    // Reset mảng nhỏ (chỉ ghi vào khi gặp ký tự có mã hóa)
                    if(lastWasUnicode)
                    {
                        writer = new OutputStreamWriter(buffer, encoding);
                        lastWasUnicode = false;
                    }
                    writer.write(c);
                    // A high surrogate followed by a low surrogate is written as one pair, so the
                    // charset encodes the full code point; a high surrogate with no low surrogate
                    // after it is written alone.
                    if(c >= 0xD800 && c <= 0xDBFF)
                    {
                        if(i + 1 < string.length())
                        {
                            int d = (int) string.charAt(i + 1);
                            // Ghi luôn nửa sau của cặp surrogate
                            if(d >= 0xDC00 && d <= 0xDFFF)
                            {
                                writer.write(d);
                                i++;
                            }
                        }
                    }
                    writer.flush();
                }
                catch(IOException e)
                {
                    buffer.reset();
                    continue;
                }
                byte[] ba = buffer.toByteArray();
                for(int j = 0; j < ba.length; j++)
                {
                    out.append('%');
                    // Masking after the shift handles negative bytes: byte 0xC3 is -61, -61 >> 4
                    // is -4, and -4 & 0xF is 12, the digit for C.
                    out.append(HexUtil.toHexDigit((ba[j] >> 4) & 0xF, 16));
                    out.append(HexUtil.toHexDigit(ba[j] & 0xF, 16));
                }
                // Xóa mảng nhỏ
                buffer.reset();
                needToChange = true;
            }
        }
        // If no character was replaced, the original string object is returned.
        return (needToChange? out.toString() : string);
    }

    // Kiểm tra ký tự không mã hóa
    private static boolean isSafeChar(int c)
    {
        int safeLen = SAFE_CHARS.length();
        for(int i = 0; i < safeLen; i++)
        {
            if(SAFE_CHARS.charAt(i) == c)
            {
                return true;
            }
        }
        return false;
    }
}
