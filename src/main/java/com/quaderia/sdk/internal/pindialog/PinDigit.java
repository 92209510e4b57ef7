package com.quaderia.sdk.internal.pindialog;

import java.util.Random;

/**
 * One number of the parental-gate sequence, 1 to 9, shown as a word so a reader must read it.
 */
final class PinDigit {
	private static final String[] WORDS = { "one", "two", "three", "four", "five", "six", "seven", "eight", "nine" };
	private static final Random RANDOM = new Random();

	final int value;

	private PinDigit(int value) {
		this.value = value;
	}

	static PinDigit random() {
		return new PinDigit(RANDOM.nextInt(9) + 1);
	}

	@Override
	public String toString() {
		return WORDS[value - 1];
	}
}
