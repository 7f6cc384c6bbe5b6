// Stand-in for the SmartRefreshLayout 1.x library, which no registry here serves: the members the
// app calls, a plain pull-to-refresh / pull-to-load-more container.
package com.scwang.smartrefresh.layout.listener;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadMoreListener {
    void onLoadMore(@NonNull RefreshLayout refreshLayout);
}
