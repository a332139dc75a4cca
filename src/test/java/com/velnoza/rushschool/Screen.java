/*
 * Flattens the visible text of an activity or view into one string, one line per non-empty
 * TextView, by a depth-first walk in child order, so tests can assert on what a user reads and in
 * what order.
 */
package com.velnoza.rushschool;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** 测试用：按界面顺序收集可见的文字，即用户在屏幕上看到的内容。 */
public final class Screen {
    private Screen() {
    }

    public static String text(Activity activity) {
        return text(activity.getWindow().getDecorView());
    }

    public static String text(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A hidden or gone parent cuts off its whole subtree, even children that are themselves
        // marked visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
