// Stand-in for the SmartRefreshLayout 1.x library, which no registry here serves: the members the
// app calls, a plain pull-to-refresh / pull-to-load-more container.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None(false),
    Refreshing(true),
    Loading(true);

    /**
     * True while a refresh or a load-more runs.
     */
    public final boolean isOpening;

    RefreshState(boolean isOpening) {
        this.isOpening = isOpening;
    }
}
