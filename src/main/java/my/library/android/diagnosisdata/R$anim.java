package my.library.android.diagnosisdata;

/**
 * Resource id of the answer button fade-in animation used by QuestionsBase.
 */
public final class R$anim{
	public static final int answer_fadein=0x7f040010;
}
