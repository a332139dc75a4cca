/*
 * Exercises the profile screens reached from the home drawer: editing name, major, school, sex and
 * avatar, real-name verification, and the personal home page. Each change is checked both on
 * screen and in the server's Store. One MainActivity controller is kept in main, so a second
 * openInformation pauses and resumes it and does not build another. Child screens are built from
 * the intents their parent started. Their result code and intent go back through receiveResult,
 * which links the separate Robolectric activities into one flow. The http helper calls the test
 * server directly, both to download an uploaded image and to post an evaluation as another user.
 */
package com.velnoza.rushschool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velnoza.rushschool.activitys.AuthenticationActivity;
import com.velnoza.rushschool.activitys.ChangeDataActivity;
import com.velnoza.rushschool.activitys.CollegeListActivity;
import com.velnoza.rushschool.activitys.LoginActivity;
import com.velnoza.rushschool.activitys.MainActivity;
import com.velnoza.rushschool.activitys.MineHomePageActivity;
import com.velnoza.rushschool.activitys.MineInformationActivity;
import com.velnoza.rushschool.bean.BaseInfo;
import com.velnoza.rushschool.configs.LoginData;
import com.velnoza.rushschool.utils.FileUtils;
import com.velnoza.rushschool.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import rushserver.Store;

/** 个人资料（抽屉头像进入）、实名认证、我的主页。 */
public class ProfileJobsTest extends ServerTest {
    /**
     * JUnit creates a new instance for each test method, so this is null at the start of every
     * test and set by the first openInformation.
     */
    private ActivityController<MainActivity> main;

