/*
 * An entry screen for binding an account. Back finishes the screen, "had account" opens
 * BindingHasActivity, and "no account" opens RegisterActivity; this screen stays on the stack
 * beneath either one.
 */
package com.elneren.we.kewoword.activity;

import android.content.Intent;
import android.os.Bundle;

import com.elneren.we.kewoword.R;

public class BindingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binding);
        findViewById(R.id.toBack_img).setOnClickListener(view -> finish());
        findViewById(R.id.hadAccount_btn).setOnClickListener(view -> startActivity(new Intent(this, BindingHasActivity.class)));
        findViewById(R.id.NoAccount_btn).setOnClickListener(view -> startActivity(new Intent(this, RegisterActivity.class)));
    }
}
