// Stand-in for the TitleBar library: three clickable texts, left, title and right, taken from the
// layout's plain attributes leftTitle, title and rightTitle.
package com.hjq.bar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleBar extends LinearLayout {
    private final TextView left;
    private final TextView title;
    private final TextView right;

    /**
     * Only the layout-inflation constructor exists here; the real TitleBar can also be built in
     * code from a Context alone.
     */
    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(33, 150, 243));
        left = addText(attrs.getAttributeValue(null, "leftTitle"), Gravity.START, 0);
        title = addText(attrs.getAttributeValue(null, "title"), Gravity.CENTER, 1);
        right = addText(attrs.getAttributeValue(null, "rightTitle"), Gravity.END, 0);
    }

    private TextView addText(String text, int gravity, float weight) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(gravity | Gravity.CENTER_VERTICAL);
        view.setTextColor(Color.WHITE);
        view.setTextSize(16);
        view.setPadding(16, 24, 16, 24);
        addView(view, new LayoutParams(weight == 0 ? LayoutParams.WRAP_CONTENT : 0, LayoutParams.WRAP_CONTENT, weight));
        return view;
    }

    public void setOnTitleBarListener(OnTitleBarListener listener) {
        left.setOnClickListener(listener::onLeftClick);
        title.setOnClickListener(listener::onTitleClick);
        right.setOnClickListener(listener::onRightClick);
    }
}
