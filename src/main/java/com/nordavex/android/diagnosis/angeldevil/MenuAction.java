/*
 * Lists the menu action kinds, each tied to a fixed integer code from 0 to 5; fromValue maps a
 * code back to its constant.
 */
package com.nordavex.android.diagnosis.angeldevil;

/**
 * メニューに設定されたアクションの種類。
 */
public enum MenuAction {
    /**
     * トップを開く場合。
     */
    OPEN_TOP(0),
        
    /**
     * URLへアクセスする場合。
     */
    ACCESS_URL(1),
    
    /**
     * 情報ページを開く場合。 
     */
    OPEN_INFORMATION_PAGE(2),
    
    /**
     * ウォールページを開く場合。
     */
    OPEN_WALL_PAGE(3),

    /**
     * レビュー選択を開く場合。
     */
    OPEN_REVIEW_SELECTTION(4),
        
    /**
     * 共有選択を開く場合。
     */
    OPEN_SHARE_SELECTION(5);
    
    private int value;
    
    /**
     * アクションの種類を初期化する。
     * 
     * @param value 種類を表す値。
     */
    private MenuAction(int value) {
        this.value = value;
    }
    
    /**
     * アクションの種類を値で取得する。
     * 
     * @param value 種類を表す値。
     * @return 値で指定されたアクションの種類。
     */
    public static MenuAction fromValue(int value) {
        // Scans values() in order. A code with no match, such as 6 or -1, returns null, so callers
        // must check the result.
        MenuAction result = null;
        
        for (MenuAction val : MenuAction.values()) {
            if (val.getValue() == value) {
                result = val;
                break;
            }
        }
        
        return result;
    }
    
    /**
     * 種類を表す値。
     * @return 種類を表す値。
     */
    public int getValue() {
        return this.value;
    }
}
