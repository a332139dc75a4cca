/*
 * Checks the first start: building GuideActivity leaves a non-empty school database file, the
 * guide has 4 pages with its button hidden until the last one, and that button opens
 * CollegeListActivity. The school list then shows the local province section in a fixed order
 * without schools from elsewhere, and both back and confirm without a selection go to MainActivity
 * while no school id is stored.
 */
package com.velnoza.rushschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.velnoza.rushschool.activitys.CollegeListActivity;
import com.velnoza.rushschool.activitys.GuideActivity;
import com.velnoza.rushschool.activitys.MainActivity;
import com.velnoza.rushschool.configs.LoginData;
import com.velnoza.rushschool.utils.FileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

/** 首次启动：引导页复制学校库、显示 4 页，最后一页的按钮进入选择学校，列出本省学校。 */
public class FirstRunTest extends ServerTest {

    @Test
    public void guideCopiesDatabaseAndOpensLocalSchoolList() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // The file size is checked right after setup, so the copy must already be finished by the
        // time setup returns.
        assertTrue(new File(FileUtils.getDbPath(), "rushschool.db").length() > 0);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPagerId);
        assertEquals(4, pager.getAdapter().getCount());
        // The button starts GONE; it is clicked only after moving to page index 3, the last of the
        // 4.
        assertEquals(View.GONE, guide.findViewById(R.id.button).getVisibility());
        pager.setCurrentItem(3);
        // Idling runs the page-change callback that reveals the button before it is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.button).performClick();
        // nextActivity reads the Intent the guide started, so the next screen is built from that
        // same Intent rather than a new one.
        Intent next = nextActivity(guide);
        assertEquals(CollegeListActivity.class.getName(), next.getComponent().getClassName());

        // Building from the guide's Intent keeps any extras it carried, which the back and confirm
        // checks below depend on.
        CollegeListActivity list = Robolectric.buildActivity(CollegeListActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        String shown = Screen.text(list);
        assertTrue(shown, shown.contains("北京(本地)"));
        // Comparing indexes in the combined screen text checks row order, not just presence.
        assertTrue(shown, shown.indexOf("北京大学") < shown.indexOf("北京交通大学"));
        assertTrue(shown, shown.indexOf("北京师范大学") < shown.indexOf("清华大学"));
        assertTrue(shown, !shown.contains("复旦大学"));

        // 首次进入时按返回键进入首页
        list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(MainActivity.class.getName(), nextActivity(list).getComponent().getClassName());
        // 没选学校就点确定：也进入首页，不保存学校
        list.findViewById(R.id.tv_title_ensure).performClick();
        assertEquals(MainActivity.class.getName(), nextActivity(list).getComponent().getClassName());
        // -1 means no school id was saved by the confirm click.
        assertEquals(-1, LoginData.getUnvID(context));
    }
}
