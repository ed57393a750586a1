package com.example.hongqingting.util;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the screens that hold support fragments.
 */
public class BaseToActivity extends FragmentActivity {
}
