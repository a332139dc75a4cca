/*
 * Runs real-name verification for the logged-in reader. On create it posts the reader id and key
 * to fetch the current record, and the returned status decides whether the form stays editable or
 * is locked and filled with the stored name, ID number and image. To submit, the user taps the
 * image to pick a gallery photo, which goes through the system crop screen; the cropped bitmap is
 * shown and saved to imageFile. Submit needs name, ID number and that file before sending all
 * three as a multipart post. Replies arrive as JsonData or StringResult, and a StringResult with
 * status -10 opens the login screen.
 */
package com.velnoza.rushschool.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnoza.rushschool.BaseActivity;
import com.velnoza.rushschool.R;
import com.velnoza.rushschool.bean.DataResult;
import com.velnoza.rushschool.bean.JsonData;
import com.velnoza.rushschool.bean.StringResult;
import com.velnoza.rushschool.configs.DataConstants;
import com.velnoza.rushschool.configs.LoginData;
import com.velnoza.rushschool.utils.FrescoSetPlaceholderImage;
import com.velnoza.rushschool.utils.ImageUtil;
import com.velnoza.rushschool.utils.ScreenUtil;
import com.velnoza.rushschool.utils.UserCallback;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.IOException;

/**
 * Description:实名认证界面
 */
public class AuthenticationActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_name;
    private EditText et_idcard;
    private SimpleDraweeView iv_idcard;
    private Button btn_submit;
    /**
     * Stays null until a crop returns a bitmap that saves without an IOException; submit refuses
     * to upload while it is null.
     */
    private File imageFile = null;
    /**
     * Holds the server's verification status after the first fetch, and stays -1 if that fetch
     * fails or returns a StringResult; onClick reads it when the back button is pressed.
     */
    private int status = -1;
    private TextView tv_title;
    private LinearLayout ll_under_review;
    private ImageView iv_process;
    private TextView tv_process;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_name_identify);

        ScreenUtil.setImmerseLayout(findViewById(R.id.mine_identify_title), getBaseContext());

        // Views must be found before the fetch starts so its callback can use them; the request is
        // asynchronous, so setOnclick still runs before the response arrives.
        initView();
        init();
        initData();
        setOnclick();
    }

    private void initView() {
        ll_under_review = (LinearLayout) findViewById(R.id.ll_under_review);
        iv_process = (ImageView) findViewById(R.id.iv_identify_process);
        tv_process = (TextView) findViewById(R.id.tv_identify_process);

        et_name = (EditText) findViewById(R.id.et_identify_input_name);
        et_idcard = (EditText) findViewById(R.id.et_identify_input_idnum);
        iv_idcard = (SimpleDraweeView) findViewById(R.id.iv_identify_id_card);
        btn_submit = (Button) findViewById(R.id.btn_identify_submit);
    }

    private void init() {
        setActivityTitle(getString(R.string.real_name_identify));
    }

    private void initData() {
        getDataFromNet();
    }

    private void getDataFromNet() {
        OkHttpUtils.post()
                .url("http://school.example/Student/AuthenticationInfo")
                .addParams("rdrid", String.valueOf(LoginData.getReaderid(this)))
                .addParams("rdrkey", LoginData.getKey(this))
                .addParams("currid", String.valueOf(LoginData.getReaderid(this)))
                .build()
                .execute(new UserCallback() {
                    /*
                    0：审核中
                    1:未开始的上传或未开始审核
                    2：审核通过
                    */
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(Object response) {
                        // Exact class comparison, so a response of any other type, including a
                        // subclass of either, falls through both branches and is ignored.
                        if (response.getClass() == JsonData.class) {
                            JsonData jsonData = (JsonData) response;
                            DataResult dataResult = jsonData.getResult();
                            updataUIByStatus(dataResult);
                            // Stored after the UI update, so a later back press sees the latest
                            // server status.
                            status = dataResult.getStatus();
                        } else if (response.getClass() == StringResult.class) {
                            StringResult sendResult = (StringResult) response;
                            Toast.makeText(getApplicationContext(), sendResult.getMessage(), Toast.LENGTH_SHORT).show();
                            // -10：需要重新登录
                            if (sendResult.getStatus() == -10) {
                                openActivity(LoginActivity.class);
                            }
                        }
                    }
                });
    }

    private void updataUIByStatus(DataResult dataResult) {
        // Status -1 or 1 keeps the form editable and only prompts for input. Status 0 and 2 both
        // lock the form and differ only in icon and text. Any other value leaves the screen as it
        // is.
        switch (dataResult.getStatus()) {
            case -1:
            case 1:
                showShortToast(getStr(R.string.please_input_your_data));
                break;
            case 0:  //审核中
                ll_under_review.setVisibility(View.VISIBLE);
                btn_submit.setVisibility(View.GONE);
                iv_process.setImageResource(R.mipmap.tip_wait);
                tv_process.setText(getStr(R.string.under_review));
                setDataToUi(dataResult);
                break;
            case 2://审核通过
                ll_under_review.setVisibility(View.VISIBLE);
                btn_submit.setVisibility(View.GONE);
                iv_process.setImageResource(R.mipmap.tip_finish);
                tv_process.setText(getStr(R.string.identity_note));
                setDataToUi(dataResult);
                break;

        }
    }

    private void setDataToUi(DataResult dataResult) {
        et_name.setText(dataResult.getName());
        et_idcard.setText(dataResult.getIDNum());
        et_name.setEnabled(false);
        et_idcard.setEnabled(false);
        // Removing the listener stops the gallery picker, so a record under review or approved
        // cannot get a new image from this screen.
        iv_idcard.setOnClickListener(null);
        String path = dataResult.getIDNumImagePath();
        // A null or empty path keeps whatever image the view already shows.
        if (path != null && path.length() > 0) {
            Uri uri = Uri.parse(path);
            iv_idcard.setImageURI(uri);
        }
    }


    private void setOnclick() {
        findViewById(R.id.tv_back).setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        iv_idcard.setOnClickListener(this);
    }

    private void getPicFromSdCard() {
        //调用图库
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, DataConstants.PHOTO_REQUEST);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                // Only an approved status of 2 leads on to MainActivity; every branch then closes
                // this screen.
                if (status == 2) {
                    openActivity(MainActivity.class);
                }
                finish();
                break;
            case R.id.iv_identify_id_card:
                getPicFromSdCard();
                break;

            case R.id.btn_identify_submit:
                // All three checks must pass. The text is checked before trimming, so
                // whitespace-only input passes here and is then sent trimmed.
                if (TextUtils.isEmpty(et_idcard.getText().toString()) || TextUtils.isEmpty(et_name.getText().toString()) || imageFile == null) {
                    showShortToast(getStr(R.string.please_input_your_data));
                } else {
                    subDataToWeb();
                }
                break;
        }
    }

    private void subDataToWeb() {
        OkHttpUtils.post()
                .url("http://school.example/Student/SubAuthentication")
                .addParams("rdrid", String.valueOf(LoginData.getReaderid(this)))
                .addParams("rdrkey", LoginData.getKey(this))
                .addParams("name", et_name.getText().toString().trim())
                .addParams("idnum", et_idcard.getText().toString().trim())
                .addFile("mFile", et_name.getText().toString() + ".png", imageFile)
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
                            // Any JsonData reply is treated as success; the screen closes without
                            // reading the returned status.
                            showShortToast(R.string.submit_success);
                            AuthenticationActivity.this.finish();
                        } else if (response.getClass() == StringResult.class) {
                            StringResult sendResult = (StringResult) response;
                            Toast.makeText(getApplicationContext(), sendResult.getMessage(), Toast.LENGTH_SHORT).show();
                            if (sendResult.getStatus() == -10) {
                                openActivity(LoginActivity.class);
                            }
                        }

                    }

                });
    }

    /**
     * 以下是接受页面回调的函数
     **/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; each branch relies only on a non-null Intent, and the crop
        // branch also needs its extras.
        switch (requestCode) {
            case DataConstants.PHOTO_REQUEST: // 从图库选图
                if (data != null) {
                    // The picked image URI goes straight into the crop step, whose result comes
                    // back under PHOTO_CLIP.
                    photoClip(data.getData());
                }
                break;
            case DataConstants.PHOTO_CLIP: // 裁剪完成
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        // The bitmap is under "data" because photoClip sets return-data to true.
                        Bitmap photo = extras.getParcelable("data");
                        if (photo != null)
                            FrescoSetPlaceholderImage.setPalceholderImage(iv_idcard, photo);
                        if (photo != null) {
                            try {
                                // Saved using the name text as it is at crop time. On an
                                // IOException imageFile keeps its previous value, which may still
                                // be null.
                                imageFile = ImageUtil.saveFile(photo, et_name.getText().toString());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                break;
        }

    }

    /**
     * 调用系统裁剪界面，裁剪结果以 bitmap 返回
     */
    private void photoClip(Uri uri) {
        // Implicit crop intent asking for an 856 by 540 aspect and an output of the same size, so
        // the returned bitmap is at most that size if the crop app follows these extras.
        Intent intent = new Intent("com.android.camera.action.CROP");
        // 指定进行裁切的图片的uri*
        intent.setDataAndType(uri, "image/*");
        // 进行修剪*
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例*
        intent.putExtra("aspectX", 856);
        intent.putExtra("aspectY", 540);
        // outputX outputY 是裁剪图片宽高*
        intent.putExtra("outputX", 856);
        intent.putExtra("outputY", 540);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, DataConstants.PHOTO_CLIP);
    }
}
