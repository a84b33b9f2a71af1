/*
 * Constant lookup data: six coordinate pairs split by index across layoutX and layoutY, and eight
 * RGB colour values.
 */
package common;

public final class ColorTables {

	public static final int layoutX[] = {61, 44, 35, 41, 57, 65};

	public static final int layoutY[] = {69, 70, 86, 100, 99, 84};

	public static final int colors[] = {
		0xFFFFFF, 0xFEFADF, 0xFDF5BF, 0xFCE99F, 0xFBF77F, 0xFAF55F, 0xFADA3F, 0xE9D81F
	};
}