    /** 登录后在首页抽屉点头像，打开个人资料（带着抽屉取到的 baseInfo）。 */
    private MineInformationActivity openInformation(Store.User user) {
        if (main == null) {
            main = Robolectric.buildActivity(MainActivity.class).setup();
        } else {
            // Pausing and resuming the existing home screen reuses it. The wait below then
            // confirms the drawer shows the server's current name before the avatar is clicked.
            main.pause().resume();
        }
        // The drawer name is compared with the server user's realName. After a rename this only
        // passes once the new name has been loaded.
        waitFor(() -> user.realName.equals(text(main.get(), R.id.tv_user_name)));
        main.get().findViewById(R.id.sv_user_img).performClick();
        Intent next = nextActivity(main.get());
        assertEquals(MineInformationActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MineInformationActivity.class, next).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** 系统图库选图：返回所选图片的 Uri；返回下一个页面（裁剪）的 Intent。 */
    private static Intent pickImage(Activity activity, View button) {
        button.performClick();
        Intent pick = nextActivity(activity);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery result is simulated with a fixed content Uri. The activity must respond by
        // starting the crop action on that same Uri, as the checks below require.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = nextActivity(activity);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals("content://media/external/images/media/7", crop.getData().toString());
        return crop;
    }

    /** 在修改资料页输入并保存，把它的结果交回个人资料页。 */
    private static void changeData(MineInformationActivity info, int row, int changeType, String value, int resultCode) {
        // Each row opens ChangeDataActivity with its own changeType. The caller passes the result
        // code the page should finish with, such as 1008 for the name and 1009 for the major.
        info.findViewById(row).performClick();
        Intent request = nextActivity(info);
        assertEquals(changeType, request.getIntExtra("changeType", -1));
        ChangeDataActivity change = Robolectric.buildActivity(ChangeDataActivity.class, request).setup().get();
        ((TextView) change.findViewById(R.id.et_change_name)).setText(value);
        change.findViewById(R.id.tv_title_ensure).performClick();
        waitFor(change::isFinishing);
        assertEquals(resultCode, shadowOf(change).getResultCode());
        // The change page's result is handed back to the profile page, which updates its row from
        // it.
        shadowOf(info).receiveResult(request, resultCode, shadowOf(change).getResultIntent());
    }

    /**
     * With a null form this is a plain GET. A form makes setDoOutput write the UTF-8 body, which
     * HttpURLConnection sends as a POST.
     */
    private String http(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            // ISO-8859-1 maps each byte to exactly one char, so a binary body survives the round
            // trip through String. The avatar comparison below relies on this.
            return new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
    }

    @Test
    public void personalInformationChangesReachServerAndComeBack() throws Exception {
        startFromGuide();   // 启动时引导页复制学校库
        Store.User user = loginAs("13800000002");
        // The stored location lets the school list fill its nearby section, whose first entry is
        // then chosen.
        SPUtils.put(context, "latitude", "39.9930");
        SPUtils.put(context, "longitude", "116.3050");
        MineInformationActivity info = openInformation(user);
        String shown = Screen.text(info);
        assertTrue(shown, shown.contains("个人资料\n我的主页"));
        assertTrue(shown, shown.contains("李四\n性别\n女\n学校\n北京大学\n专业\n法学\n实名认证\n未认证"));

        // The name change uses changeType 1 and finishes with 1008. The major change below uses 4
        // and 1009.
        changeData(info, R.id.rl_mine_information_name, 1, "李小四", 1008);
        changeData(info, R.id.rl_mine_information_major, 4, "民商法学", 1009);

        // 学校：选择学校页（fromType 1010），选附近的清华大学
        info.findViewById(R.id.rl_mine_information_school).performClick();
        Intent request = nextActivity(info);
        // The school page is opened with fromType 1010. Its own result code and intent are passed
        // back unchanged.
        assertEquals(1010, request.getIntExtra("fromType", -1));
        CollegeListActivity schools = Robolectric.buildActivity(CollegeListActivity.class, request).setup().get();
        waitForText(schools, "附近学校");
        ListView near = (ListView) schools.findViewById(R.id.lv_college_list_surround);
        assertTrue(Screen.text(near), Screen.text(near).startsWith("清华大学"));
        // Item 0 of the nearby list is the school that later appears on the profile and as untId
        // 10003.
        near.performItemClick(null, 0, 0);
        schools.findViewById(R.id.tv_title_ensure).performClick();
        waitFor(schools::isFinishing);
        shadowOf(info).receiveResult(request, shadowOf(schools).getResultCode(), shadowOf(schools).getResultIntent());

        // 性别：选择弹框
        info.findViewById(R.id.rl_mine_information_sex).performClick();
        // The sex choice is sent to the server from the profile page itself, which shows the
        // submission toast.
        LoginJobsTest.choose("男");
        waitFor(() -> "男".equals(text(info, R.id.tv_mine_information_sex)));
        assertEquals("提交成功", lastToast());

        // 头像：选图、裁剪（系统裁剪把图写到 EXTRA_OUTPUT），上传
        Intent crop = pickImage(info, info.findViewById(R.id.sdw_mine_information_icon));
        // No real crop app runs, so the test writes a 900 by 900 PNG to the EXTRA_OUTPUT file the
        // crop intent names.
        assertEquals(900, crop.getIntExtra("outputX", 0));
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(900, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(output));
        // The upload finishes asynchronously. The wait ends once the server user's photo path
        // differs from the default avatar path.
        waitFor(() -> !user.photo.equals("/files/avatar.png"));
        byte[] uploaded = Files.readAllBytes(new File(FileUtils.getPhotoPath(), user.id + ".png").toPath());
        // The bytes the app saved locally for this user must equal the bytes the server now serves
        // at the new photo path.
        assertArrayEquals(uploaded, http(user.photo, null).getBytes(StandardCharsets.ISO_8859_1));

        shown = Screen.text(info);
        assertTrue(shown, shown.contains("李小四\n性别\n男\n学校\n清华大学\n专业\n民商法学"));
        assertEquals("李小四", user.realName);
        assertEquals(0, user.sex);
        // After choosing "男" the server stores sex 0. The chosen school is saved both on the
        // server and in LoginData.
        assertEquals(10003, user.untId);
        assertEquals(10003, LoginData.getUnvID(context));
        assertEquals("民商法学", user.major);

        // 回到抽屉再进入：服务器上的新资料和新头像
        MineInformationActivity again = openInformation(user);
        assertTrue(Screen.text(again).contains("李小四\n性别\n男\n学校\n清华大学\n专业\n民商法学"));
        BaseInfo baseInfo = (BaseInfo) again.getIntent().getSerializableExtra("baseInfo");
        // The home screen hands its loaded baseInfo to the profile page. Its photo URL ends with
        // the server's new relative photo path.
        assertTrue(baseInfo.getPhotoImg(), baseInfo.getPhotoImg().endsWith(user.photo));
    }

    @Test
    public void locatedSchoolChosenAfterAnotherIsTheOneSaved() {
        startFromGuide();
        Store.User user = loginAs("13800000002");
        // Setting the current school on the server first makes the nearby school the existing
        // choice. The located school, picked afterwards, must then win.
        user.untId = 10003;   // 现在的学校：清华大学
        SPUtils.put(context, "latitude", "39.9930");
        SPUtils.put(context, "longitude", "116.3050");
        MineInformationActivity info = openInformation(user);
        info.findViewById(R.id.rl_mine_information_school).performClick();
        Intent request = nextActivity(info);
        CollegeListActivity schools = Robolectric.buildActivity(CollegeListActivity.class, request).setup().get();
        waitForText(schools, "附近学校");
        ((ListView) schools.findViewById(R.id.lv_college_list_surround)).performItemClick(null, 0, 0);   // 先选清华大学
        schools.findViewById(R.id.ll_college_list_name).performClick();   // 再选定位到的北京大学
        schools.findViewById(R.id.tv_title_ensure).performClick();
        waitFor(schools::isFinishing);
        shadowOf(info).receiveResult(request, shadowOf(schools).getResultCode(), shadowOf(schools).getResultIntent());
        assertEquals("北京大学", text(info, R.id.tv_mine_information_school));
        // Tapping the located-school row after a list item replaces the list choice, so 10001 and
        // not 10003 is saved.
        assertEquals(10001, user.untId);
    }

    @Test
    public void realNameAuthenticationGoesUnderReview() {
        Store.User user = loginAs("13800000002");
        MineInformationActivity info = openInformation(user);
        info.findViewById(R.id.rl_mine_information_authentication).performClick();
        Intent next = nextActivity(info);
        AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class, next).setup().get();
        // Opening verification for an unverified user shows a prompt toast at once, before
        // anything is filled in.
        waitFor(() -> "请完善认证信息".equals(lastToast()));
        assertTrue(Screen.text(auth).contains("实名认证"));

        ((TextView) auth.findViewById(R.id.et_identify_input_name)).setText("李四");
        ((TextView) auth.findViewById(R.id.et_identify_input_idnum)).setText("11010120000202234X");
        Intent crop = pickImage(auth, auth.findViewById(R.id.iv_identify_id_card));
        // With "return-data" set, the crop sends the bitmap back in the "data" extra and not in a
        // file. The result below therefore carries a Bitmap.
        assertTrue(crop.getBooleanExtra("return-data", false));
        // 系统裁剪按 int 读取宽高比（身份证 85.6:54）
        assertEquals(856, crop.getIntExtra("aspectX", 0));
        assertEquals(540, crop.getIntExtra("aspectY", 0));
        shadowOf(auth).receiveResult(crop, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(856, 540, Bitmap.Config.ARGB_8888)));
        auth.findViewById(R.id.btn_identify_submit).performClick();
        waitFor(auth::isFinishing);
        assertEquals("提交成功", lastToast());
        // A submission sets expressRight to 1 and stores name, ID number and image. The reopened
        // page then shows the review state.
        assertEquals(1, user.expressRight);
        assertEquals("李四", user.authName);
        assertEquals("11010120000202234X", user.authIdNum);
        assertFalse(user.authImg.isEmpty());

