/*
 * Checks BlockTextDecoder on two inputs: the texts laid out at offset 1 under the decoder's
 * initial keys, and the texts at offset 0 encoded by hand under made-up keys written into the
 * decoder's arrays.
 */
package ru.dorranor.ref.quranbosnian.free;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class BlockTextDecoderTest {
    // 990 + 10 bytes: the text of one full 1024-byte block.
    private static final String FULL = new String(new char[990]).replace('\0', 'a') + "čćšžđ";
    private static final String LAST = "Zbogom, ČĆŠŽĐ!";

    @Test
    public void decodesBlocksWithPlaceholderKeys() {
        // Under zero keys a block of N bytes gives back its bytes 1 to N-24.
        assertEquals(FULL + LAST, new BlockTextDecoder().decode(blocks(1)));
    }

    @Test
    public void decodesWithMadeUpKeys() {
        BlockTextDecoder decoder = new BlockTextDecoder();
        for (int k = 0; k < 1024; k++) {
            decoder.leadingMask[k] = (byte) (2 * k + 1);
            decoder.trailingMask[k] = (byte) (6 * k + 5);
            // Because 347 is odd, this maps 0 to 1023 onto itself once each, so it is a
            // permutation.
            decoder.shuffleOrder[k] = (347 * k + 11) % 1024;
        }
        byte[] s = blocks(0);
        for (int p = 0; p < s.length; p++) {
            // Masks are indexed by (p + 1) % 1024, so byte 1023 of each block uses entry 0.
            s[p] ^= decoder.trailingMask[(p + 1) % 1024];
        }
        for (int r = 0; r < s.length; r += 1024) {
            int n = Math.min(1024, s.length - r);
            int k = 0;
            // Swaps follow shuffleOrder and skip indices past the block's end, so the 43-byte last
            // block uses only indices below 43.
            for (int index : decoder.shuffleOrder) {
                if (index < n) {
                    byte b = s[r + k];
                    s[r + k] = s[r + index];
                    s[r + index] = b;
                    k++;
                }
            }
        }
        for (int p = 0; p < s.length; p++) {
            s[p] ^= decoder.leadingMask[(p + 1) % 1024];
        }
        assertEquals(FULL + LAST, decoder.decode(s));
    }

    /**
     * Empty input is expected to throw this exception rather than return an empty string.
     */
    @Test(expected = NegativeArraySizeException.class)
    public void emptyInputThrows() {
        new BlockTextDecoder().decode(new byte[0]);
    }

    // FULL and LAST, each at offset `at` of its own block, which is 24 bytes longer than its text.
    private static byte[] blocks(int at) {
        byte[] full = FULL.getBytes(StandardCharsets.UTF_8);
        byte[] last = LAST.getBytes(StandardCharsets.UTF_8);
        // Here 1000 + 19 + 48 = 1067 bytes: one 1024-byte block, then a 43-byte last block.
        byte[] s = new byte[full.length + last.length + 48];
        System.arraycopy(full, 0, s, at, full.length);
        System.arraycopy(last, 0, s, full.length + 24 + at, last.length);
        return s;
    }
}
