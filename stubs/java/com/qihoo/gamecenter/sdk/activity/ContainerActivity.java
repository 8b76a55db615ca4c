/*
 * Stand-in for the 360 game SDK: the activity that hosts its screens; here a plain Activity.
 */
package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;

public class ContainerActivity extends Activity {
}
