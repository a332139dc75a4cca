/*
 * Lets the user rate the other party of an order. It loads the tags that can be chosen and the
 * other party's avatar, lets up to three tags be picked, and posts the rating, text and tag ids.
 * onCreate reads the intent extras, binds the views, wires the two tag flow layouts and then
 * starts the tag request. That order matters because the request uses otherid, and its callback
 * fills the adapters and the avatar view. Tapping a tag in the upper layout toggles it in the
 * lower selected layout, which keeps the selected names and their ids in two parallel lists. A
 * successful submit opens FinishedActivity for the same order and closes this screen.
 */
package com.velnoza.rushschool.activitys;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.velnoza.rushschool.BaseActivity;
import com.velnoza.rushschool.R;
import com.velnoza.rushschool.bean.JsonData;
import com.velnoza.rushschool.bean.StringResult;
import com.velnoza.rushschool.bean.TagList;
import com.velnoza.rushschool.configs.LoginData;
import com.velnoza.rushschool.utils.CheckUtil;
import com.velnoza.rushschool.utils.FrescoSetPlaceholderImage;
import com.velnoza.rushschool.utils.ScreenUtil;
import com.velnoza.rushschool.utils.UserCallback;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价
 */

public class EvaluateActivity extends BaseActivity implements View.OnClickListener {

