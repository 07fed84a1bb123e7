// Stand-in for the ad library's ScreenOnView, which cannot be had: a plain View.
package com.dbs;

import android.content.Context;
import android.view.View;

public class ScreenOnView extends View {

    public ScreenOnView(Context context) {
        super(context);
    }
}
