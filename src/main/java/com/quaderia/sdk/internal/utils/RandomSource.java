/*
 * Returns Math.random values, in [0.0, 1.0), through an instance method.
 */
package com.quaderia.sdk.internal.utils;

public class RandomSource {

    public double nextDouble() {
        return Math.random();
    }
    
}
