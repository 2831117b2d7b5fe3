/*
 * Sets up the title screen: bottom menu, feathers, a start button that opens the menu, and the two
 * ad slots.
 */
package com.nordavex.android.diagnosis.angeldevil;

import android.os.Bundle;

/**
 * タイトル画面。
 */
public class TitleActivity extends FeatherShowActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_title);
        screenName = "Title";

        initMenuButtons(R.id.bottom_menu);
        initFeathers();
        findViewById(R.id.title_start).setOnClickListener(new TitleStartClickListener(this));

        loadAds(new TitleAdSlotZeroListener(this), new TitleAdSlotOneListener(this));
    }
}
