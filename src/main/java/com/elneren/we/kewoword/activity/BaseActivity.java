/*
 * Base class that CompletedataActivity and MyGuideActivity extend; it adds no behaviour to
 * AppCompatActivity.
 */
package com.elneren.we.kewoword.activity;

import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