    private ImageView tv_back; //返回上一页
    private SimpleDraweeView sv_evaluate_user_img; //他人头像
    private RatingBar rb_evaluate; // 评分
    private TagFlowLayout mFlowLayout; // tag标签
    private TagFlowLayout flowlayout_support; // 支持tag标签
    private EditText et_evaluate; // 评价编辑框
    private TextView tv_flowlayout_number; // 标签数量
    private Button btn_support; // 提交评价
    private int otherid; // 他人id
    private String orderno; // 订单编号
    private ArrayList<String> mVals = new ArrayList<>(); // 可选标签名称
    private ArrayList<String> mValSupports = new ArrayList<>(); // 已选标签名称
    private TagAdapter<String> tagAdapter; // 标签化适配器
    private TagAdapter<String> tagSupportAdapter; // 支持标签化适配器
    private List<TagList> tagLists = new ArrayList<>(); // tag标签
    private List<Integer> tagsListid = new ArrayList<>(); // 已选标签id
    /**
     * Reused buffer for the comma-joined ids of the selected tags sent on submit. It is cleared at
     * the start of each submit, so repeated taps do not append to the previous list.
     */
    private StringBuffer tags = new StringBuffer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate);
        ScreenUtil.setImmerseLayout(findViewById(R.id.layout_title_evaluate), getBaseContext());
        setActivityTitle(getStr(R.string.evaluate));
        receiveData(); //接收传递的参数
        initView();
        initflowlayout();
        initData();
    }

    private void receiveData() {
        // A missing extra yields -1, which is then sent unchanged as tordrid in both requests.
        otherid = getIntent().getIntExtra("otherid", -1);
        orderno = getIntent().getStringExtra("orderno");
    }

    private void initView() {
        tv_back = (ImageView) findViewById(R.id.tv_back);
        tv_back.setOnClickListener(this);
        sv_evaluate_user_img = (SimpleDraweeView) findViewById(R.id.sv_evaluate_user_img);
        rb_evaluate = (RatingBar) findViewById(R.id.rb_evaluate);
        et_evaluate = (EditText) findViewById(R.id.et_evaluate);
        tv_flowlayout_number = (TextView) findViewById(R.id.tv_flowlayout_number);
        btn_support = (Button) findViewById(R.id.btn_support);
        btn_support.setOnClickListener(this);
    }

    /**
     * Both adapters wrap the shared name lists. Later changes to mVals or mValSupports only show
     * after notifyDataChanged is called on the matching adapter.
     */
    private void initflowlayout() {
        mFlowLayout = (TagFlowLayout) findViewById(R.id.flowlayout);
        flowlayout_support = (TagFlowLayout) findViewById(R.id.flowlayout_support);
        // 可选标签
        tagAdapter = new TagAdapter<String>(mVals) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                // Inflates with attachToRoot false, so the parent only supplies layout params; the
                // view is not added to the layout here.
                TextView tv = (TextView) LayoutInflater.from(EvaluateActivity.this).inflate(
                        R.layout.flowlayout, mFlowLayout, false);
                tv.setText(s);
                return tv;
            }
        };
        // 已选标签
        tagSupportAdapter = new TagAdapter<String>(mValSupports) {

            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = (TextView) LayoutInflater.from(EvaluateActivity.this).inflate(
                        R.layout.flowlayoutsupport, flowlayout_support, false);
                tv.setText(s);
                return tv;
            }
        };

        mFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                if (!CheckUtil.isNullOrEmpty(mValSupports)) { //tag集合不为空
                    // Scans the selection. A match removes that entry, which deselects it.
                    // Reaching the last entry without a match adds the tag only while fewer than
                    // three are selected. Example: with [A, B, C] selected, tapping D reaches i =
                    // 2 at size 3 and adds nothing; tapping B removes index 1 from both lists.
                    for (int i = 0; i < mValSupports.size(); i++) {
                        if (mValSupports.get(i).equals(mVals.get(position))) {
                            mValSupports.remove(i);
                            tagsListid.remove(i);
                            break;
                        } else {
                            if (i == (mValSupports.size() - 1)) {
                                if (mValSupports.size() < 3) {
                                    mValSupports.add(mVals.get(position));
                                    tagsListid.add(tagLists.get(position).getTagID());
                                }
                                break;
                            }
                        }
                    }
                } else {
                    // With an empty selection this size check always passes, so the first tapped
                    // tag is added.
                    if (mValSupports.size() < 3) {
                        mValSupports.add(mVals.get(position));
                        tagsListid.add(tagLists.get(position).getTagID());
                    }
                }
                // Shows the new selection count, then refreshes the lower layout from
                // mValSupports.
                tv_flowlayout_number.setText((mValSupports.size()) + "");
                tagSupportAdapter.notifyDataChanged();
                return true;
            }
        });
        mFlowLayout.setAdapter(tagAdapter);
        flowlayout_support.setAdapter(tagSupportAdapter);
    }

    /**
     * 获取评价标签和他人头像
     */
    private void initData() {
        // Clears all four lists before the request, so the position-to-id alignment between mVals
        // and tagLists starts from empty.
        mVals.clear();
        mValSupports.clear();
        tagLists.clear();
        tagsListid.clear();
        OkHttpUtils.get().url("https://api.example/Student/GetEvaluatTag").addParams("rdrid", (LoginData.getReaderid(this) + ""))
                .addParams("rdrkey", LoginData.getKey(this)).addParams("tordrid", otherid + "")
                .tag("GetEvaluatTag").build().execute(new UserCallback() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(Object response) {
                // Only an exact JsonData instance is handled. Any other response type, or null,
                // leaves the avatar and the tag list unchanged.
                if (response != null && response.getClass() == JsonData.class) {
                    JsonData jsonData = (JsonData) response;
                    if (!CheckUtil.isNullOrEmpty(jsonData.getResult().getBaseInfo())) {//请求数据不为空
                        // Uses the photo URL when present; otherwise a cropped placeholder icon is
                        // shown.
                        if (!CheckUtil.isNullOrEmpty(jsonData.getResult().getBaseInfo().getPhotoImg())) {
                            sv_evaluate_user_img.setImageURI(Uri.parse(jsonData.getResult().getBaseInfo().getPhotoImg()));
                        } else {
                            FrescoSetPlaceholderImage.setCropDrawablePalceholderImage(sv_evaluate_user_img, R.mipmap.ic_icon);
                        }

                        if (!CheckUtil.isNullOrEmpty(jsonData.getResult().getTagList())) {
                            tagLists.addAll(jsonData.getResult().getTagList());
                            // Names are appended in tagLists order, so a tap position in the upper
                            // layout maps back to the same TagList entry.
                            for (int i = 0; i < tagLists.size(); i++) {
                                mVals.add(tagLists.get(i).getTagName());
                            }
                            tagAdapter.notifyDataChanged();
                        }
                    }
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back: //返回上一页
                finish();
                break;

            case R.id.btn_support: //确定评价
                // Joins the ids with commas and no trailing comma. For example, ids [3, 7] give
                // "3,7", a single id [5] gives "5", and no selection gives an empty string.
                tags.setLength(0);
                for (int i = 0; i < tagsListid.size(); i++) { //标签id
                    if (i < tagsListid.size() - 1) {
                        tags.append(tagsListid.get(i) + ",");
                    } else {
                        tags.append(tagsListid.get(i) + "");
                    }
                }
                // Submission is blocked only when no tag is selected and the text is also empty.
                // Either one alone is enough to post.
                if (tags.toString().equals("") && et_evaluate.getText().toString().equals("")) {
                    showShortToast(getStr(R.string.choice_tags));
                } else {
                    // level is the star rating cast to int, so 3.5 stars sends 3. The content is
                    // sent even when it is empty.
                    OkHttpUtils.post().url("https://api.example/Student/SubEvaluate").addParams("rdrid", "" + LoginData.getReaderid(this))
                            .addParams("rdrkey", "" + LoginData.getKey(this)).addParams("tagsid", tags.toString())
                            .addParams("orderno", orderno).addParams("level", (int) rb_evaluate.getRating() + "")
                            .addParams("content", et_evaluate.getText().toString())
                            .addParams("tordrid", otherid + "").tag("SubEvaluate").build().execute(new UserCallback() {
                        @Override
                        public void onError(Request request, Exception e) {

                        }

                        @Override
                        public void onResponse(Object response) {
                            // JsonData with status 1 means success: the message is shown,
                            // FinishedActivity opens with the same order number, and this screen
                            // closes. A StringResult with status -10 sends the user to the login
                            // screen instead.
                            if (response != null) {
                                if (response.getClass() == JsonData.class) {
                                    JsonData jsonData = (JsonData) response;
                                    showShortToast(jsonData.getMessage());
                                    if (jsonData.getStatus() == 1) { // 成功，跳转至完成页面
                                        Bundle bundle = new Bundle();
                                        bundle.putString("orderno", orderno);
                                        openActivity(FinishedActivity.class, bundle);
                                        finish();
                                    }
                                } else if (response.getClass() == StringResult.class) {
                                    StringResult sendResult = (StringResult) response;
                                    showShortToast(sendResult.getMessage());
                                    if (sendResult.getStatus() == -10) { // 需要重新登录
                                        openActivity(LoginActivity.class);
                                        finish();
                                    }
                                }
                            }
                        }
                    });
                }

                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending requests that still carry these tags, which were set when the
        // requests were built.
        OkHttpUtils.getInstance().cancelTag("GetEvaluatTag");
        OkHttpUtils.getInstance().cancelTag("SubEvaluate");
    }
}
