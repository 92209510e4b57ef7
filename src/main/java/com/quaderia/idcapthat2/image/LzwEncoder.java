package com.quaderia.idcapthat2.image;

import java.io.IOException;
import java.io.OutputStream;

/** LZW compressor producing the image data blocks of a GIF frame. */
class LzwEncoder {
    /**
     * Codes never exceed 12 bits, the GIF maximum, so the table holds at most 4096 entries.
     */
    int maxBits = 12;

    int maxTableSize = 1 << maxBits;

    /**
     * The hash table has a prime size; a slot in hashKeys holding -1 is empty.
     */
    int hashSize = 5003; // 80% occupancy

    int codeSize;

    int maxCode; // maximum code, given codeSize

    /**
     * masks[n] keeps the low n bits and is used to drop stale bits above bitCount in the
     * accumulator.
     */
    final int[] masks = { 0x0000, 0x0001, 0x0003, 0x0007, 0x000F, 0x001F, 0x003F, 0x007F, 0x00FF,
            0x01FF, 0x03FF, 0x07FF, 0x0FFF, 0x1FFF, 0x3FFF, 0x7FFF, 0xFFFF };

    int freeEntry = 0; // first unused entry

    // The following are used by the block packing function:

    int accumulator = 0; 

    int bitCount = 0; // # of bits in accumulator 

    int clearCode, endCode, initCodeSize;
    int bufLength; // number of bytes so far in the current packet
    /**
     * GIF data sub-blocks carry at most 255 bytes; addByte flushes at 254.
     */
    byte[] accumBuffer = new byte[256]; // 256 Bytes buffer

    int[] hashKeys = new int[hashSize];

    int[] hashCodes = new int[hashSize];
    private int pixelIndex;
    private int remaining; // pixels left to read
    /** block compression parameters -- after all codes are used up, and compression rate changes,
     * start over. */
    boolean clearFlag = false;

    private byte[] pixels;

    private int width;

    private int height;

    private int minCodeSize;

    /**
     * pixels holds one palette index per pixel, width*height bytes. GIF requires a minimum code
     * size of at least 2.
     */
    LzwEncoder( int width, int height, byte[] pixels, int colorDepth ) {
        this.width = width;
        this.height = height;
        this.pixels = pixels;
        minCodeSize = Math.max(2, colorDepth);
    }

    // Add a character to the end of the current packet, and if it IS full, flush it to the
    // output buffer
    void addByte(byte c, OutputStream outs) throws IOException {
        accumBuffer[bufLength++] = c;
        if (bufLength >= 254)
            flushBuffer(outs);
    }

    // Clear out the hash table when the code table is full and emit a clear code
    void clearBlock(OutputStream outs) throws IOException {
        clearHashTable(hashSize);
        freeEntry = clearCode + 2;
        clearFlag = true;

        output(clearCode, outs);
    }

    // reset code table
    void clearHashTable( int hsize ) {
        for ( int hIndex = 0; hIndex < hsize; hIndex++ ) {
            hashKeys[hIndex] = -1;
        }
    }

