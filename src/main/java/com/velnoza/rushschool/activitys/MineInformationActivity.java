/*
 * Shows the signed-in user's profile (photo, name, sex, school, major, verification state) from a
 * BaseInfo passed in the launching Intent, and lets the user change each item. Name, major and
 * school edits happen on other screens started for a result, and onActivityResult copies the
 * returned text into the matching TextView. Sex is picked from a popup and posted to the server
 * directly. A new photo takes three steps: a gallery pick, a system crop that writes to imageUri,
 * then decode, save under the reader id and a multipart upload. Server replies come through
 * UserCallback as either JsonData or StringResult, and a StringResult status of -10 sends the user
 * to the login screen.
 */
package com.velnoza.rushschool.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnoza.rushschool.BaseActivity;
import com.velnoza.rushschool.R;
import com.velnoza.rushschool.bean.BaseInfo;
import com.velnoza.rushschool.bean.DataResult;
import com.velnoza.rushschool.bean.JsonData;
import com.velnoza.rushschool.bean.StringResult;
import com.velnoza.rushschool.configs.DataConstants;
import com.velnoza.rushschool.configs.LoginData;
import com.velnoza.rushschool.utils.FileUtils;
import com.velnoza.rushschool.utils.FrescoSetPlaceholderImage;
import com.velnoza.rushschool.utils.ImageUtil;
import com.velnoza.rushschool.utils.PopUtils;
import com.velnoza.rushschool.utils.ScreenUtil;
import com.velnoza.rushschool.utils.UserCallback;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MineInformationActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_name, rl_sex, rl_school, rl_major, rl_authentication;
    private TextView tv_index, tv_name, tv_sex, tv_school, tv_major, tv_authentication;
    private SimpleDraweeView sdv_information_icon;
    /**
     * Index of the current sex label handed to the popup for preselection: 0 for "男", 1 for "女".
     */
    private int sex;
    private PopupWindow popupWindow;
    /**
     * Popup choice labels, filled in init with the boy label then the girl label, so list index
     * lines up with the 0/1 sex codes.
     */
    private List<String> poplist = new ArrayList<>();
    private PopUtils popUtils;
    private BaseInfo baseInfo;
    private TextView tv_title;
    /**
     * Local copy of the cropped photo written in setPicToView; it stays null when saving throws,
     * and then the upload is skipped.
     */
    private File bitmapfile;
    /**
     * Destination of the crop, chosen in customer_photoClip before the crop activity starts;
     * setPicToView later reads the cropped image from this URI.
     */
    private Uri imageUri;
    /**
     * Set only by getAuthenticationStr, and true only when the right id is 2.
     */
    private boolean isAuthentication = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_information);
        ScreenUtil.setImmerseLayout(findViewById(R.id.tv_mine_data_title), getBaseContext());
        receiveDataFromIntent();
        initView();
        init();
        initPopupWindow();
        initData();
        setOnclick();
    }

    private void receiveDataFromIntent() {
        // Precondition: the caller puts a BaseInfo under "baseInfo"; setDataToUI reads it with no
        // null check.
        baseInfo = (BaseInfo) getIntent().getSerializableExtra("baseInfo");

    }

    private void initView() {
        tv_index = (TextView) findViewById(R.id.tv_title_ensure);
        rl_name = (RelativeLayout) findViewById(R.id.rl_mine_information_name);
        rl_sex = (RelativeLayout) findViewById(R.id.rl_mine_information_sex);
        rl_school = (RelativeLayout) findViewById(R.id.rl_mine_information_school);
        rl_major = (RelativeLayout) findViewById(R.id.rl_mine_information_major);
        rl_authentication = (RelativeLayout) findViewById(R.id.rl_mine_information_authentication);
        sdv_information_icon = (SimpleDraweeView) findViewById(R.id.sdw_mine_information_icon);
        tv_name = (TextView) findViewById(R.id.tv_mine_information_name);
        tv_sex = (TextView) findViewById(R.id.tv_mine_information_sex);
        tv_school = (TextView) findViewById(R.id.tv_mine_information_school);
        tv_major = (TextView) findViewById(R.id.tv_mine_information_major);
        tv_authentication = (TextView) findViewById(R.id.tv_mine_information_authentication);
    }

    private void init() {
        setActivityTitle(getString(R.string.personal_information));
        tv_index.setVisibility(View.VISIBLE);
        tv_index.setText(getStr(R.string.my_index));
        // Cleared first so a repeated call cannot append duplicate labels.
        poplist.clear();
        poplist.add(getStr(R.string.boy));
        poplist.add(getStr(R.string.girl));
    }

    private void initPopupWindow() {
        popUtils = new PopUtils();
        // One PopupWindow is reused for every open; PopUtils.showChoicePop fills it each time the
        // sex row is clicked.
        popupWindow = new PopupWindow(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        popUtils.setPopChoiceClickListener(new PopUtils.onPopChoiceClickListener() {
            @Override
            public void onChoiceClick(String text) {
                updateSex(text);
            }
        });
    }

    /**
     * Maps the label to a sex code (exactly "男" gives 0, any other text gives 1) and posts it with
     * flag 2 plus the reader id and key. The row text changes and the popup closes only after the
     * server answers "success". For example, choosing "女" sends key "1".
     */
    private void updateSex(final String text) {
        int sexFlag = text.equals("男") ? 0 : 1;
        OkHttpUtils
                .post()
                .url("http://school.example/Student/UptRealName")
                .addParams("rdrid", String.valueOf(LoginData.getReaderid(this)))
                .addParams("rdrkey", LoginData.getKey(this))
                .addParams("key", String.valueOf(sexFlag))
                .addParams("flag", String.valueOf(2)).build()
                .execute(new UserCallback() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(Object response) {
                        // The callback hands back one of two reply shapes, and the exact class
                        // check picks how to read it.
                        if (response.getClass() == JsonData.class) {
                            JsonData jsonData = (JsonData) response;
                            DataResult dataResult = jsonData.getResult();
                            if (dataResult.getContent().equals("success")) {
                                showShortToast(getStr(R.string.submit_success));
                                tv_sex.setText(text);
                                popupWindow.dismiss();

                            }
                        } else if (response.getClass() == StringResult.class) {
                            StringResult sendResult = (StringResult) response;
                            Toast.makeText(getApplicationContext(),
                                    sendResult.getMessage(), Toast.LENGTH_SHORT)
                                    .show();
                            // Status -10 opens the login screen after the message toast has
                            // already been shown.
                            if (sendResult.getStatus() == -10) {
                                openActivity(LoginActivity.class);
                            }
                        }
                    }
                });
    }

    private void initData() {

        setDataToUI(baseInfo);

    }

    private void setDataToUI(BaseInfo baseInfo) {
        // A null or empty photo path leaves whatever image the drawee already shows.
        String iconPath = baseInfo.getPhotoImg();
        if (iconPath != null) {
            if (iconPath.length() > 0) {
                Uri uri = Uri.parse(iconPath);
                sdv_information_icon.setImageURI(uri);
            }
        }
        // Sex code 0 shows "男"; every other value shows "女".
        String sex = baseInfo.getSex() == 0 ? "男" : "女";
        tv_name.setText(baseInfo.getRealName());
        tv_major.setText(setStr(baseInfo.getMajor()));
        tv_school.setText(setStr(baseInfo.getSchool()));
        tv_sex.setText(sex);
        tv_authentication.setText(getAuthenticationStr(baseInfo.getExpressRightID()));
    }

    private String getAuthenticationStr(int rightId) {
        String str = "";
        // Only right id 2 counts as verified; any other id shows the not-verified text. Besides
        // returning the text, this also updates isAuthentication.
        if (rightId == 2) {
            isAuthentication = true;
            str = getString(R.string.have_authentication);
        } else {
            isAuthentication = false;
            str = getString(R.string.not_authentication);
        }
        return str;
    }


    private void setOnclick() {
        tv_index.setOnClickListener(this);
        sdv_information_icon.setOnClickListener(this);
        findViewById(R.id.tv_back).setOnClickListener(this);
        rl_name.setOnClickListener(this);
        rl_authentication.setOnClickListener(this);
        rl_major.setOnClickListener(this);
        rl_school.setOnClickListener(this);
        rl_sex.setOnClickListener(this);
    }

    private void getPicFromSdCard() {
        // The picked image comes back under PHOTO_REQUEST, where onActivityResult starts the crop.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, DataConstants.PHOTO_REQUEST);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.sdw_mine_information_icon:
                getPicFromSdCard();
                break;
            case R.id.rl_mine_information_name:
                Intent intent = new Intent(this, ChangeDataActivity.class);
                intent.putExtra("changeType", DataConstants.CHANGE_NAME);
                startActivityForResult(intent, DataConstants.FROM_INFORMATION);
                break;
            case R.id.rl_mine_information_sex:
                // The shown label is turned back into an index so the popup preselects it. The
                // code then toggles the window, dimming the background to half alpha when it
                // opens.
                sex = getSexInt(tv_sex.getText().toString());
                popUtils.showChoicePop(popupWindow, "性别", poplist, sex, tv_sex, this);
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    popupWindow.showAtLocation(tv_sex, Gravity.CENTER, 0, 0);
                    ScreenUtil.backgroundAlpha(0.5f, this);
                }
                break;
            case R.id.rl_mine_information_school:
                Intent intentSchool = new Intent(this, CollegeListActivity.class);
                intentSchool.putExtra("fromType", DataConstants.FROM_INFORMATION);
                startActivityForResult(intentSchool, DataConstants.FROM_INFORMATION);
                break;
            case R.id.rl_mine_information_major:
                Intent intentMajor = new Intent(this, ChangeDataActivity.class);
                intentMajor.putExtra("changeType", DataConstants.CHANGE_MAJOR);
                startActivityForResult(intentMajor, DataConstants.FROM_INFORMATION);
                break;
            case R.id.rl_mine_information_authentication:

                openActivity(AuthenticationActivity.class);
                break;
            // The title bar button opens the home page, tagging it with fromType FROM_INFORMATION.
            case R.id.tv_title_ensure:
                Bundle bundleHomePage = new Bundle();
                bundleHomePage.putInt("fromType", DataConstants.FROM_INFORMATION);
                openActivity(MineHomePageActivity.class, bundleHomePage);
                break;
        }
    }

    /**
     * "男" gives 0, "女" gives 1, and any other text, such as an empty label, falls back to 0.
     */
    private int getSexInt(String sex) {
        if (sex.equals("男")) {
            return 0;
        } else return sex.equals("女") ? 1 : 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode decides the stage: PHOTO_REQUEST starts the crop, PHOTO_CLIP saves and
        // uploads, and FROM_INFORMATION applies text from the edit screens.
        switch (requestCode) {
            case DataConstants.PHOTO_REQUEST:
                // A cancelled pick gives null data, so no crop starts; resultCode is not checked
                // at this stage. The crop is asked for a 900 by 900 square.
                if (data != null) {
                    customer_photoClip(data.getData(), 900, 900);
                }
                break;
            case DataConstants.PHOTO_CLIP:
                // Both a result Intent and RESULT_OK are required before the cropped file is read.
                if (data != null && resultCode == RESULT_OK)
                    setPicToView(data);
                break;
            case DataConstants.FROM_INFORMATION:
                // The edit screens report which field changed through the result code, and each
                // branch reads the matching extra. A code that matches none leaves every view
                // unchanged.
                if (resultCode == DataConstants.RESULT_NAME) {
                    tv_name.setText(data.getStringExtra("name"));
                } else if (resultCode == DataConstants.RESULT_MAJOR) {
                    tv_major.setText(data.getStringExtra("major"));
                } else if (resultCode == DataConstants.RESULT_SCHOOL) {
                    tv_school.setText(data.getStringExtra("school"));
                }

                break;
        }

    }

    /**
     * Decodes the cropped file at imageUri and saves it as "<readerid>.png", for example reader 42
     * gives "42.png". It shows the bitmap in the drawee straight away, then uploads only if the
     * save produced a file. Nothing happens when imageUri is null, which is the case when no crop
     * was started in this instance.
     */
    public void setPicToView(Intent picdata) {
        int readerid = LoginData.getReaderid(this);
        if (imageUri != null) {
            Bitmap photo = decodeUriAsBitmap(imageUri);
            String imageName = readerid + ".png";
            try {
                bitmapfile = ImageUtil.saveFile(photo, imageName);
            } catch (IOException e) {
                bitmapfile = null;
                e.printStackTrace();
            }
            FrescoSetPlaceholderImage.setPalceholderImage(sdv_information_icon, photo);
            if (bitmapfile != null) {
                upLoadImage(bitmapfile);
            }
        }

    }

    private Bitmap decodeUriAsBitmap(Uri uri) {
        Bitmap bitmap = null;
        // try-with-resources closes the stream. An IOException returns null, and decodeStream
        // itself yields null for data it cannot decode.
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

    private void customer_photoClip(Uri uri, int w, int h) {
        // The target name is a timestamp down to the second, so two crops within the same second
        // reuse one file name.
        String imageName = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".png";
        imageUri = Uri.parse("file:///" + FileUtils.getPhotoPath() + "/" + imageName);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // w and h serve as both the aspect ratio and the output size, so 900 and 900 ask for a
        // square 900 by 900 result.
        intent.putExtra("aspectX", w);
        intent.putExtra("aspectY", h);
        intent.putExtra("outputX", w);
        intent.putExtra("outputY", h);
        intent.putExtra("scale", true);
        // The crop writes its output to imageUri, which is where setPicToView later looks for it.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, DataConstants.PHOTO_CLIP);
    }


    /**
     * Posts the file as the multipart part "mFile", named from the displayed name plus ".png",
     * with flag 5 and an empty key. It uses the same endpoint and reply handling as updateSex, and
     * the flag tells the two requests apart. On success it only shows a toast, because the drawee
     * already shows the new photo from setPicToView.
     */
    private void upLoadImage(File imageFile) {
        String key = LoginData.getKey(this);
        OkHttpUtils
                .post()
                .url("http://school.example/Student/UptRealName")
                .addParams("rdrid", String.valueOf(LoginData.getReaderid(this)))
                .addParams("rdrkey", key).addParams("flag", String.valueOf(5)).addParams("key", "")
                .addFile("mFile", tv_name.getText().toString() + ".png", imageFile).build()
                .execute(new UserCallback() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(Object response) {
                        if (response.getClass() == JsonData.class) {
                            JsonData jsonData = (JsonData) response;
                            DataResult dataResult = jsonData.getResult();
                            if (dataResult.getContent().equals("success")) {
                                showShortToast(getString(R.string.submit_success));
                            }
                        } else if (response.getClass() == StringResult.class) {
                            StringResult sendResult = (StringResult) response;
                            Toast.makeText(getApplicationContext(),
                                    sendResult.getMessage(), Toast.LENGTH_SHORT)
                                    .show();
                            // As in updateSex, status -10 sends the user to the login screen after
                            // the message toast.
                            if (sendResult.getStatus() == -10) {
                                openActivity(LoginActivity.class);
                            }
                        }
                    }
                });
    }

}
