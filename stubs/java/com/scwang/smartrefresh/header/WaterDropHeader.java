// Stand-in for the SmartRefreshLayout 1.x library, which no registry here serves: the members the
// app calls, a plain pull-to-refresh / pull-to-load-more container.
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class WaterDropHeader extends TextView implements RefreshHeader {
    public WaterDropHeader(Context context) {
        super(context);
        setText("正在刷新...");
    }
}