        // Reopening with the same intent shows the saved name, locks the ID field and hides submit
        // while review is pending.
        AuthenticationActivity reopened = Robolectric.buildActivity(AuthenticationActivity.class, next).setup().get();
        waitForText(reopened, "审核中");
        assertEquals("李四", text(reopened, R.id.et_identify_input_name));
        assertFalse(reopened.findViewById(R.id.et_identify_input_idnum).isEnabled());
        assertEquals(View.GONE, reopened.findViewById(R.id.btn_identify_submit).getVisibility());
    }

    @Test
    public void authenticationNeedsNameIdAndPhoto() {
        Store.User user = loginAs("13800000002");
        AuthenticationActivity auth = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        // Waiting for the opening toast makes the count 1. The three incomplete submits below each
        // add one toast, giving 4.
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        auth.findViewById(R.id.btn_identify_submit).performClick();
        ((TextView) auth.findViewById(R.id.et_identify_input_name)).setText("李四");
        auth.findViewById(R.id.btn_identify_submit).performClick();
        ((TextView) auth.findViewById(R.id.et_identify_input_idnum)).setText("11010120000202234X");
        auth.findViewById(R.id.btn_identify_submit).performClick();   // 还没有证件照片
        assertEquals(4, ShadowToast.shownToastCount());
        assertEquals("请完善认证信息", lastToast());
        // Idling the main looper runs any posted work before the test checks the page stayed open
        // and nothing was granted.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(auth.isFinishing());
        assertEquals(0, user.expressRight);
    }

    @Test
    public void changeDataShowsServerRefusalAndExpiredLogin() {
        Store.User user = loginAs("13800000002");
        Intent intent = new Intent(context, ChangeDataActivity.class).putExtra("changeType", 1);
        ChangeDataActivity change = Robolectric.buildActivity(ChangeDataActivity.class, intent).setup().get();
        change.findViewById(R.id.tv_title_ensure).performClick();   // 空姓名：页面不检查，服务器拒绝
        waitFor(() -> "姓名不能为空".equals(lastToast()));
        assertFalse(change.isFinishing());
        assertEquals("李四", user.realName);

        // Replacing the server-side key makes the next request fail as an expired login.
        user.key = "expired";
        ((TextView) change.findViewById(R.id.et_change_name)).setText("李小四");
        change.findViewById(R.id.tv_title_ensure).performClick();
        waitFor(() -> "登录已失效，请重新登录".equals(lastToast()));
        assertEquals(LoginActivity.class.getName(), nextActivity(change).getComponent().getClassName());
        // The expired answer clears the local login state and sends the user to LoginActivity
        // without changing the name.
        assertFalse(LoginData.isLoginStatus(context));
        assertEquals("李四", user.realName);
    }

    @Test
    public void homePageShowsCountsGradeTagsAndShares() throws Exception {
        Store.User zhang = loginAs("13800000001"), li = store.userByPhone("13800000002");
        // 李四接了张三的快递任务并已确认收货，再以李四的身份评价张三
        Store.Order order = store.orders().get(0);
        order.reciveId = li.id;
        order.status = 4;
        li.key = "key-li";
        // The evaluation carries level 4 and tags 1 and 3 with empty content. The home page later
        // shows its tag names and score.
        http("/Student/SubEvaluate", "rdrid=" + li.id + "&rdrkey=key-li&orderno=" + order.no + "&level=4&tagsid=1,3&content=");

        MineInformationActivity info = openInformation(zhang);
        // The title's right button on the profile page opens the home page with fromType 1010.
        info.findViewById(R.id.tv_title_ensure).performClick();
        Intent next = nextActivity(info);
        assertEquals(1010, next.getIntExtra("fromType", -1));
        MineHomePageActivity home = Robolectric.buildActivity(MineHomePageActivity.class, next).setup().get();
        waitForText(home, "张三");
        String shown = Screen.text(home);
        assertTrue(shown, shown.contains("我的主页\n分享"));
        assertTrue(shown, shown.contains("张三\n北京大学\n计算机科学与技术"));
        assertTrue(shown, shown.contains("已通过实名认证"));
        ImageView mark = (ImageView) home.findViewById(R.id.iv_index_identify);
        assertEquals(R.mipmap.ico_name_active, shadowOf(mark.getDrawable()).getCreatedFromResId());
        assertTrue(shown, shown.contains("2\n发单数\n0\n接单数\n8\n评分"));
        assertTrue(shown, shown.contains("准时送达\n认真负责"));

        home.findViewById(R.id.tv_title_ensure).performClick();
        Intent share = nextActivity(home);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // Sharing wraps an ACTION_SEND text intent in a system chooser.
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("校急送 校园专业代跑腿\n下载校急送，体验各种发单抢单赚取酬金，多重惊喜，不容错过!",
                send.getStringExtra(Intent.EXTRA_TEXT));
        // The chooser is the only page started, so nothing is left to take.
        assertNull(nextActivity(home));
    }
}
