package my.library.android.diagnosisdata;

/**
 * Resource id constants for the AppBaseTheme and AppTheme styles.
 */
public final class R$style{
	public static final int AppBaseTheme=0x7f060005;
	public static final int AppTheme=0x7f060006;
}
