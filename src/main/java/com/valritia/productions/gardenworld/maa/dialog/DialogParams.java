/*
 * Plain mutable holder of a context, a view and a theme resource id.
 */
package com.valritia.productions.gardenworld.maa.dialog;

import android.content.Context;
import android.view.View;

public class DialogParams {
    public Context context;
    public View view;
    public int themeResId;
}
