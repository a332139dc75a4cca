/*
 * Backs a list of orders with one extra leading row: position 0 is a hidden header, and positions
 * 1 onward map to list entries at position minus one. getView inflates or reuses a row, points the
 * shared view fields at it through initView, then initData fills those views from the matching
 * order. Tapping a row's avatar posts that order's rdrID to the server. A JsonData reply opens one
 * reused popup with the person's details, while a StringResult reply shows its message and, for
 * status -10, starts LoginActivity.
 */
package com.velnoza.rushschool.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.velnoza.rushschool.R;
import com.velnoza.rushschool.activitys.LoginActivity;
import com.velnoza.rushschool.bean.BaseInfo;
import com.velnoza.rushschool.bean.DataResult;
import com.velnoza.rushschool.bean.JsonData;
import com.velnoza.rushschool.bean.OtherOrder;
import com.velnoza.rushschool.bean.StringResult;
import com.velnoza.rushschool.configs.LoginData;
import com.velnoza.rushschool.utils.FrescoSetPlaceholderImage;
import com.velnoza.rushschool.utils.PopUtils;
import com.velnoza.rushschool.utils.ScreenUtil;
import com.velnoza.rushschool.utils.UserCallback;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;
import com.zhy.autolayout.utils.AutoUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

public class SubmitMissionListAdapter extends BaseAdapter {

    /**
     * Held by reference as passed in; getCount, getItem and initData all index it directly.
     */
    private List<OtherOrder> list;

    /**
     * A single popup created once in init and reused for every avatar tap; showPopWindow toggles
     * it between shown and dismissed.
     */
    private PopupWindow popupWindow;
    private Context context;
    private PopUtils popUtils;

    private boolean isNoData;

    public SubmitMissionListAdapter(List<OtherOrder> list, Context context) {
        this.list = list;
        this.context = context;
        init();
    }

