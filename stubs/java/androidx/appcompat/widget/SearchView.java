// Stand-in for AppCompat's SearchView: the framework's SearchView.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

public class SearchView extends android.widget.SearchView {
    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * AppCompat's OnQueryTextListener extends no framework interface; this one does.
     */
    public interface OnQueryTextListener extends android.widget.SearchView.OnQueryTextListener {
    }
}
