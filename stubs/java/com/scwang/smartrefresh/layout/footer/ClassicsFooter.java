// Stand-in for the SmartRefreshLayout 1.x library, which no registry here serves: the members the
// app calls, a plain pull-to-refresh / pull-to-load-more container.
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;

public class ClassicsFooter extends TextView implements RefreshFooter {
    public ClassicsFooter(Context context) {
        super(context);
        setText("正在加载...");
    }
}