    private void init() {
        popUtils = new PopUtils();
        popupWindow = new PopupWindow(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

    }

    @Override
    public int getCount() {
        // One more than the order count for the header row, so an empty list still gives a count
        // of 1.
        return list.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The header row has no order behind it, so it returns null; position 3 returns list index
        // 2.
        return position == 0 ? null : list.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Child views of the row being bound, reassigned on every getView call, so they always refer
     * to the row bound most recently.
     */
    private LinearLayout ll_item;
    private SimpleDraweeView sdw_icon;
    private ImageView iv_sex, iv_tips;
    private TextView tv_describe, tv_distance, tv_time, tv_money;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_main_mession_submit, parent, false);
            AutoUtils.auto(convertView);
        }
        // Binding runs for the header row too, because ll_item must point at this row before it
        // can be hidden.
        initView(convertView, position - 1);
        // the first row is a header placeholder, orders start at position 1
        if (position != 0) {
            ll_item.setVisibility(View.VISIBLE);
            initData(position - 1);
        } else {
            ll_item.setVisibility(View.GONE);
        }
        return convertView;
    }

    private void initView(View convertView, int position) {
        // Each lookup replaces a shared field, so this must run before setVisibility and initData
        // in getView.
        ll_item = BaseViewHolder.get(convertView, R.id.item_ll_main_mission_submit);
        sdw_icon = BaseViewHolder.get(convertView, R.id.sdw_main_submit_icon);
        iv_sex = BaseViewHolder.get(convertView, R.id.iv_main_mession_sex);
        tv_describe = BaseViewHolder.get(convertView, R.id.tv_main_mession_describe);
        iv_tips = BaseViewHolder.get(convertView, R.id.iv_submit_mession_tips);
        tv_distance = BaseViewHolder.get(convertView, R.id.tv_main_mession_distance);
        tv_time = BaseViewHolder.get(convertView, R.id.tv_main_mession_time);
        tv_money = BaseViewHolder.get(convertView, R.id.tv_main_mession_money);
    }


    //通过后台接口获取学生信息
    private void getStuInfoFromNet(int rdrID) {
        OkHttpUtils
                .post()
                .url("http://server.example/Student/StuInfo")
                .addParams("rdrid", String.valueOf(rdrID))
                .build()
                .execute(new UserCallback() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(Object response) {
                        // Compares exact classes, so a subclass of either result type matches
                        // neither branch and nothing is shown.
                        if (response.getClass() == JsonData.class) {
                            JsonData jsonData = (JsonData) response;
                            DataResult dataResult = jsonData.getResult();
                            BaseInfo baseInfo = dataResult.getBaseInfo();
                            showPopWindow(baseInfo);
                        } else if (response.getClass() == StringResult.class) {
                            StringResult sendResult = (StringResult) response;
                            Toast.makeText(context, sendResult.getMessage(), Toast.LENGTH_SHORT).show();
                            // Status -10 also opens LoginActivity after the toast; any other
                            // status only shows the message.
                            if (sendResult.getStatus() == -10) {
                                Intent intent = new Intent(context, LoginActivity.class);
                                context.startActivity(intent);
                            }
                        }
                    }
                });
    }

    //展示学生的个人信息(ID，头像……)
    private void showPopWindow(BaseInfo baseInfo) {
        // Fills the shared popup's content before deciding whether to show it, using the trade
        // count and tag text built by the helpers below.
        popUtils.showStuInfo(popupWindow, baseInfo.getSex(), baseInfo.getPhotoImg(), baseInfo.getRealName(),
                getTradeNum(baseInfo), baseInfo.getSchool(), baseInfo.getMajor(),
                getTagStr(baseInfo), baseInfo.getRdrExpID(), context);
        // A tap while the popup is up closes it; otherwise it opens centred over the last-bound
        // avatar and dims the window to half opacity. The cast requires context to be an Activity,
        // or it throws ClassCastException.
        if (popupWindow.isShowing())
            popupWindow.dismiss();
        else {
            popupWindow.showAtLocation(sdw_icon, Gravity.CENTER, 0, 0);
            ScreenUtil.backgroundAlpha(0.5f, (Activity) context);
        }
    }

    //技能标签拼接
    private String getTagStr(BaseInfo baseInfo) {
        // Turns comma-separated tags into space-separated text, so a,b,c becomes a b c; a null
        // TagStr throws NullPointerException here.
        return baseInfo.getTagStr().replace(",", " ");
    }

    //交易次数拼接
    private String getTradeNum(BaseInfo baseInfo) {
        // Adds the received and created counts, so 3 and 4 give 交易7次.
        int i = baseInfo.getReciveOrderCount() + baseInfo.getCreateOrderCount();
        return "交易" + i + "次";
    }

    private void initData(final int position) {
        // Keeps the five characters after the first T, so an end time ending in T14:30:00 becomes
        // 14:30. Without a T, indexOf returns -1 and the first five characters are kept.
        String endTime = list.get(position).getEndTime();
        int T = endTime.indexOf("T");
        endTime = endTime.substring(T + 1, T + 6);
        int type = list.get(position).getOrderType();
        setTipImage(type);
        int sex = list.get(position).getOtherSex();
        // Only 0 and 1 set an icon; any other value leaves the icon a reused row showed before.
        if (sex == 0) {
            iv_sex.setImageResource(R.mipmap.ico_male);
        } else if (sex == 1) {
            iv_sex.setImageResource(R.mipmap.ico_female);
        }

        //头像
        String iconPath = list.get(position).getOtherPhoto();
        // A null or empty path falls back to the bundled icon, set both as the image and as the
        // Fresco placeholder.
        if (iconPath != null && iconPath.length() > 0) {
            Uri uri = Uri.parse(iconPath);
            sdw_icon.setImageURI(uri);
        } else {
            sdw_icon.setImageResource(R.mipmap.ic_icon);
            FrescoSetPlaceholderImage.setCropDrawablePalceholderImage(sdw_icon, R.mipmap.ic_icon);
        }
        // The listener captures this row's list index, so a tap requests the order bound to that
        // row; rebinding a recycled row replaces the listener.
        sdw_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getStuInfoFromNet(list.get(position).getRdrID());
            }
        });
        tv_distance.setText("" + list.get(position).getOtherSchool());
        // Mode 0 shows the school and mode 1 the distance; any other mode keeps the school text
        // set just above.
        if (LoginData.getMissionMode(context) == 0) {
            tv_distance.setText("" + list.get(position).getOtherSchool());
        } else if (LoginData.getMissionMode(context) == 1) {
            // Cuts to two digits after the point without rounding: 123.4567 becomes 123.45, while
            // 12.5 stays whole because i + 3 exceeds its length.
            String s = String.valueOf(list.get(position).getOtherDistance());
            int i = s.indexOf(".");
            s = s.substring(0, i + 3 > s.length() ? s.length() : i + 3);
            tv_distance.setText(s + "m");
        }
        tv_describe.setText(list.get(position).getRemark());
        tv_money.setText("" + (list.get(position).getPrice() + list.get(position).getServiceFee()));
        tv_time.setText(endTime + getLimit(list.get(position).getEndTimeLimit()));


    }

    /**
     * 拼接约时描述
     * @param limit 限制
     * @return 限制描述
     */
    private String getLimit(String limit) {
        // Maps 0 to pre_time and 1 to after_time; 2 and every other value give on_time, and a null
        // limit throws on equals.
        if (limit.equals("0")) {
            return context.getString(R.string.pre_time);
        } else if (limit.equals("1")) {
            return context.getString(R.string.after_time);
        } else if (limit.equals("2")) {
            return context.getString(R.string.on_time);
        } else {
            return context.getString(R.string.on_time);
        }
    }

    private void setTipImage(int type) {
        // Types 1 to 5 each pick a tip icon; other types set nothing, so a recycled row keeps its
        // previous icon.
        switch (type) {
            case 1:
                iv_tips.setImageResource(R.mipmap.ico_tip_book);
                break;
            case 2:
                iv_tips.setImageResource(R.mipmap.ico_tip_express);
                break;
            case 3:
                iv_tips.setImageResource(R.mipmap.ico_tip_shop);
                break;
            case 4:
                iv_tips.setImageResource(R.mipmap.ico_tip_date);
                break;
            case 5:
                iv_tips.setImageResource(R.mipmap.ico_tip_other);
                break;
        }
    }


}
