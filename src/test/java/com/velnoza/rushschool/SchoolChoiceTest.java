/*
 * Drives the first launch from the guide screen to the school list with a saved location. It
 * checks that the located school sits above the nearby-school heading, another school sits below
 * it, and a third is absent. It then confirms, follows the opened main page and waits until the
 * hall lists that school's open tasks.
 */
package com.velnoza.rushschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.velnoza.rushschool.activitys.CollegeListActivity;
import com.velnoza.rushschool.activitys.MainActivity;
import com.velnoza.rushschool.configs.LoginData;
import com.velnoza.rushschool.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

/** 选择学校：服务器给出定位学校和附近学校；确定后进入首页，大厅列出该校的公开任务。 */
public class SchoolChoiceTest extends ServerTest {

    @Test
    public void gpsSchoolConfirmedOpensHallOfThatSchool() {
        Intent intent = startFromGuide();
        // 定位服务保存的位置：北京大学附近
        SPUtils.put(context, "latitude", "39.9930");
        SPUtils.put(context, "longitude", "116.3050");
        CollegeListActivity list = Robolectric.buildActivity(CollegeListActivity.class, intent).setup().get();
        waitForText(list, "附近学校");
        String shown = Screen.text(list);
        assertTrue(shown, shown.indexOf("北京大学") < shown.indexOf("附近学校"));
        assertTrue(shown, shown.indexOf("清华大学") > shown.indexOf("附近学校"));
        // A school that is neither located nor nearby must not appear anywhere on the list.
        assertTrue(shown, !shown.contains("复旦大学"));

        list.findViewById(R.id.tv_title_ensure).performClick();
        Intent next = nextActivity(list);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Confirming stores the chosen school's id in LoginData before the main page is built, so
        // the hall loads that school's tasks.
        assertEquals(10001, LoginData.getUnvID(context));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        waitForText(main, "帮取一个中通快递，箱子比较大");
        shown = Screen.text(main);
        assertTrue(shown, shown.contains("帮买一瓶矿泉水和一份三明治"));
        assertTrue(shown, shown.contains("周末一起去圆明园散步"));
    }
}
