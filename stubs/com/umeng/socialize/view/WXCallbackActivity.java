/*
 * Stand-in for the Umeng social SDK's WeChat callback activity, which no package registry serves.
 * WeChat returns to the app through it; this plain stand-in is an empty Activity that just starts.
 */
package com.umeng.socialize.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
