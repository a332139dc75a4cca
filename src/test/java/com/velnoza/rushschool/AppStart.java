/*
 * Runs as a JUnit test only to boot the app under Robolectric: it starts the launcher Activity
 * named in the manifest, optionally replaces it with another Activity from the rushschool.screen
 * property, lets queued main-thread work run for about two seconds, then prints the visible view
 * tree with its texts. The order matters: the Activity must be set up before the looper is idled,
 * and the tree is printed only after idling.
 */
package com.velnoza.rushschool;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 应用的启动入口（不是测试）：在宿主 Robolectric 中启动清单里的启动页，打印屏幕上显示的内容。
 * 服务器地址由系统属性 rushschool.server 指定；rushschool.screen 可在启动页之后打开另一个页面。见 README。
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher component comes from the package manager, so the manifest decides which
        // Activity starts first.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Resolved by name so no Activity class is hard-coded here.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        String screen = System.getProperty("rushschool.screen");
        if (screen != null) { // 启动页之后打开清单里的另一个页面，如 CollegeListActivity
            activity.finish();
            // The property holds a bare class name; it is looked up under the app package plus
            // ".activitys.", so "CollegeListActivity" names that class in the activitys package.
            Class<? extends Activity> next = Class.forName(context.getPackageName() + ".activitys." + screen).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(next, new Intent(context, next)).setup().get();
        }
        // 20 rounds of 100 ms sleep give background requests about two seconds, and each idle runs
        // the callbacks they posted to the main looper.
        for (int i = 0; i < 20; i++) { // 等网络回答回到主线程
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("== " + activity.getClass().getSimpleName() + " (server: " + System.getProperty("rushschool.server") + ")");
        print(activity.getWindow().getDecorView(), "");
    }

    /** 按层次打印可见的控件及其文字。 */
    private static void print(View view, String indent) {
        // A view that is not VISIBLE is skipped with all its children, so hidden subtrees never
        // print.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only TextView subclasses (buttons and edit texts included) show their text, in quotes
        // after the class name.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
