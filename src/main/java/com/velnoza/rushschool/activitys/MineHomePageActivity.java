/*
 * Displays a reader's profile page: the signed-in reader's own page, or another reader's page
 * chosen through Intent extras. onCreate first resolves the target ID and title, then binds views
 * and sets up the share button. It then posts to the HomePage service with the signed-in
 * credentials plus that ID. The reply fills in the name, school, major, order counts, grade,
 * verification badge and tag chips. The avatar URL is fetched a second time so a blurred copy can
 * serve as the header background. Sharing goes through ShareUtil with a Umeng service, and its SSO
 * results come back through onActivityResult.
 */
package com.velnoza.rushschool.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velnoza.rushschool.BaseActivity;
import com.velnoza.rushschool.R;
import com.velnoza.rushschool.bean.BaseInfo;
import com.velnoza.rushschool.bean.DataResult;
import com.velnoza.rushschool.bean.JsonData;
import com.velnoza.rushschool.bean.StringResult;
import com.velnoza.rushschool.bean.TagList;
import com.velnoza.rushschool.configs.DataConstants;
import com.velnoza.rushschool.configs.LoginData;
import com.velnoza.rushschool.utils.ImageUtil;
import com.velnoza.rushschool.utils.ScreenUtil;
import com.velnoza.rushschool.utils.ShareUtil;
import com.velnoza.rushschool.utils.UserCallback;
import com.velnoza.rushschool.widget.XCFlowLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;

import java.util.List;

