package my.library.android.diagnosisdata;

public final class R {
}
