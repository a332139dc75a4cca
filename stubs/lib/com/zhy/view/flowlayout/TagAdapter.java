/* Stand-in for TagAdapter (com.zhy.view.flowlayout.TagAdapter), written from the app's calls:
   supplies tag views to a TagFlowLayout; notifyDataChanged() makes the attached layout rebuild its tags. */
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class TagAdapter<T> {
    private final List<T> datas;
    private TagFlowLayout attached;

    public TagAdapter(List<T> datas) {
        this.datas = datas != null ? datas : new ArrayList<T>();
    }

    void attach(TagFlowLayout layout) {
        attached = layout;
    }

    public int getCount() {
        return datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    public void notifyDataChanged() {
        if (attached != null) {
            attached.rebuild();
        }
    }

    public abstract View getView(FlowLayout parent, int position, T t);
}
