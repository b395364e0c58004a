package by.talveza.belavia.ui.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pinned-section list view library's widget under the app's own name: rows whose view type
 * the adapter marks as pinned stick to the top while their section scrolls.
 */
public class PinnedSectionListView extends de.halfbit.pinnedsection.PinnedSectionListView {

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
