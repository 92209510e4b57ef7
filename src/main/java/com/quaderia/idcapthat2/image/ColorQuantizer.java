package com.quaderia.idcapthat2.image;

/** Neural-network colour quantizer that reduces an RGB pixel array to a 256-colour palette. */
class ColorQuantizer {

    // four primes near 500 - assume no image has a length so large
    // that it is divisible by all four primes
    protected static final int prime1 = 499;

    protected static final int prime2 = 491;

    protected static final int prime3 = 487;

    protected static final int prime4 = 503;

    // minimum size for input image
    protected static final int minPicturebytes = 3 * prime4;

    // number of learning cycles
    protected static final int ncycles = 100;

    /**
     * Pixels are consecutive 3-byte triples read as b, g, r; pixelLength counts bytes, not pixels.
     */
    protected byte[] pixels;

    protected int pixelLength;

    // bias for colour values
    protected static final int netbiasshift = 4;

    /**
     * netIndex[g] is the sorted position at which findClosestIndex starts searching for green
     * value g.
     */
    protected int[] netIndex = new int[256];

    // freq and bias for intensity
    protected static final int intbiasshift = 16;

    /**
     * Each neuron starts with a frequency of 1/256 in 16-bit fixed point (256/65536).
     */
    protected static final int initFreq = 256;

    protected static final int freqshift = 10;

    protected static final int betashift = 10;

    protected static final int unitfreq = 64;

    protected static final int betafreq = 65536;

    protected int[] bias = new int[256];

    protected int[] freq = new int[256];

    // radius and learning-rate parameters
    protected static final int initradius = 2048;

    /**
     * The radius is held shifted left by 6, so 2048 means 32 neurons, matching the 32 slots of
     * radPower.
     */
    protected static final int radialBias = 6;

    protected static final int radiusDecrement = 30;

    protected static final int radBias = 256;

    /**
     * This equals initalpha times radBias (1024*256), so radPower values divide back to a fraction
     * of one.
     */
    protected static final int alpharadbias = 262144;

    /**
     * A value of 1024 is a learning rate of 1.0 in fixed point.
     */
    protected static final int initalpha = 1024;

    // radpower for precomputation
    protected int[] radPower = new int[32];

    // alpha decreases by alpha / alphadec each cycle
    protected int alphadec;

    /** Sampling factor 1..30 */
    protected int samplingFactor;

    protected int[][] network; // the network itself

    /** Constructor for color quantizing algorithm. */
    public ColorQuantizer( byte[] pixels, int length, int sampleFactor ) {

        this.pixels = pixels; // the input image itself
        pixelLength = length;
        samplingFactor = sampleFactor; // 1 .. 30

        network = new int[256][];
        for ( int i = 0; i < 256; i++ ) {
            network[i] = new int[4];
            int[] p = network[i];
            // Neurons start on the grey diagonal in biased units, i*16; for example, i=255 gives
            // 4080, which is 255<<4.
            p[0] = p[1] = p[2] = (i << (netbiasshift + 8)) / 256;
            freq[i] = initFreq;
            bias[i] = 0;
        }
    }

    /** Return the colorMap in RGB format. Assume the network has been unbiased and indexed. */
    public byte[] colorMap() {
        // The map is ordered by original neuron number, which findClosestIndex returns. Components
        // come out in the network's order, the same order as the input triples.
        byte[] map = new byte[3 * 256];
        int[] index = new int[256];

        // Make map.
        for ( int i = 0; i < 256; i++ )
            index[network[i][3]] = i;

        // Convert map from biased to regular RGB.
        int k = 0;
        for ( int i = 0; i < 256; i++ ) {
            int j = index[i];
            map[k++] = (byte) (network[j][0]);
            map[k++] = (byte) (network[j][1]);
            map[k++] = (byte) (network[j][2]);
        }
        return map;
    }

    /** Sort network and build netIndex[0..255] (to be called after unbias). */
    public void buildIndex() {
        // A selection sort by green, ascending. netIndex[g] becomes the middle of the run with
        // green g; for example, a run at positions 3..5 gives (3+6)>>1 = 4.
        int i, j, smallPos, smallVal;
        int[] p;
        int[] q;
        int previousCol, startPos;

        previousCol = 0;
        startPos = 0;
        for ( i = 0; i < 256; i++ ) {
            p = network[i];
            smallPos = i;
            smallVal = p[1]; // index on g
            // find smallest in i..255
            for ( j = i + 1; j < 256; j++ ) {
                q = network[j];
                if ( q[1] < smallVal ) {
                    smallPos = j;
                    smallVal = q[1]; // index on g
                }
            }
            q = network[smallPos];
            // swap p (i) and q (smallPos) entries
            if ( i != smallPos ) {
                j = q[0];
                q[0] = p[0];
                p[0] = j;
                j = q[1];
                q[1] = p[1];
                p[1] = j;
                j = q[2];
                q[2] = p[2];
                p[2] = j;
                j = q[3];
                q[3] = p[3];
                p[3] = j;
            }
            // smallVal entry is now in position i
            if ( smallVal != previousCol ) {
                netIndex[previousCol] = (startPos + i) >> 1;
                for ( j = previousCol + 1; j < smallVal; j++ )
                    netIndex[j] = i;
                previousCol = smallVal;
                startPos = i;
            }
        }
        // The last run closes at 255, and greens above the highest one map to 255.
        netIndex[previousCol] = (startPos + 255) >> 1;
        for ( j = previousCol + 1; j < 256; j++ )
            netIndex[j] = 255; // really 256
    }