    /**
     * The clear code is 2^(initBits-1). For example, initBits 9 gives clear 256, end 257 and first
     * free code 258.
     */
    void compress( int initBits, OutputStream outs ) throws IOException {
        int fcode, c, disp;
        int hashShift;
        int hSize;

        // Set up the necessary values
        initCodeSize = initBits;

        clearFlag = false;
        codeSize = initCodeSize;
        maxCode = maxCode(codeSize);

        clearCode = 1 << (initBits - 1);
        endCode = clearCode + 1;
        freeEntry = clearCode + 2;

        bufLength = 0; // clear packet

        int ent = readPixel();

        hashShift = 0;
        // Counts doublings of 5003 below 65536 (5003, 10006, 20012, 40024), giving 4, so hashShift
        // becomes 8 - 4 = 4.
        for ( fcode = hashSize; fcode < 65536; fcode *= 2 )
            ++hashShift;

        hashShift = 8 - hashShift; // set hash code range
        hSize = hashSize;
        clearHashTable(hSize); // clear hash table

        output(clearCode, outs);

        outer: while ( (c = readPixel()) != -1 ) {
            // The key combines the next pixel with the current prefix code. The index (c<<4)^ent
            // stays below 4096, which is inside the 5003 slots.
            fcode = (c << maxBits) + ent;
            int i = (c << hashShift) ^ ent; // xor hashing

            if ( hashKeys[i] == fcode ) {
                ent = hashCodes[i];
                continue;
            } else if ( hashKeys[i] >= 0 ) { // non-empty slot
                // Collisions probe backward by hSize - i, wrapping at 0.
                disp = hSize - i; // secondary hash

                if ( i == 0 )
                    disp = 1;
                do {
                    if ( (i -= disp) < 0 )
                        i += hSize;

                    if ( hashKeys[i] == fcode ) {
                        ent = hashCodes[i];
                        continue outer;
                    }
                } while ( hashKeys[i] >= 0 );
            }
            output(ent, outs);
            ent = c;
            // Once all 4096 codes are used, a clear code is emitted and the table restarts instead
            // of growing.
            if ( freeEntry < maxTableSize ) {
                hashCodes[i] = freeEntry++; // code -> hashtable
                hashKeys[i] = fcode;
            } else
                clearBlock(outs);
        }
        // Put out the final code.
        output(ent, outs);
        output(endCode, outs);
    }

    /**
     * Writes one GIF image-data section: the code size byte, the data sub-blocks and a zero
     * terminator.
     */
    void encode( OutputStream os ) throws IOException {
        os.write(minCodeSize); // write "initial code size" byte

        remaining = width * height; // reset navigation variables
        pixelIndex = 0;

        compress(minCodeSize + 1, os); // compress and write the pixel data

        os.write(0); // write block terminator
    }

    // Flush the packet to the output stream, and reset the accumulator
    void flushBuffer(OutputStream outs) throws IOException {
        if ( bufLength > 0 ) {
            outs.write(bufLength);
            outs.write(accumBuffer, 0, bufLength);
            bufLength = 0;
        }
    }

    final int maxCode( int numBits ) {
        return (1 << numBits) - 1;
    }

    // Return the next pixel from the image, or -1 when none remain
    private int readPixel() {
        if ( remaining == 0 )
            return -1;

        --remaining;
        byte pix = pixels[pixelIndex++];

        return pix & 0xff;
    }

    // Pack a code into the bit accumulator and write out every completed byte
    void output( int code, OutputStream outs ) throws IOException {

        // Only bits not yet written are kept before the new code is appended.
        accumulator &= masks[bitCount];

        if ( bitCount > 0 )
            accumulator |= (code << bitCount);
        else
            accumulator = code;

        bitCount += codeSize;

        while ( bitCount >= 8 ) {
            addByte((byte) (accumulator & 0xff), outs);
            accumulator >>= 8;
            bitCount -= 8;
        }

        // If the next entry is going to be too big for the code size, then increase it, if
        // possible.
        if ( freeEntry > maxCode || clearFlag ) {
            if ( clearFlag ) {
                // After a clear, the code width drops back to the initial width.
                maxCode = maxCode(codeSize = initCodeSize);
                clearFlag = false;
            } else {
                ++codeSize;
                // At 12 bits maxCode becomes 4096, so the width never grows past 12 before a
                // clear.
                if ( codeSize == maxBits )
                    maxCode = maxTableSize;
                else
                    maxCode = maxCode(codeSize);
            }
        }

        // After the end code, leftover bits are padded into a final byte and the last packet is
        // flushed.
        if ( code == endCode ) { // At EOF, write the rest of the buffer

            while ( bitCount > 0 ) {
                addByte((byte) (accumulator & 0xff), outs);
                accumulator >>= 8;
                bitCount -= 8;
            }
            flushBuffer(outs);
        }
    }
}
