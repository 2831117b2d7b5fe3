package my.library.android.diagnosisdata;

/**
 * Resource id constant for the ic_launcher drawable in this package.
 */
public final class R$drawable{
	public static final int ic_launcher=0x7f0200b7;
}