    /** Main Learning Loop. */
    public void learn() {
        // Visits samplePixels pixels with a prime stride so that samples spread across the image.
        // Alpha and radius decay about 100 times over the run.
        int i, j, b, g, r;
        int radius, rad, alpha, step, delta, samplePixels;
        byte[] pixels;
        int p;
        int lim;

        // Inputs under 1509 bytes (503 pixels) use factor 1 and step 3, visiting every pixel in
        // order.
        if ( pixelLength < minPicturebytes )
            samplingFactor = 1;
        // alphadec is 30 for factor 1 and rises to 39 for factor 30.
        alphadec = 30 + ((samplingFactor - 1) / 3);
        pixels = this.pixels;
        p = 0;
        lim = pixelLength;
        // For example, 300000 bytes at factor 10 give 10000 samples and a decay every 100.
        samplePixels = pixelLength / (3 * samplingFactor);
        delta = samplePixels / ncycles; // small images may give samplePixels < ncycles
        alpha = initalpha;
        radius = initradius;

        rad = radius >> radialBias;

        // radPower[i] = alpha*256*(1 - i²/rad²), with rad starting at 32.
        for ( i = 0; i < rad; i++ )
            radPower[i] = alpha * (((rad * rad - i * i) * radBias) / (rad * rad));

        // The step uses the first prime that does not divide pixelLength, so the stride does not
        // settle into a short repeating cycle.
        if ( pixelLength < minPicturebytes )
            step = 3;
        else if ( (pixelLength % prime1) != 0 )
            step = 3 * prime1;
        else if ( (pixelLength % prime2) != 0 )
            step = 3 * prime2;
        else if ( (pixelLength % prime3) != 0 )
            step = 3 * prime3;
        else
            step = 3 * prime4;

        i = 0;
        while ( i < samplePixels ) {
            b = (pixels[p + 0] & 0xff) << netbiasshift;
            g = (pixels[p + 1] & 0xff) << netbiasshift;
            r = (pixels[p + 2] & 0xff) << netbiasshift;
            j = contest(b, g, r);

            alterSingle(alpha, j, b, g, r);
            if ( rad != 0 )
                alterNeighbors(rad, j, b, g, r); // alter neighbours

            p += step;
            // Wrapping by pixelLength keeps p at the start of a triple when pixelLength is a
            // multiple of 3.
            if ( p >= lim )
                p -= pixelLength;

            i++;
            // With fewer than 100 samples delta is 0, so it is forced to 1 and decay happens on
            // every sample.
            if ( delta == 0 )
                delta = 1;
            if ( i % delta == 0 ) {
                // Each decay takes 1/alphadec off alpha and 1/30 off the radius. A rad below 2
                // switches off neighbour updates.
                alpha -= alpha / alphadec;
                radius -= radius / radiusDecrement;
                rad = radius >> radialBias;
                if ( rad <= 1 )
                    rad = 0;
                for ( j = 0; j < rad; j++ )
                    radPower[j] = alpha * (((rad * rad - j * j) * radBias) / (rad * rad));
            }
        }
    }

    /** Search for RGB values 0..255 (after net is unbiased) and return colour index. */
    public int findClosestIndex( int b, int g, int r ) {
        // Expects unbiased 0..255 values after quantize. Distance is the sum of absolute
        // differences, and each direction stops once the green difference alone reaches the best
        // so far.
        int i, best, bestd, dist;

        int[] n;
        int a;

        // 1000 exceeds the largest possible distance of 765, so the first entry checked always
        // becomes the best.
        bestd = 1000; // biggest possible dist is 256*3
        best = -1;
        i = netIndex[g]; // index on g
        int j = i - 1; // start at netIndex[g] and work outwards

        while ( (i < 256) || (j >= 0) ) {
            if ( i < 256 ) {
                n = network[i];

                dist = n[1] - g; // inx key
                if ( dist >= bestd )
                    i = 256; // stop iter
                else {
                    i++;
                    if ( dist < 0 )
                        dist = -dist;
                    a = n[0] - b;
                    if ( a < 0 )
                        a = -a;
                    dist += a;
                    if ( dist < bestd ) {
                        a = n[2] - r;
                        if ( a < 0 )
                            a = -a;
                        dist += a;
                        if ( dist < bestd ) {
                            bestd = dist;
                            best = n[3];
                        }
                    }
                }
            }
            if ( j >= 0 ) {
                n = network[j];

                dist = g - n[1]; // inx key - reverse dif
                if ( dist >= bestd )
                    j = -1; // stop iter
                else {
                    j--;
                    if ( dist < 0 )
                        dist = -dist;
                    a = n[0] - b;
                    if ( a < 0 )
                        a = -a;
                    dist += a;
                    if ( dist < bestd ) {
                        a = n[2] - r;
                        if ( a < 0 )
                            a = -a;
                        dist += a;
                        if ( dist < bestd ) {
                            bestd = dist;
                            best = n[3];
                        }
                    }
                }
            }
        }

        return (best);
    }

