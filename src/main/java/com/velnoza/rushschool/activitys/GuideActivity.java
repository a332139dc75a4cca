/*
 * Shows a four-page swipeable intro, copies a bundled database to disk and checks connectivity
 * each time the screen resumes. onCreate clears the stored location keys, writes the raw database
 * resource to the db path, sets up the pager and adapter, and then fills the adapter's list with
 * four image views. Reaching the last page reveals a button that opens the college list and closes
 * this screen. On resume, with no active network a dialog offers the wireless settings; with a
 * network, the location service is started.
 */
package com.velnoza.rushschool.activitys;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velnoza.rushschool.BaseActivity;
import com.velnoza.rushschool.R;
import com.velnoza.rushschool.adapter.GiftPageAdapter;
import com.velnoza.rushschool.service.LocationService;
import com.velnoza.rushschool.utils.FileUtils;
import com.velnoza.rushschool.utils.SPUtils;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 程序的引导页，判断是否有网络，如果没有，则提示进行网络设置
 */
public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnTouchListener, View.OnClickListener {
    private ViewPager viewPager;

    private List<SimpleDraweeView> imageViews;

    /**
     * Last position the pager reported as selected; it is updated in onPageSelected.
     */
    private int currentIndex = 0;

    private int lastX = 0;

    private Button button;

    private GiftPageAdapter adapter;

    private static final String fileName = "schoolMessage.json";

    /**
     * Runs on the main thread and moves the pager to the page index carried in msg.what; the
     * playback thread in startPlay sends those indexes here because it cannot touch the view
     * itself.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            int index = msg.what;
            viewPager.setCurrentItem(index);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        // Removes the previously stored location values before the location service is started in
        // onResume.
        SPUtils.remove(this, "latitude");
        SPUtils.remove(this, "longitude");
        SPUtils.remove(this, "province");
        importDatabase();
        // initView must run before refreshRotation, because it creates the imageViews list and the
        // adapter that refreshRotation fills and notifies.
        initView();
        refreshRotation();

    }

    /**
     * 初始化view
     */
    public void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewPagerId);
        button = (Button) findViewById(R.id.button);
        imageViews = new ArrayList<>();
        adapter = new GiftPageAdapter(imageViews);
        // The touch listener returns false, so the ViewPager still handles swipes itself.
        viewPager.setOnTouchListener(this);
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(adapter);
    }

    /**
     * 顺序图片显示
     */
    private void refreshRotation() {
        // The pages are built from mipmap resources found by name: guide0 to guide3.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = 50;
        params.rightMargin = 50;
        for (int i = 0; i < 4; i++) {
            SimpleDraweeView simpleDraweeView = new SimpleDraweeView(this);
            GenericDraweeHierarchy hierarchy = simpleDraweeView.getHierarchy();
            // FIT_XY stretches each guide image to fill its page without keeping the aspect ratio.
            hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
            // Resolves the image by name at runtime; for example, i = 2 looks up mipmap "guide2".
            // getIdentifier returns 0 when no such resource exists.
            int imgId = this.getResources().getIdentifier("guide" + i, "mipmap", this.getPackageName());
            hierarchy.setPlaceholderImage(imgId);
            imageViews.add(simpleDraweeView);

            ImageView datImgView = new ImageView(this.getApplicationContext());
            datImgView.setTag(i);

        }
        // The adapter was created with an empty list in initView, so it is told to refresh after
        // the four views are added.
        adapter.notifyDataSetChanged();

    }

    /**
     * 自动播放
     */
    private void startPlay() {
        // Sends the next page index to the handler every 2000 ms, wrapping to 0 at the list size;
        // with four images the pages go 0, 1, 2, 3, 0 and so on.
        new Thread() {
            int i = 0;

            @Override
            public void run() {
                while (true) {

                    if (i >= imageViews.size()) {
                        i = 0;
                    }

                    Message msg = Message.obtain();
                    msg.what = i++;
                    handler.sendMessage(msg);

                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any OkHttp requests tagged 1 when the screen goes away.
        OkHttpUtils.getInstance().cancelTag(1);
    }

    /**
     * 导入数据库
     */
    public void importDatabase() {
        // Runs on every onCreate and overwrites rushschool.db with the raw resource, because
        // FileOutputStream truncates an existing file. The whole resource is read into one buffer
        // sized by available(). IO errors are only printed, and the screen carries on.
        String dirPath = FileUtils.getDbPath();
        File dir = new File(dirPath);
        File outFileName = new File(dir, "rushschool.db");
        try {
            if (!outFileName.exists()) {
                outFileName.createNewFile();
            }
            InputStream inputStream = getApplicationContext().getResources().openRawResource(R.raw.rushschool);
            FileOutputStream fileOutputStream = new FileOutputStream(outFileName);
            byte[] buffere = new byte[inputStream.available()];
            inputStream.read(buffere);
            fileOutputStream.write(buffere);
            inputStream.close();
            fileOutputStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The button appears only on the final page; with four images, position 3 shows it and
        // positions 0 to 2 hide it. The click listener is set again on each visit.
        if (position == imageViews.size() - 1) {
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(this);
        } else {
            button.setVisibility(View.GONE);
        }
        currentIndex = position;

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Checking on every resume means the connection is checked again after the user comes back
        // from the settings screen.
        if (!isConn(getApplicationContext())) {
            setNetworkMethod(GuideActivity.this);
        } else {
            startService(new Intent(getApplicationContext(), LocationService.class));
        }

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }

    /**
     * Returns false when there is no active network; otherwise it returns whether that network is
     * available.
     */
    public boolean isConn(Context context) {
        boolean bisConnFlag = false;
        ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = conManager.getActiveNetworkInfo(); // 获取网络服务
        if (network != null) { // 判断是否有网络
            bisConnFlag = conManager.getActiveNetworkInfo().isAvailable();
        }
        return bisConnFlag;
    }

    public void setNetworkMethod(final Context context) {
        new AlertDialog.Builder(context).setTitle("网络设置提示").setMessage("网络连接不可用,是否进行设置?").setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = null;

                // Above API 10 the standard wireless-settings action is used; older releases open
                // the settings app's WirelessSettings component directly.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                    intent = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
                } else {
                    intent = new Intent();
                    ComponentName component = new ComponentName("com.android.settings", "com.android.settings.WirelessSettings");
                    intent.setComponent(component);
                    intent.setAction("android.intent.action.VIEW");
                }
                context.startActivity(intent);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling only closes the dialog, so the location service is not started on
                // this resume.
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button:
                Bundle bundle = new Bundle();
                // fromType 1002 tells CollegeListActivity where it was opened from; finish() keeps
                // the back button from returning to the guide.
                bundle.putInt("fromType", 1002);
                openActivity(CollegeListActivity.class, bundle);
                finish();
                break;
        }
    }
}
