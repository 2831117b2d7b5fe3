package my.library.android.diagnosisdata;

public final class R {
	/**
	 * Resource id of the answer button fade-in animation used by QuestionsBase.
	 */
	public static final class anim{
		public static final int answer_fadein=0x7f040010;
	}

	/**
	 * Resource id constant for the ic_launcher drawable in this package.
	 */
	public static final class drawable{
		public static final int ic_launcher=0x7f0200b7;
	}

	/**
	 * Resource id constant for the app_name string in this package.
	 */
	public static final class string{
		public static final int app_name=0x7f07002c;
	}

	/**
	 * Resource id constants for the AppBaseTheme and AppTheme styles.
	 */
	public static final class style{
		public static final int AppBaseTheme=0x7f060005;
		public static final int AppTheme=0x7f060006;
	}
}
