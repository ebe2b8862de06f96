/*
 * Reads a bundled resource as UTF-8 into a String. readUtf8Resource pulls one code point at a time
 * from readCodePoint and drops a byte-order mark only when it is the first character. Code points
 * above 0xFFFF become UTF-16 surrogate pairs. The input stream sits in a static field shared by
 * all calls. Any exception ends reading and returns what was decoded so far.
 */
import java.io.InputStream;

public final class ResourceReader
{
    private static InputStream stream;

    public static final String readUtf8Resource(final String p_resName)
    {
        final StringBuffer sb = new StringBuffer(256);

        try
        {
            int ch;
            final int[] ch32 = new int[2];
            int charCount = 0;

            // A missing resource gives a null stream: readCodePoint returns -1 at once, close then
            // throws, the catch absorbs it, and the result is empty.
            stream = UiManager.getApp().getClass().getResourceAsStream(p_resName);

            while ((ch = readCodePoint(stream)) != -1)
            {
                charCount++;

                if (ch <= 0xffff)
                {
                    // U+FEFF is skipped only as the first character; later it is kept as text.
                    if ((charCount == 1) && (ch == 0xfeff))
                    {
                        continue;
                    }

                    sb.append((char)ch);
                }
                else
                {
                    // Encode as a UTF-16 surrogate pair
                    ch32[0] = 0xd800 | ((ch >> 16) & 0x1f) - 1 << 6 | ch >> 10 & 0x3f;
                    // Worked example: U+1F600 gives plane 1, (1 - 1) << 6 = 0 and (0x1F600 >> 10)
                    // & 0x3F = 0x3D, so the high half is 0xD83D; the low half is 0xDC00 | 0x200 =
                    // 0xDE00.
                    ch32[1] = 0xdc00 | ch & 0x3ff;
                    sb.append((char)ch32[0]);
                    sb.append((char)ch32[1]);
                }
            }

            stream.close();
        }
        catch (final Exception p_ex)
        {
        }

        return new String(sb);
    }

    // Decodes one UTF-8 sequence; returns -1 when no complete character was read
    private static final int readCodePoint(final InputStream p_stream)
    {
        int c = -1;

        if (p_stream == null)
        {
            return c;
        }

        try
        {
            boolean charRead = false;
            int octetCount = 0;
            int value = 0;

            while (charRead == false)
            {
                final int octet = p_stream.read();

                if (octet == -1)
                {
                    break;
                }

                // Continuation bytes are 10xxxxxx; each adds 6 bits, filling from the highest
                // remaining position down.
                if ((octetCount > 0) && ((octet & 0xc0) == 0x80))
                {
                    octetCount--;
                    value |= (octet & 0x3f) << (octetCount * 6);

                    if (octetCount == 0)
                    {
                        c = value;
                        charRead = true;
                    }
                }
                else
                {
                    // A new lead byte drops any unfinished sequence; a stray continuation byte or
                    // a byte from 0xF8 up matches no branch below and is skipped.
                    value = 0;
                    octetCount = 0;

                    if ((octet & 0x80) == 0)
                    {
                        c = octet;
                        charRead = true;
                    }
                    else if ((octet & 0xe0) == 0xc0)
                    {
                        octetCount = 1;
                        // Example: 0xC3 gives 3 << 6 = 0xC0, then continuation 0xA9 adds 0x29, so
                        // the code point is 0xE9.
                        value = (octet & 0x1f) << 6;
                    }
                    else if ((octet & 0xf0) == 0xe0)
                    {
                        octetCount = 2;
                        value = (octet & 0xf) << 12;
                    }
                    else if ((octet & 0xf8) == 0xf0)
                    {
                        octetCount = 3;
                        value = (octet & 0x7) << 18;
                    }
                }
            }
        }
        catch (final Exception ex)
        {
            // The exception is printed and c is returned as it stands, -1 if no character was
            // finished.
            System.out.println(ex.toString());
        }

        return c;
    }
}
