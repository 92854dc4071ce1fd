/*
 * Declares an Activity subclass that adds nothing to Activity's defaults.
 */
package com.valritia.productions.gardenworld.maa.ui;

import android.app.Activity;

public class PlayActivity extends Activity {  }
