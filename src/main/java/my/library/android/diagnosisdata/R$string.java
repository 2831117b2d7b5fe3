package my.library.android.diagnosisdata;

/**
 * Resource id constant for the app_name string in this package.
 */
public final class R$string{
	public static final int app_name=0x7f07002c;
}
