/*
 * Caches Integer objects for values in [min, max], creating each one on first request and reusing
 * it afterwards; other values get a new Integer each call. Ranges over 512 values are rejected
 * when constructed.
 */
package daldario.mobile.util;

public class BufferedInteger {

	private final static int MAX_SIZE = 512;

	private int minValue;
	private int maxValue;
	private Integer[] buffer;

	public BufferedInteger(final int min, final int max) {
		minValue = min;
		maxValue = max;

		checkMaxSize();

		buffer = new Integer[max - min + 1];
	}

	public BufferedInteger() {
		this(-128, 127);
	}

	private void checkMaxSize() {
		if (maxValue - minValue + 1 > MAX_SIZE)
			throw new RuntimeException("Przekroczona wartosc MAX_SIZE");
	}

	public Integer getInteger(final int value) {
		if (value < minValue || value > maxValue)
			return new Integer(value);

		// With min -128, value 0 maps to slot 128.
		final int index = value - minValue;
		if (buffer[index] != null)
			return buffer[index];

		buffer[index] = new Integer(value);

		return buffer[index];
	}

}
