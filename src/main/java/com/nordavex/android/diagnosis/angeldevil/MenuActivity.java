/*
 * Sets up the menu screen: bottom menu, feathers, one shared listener for the diagnosis-start and
 * wall buttons, and the two ad slots.
 */
package com.nordavex.android.diagnosis.angeldevil;

import android.os.Bundle;

/**
 * メニュー画面。
 */
public class MenuActivity extends FeatherShowActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        screenName = "Menu";

        initMenuButtons(R.id.bottom_menu);
        initFeathers();
        // One listener serves both buttons and tells them apart by view id.
        MenuButtonClickListener listener = new MenuButtonClickListener(this);
        findViewById(R.id.menu_diagnosis_start).setOnClickListener(listener);
        findViewById(R.id.menu_wall).setOnClickListener(listener);

        loadAds(new MenuAdSlotZeroListener(this), new MenuAdSlotOneListener(this));
    }
}
