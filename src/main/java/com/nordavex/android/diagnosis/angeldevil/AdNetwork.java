package com.nordavex.android.diagnosis.angeldevil;

/**
 * 広告ネットワークの種類。
 */
public enum AdNetwork {
    /**
     * nend。
     */
    NEND,

    /**
     * i-mobile。
     */
    IMOBILE
}
