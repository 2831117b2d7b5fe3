package com.nordavex.android.diagnosis.angeldevil;

/**
 * プッシュ登録時のエラーの種類。
 */
public enum RegistrationError {
    /**
     * Google Play開発者サービスが使えない場合。
     */
    GOOGLE_PLAY_SERVICE_UNAVAILABLE(1),

    /**
     * 登録IDが取得できない場合。
     */
    GCM_ID_UNKNOWN(2),

    /**
     * 自サーバーへの送信に失敗した場合。
     */
    REGIST_POST_FAILED(3);

    private int value;

    /**
     * エラーの種類を初期化する。
     *
     * @param value err_type_idとして送信する値。
     */
    private RegistrationError(int value) {
        this.value = value;
    }

    /**
     * err_type_idとして送信する値。
     * @return 種類を表す値。
     */
    public int getValue() {
        return this.value;
    }
}
