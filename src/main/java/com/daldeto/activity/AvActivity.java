/*
 * Empty activity; all behaviour comes from BaseActivity.
 */
package com.daldeto.activity;

import android.view.View;

import com.base.BaseActivity;

public class AvActivity extends BaseActivity implements View.OnClickListener {
}
