/*
 * Binds rows of in-progress orders from one of two lists, which the constructor chooses. For each
 * row, getView calls initView, then getData, then initData. initView looks up the row's views and
 * stores them in fields, and getData copies the item's values into fields. initData then formats
 * those values into the views, so the three calls must run in this order. Tapping the avatar posts
 * a student-info request. A JSON reply fills and toggles one shared PopupWindow, and a status
 * reply shows its message as a toast.
 */
package com.velnoza.rushschool.adapter;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.velnoza.rushschool.R;
import com.velnoza.rushschool.activitys.LoginActivity;
import com.velnoza.rushschool.bean.BaseInfo;
import com.velnoza.rushschool.bean.DataResult;
import com.velnoza.rushschool.bean.InOrder;
import com.velnoza.rushschool.bean.JsonData;
import com.velnoza.rushschool.bean.StringResult;
import com.velnoza.rushschool.bean.orderlist;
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

public class GoingMessionListAdapter extends BaseAdapter {

    private Context context;

    private List<InOrder> list = null;

    private List<orderlist> orderlists = null;

    /**
     * The fields from epTime to remark describe only the row currently being bound. getData
     * overwrites them and initData reads them, so they are meaningful only inside one getView
     * call.
     */
    private String epTime;

    private int sex;

    private int rdrID = -1;

    private int type;

    private String imgURL;

    private int status;

    private String epTimeLimit;

    private String remark;

    /**
     * initView reassigns each view field for every row, so initData always writes into the row
     * view being bound.
     */
    private ImageView sex_icon;

    private TextView order_status;

    private TextView order_title;

    private TextView ep_time;

    private int RciveRdrID;

    /**
     * isCancle is set only from orderlists items, so it stays false in an adapter built from
     * InOrder items.
     */
    private boolean isCancle;

    private ImageView iv_show;

    private PopUtils popUtils;

    /**
     * One popup window is shared by all rows and built once in Init, so showing info for one row
     * replaces the content shown for another.
     */
    private PopupWindow popupWindow;

    public GoingMessionListAdapter(List<InOrder> list, Context context) {
        this.list = list;
        this.context = context;
        Init();
    }

    /**
     * This constructor fills orderlists and leaves list null, which sends every accessor below to
     * the orderlists branch.
     */
    public GoingMessionListAdapter(List<orderlist> orderlists, Context context, int type) {
        this.orderlists = orderlists;
        this.context = context;
        Init();
    }

