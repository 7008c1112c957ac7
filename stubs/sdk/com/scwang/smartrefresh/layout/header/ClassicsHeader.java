// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout):
// the classic header, here a text line "正在刷新…" the layout shows while refreshing.
package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public class ClassicsHeader extends TextView implements RefreshHeader {

    public ClassicsHeader(Context context) {
        super(context);
        setText("正在刷新…");
        setGravity(Gravity.CENTER);
        setMinHeight((int) (48 * getResources().getDisplayMetrics().density));
    }

    @Override
    public View getView() {
        return this;
    }
}
