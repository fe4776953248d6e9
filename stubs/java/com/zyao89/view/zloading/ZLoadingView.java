// Stand-in for ZLoading's ZLoadingView: a plain indeterminate spinner.
package com.zyao89.view.zloading;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class ZLoadingView extends ProgressBar {
    public ZLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