    /**
     * The order matters: learn on biased values, unbias, sort and index, then build the map.
     * findClosestIndex is valid only afterwards.
     */
    public byte[] quantize() {

        learn();
        unbiasNetwork();
        buildIndex();
        byte[] map = colorMap();

        return map;
    }

    /** Unbias network to give byte values 0..255 and record position i to prepare for sort. */
    public void unbiasNetwork() {
        // Slot 3 records each neuron's number before buildIndex moves the entries.
        int i, j;

        for ( i = 0; i < 256; i++ ) {
            for ( j = 0; j < 3; j++ )
                network[i][j] >>= netbiasshift;

            network[i][3] = i; // record colour number
        }
    }

    /** Move adjacent neurons by precomputed alpha*(1-((i-j)^2/[r]^2)) in radPower[|i-j|]. */
    protected void alterNeighbors( int rad, int i, int b, int g, int r ) {
        // Neurons within rad on either side move toward the colour by radPower[distance]/262144.
        // The range is clipped to 0..255.
        int j, k, lo, hi, a, m;
        int[] p;

        lo = i - rad;
        if ( lo < -1 )
            lo = -1;
        hi = i + rad;
        if ( hi > 256 )
            hi = 256;

        j = i - 1;
        k = i + 1;
        m = 1;
        while ( (k < hi) || (j > lo) ) {
            a = radPower[m++];
            if ( k < hi ) {
                p = network[k++];
                try {
                    p[0] -= (a * (p[0] - b)) / alpharadbias;
                    p[1] -= (a * (p[1] - g)) / alpharadbias;
                    p[2] -= (a * (p[2] - r)) / alpharadbias;
                } catch (Exception e) {
                }
            }
            if ( j > lo ) {
                p = network[j--];
                try {
                    p[0] -= (a * (p[0] - b)) / alpharadbias;
                    p[1] -= (a * (p[1] - g)) / alpharadbias;
                    p[2] -= (a * (p[2] - r)) / alpharadbias;
                } catch (Exception e) {
                }
            }
        }
    }

    /** Move neuron i towards biased (b,g,r) by factor alpha. */
    protected void alterSingle( int alpha, int i, int b, int g, int r ) {

        // alter hit neuron
        int[] n = network[i];
        // The neuron moves by alpha/1024 of the difference; at alpha 1024 it jumps onto the
        // sample.
        n[0] -= (alpha * (n[0] - b)) / initalpha;
        n[1] -= (alpha * (n[1] - g)) / initalpha;
        n[2] -= (alpha * (n[2] - r)) / initalpha;
    }

    /** Search for biased BGR values. return index of contestant with the smallest biased distance. */
    protected int contest( int b, int g, int r ) {

        // finds closest neuron (min dist) and updates its freq
        // finds best neuron (min dist-bias) and returns position
        // for frequently chosen neurons, freq[i] is high and bias[i] is negative

        int i, dist, a, b1;
        // Returns the neuron with the smallest distance minus bias. The closest neuron by plain
        // distance gets its frequency raised and its bias lowered, so frequent winners lose ground
        // in later contests.
        int bestpos, bestbiaspos, bestd, bestbiasd;
        int[] n;

        // This is Integer.MAX_VALUE.
        bestd = ~(1 << 31);
        bestbiasd = bestd;
        bestpos = -1;
        bestbiaspos = bestpos;
        for ( i = 0; i < 256; i++ ) {
            n = network[i];
            dist = n[0] - b;
            if ( dist < 0 )
                dist = -dist;
            a = n[1] - g;
            if ( a < 0 )
                a = -a;
            dist += a;
            a = n[2] - r;
            if ( a < 0 )
                a = -a;
            dist += a;
            if ( dist < bestd ) {
                bestd = dist;
                bestpos = i;
            }
            // Shifting by 12 scales the 16-bit fixed-point bias to the 4-bit colour scale.
            b1 = dist - ((bias[i]) >> (intbiasshift - netbiasshift));
            if ( b1 < bestbiasd ) {
                bestbiasd = b1;
                bestbiaspos = i;
            }
            // Every neuron's frequency decays by 1/1024, and its bias rises by the matching
            // amount.
            b1 = freq[i] >> freqshift;
            freq[i] -= b1;
            bias[i] += (b1 << betashift);
        }
        freq[bestpos] += unitfreq; // raises the closest neuron's frequency
        bias[bestpos] -= betafreq; // and lowers its bias
        return (bestbiaspos);
    }

}