public class MineHomePageActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_bg;
    private ImageView iv_identify;
    private ImageView iv_sex;
    private SimpleDraweeView sdw_icon;
    private TextView tv_share;
    private TextView tv_title;
    private TextView tv_name;
    private TextView tv_school;
    private TextView tv_major;
    private TextView tv_identify_note;
    private TextView tv_grab_order;
    private TextView tv_plunder_order;
    private TextView tv_grade;
    private TextView tv_num;
    private XCFlowLayout flow_tag;
    private List<TagList> tagLists;
    /**
     * ID of the reader whose page is shown; -1 when another reader's page is opened without a
     * curId extra.
     */
    private int currid;
    /**
     * Only DataConstants.FROM_INFORMATION means the user's own page; any other value, including
     * the -1 default, is treated as someone else's page.
     */
    private int fromType;
    private ShareUtil shareUtil;
    /**
     * Umeng controller used both by the share click and by onActivityResult, so the SSO reply
     * reaches the same service that started the share.
     */
    final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_index);
        ScreenUtil.setImmerseLayout(findViewById(R.id.mine_index_title), getBaseContext());
        // Must run before initData, because the request sends the currid set here.
        receiveDataFromIntent();
        initView();
        init();
        initData();
        setOnclick();
    }

    /**
     * 取出Intent传过来的数据
     */
    private void receiveDataFromIntent() {
        Intent intent = getIntent();
        fromType = intent.getIntExtra("fromType", -1);
        if (fromType == DataConstants.FROM_INFORMATION) { // 查看自己的主页
            currid = LoginData.getReaderid(this);
            setActivityTitle(getStr(R.string.my_index));
        } else { // 查看他人的主页
            currid = intent.getIntExtra("curId", -1);
            // A missing title extra yields null, which string concatenation renders as the text
            // null in front of the suffix.
            String name = intent.getStringExtra("title");
            setActivityTitle(name + "的主页");
        }
    }

    /**
     * 初始化视图
     */
    private void initView() {
        tv_title = (TextView) findViewById(R.id.tv_title_back);
        tv_share = (TextView) findViewById(R.id.tv_title_ensure);
        iv_bg = (ImageView) findViewById(R.id.iv_index_bg);
        sdw_icon = (SimpleDraweeView) findViewById(R.id.sdw_index_icon);
        iv_sex = (ImageView) findViewById(R.id.iv_index_sex);
        tv_name = (TextView) findViewById(R.id.tv_mine_index_name);
        tv_school = (TextView) findViewById(R.id.mine_index_school);
        tv_major = (TextView) findViewById(R.id.mine_index_major);
        iv_identify = (ImageView) findViewById(R.id.iv_index_identify);
        tv_identify_note = (TextView) findViewById(R.id.tv_index_identify_note);
        tv_grab_order = (TextView) findViewById(R.id.tv_index_grab_order);
        tv_plunder_order = (TextView) findViewById(R.id.tv_index_plunder_order);
        tv_grade = (TextView) findViewById(R.id.tv_index_grade);
        tv_num = (TextView) findViewById(R.id.tv_index_num);
        flow_tag = (XCFlowLayout) findViewById(R.id.flow_index_tags);
    }

    private void init() {
        tv_share.setVisibility(View.VISIBLE);
        tv_share.setText(getStr(R.string.share));
        shareUtil = new ShareUtil(this);
    }

    private void initData() {
        getDataFromWeb();
    }

    /**
     * 获取网络数据
     */
    private void getDataFromWeb() {
        // Errors are ignored, leaving the views as laid out; replies that are neither JsonData nor
        // StringResult are also ignored.
        OkHttpUtils.post()
                .url("https://service.example/Student/HomePage")
                .addParams("rdrid", String.valueOf(LoginData.getReaderid(this)))
                .addParams("rdrkey", LoginData.getKey(this))
                .addParams("currid", String.valueOf(currid))
                .build()
                .execute(new UserCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(Object response) {
                        if (response.getClass() == JsonData.class) {
                            JsonData jsonData = (JsonData) response;
                            DataResult dataResult = jsonData.getResult();
                            BaseInfo baseInfo = dataResult.getBaseInfo();
                            setDataToUI(baseInfo, dataResult);
                        } else if (response.getClass() == StringResult.class) {
                            StringResult sendResult = (StringResult) response;
                            Toast.makeText(getApplicationContext(), sendResult.getMessage(), Toast.LENGTH_SHORT).show();
                            // Status -10 sends the user to LoginActivity after showing the
                            // message.
                            if (sendResult.getStatus() == -10) {
                                openActivity(LoginActivity.class);
                            }
                        }
                    }
                });
    }

    /**
     * 将数据设置到UI
     */
    private void setDataToUI(BaseInfo baseInfo, DataResult dataResult) {
        String iconPath = baseInfo.getPhotoImg();
        // A missing or empty avatar URL leaves both the avatar and the header background
        // unchanged. Otherwise the same URL is loaded twice: once by the drawee view and once for
        // the blurred copy.
        if (iconPath != null && iconPath.length() > 0) {
            Uri uri = Uri.parse(iconPath);
            sdw_icon.setImageURI(uri);
            setBitmapToBg(iconPath);
        }

        int sex = baseInfo.getSex();
        // Sex 0 shows the male icon and 1 the female icon; any other value leaves the icon as laid
        // out.
        if (sex == 0) {
            iv_sex.setImageResource(R.mipmap.ico_male);
        } else if (sex == 1) {
            iv_sex.setImageResource(R.mipmap.ico_female);
        }
        tv_name.setText(baseInfo.getRealName());
        tv_school.setText(baseInfo.getSchool());
        tv_major.setText(baseInfo.getMajor());
        tv_grab_order.setText(baseInfo.getCreateOrderCount() + "");
        tv_plunder_order.setText(baseInfo.getReciveOrderCount() + "");
        // The grade shows twice the returned average, so an average of 4 is displayed as 8,
        // formatted by string concatenation.
        tv_grade.setText(dataResult.getAverage() * 2 + "");
        // Only ExpressRightID 2 counts as verified; every other value gets the unverified icon and
        // note.
        if (baseInfo.getExpressRightID() == 2) {
            iv_identify.setImageResource(R.mipmap.ico_name_active);
            tv_identify_note.setText(getString(R.string.identity_note));
        } else {
            iv_identify.setImageResource(R.mipmap.ico_name);
            tv_identify_note.setText(getString(R.string.not_identity_note));
        }
        // A null tag list adds no chips. Tags are appended to flow_tag without clearing what is
        // already there.
        if (dataResult.getTagList() != null) {
            tagLists = dataResult.getTagList();
            initXCflow(tagLists);
        }
    }

    /**
     * 初始化 XCFlow
     * 将标签列表中的标签动态添加到layout 中
     */
    private void initXCflow(List<TagList> tagList) {
        // 初始化 lp，设置 TextView 的布局参数
        ViewGroup.MarginLayoutParams toMineLp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The margins are raw pixel values, and this one params object is reused for every tag.
        toMineLp.leftMargin = 5;  // 标签左边距
        toMineLp.rightMargin = 5; // 标签右边距
        toMineLp.topMargin = 5;   // 标签上边距
        toMineLp.bottomMargin = 5; // 标签下边距

        // 动态添加标签
        for (int i = 0; i < tagList.size(); i++) {
            TagList tag = tagList.get(i);
            String str = tag.getTagName();
            addTextView(str, toMineLp);
        }
    }

    /**
     * 动态添加标签
     */
    private void addTextView(String mTvName, ViewGroup.MarginLayoutParams toMineLp) {
        // Inflated against flow_tag for its layout parameters but not attached, so addView can
        // attach it with the shared margins.
        TextView tv_flow = (TextView) LayoutInflater.from(this).inflate(R.layout.layout_flow_text, flow_tag, false);
        tv_flow.setText(mTvName);
        flow_tag.addView(tv_flow, toMineLp);
    }

    /**
     * 将头像图片模糊后设置给iv_bg
     */
    private void setBitmapToBg(String iconPath) {
        // Downloads the avatar again as a Bitmap. On failure the background stays as it was; on
        // success it gets the blurred copy from ImageUtil.
        OkHttpUtils.get()
                .url(iconPath)
                .build()
                .execute(new BitmapCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(Bitmap bitmap) {
                        Bitmap newPhote = new ImageUtil().blurImage(bitmap);
                        iv_bg.setImageBitmap(newPhote);
                    }
                });
    }

    /**
     * 设置点击事件
     */
    private void setOnclick() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        tv_share.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_title_ensure:
                // Shares fixed promotional text and a title with the app icon, not the data of the
                // profile being viewed.
                shareUtil.shareDataToSocial(mController, "下载校急送，体验各种发单抢单赚取酬金，多重惊喜，不容错过!", "校急送 校园专业代跑腿", R.mipmap.ic_launcher);
                break;
        }
    }

    /**
     * 分享回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 将SSO授权结果交给对应的处理器
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        // Only a result whose request code maps to a Umeng SSO handler is forwarded, so Umeng can
        // finish the authorization started by sharing.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
