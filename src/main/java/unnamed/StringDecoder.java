/*
 * Maps each long id to a colour-shaped token. It takes the high 32 bits, multiplies them by
 * 0x9E3779, masks the product to 24 bits and prints six upper-case hex digits after "#FF".
 */
package unnamed;

/**
 * Stand-in for the program's hidden-string table, which is not part of these sources. Each id
 * gives a token in place of its string: "#FF" and six hex digits, the same for the same id every
 * time and different for every id in the sources (their high 32 bits differ; an odd multiplier
 * modulo 2^24 keeps them apart). A token is a valid colour for Color.parseColor and serves as a
 * key, an extra name or an action.
 */
public final class StringDecoder {

	private StringDecoder() {
	}

	public static String decode(long id) {
		// For example, id 1L << 32 gives 0x9E3779, so the token is "#FF9E3779". The low 32 bits
		// never matter, and the mask keeps negative ids in range.
		long mixed = ((id >> 32) * 0x9E3779L) & 0xFFFFFFL;
		return String.format("#FF%06X", mixed);
	}
}
