/*
 * Reads a packed resource: a header holding an entry count, optionally preceded by a marker field,
 * then a table of 3-byte offsets, then the entries. open parses that index. readEntry positions
 * the forward-only stream at an entry by skipping and returns its bytes after the first. The other
 * readers decode those bytes as a PNG rebuilt from compact chunks, run-length packed byte or short
 * tables, masked strings, or "|"-separated string arrays. After open, entries must be requested in
 * increasing index order, since nothing rewinds the stream.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class SpriteLoader
{
    public SpriteLoader()
    {
    }

    /**
     * Returns false for a null name or a failed header read. Reopening the name already indexed
     * keeps the old offset table and skips the header bytes, with the marker field only when
     * indexBase is above zero.
     */
    public final boolean open(String s)
    {
        if(stream != null)
            close();
        if(s == null)
            return false;
        stream = s.getClass().getResourceAsStream(s);
        if(s.equals(resourceName))
        {
            // same resource again: skip past its header and offset table
            try
            {
                if(indexBase > 0)
                    filePointer += new DataInputStream(stream).skipBytes(3);
                filePointer += new DataInputStream(stream).skipBytes((entryCount + 2) * 3);
            }
            catch(IOException e)
            {
                e.printStackTrace();
                return false;
            }
        } else
        {
            try
            {
                // resourceName changes only after the header has been read successfully.
                readIndex(3);
            }
            catch(Exception e)
            {
                e.printStackTrace();
                return false;
            }
            resourceName = s;
        }
        // This makes the next readEntry skip relative to the first entry.
        currentIndex = -1;
        return true;
    }

    public final void close()
    {
        if(stream != null)
        {
            try
            {
                stream.close();
            }
            catch(Exception e) { }
            // resourceName and offsets are kept, so reopening the same name can reuse them.
            stream = null;
        }
        currentIndex = -1;
    }

    private final void readIndex(int i)
        throws Exception
    {
        if(offsets != null)
            offsets = null;
        byte buffer[] = new byte[i];
        new DataInputStream(stream).readFully(buffer);
        filePointer += i;
        // A middle byte of -1 marks the optional field. Its outer two bytes form indexBase, so
        // 0x01, -1, 0x02 gives 0x0102, and the count follows in the next 3 bytes.
        if(buffer[1] == -1)
        {
            indexBase = (buffer[0] << 8) & 0xff00 | buffer[2] & 0xff;
            new DataInputStream(stream).readFully(buffer);
            filePointer += i;
        } else
        {
            indexBase = 0;
        }
        entryCount = bytesToInt(buffer, 0, i);
        buffer = new byte[entryCount * i];
        offsets = new int[entryCount];
        new DataInputStream(stream).readFully(buffer);
        filePointer += buffer.length;
        for(int j = 0; j < entryCount; j++)
            offsets[j] = bytesToInt(buffer, j * i, i);

        // N offsets bound N-1 entries: a count of 5 leaves entryCount at 4, so offsets[i + 1]
        // exists for every valid i.
        entryCount--;
    }

    // little-endian value of length bytes starting at offset
    public final int bytesToInt(byte data[], int i, int j)
    {
        // Bytes are taken from last to first, each shifted in at the low end: {0x34, 0x12} gives
        // 0x1234.
        int k = 0;
        for(int l = j; --l >= 0;)
            k = k << 8 | data[l + i] & (l != j - 1 ? 255 : 0xffff);

        return k;
    }

    public final Image loadImage(int i)
    {
        Image image = null;
        byte data[];
        if((data = readEntry(i)) == null)
            return null;
        // A single zero byte marks an empty entry.
        if(data.length == 1 && data[0] == 0)
            return null;
        // Each chunk is a 2-byte length, a type byte, 4 inline name bytes when the type is 0 or
        // below, then the data followed by 4 CRC bytes.
        int pos = 0;
        byte chunkCount = data[pos++];
        // Two extra slots hold the signature and the IEND chunk, so a count of 3 gives 5 slots.
        byte chunks[][] = new byte[chunkCount + 2][];
        chunks[0] = PNG_0A[0];
        chunks[chunkCount + 1] = PNG_0A[5];
        for(int chunk = 1; chunk <= chunkCount; chunk++)
        {
            int length = (data[pos++] & 0xff) << 8 | data[pos++] & 0xff;
            byte type;
            if((type = data[pos++]) == 2)
            {
                int paletteChunk = chunk;
            }
            // Each rebuilt chunk is 4 length bytes, 4 name bytes, the data and the 4-byte CRC.
            // Only the low two length bytes are filled, which limits the length to 65535.
            chunks[chunk] = new byte[length + 3 * 4];
            chunks[chunk][2] |= length >>> 8;
            chunks[chunk][3] |= length & 0xff;
            // known chunk names come from the table, others are stored inline
            if(type > 0)
            {
                System.arraycopy(PNG_0A[type], 0, chunks[chunk], 4, 4);
            } 
            else
            {
                System.arraycopy(data, pos, chunks[chunk], 4, 4);
                pos += 4;
            }
            System.arraycopy(data, pos, chunks[chunk], 8, length + 4);
            pos += length + 4;
        }

        int total = 0;
        for(int c = 0; c < chunkCount + 2; c++)
            total += chunks[c].length;

        byte png[] = new byte[total];
        int offset = 0;
        for(int c = 0; c < chunkCount + 2; c++)
        {
            System.arraycopy(chunks[c], 0, png, offset, chunks[c].length);
            offset += chunks[c].length;
        }

        try
        {
            // A buffer the platform rejects gives null, because the exception is swallowed.
            image = Image.createImage(png, 0, total);
        }
        catch(Exception e) { }
        return image;
    }

    public byte[] readEntry(int i)
    {
        byte entry[] = null;
        if(stream != null && i >= 0 && i < entryCount)
        {
            if(resourceName == null)
                return null;
            int length = offsets[i + 1] - offsets[i];
            // From currentIndex -1, reading entry 2 skips offsets[2] - offsets[0] bytes. A smaller
            // or repeated index is not repositioned, so the next bytes in the stream are read as
            // that entry.
            if(i > currentIndex + 1)
            {
                int gap = offsets[i] - offsets[currentIndex + 1];
                try
                {
                    filePointer += new DataInputStream(stream).skipBytes(gap);
                }
                catch(IOException e)
                {
                    e.printStackTrace();
                    return null;
                }
            }
            currentIndex = i;
            // the first byte of every entry is kept apart
            try
            {
                lastByte = stream.read();
            }
            catch(IOException e)
            {
                e.printStackTrace();
                return null;
            }
            filePointer++;
            // A one-byte entry has nothing after lastByte and returns null.
            if(--length == 0)
                return null;
            entry = new byte[length];
            try
            {
                new DataInputStream(stream).readFully(entry);
                filePointer += length;
            }
            catch(IOException e)
            {
                e.printStackTrace();
                return null;
            }
        }
        return entry;
    }

    public final byte[] readByteArray(int i)
    {
        byte table[][] = readByteTable(i);
        if(table != null && table.length > 0)
            return table[0];
        else
            return null;
    }

    public final short[] readShortArray(int i)
    {
        short table[][] = readShortTable(i);
        if(table != null && table.length > 0)
            return table[0];
        else
            return null;
    }

    public final byte[][] readByteTable(int i)
    {
        byte table[][] = (byte[][]) null;
        short values[] = null;
        int info[] = {
            i, 0, 0, 0, 0
        };
        if((values = decodeRle(info)) != null)
        {
            int rows = info[1];
            int size = info[2];
            if(size == 0)
                return new byte[rows][0];
            int total = info[3];
            // In fixed mode every row has size values. In variable mode the first rows values are
            // the row lengths and the rest are the data.
            int variable = info[4] != 1 ? 0 : 1;
            int end = variable != 0 ? rows : 0;
            int left = 0;
            table = new byte[rows][];
            // Rows are filled backwards. With 2 rows of 3, row 1 takes values 5, 4, 3 into
            // positions 2, 1, 0, and row 0 takes values 2, 1, 0. In variable mode the loop stops
            // at index rows, so the length prefix isn't copied.
            for(int pos = total; pos > end;)
            {
                if(left == 0)
                {
                    rows--;
                    left = variable == 0 ? size : values[rows];
                    table[rows] = new byte[left];
                }
                if(left > 0)
                    table[rows][--left] = (byte)values[--pos];
            }

            // Leading rows the loop never reached get empty arrays. With lengths 0 and 2, the loop
            // ends after row 1, so row 0 gets an empty array here.
            for(; rows > 0; table[rows] = new byte[0])
                rows--;

        }
        return table;
    }

    public final short[][] readShortTable(int i)
    {
        short table[][] = (short[][]) (null);
        short values[] = null;
        int info[] = {
            i, 0, 0, 0, 0
        };
        if((values = decodeRle(info)) != null)
        {
            int rows = info[1];
            int size = info[2];
            if(size == 0)
                return new short[rows][0];
            int total = info[3];
            // Same layout as readByteTable, but values keep their full short range instead of
            // being truncated to bytes.
            int variable = info[4] != 1 ? 0 : 1;
            int end = variable != 0 ? rows : 0;
            int left = 0;
            table = new short[rows][];
            for(int pos = total; pos > end;)
            {
                if(left == 0)
                {
                    rows--;
                    left = variable == 0 ? size : values[rows];
                    table[rows] = new short[left];
                }
                if(left > 0)
                    table[rows][--left] = values[--pos];
            }

            for(; rows > 0; table[rows] = new short[0])
                rows--;

        }
        return table;
    }

    private final short[] decodeRle(int info[])
    {
        byte data[];
        if((data = readEntry(info[0])) == null)
            return null;
        if(data.length == 1 && data[0] == 0)
            return null;
        int rows = 0;
        int variable = 0;
        int size = 0;
        int total = 0;
        int header = 0;
        int pos = 0;
        // The first 4 bytes, big-endian, give rows in the top 16 bits, size in the low 15 bits and
        // a variable-length flag in bit 15. For example, 0x00028005 means 2 variable rows holding
        // 5 values, so total is 7.
        for(; pos < 4; pos++)
            header = header << 8 | data[pos] & 0xff;

        rows = header >>> 16;
        size = header & 0x7fff;
        if(size == 0)
        {
            info[1] = rows;
            info[2] = 0;
            info[3] = 0;
            info[4] = 0;
            return new short[0];
        }
        variable = (header & 0x8000) <= 0 ? 0 : 1;
        total = variable == 0 ? rows * size : size + rows;
        short values[];
        values = new short[total];
        int out = 0;
        while(out < total) 
        {
            byte b = data[pos++];
            if(b != -128)
            {
                // Any other byte is a literal, sign-extended to short.
                values[out++] = b;
                continue;
            }
            // -128 starts a run: 4-bit kind and 12-bit count
            int run = data[pos++] << 8 | data[pos++] & 0xff;
            int count = run & 0xfff;
            // Kind 1 copies count big-endian shorts, kind 2 repeats one byte, and any other kind
            // repeats one big-endian short; bytes -128, 0x20, 0x05, 7 give five 7s. Counts must
            // stay within total, because values has no spare room.
            switch(run >> 12)
            {
            case 1:
                for(int n = 0; n++ < count;)
                {
                    values[out] = (short) ( (data[pos++] << 8));
                    values[out++] |= data[pos++] & 0xff;
                }

                break;

            case 2:
                short byteValue = data[pos++];
                for(int n = 0; n++ < count;)
                    values[out++] = byteValue;

                break;

            default:
                short shortValue = (short)(data[pos++] << 8 | data[pos++] & 0xff);
                for(int n = 0; n++ < count;)
                    values[out++] = shortValue;

                break;
            }
        }
        info[1] = rows;
        info[2] = size;
        info[3] = total;
        info[4] = variable == 0 ? 0 : 1;
        return values;
    }

    public final String readString(int i)
    {
        String s = null;
        byte data[];
        if((data = readEntry(i)) == null)
            return null;
        if(data.length == 1 && data[0] == 0)
            return null;
        // the first two bytes are skipped, every character is masked
        char chars[] = new char[data.length / 2 - 1];
        // Characters are little-endian pairs, so a trailing odd byte is ignored, and a 2- or
        // 3-byte entry gives an empty string.
        for(int j = 1; j < data.length / 2; j++)
            chars[j - 1] = (char)(bytesToInt(data, j << 1, 2) ^ 0xaaaa);

        s = new String(chars);
        return s;
    }

    public final String[] readStringArray(int i)
    {
        String s = readString(i);
        if(s == null)
            return (String[])null;
        int j = s.indexOf("|");
        // Without a separator the text is only a count: "4" gives four null slots, and 0 or less
        // gives null. Non-numeric text throws NumberFormatException.
        if(j < 0)
        {
            int k = Integer.parseInt(s);
            return k <= 0 ? null : new String[k];
        }
        int count = Integer.parseInt(s.substring(0, j));
        String parts[] = new String[count];
        j++;
        // "3|ab|c|d" gives ab, c and d; the last part runs to the end of the text.
        for(int n = 0; n < count;)
        {
            int next;
            parts[n++] = (next = s.indexOf("|", j)) <= 0 ? s.substring(j) : s.substring(j, next);
            j = next + 1;
        }

        return parts;
    }

    /**
     * Set from the header's optional field, or 0 when it is absent; open checks it to decide
     * whether to skip that field on reopen.
     */
    private int indexBase;
    private int lastByte;
    /**
     * This is -1 after open or close, and readEntry skips relative to it.
     */
    private int currentIndex = -1;
    /**
     * A running count of bytes consumed; neither open nor close resets it.
     */
    private int filePointer;
    private int entryCount;
    private InputStream stream = null;
    private String resourceName = "";
    /**
     * Holds entryCount + 1 start offsets; each consecutive pair bounds one entry.
     */
    private int offsets[] = null;
    // PNG signature, the IHDR, PLTE, tRNS and IDAT names and the IEND chunk
    private static byte PNG_0A[][] = {
        {
            -119, 80, 78, 71, 13, 10, 26, 10
        }, {
            73, 72, 68, 82
        }, {
            80, 76, 84, 69
        }, {
            116, 82, 78, 83
        }, {
            73, 68, 65, 84
        }, {
            0, 0, 0, 0, 73, 69, 78, 68, -82, 
            66, 96, -126
        }
    };
}