    private void Init() {
        popUtils = new PopUtils();
        popupWindow = new PopupWindow(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public int getCount() {
        // list takes precedence whenever it is non-null, and getItem and the binding methods
        // follow the same rule.
        return list != null ? list.size() : orderlists.size();
    }

    @Override
    public Object getItem(int position) {
        return list != null ? list.get(position) : orderlists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A row view is inflated and scaled by AutoUtils only once; recycled views skip both steps
        // and are rebound in full below.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_main_going_mession, parent, false);
            AutoUtils.auto(convertView);
        }
        // initView must run before initData, because initData writes into the view fields that
        // initView assigns.
        initView(convertView, position);
        getData(position);
        initData(position);
        return convertView;
    }

    private void initView(View convertView, final int position) {
        final SimpleDraweeView sw_icon = BaseViewHolder.get(convertView,
                R.id.sdw_main_going_icon);

        sex_icon = BaseViewHolder.get(convertView,
                R.id.iv_main_going_sex);
        ep_time = BaseViewHolder.get(convertView, R.id.tv_arrival_time);
        order_status = BaseViewHolder.get(convertView, R.id.tv_order_type);
        order_title = BaseViewHolder.get(convertView, R.id.tv_arrival_note);
        iv_show = BaseViewHolder.get(convertView, R.id.iv_going_mession_tips);

        // These locals are read directly from the item and used only for the avatar, click and tip
        // logic. The same-named fields are filled separately by getData.
        int rdrID = -1;
        String imgURL = null;
        int type = -1;
        int RciveRdrID = -1;
        int status = -1;

        if (list != null)
        {
            rdrID = list.get(position).getRdrID();
            type = list.get(position).getOrderType();
            imgURL = list.get(position).getOtherPhoto();
            RciveRdrID = list.get(position).getReciveRdrID();
            status = list.get(position).getOrderStatus();
        }
        else if (orderlists != null)
        {
            type = orderlists.get(position).getOrderType();
            rdrID = orderlists.get(position).getRdrID();
            imgURL = orderlists.get(position).getOtherPhoto();
            RciveRdrID = orderlists.get(position).getReciveRdrID();
            status = orderlists.get(position).getOrderStatus();
        }

        //设置头像
        if (!TextUtils.isEmpty(imgURL))
        {
            Uri imgUrl = Uri.parse(imgURL);
            sw_icon.setImageURI(imgUrl);
        }
        else
        {
            sw_icon.setImageResource(R.mipmap.ic_icon);
            FrescoSetPlaceholderImage.setCropDrawablePalceholderImage(sw_icon, R.mipmap.ic_icon);
        }

        // When the current reader created the order and it is not yet taken (status below 2), the
        // avatar becomes the order-type icon and the sex icon is hidden.
        if (rdrID == LoginData.getReaderid(context) && status < 2)
        {
            setIconResource(type, sw_icon);
            sex_icon.setVisibility(View.GONE);
        }
        else
        {
            sex_icon.setVisibility(View.VISIBLE);
        }

        // For the user's own order once it has been taken, show the receiver's info
        final int finalRdrID = (rdrID == LoginData.getReaderid(context)) &&
                status >= 2 ? RciveRdrID : rdrID;
        final int finalStatus = status;
        final int creatorRdrID = rdrID;
        // For example, the reader's own order at status 1 ignores taps. At status 2 a tap loads
        // the receiving reader's info, and someone else's order loads its creator's info.
        sw_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (creatorRdrID != LoginData.getReaderid(context) || finalStatus >= 2)
                    getStuInfoFromNet(finalRdrID, sw_icon);
            }
        });

        // The tip image appears only on the first row and only in the InOrder-list mode. Every
        // other row hides it, so recycled views never keep it.
        if (position == 0 && list != null)
        {
            iv_show.setVisibility(View.VISIBLE);
        }
        else
        {
            iv_show.setVisibility(View.GONE);
        }
    }

    /**
     * 从网络获取学生信息
     */
    private void getStuInfoFromNet(int rdrID, final SimpleDraweeView sw_icon) {
        // Posts the reader id as the rdrid parameter. Errors are ignored, and the response type
        // decides the outcome.
        OkHttpUtils.post().url("http://server.example/Student/StuInfo")
                .addParams("rdrid", String.valueOf(rdrID))
                .build().execute(new UserCallback() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(Object response) {
                // The callback delivers either a JsonData carrying the student's base info or a
                // StringResult carrying a message and status. The two cases are told apart by
                // exact class.
                if (response.getClass() == JsonData.class)
                {
                    JsonData jsonData = (JsonData) response;
                    DataResult dataResult = jsonData.getResult();
                    BaseInfo baseInfo = dataResult.getBaseInfo();
                    showPopWindow(baseInfo, sw_icon);
                }
                else if (response.getClass() == StringResult.class)
                {
                    StringResult sendResult = (StringResult) response;
                    Toast.makeText(context, sendResult.getMessage(), Toast.LENGTH_SHORT).show();
                    // A status of -10 shows the server message and then opens LoginActivity from
                    // this context.
                    if (sendResult.getStatus() == -10)
                    {
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                    }
                }
            }

        });
    }

    private void showPopWindow(BaseInfo baseInfo, SimpleDraweeView sw_icon) {
        popUtils.showStuInfo(popupWindow, baseInfo.getSex(), baseInfo.getPhotoImg(),
                baseInfo.getRealName(), getTradeNum(baseInfo),
                baseInfo.getSchool(), baseInfo.getMajor(),
                getTagStr(baseInfo), baseInfo.getRdrExpID(), context);
        // The popup's content is refilled first, and then its visibility is toggled: a second tap
        // while it is showing only dismisses it.
        if (popupWindow.isShowing())
        {
            popupWindow.dismiss();
        }
        else
        {
            popupWindow.showAtLocation(sw_icon, Gravity.CENTER, 0, 0);
            // Dims the window behind the popup to half opacity, which requires the context to be
            // an Activity, or the cast fails.
            ScreenUtil.backgroundAlpha(0.5f, (Activity) context);
        }
    }

    private String getTagStr(BaseInfo baseInfo) {
        // Commas become spaces, so "a,b,c" is shown as "a b c".
        return baseInfo.getTagStr().replace(",", " ");
    }

    private String getTradeNum(BaseInfo baseInfo) {
        // The count adds received and created orders, so 3 received plus 2 created yields "交易5次".
        int all = baseInfo.getReciveOrderCount() + baseInfo.getCreateOrderCount();
        return "交易" + all + "次";
    }

    private void getData(int position) {
        // Each constructor sets only one of the two lists, so only one of these blocks runs.
        if (list != null)
        {
            epTime = list.get(position).getEndTime();
            sex = list.get(position).getOtherSex();
            rdrID = list.get(position).getRdrID();
            type = list.get(position).getOrderType();
            imgURL = list.get(position).getOtherPhoto();
            status = list.get(position).getOrderStatus();
            epTimeLimit = list.get(position).getEndTimeLimit();
            remark = list.get(position).getRemark();
        }
        if (orderlists != null)
        {
            epTime = orderlists.get(position).getEndTime();
            sex = orderlists.get(position).getOtherSex();
            rdrID = orderlists.get(position).getRdrID();
            type = orderlists.get(position).getOrderType();
            imgURL = orderlists.get(position).getOtherPhoto();
            status = orderlists.get(position).getOrderStatus();
            epTimeLimit = orderlists.get(position).getEndTimeLimit();
            remark = orderlists.get(position).getRemark();
            isCancle = orderlists.get(position).isIsCancel();
        }
    }

    private void initData(int position) {
        // Keeps the five characters after the first "T", so a value ending in "T14:30:00" shows
        // "14:30". The value must contain at least five characters after that "T".
        int indexOf = epTime.indexOf("T");
        epTime = epTime.substring(indexOf + 1, indexOf + 6);

        // Any sex value other than 0 or 1 leaves the icon's previous image in place.
        if (sex == 0)
        {
            sex_icon.setImageResource(R.mipmap.ico_male);
        }
        else if (sex == 1)
        {
            sex_icon.setImageResource(R.mipmap.ico_female);
        }
        setOrderStatus(status, order_status);
        ep_time.setText(epTime + getLimit(epTimeLimit));
        order_title.setText(remark);
    }

    private void setIconResource(int type, SimpleDraweeView sw_icon) {
        // Only types 1 to 5 have icons. Any other type keeps the avatar set earlier in initView.
        switch (type)
        {
            case 1:
                sw_icon.setImageResource(R.mipmap.task_book);
                FrescoSetPlaceholderImage.setCropDrawablePalceholderImage(sw_icon, R.mipmap.task_book);
                break;
            case 2:
                sw_icon.setImageResource(R.mipmap.task_express);
                FrescoSetPlaceholderImage.setCropDrawablePalceholderImage(sw_icon, R.mipmap.task_express);
                break;
            case 3:
                sw_icon.setImageResource(R.mipmap.task_shop);
                FrescoSetPlaceholderImage.setCropDrawablePalceholderImage(sw_icon, R.mipmap.task_shop);
                break;
            case 4:
                sw_icon.setImageResource(R.mipmap.task_date);
                FrescoSetPlaceholderImage.setCropDrawablePalceholderImage(sw_icon, R.mipmap.task_date);
                break;
            case 5:
                sw_icon.setImageResource(R.mipmap.task_other);
                FrescoSetPlaceholderImage.setCropDrawablePalceholderImage(sw_icon, R.mipmap.task_other);
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setOrderStatus(int status, TextView tv_status) {
        // Statuses 0 and 1 use the grey background and statuses 2 to 5 use the rose one. Other
        // values leave the label as it was.
        switch (status)
        {
            case 0:
                tv_status.setText(context.getString(R.string.wait_pay_money));
                tv_status.setBackground(context.getResources().getDrawable(R.drawable
                        .bg_conner_grey));
                break;
            case 1:
                tv_status.setText(context.getString(R.string.wait_receive_order));
                tv_status.setBackground(context.getResources().getDrawable(R.drawable
                        .bg_conner_grey));
                break;
            case 2:
                tv_status.setText(context.getString(R.string.is_going));
                tv_status.setBackground(context.getResources().getDrawable(R.drawable
                        .bg_conner_rose));
                break;
            case 3:
                tv_status.setText(context.getString(R.string.having_service));
                tv_status.setBackground(context.getResources().getDrawable(R.drawable
                        .bg_conner_rose));
                break;
            case 4:
                tv_status.setText(context.getString(R.string.wait_comment));
                tv_status.setBackground(context.getResources().getDrawable(R.drawable
                        .bg_conner_rose));
                break;
            case 5:
                tv_status.setText(context.getString(R.string.has_finished));
                tv_status.setBackground(context.getResources().getDrawable(R.drawable
                        .bg_conner_rose));
                break;
        }
        // A cancelled order overrides whatever label the status switch set.
        if (isCancle)
        {
            tv_status.setText(context.getString(R.string.have_cancel));
            tv_status.setBackground(context.getResources().getDrawable(R.drawable
                    .bg_conner_rose));
        }
    }

    private String getLimit(String limit) {
        // "0" and "1" map to their own strings. "2" and any other value both show the on_time
        // text.
        return limit.equals("0") ? context.getString(R.string.pre_time) :
                limit.equals("1") ? context.getString(R.string.after_time) :
                        limit.equals("2") ? context.getString(R.string.on_time) :
                                context.getString(R.string.on_time);
    }
}
