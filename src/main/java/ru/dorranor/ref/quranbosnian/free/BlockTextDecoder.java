/*
 * Reverses a byte-level encoding in place and returns UTF-8 text. The whole array is XORed with
 * leadingMask, each block of up to 1024 bytes has its shuffle swaps replayed in reverse order, and
 * the array is XORed with trailingMask. Then each block's final 24 bytes are dropped.
 */
package ru.dorranor.ref.quranbosnian.free;

import java.io.UnsupportedEncodingException;

/**
 * Decodes text stored in 1024-byte blocks: XOR with a leading mask, undo a per-block
 * byte shuffle, XOR with a trailing mask, then drop the last 24 bytes of every block.
 */
public class BlockTextDecoder {
    /**
     * Overwrites the caller's byteText, so the same array cannot be decoded twice.
     */
    public String decode(byte[] byteText) {
        int blockSize = 1024;
        int hashSize = 24;
        int byteTextLen = byteText.length;
        int i = 1;
        int ri = 1;
        byte b;
        int n;
        int[] rso = new int[blockSize];
        while (i <= byteTextLen) {
            // i is 1-based, so byte index j uses mask entry (j+1) mod 1024, e.g. index 1023 uses
            // entry 0.
            ri = i;
            while (ri >= blockSize) {
                ri -= blockSize;
            }
            b = byteText[i-1];
            byteText[i-1] = (byte) (leadingMask[ri] ^ b);
            i++;
        }
        int r = 0;
        while (r < byteTextLen) {
            n = byteTextLen - r;
            if (n > blockSize) {
                n = blockSize;
            }
            int soi = 0;
            int rsoi = 0;
            // Keeps, in their original order, only the shuffle indices that fall inside this
            // block, so a short final block of 52 bytes uses just indices 0 to 51.
            while (soi <= blockSize - 1) {
                if (shuffleOrder[soi] < n) {
                    rso[rsoi] = shuffleOrder[soi];
                    rsoi++;
                }
                soi++;
            }
            while (--n >= 0) {
                b = byteText[n+r];
                byteText[n+r] = byteText[rso[n]+r];
                byteText[rso[n]+r] = b;
            }
            r+=blockSize;
        }
        i = 1;
        while (i <= byteTextLen) {
            ri = i;
            while (ri >= blockSize) {
                ri -= blockSize;
            }
            b = byteText[i-1];
            byteText[i-1] = (byte) (trailingMask[ri] ^ b);
            i++;
        }
        // Each started block loses 24 bytes, e.g. 2100 bytes form 3 blocks and leave 2028; every
        // block needs at least 24 bytes.
        byte[] finalText = new byte[byteTextLen - (
                ((byteTextLen - 1) / blockSize + 1) * hashSize
        )];
        r = 0;
        i = 0;
        int blockStart;
        while (i < byteTextLen) {
            blockStart = i / blockSize * blockSize;
            n = byteTextLen - blockStart;
            if (n > blockSize) {
                n = blockSize;
            }
            if (i < blockStart + n - hashSize) {
                finalText[r] = byteText[i];
                r++;
            }
            i++;
        }
        try {
            // Text with an invalid byte sequence is decoded without an exception.
            return new String(finalText, "UTF-8");
        } catch(UnsupportedEncodingException ex) {
            return "error while decoding";
        }
    }

    // placeholder key: 1024 mask bytes
    byte[] trailingMask = new byte[1024];
    // placeholder key: 1024 shuffle indices
    int[] shuffleOrder = new int[1024];

    // placeholder key: 1024 mask bytes
    byte[] leadingMask = new byte[1024];
}
