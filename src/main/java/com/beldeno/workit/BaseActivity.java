package com.beldeno.workit;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's activities: a support FragmentActivity, so that they host support fragments
 * and share its loader manager.
 */
public class BaseActivity extends FragmentActivity {
}
