/*
 * Builds the content of the app's popups (confirm box, pay-password box, single-choice list, time
 * picker, promotion image and student card) into a PopupWindow that the caller creates and shows.
 * Each show method inflates a layout, fills it, and wires its buttons to a listener field or to
 * dismiss. It then hands the view to initPopup, which sets size, focus, dismissal on outside
 * touch, and restores window opacity on dismiss. Listener fields are read at click time, so they
 * work whether set before or after a show call.
 */
package com.velnoza.rushschool.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.velnoza.rushschool.R;
import com.velnoza.rushschool.adapter.AppAdapter;
import com.velnoza.rushschool.activitys.WebViewActivity;
import com.velnoza.rushschool.configs.DataConstants;
import com.velnoza.rushschool.widget.XCFlowLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 弹出框工具类：只负责填充内容、大小和关闭行为，显示/关闭由调用者切换
 */
public class PopUtils {

    /**
     * Two popups share this listener: the confirm button of showPopUpdate and the change-password
     * link of showPopPay both call it.
     */
    private OnPopEnsureClickListener onPopEnsureClickListener;
    private OnPopPayClickListener onPopPayClickListener;
    private onPopChoiceClickListener popChoiceClickListener;
    private OnTimeEnsureClickListener onTimeEnsureClickListener;

    //时间选择的当前值，未选为""
    private String day = "", hour = "", min = "", schedule = "";

    public interface OnPopEnsureClickListener {
        void onEnterClick();
    }

    /**
     * Receives the password field's text exactly as typed, which may be empty; no length or format
     * check happens here.
     */
    public interface OnPopPayClickListener {
        void onPopPayClick(String text);
    }

    public interface onPopChoiceClickListener {
        void onChoiceClick(String choiceText);
    }

    /**
     * Each argument is the chosen row's text, or "" for a column that was never tapped or was
     * cleared by a refresh.
     */
    public interface OnTimeEnsureClickListener {
        void onEnterClick(String day, String hour, String min, String schedule);
    }

    /**
     * Each setter replaces the previous listener. With null, the defaults apply: confirm
     * dismisses, the pay button does nothing, a choice only moves the mark, and the time ensure
     * button only dismisses.
     */
    public void setOnEnsureClick(OnPopEnsureClickListener listener) {
        this.onPopEnsureClickListener = listener;
    }

    public void setOnPopPayClick(OnPopPayClickListener listener) {
        this.onPopPayClickListener = listener;
    }

    public void setPopChoiceClickListener(onPopChoiceClickListener listener) {
        this.popChoiceClickListener = listener;
    }

    public void setOnTimeEnsureClick(OnTimeEnsureClickListener listener) {
        this.onTimeEnsureClickListener = listener;
    }

    /**
     * 确认框：确定 -> onEnterClick()（是否关闭由监听者决定），取消 -> 关闭
     */
    public void showPopUpdate(final PopupWindow popupWindow, String title, String content,
                              String ensureText, String cancelText, Context context) {
        // Inflated without a parent, so the popup's size comes from initPopup rather than the
        // layout's root params.
        View view = LayoutInflater.from(context).inflate(R.layout.pop_confirm, null);
        ((TextView) view.findViewById(R.id.tv_pop_title)).setText(title);
        ((TextView) view.findViewById(R.id.tv_pop_content)).setText(content);
        TextView tv_pop_ensure = (TextView) view.findViewById(R.id.tv_pop_ensure);
        TextView tv_pop_cancel = (TextView) view.findViewById(R.id.tv_pop_cancel);
        tv_pop_ensure.setText(ensureText);
        tv_pop_cancel.setText(cancelText);
        // With a listener set, confirm only calls it and leaves the popup open; without one,
        // confirm dismisses.
        tv_pop_ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //监听在点击时读取（UpdateManger 在 showPopUpdate 之后才设置）
                if (onPopEnsureClickListener != null) {
                    onPopEnsureClickListener.onEnterClick();
                } else {
                    popupWindow.dismiss();
                }
            }
        });
        tv_pop_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Centered popups take 80% of screen width from centerWidth and wrap their height.
        initPopup(popupWindow, view, centerWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT, context);
    }

    /**
     * 支付密码框：确定 -> onPopPayClick(密码)，修改支付密码 -> onEnterClick()，取消 -> 关闭
     */
    public void showPopPay(final PopupWindow popupWindow, String title, String hint,
                           String ensureText, String cancelText, Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_pay, null);
        ((TextView) view.findViewById(R.id.tv_pop_title)).setText(title);
        final EditText et_pop_password = (EditText) view.findViewById(R.id.et_pop_password);
        et_pop_password.setHint(hint);
        TextView tv_pop_ensure = (TextView) view.findViewById(R.id.tv_pop_ensure);
        TextView tv_pop_cancel = (TextView) view.findViewById(R.id.tv_pop_cancel);
        TextView tv_pop_change_password = (TextView) view.findViewById(R.id.tv_pop_change_password);
        tv_pop_ensure.setText(ensureText);
        tv_pop_cancel.setText(cancelText);
        // The popup stays open whether or not a listener is set.
        tv_pop_ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //支付成功后由调用者关闭
                if (onPopPayClickListener != null) {
                    onPopPayClickListener.onPopPayClick(et_pop_password.getText().toString());
                }
            }
        });
        tv_pop_change_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before calling the listener, so the pay popup is already closed, and
                // its dismiss listener has restored opacity, by the time onEnterClick runs.
                popupWindow.dismiss();
                if (onPopEnsureClickListener != null) {
                    onPopEnsureClickListener.onEnterClick();
                }
            }
        });
        tv_pop_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        initPopup(popupWindow, view, centerWidth(activity), ViewGroup.LayoutParams.WRAP_CONTENT, activity);
        // Set after initPopup so the window resizes for the soft keyboard while the password is
        // typed. initPopup does not reset this mode, so a reused PopupWindow keeps it.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * 单选列表：点击 -> onChoiceClick(选项)，由调用者关闭；target 的文字由调用者设置
     */
    public void showChoicePop(PopupWindow popupWindow, String title, final List<String> items,
                              int checkedIndex, TextView target, Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_choice, null);
        ((TextView) view.findViewById(R.id.tv_pop_title)).setText(title);
        ListView lv_pop_choice = (ListView) view.findViewById(R.id.lv_pop_choice);
        final PopListAdapter adapter = new PopListAdapter(activity, items, R.layout.pop_choice_item);
        // An index out of range, such as -1, leaves checked empty, and PopListAdapter then marks
        // the first row.
        adapter.checked = checkedIndex >= 0 && checkedIndex < items.size() ? items.get(checkedIndex) : "";
        lv_pop_choice.setAdapter(adapter);
        lv_pop_choice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The mark moves and redraws before the callback, and the popup stays open, so the
                // caller must dismiss it.
                adapter.checked = items.get(position);
                adapter.notifyDataSetChanged();
                if (popChoiceClickListener != null) {
                    popChoiceClickListener.onChoiceClick(items.get(position));
                }
            }
        });
        initPopup(popupWindow, view, centerWidth(activity), ViewGroup.LayoutParams.WRAP_CONTENT, activity);
    }

    /**
     * 选择时间（日期/小时/分钟/之前准时之后），确定 -> onEnterClick，未选的项传""
     */
    public void showChoseTimePop(final PopupWindow popupWindow, Activity activity) {
        // Clears the selection from the previous opening so the ensure button never reports stale
        // values.
        day = "";
        hour = "";
        min = "";
        schedule = "";
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_time, null);
        ListView lv_pop_day = (ListView) view.findViewById(R.id.lv_pop_day);
        ListView lv_pop_hour = (ListView) view.findViewById(R.id.lv_pop_hour);
        ListView lv_pop_min = (ListView) view.findViewById(R.id.lv_pop_min);
        ListView lv_pop_schedule = (ListView) view.findViewById(R.id.lv_pop_schedule);
        final PopListAdapter dayAdapter = new PopListAdapter(activity, DataConstants.getdays_array(), R.layout.pop_time_item);
        // The hour and minute lists start empty; refreshHours fills both before the popup is first
        // shown.
        final PopListAdapter hourAdapter = new PopListAdapter(activity, new ArrayList<String>(), R.layout.pop_time_item);
        final PopListAdapter minAdapter = new PopListAdapter(activity, new ArrayList<String>(), R.layout.pop_time_item);
        final PopListAdapter scheduleAdapter = new PopListAdapter(activity, DataConstants.getschedules_array(), R.layout.pop_time_item);
        lv_pop_day.setAdapter(dayAdapter);
        lv_pop_hour.setAdapter(hourAdapter);
        lv_pop_min.setAdapter(minAdapter);
        lv_pop_schedule.setAdapter(scheduleAdapter);
        // No day is chosen yet at this point, which refreshHours treats like any day other than
        // 明天.
        refreshHours(hourAdapter, minAdapter);

        lv_pop_day.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                day = dayAdapter.items().get(position);
                dayAdapter.checked = day;
                dayAdapter.notifyDataSetChanged();
                // Hours depend on the chosen day, and refreshHours goes on into refreshMins, so
                // changing the day can clear both hour and minute.
                refreshHours(hourAdapter, minAdapter);
            }
        });
        lv_pop_hour.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                hour = hourAdapter.items().get(position);
                hourAdapter.checked = hour;
                hourAdapter.notifyDataSetChanged();
                // Only the minutes depend on the hour, so the hour list itself is left alone.
                refreshMins(hourAdapter, minAdapter);
            }
        });
        lv_pop_min.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                min = minAdapter.items().get(position);
                minAdapter.checked = min;
                minAdapter.notifyDataSetChanged();
            }
        });
        lv_pop_schedule.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                schedule = scheduleAdapter.items().get(position);
                scheduleAdapter.checked = schedule;
                scheduleAdapter.notifyDataSetChanged();
            }
        });

        view.findViewById(R.id.tv_pop_ensure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTimeEnsureClickListener != null) {
                    onTimeEnsureClickListener.onEnterClick(day, hour, min, schedule);
                }
                // Dismisses after the callback whether or not a listener is set.
                popupWindow.dismiss();
            }
        });
        view.findViewById(R.id.tv_pop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Full screen width, unlike the centered popups.
        initPopup(popupWindow, view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, activity);
    }

    //今天只列当前及以后的小时，明天列全部
    private void refreshHours(PopListAdapter hourAdapter, PopListAdapter minAdapter) {
        // Only the exact item text 明天 sets the tomorrow flag passed to
        // DataConstants.getHourArrays(24, ...); every other day value, and no day at all, takes
        // the other branch.
        boolean tomorrow = "明天".equals(day);
        hourAdapter.setItems(DataConstants.getHourArrays(24, tomorrow));
        // Drops an hour that is not in the new list, such as one picked under 明天 that the today
        // list lacks, so the ensure callback never reports an hour the list does not show.
        if (!hourAdapter.items().contains(hour)) {
            hour = "";
        }
        hourAdapter.checked = hour;
        hourAdapter.notifyDataSetChanged();
        refreshMins(hourAdapter, minAdapter);
    }

    //今天的当前小时只列以后的分钟，其余列全部
    private void refreshMins(PopListAdapter hourAdapter, PopListAdapter minAdapter) {
        // With no hour chosen, the first listed hour is used, which matches the row PopListAdapter
        // marks when checked is empty. An empty hour list leaves h equal to hour.
        String h = TextUtils.isEmpty(hour) && !hourAdapter.items().isEmpty() ? hourAdapter.items().get(0) : hour;
        int nowHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // The current hour is written as two digits plus 点, e.g. 09点 at 9 o'clock and 14点 at 14.
        // everymin is false only when the day is not 明天 and h equals that text.
        boolean everymin = "明天".equals(day) || !h.equals((nowHour < 10 ? "0" : "") + nowHour + "点");
        minAdapter.setItems(DataConstants.getMinArrays(7, everymin));
        // Same rule as for hours: a chosen minute that is missing from the new list becomes empty.
        if (!minAdapter.items().contains(min)) {
            min = "";
        }
        minAdapter.checked = min;
        minAdapter.notifyDataSetChanged();
    }

    /**
     * 首页推广：点击图片打开网页，点关闭按钮关闭
     */
    public void showMainAd(final PopupWindow popupWindow, final String title, final String url,
                           String imageUrl, final Activity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_ad, null);
        SimpleDraweeView sdv_pop_ad = (SimpleDraweeView) view.findViewById(R.id.sdv_pop_ad);
        // With an empty URL no image is requested, and the drawee keeps whatever its layout sets.
        if (!TextUtils.isEmpty(imageUrl)) {
            sdv_pop_ad.setImageURI(Uri.parse(imageUrl));
        }
        sdv_pop_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then opens WebViewActivity with the title and url extras.
                popupWindow.dismiss();
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("url", url);
                activity.startActivity(intent);
            }
        });
        view.findViewById(R.id.tv_pop_ad_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Wraps both dimensions, so the image's layout size decides the popup size.
        initPopup(popupWindow, view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, activity);
    }

    /**
     * 学生信息卡片
     */
    public void showStuInfo(PopupWindow popupWindow, int sex, String photoImg, String realName,
                            String tradeNumText, String school, String major, String tags,
                            int rdrExpID, Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.pop_stu_info, null);
        SimpleDraweeView sdv_pop_stu_icon = (SimpleDraweeView) view.findViewById(R.id.sdv_pop_stu_icon);
        // The placeholder is set before the image URI, so it shows while the photo loads or when
        // photoImg is empty.
        FrescoSetPlaceholderImage.setCropDrawablePalceholderImage(sdv_pop_stu_icon, R.mipmap.ic_icon);
        if (!TextUtils.isEmpty(photoImg)) {
            sdv_pop_stu_icon.setImageURI(Uri.parse(photoImg));
        }
        //性别：0 男，1 女
        ImageView iv_pop_stu_sex = (ImageView) view.findViewById(R.id.iv_pop_stu_sex);
        // Any sex value other than 0 or 1 hides the icon.
        if (sex == 0) {
            iv_pop_stu_sex.setImageResource(R.mipmap.ico_male);
        } else if (sex == 1) {
            iv_pop_stu_sex.setImageResource(R.mipmap.ico_female);
        } else {
            iv_pop_stu_sex.setVisibility(View.GONE);
        }
        ((TextView) view.findViewById(R.id.tv_pop_stu_name)).setText(realName);
        ((TextView) view.findViewById(R.id.tv_pop_stu_trade)).setText(tradeNumText);
        ((TextView) view.findViewById(R.id.tv_pop_stu_school)).setText(school);
        ((TextView) view.findViewById(R.id.tv_pop_stu_major)).setText(major);
        //实名认证：2 为已认证
        ImageView iv_pop_stu_identify = (ImageView) view.findViewById(R.id.iv_pop_stu_identify);
        // Every rdrExpID other than 2 gets the plain icon.
        iv_pop_stu_identify.setImageResource(rdrExpID == 2 ? R.mipmap.ico_name_active : R.mipmap.ico_name);
        //技能标签，空格分隔
        XCFlowLayout flow_pop_stu_tags = (XCFlowLayout) view.findViewById(R.id.flow_pop_stu_tags);
        if (!TextUtils.isEmpty(tags)) {
            // 4 dp in pixels, e.g. 8 px at density 2.0, truncated by the cast.
            int margin = (int) (4 * context.getResources().getDisplayMetrics().density);
            // Trimming first stops split from producing a leading empty token: " Java  Android "
            // gives Java and Android. Input made only of whitespace trims to "" and splits into
            // one empty token, which the length check skips.
            for (String tag : tags.trim().split("\\s+")) {
                if (tag.length() == 0) {
                    continue;
                }
                // Inflated against the flow layout but not attached, so the addView below attaches
                // it once, with its margins.
                TextView tv_tag = (TextView) inflater.inflate(R.layout.pop_stu_tag, flow_pop_stu_tags, false);
                tv_tag.setText(tag);
                ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMargins(margin, margin, margin, margin);
                flow_pop_stu_tags.addView(tv_tag, lp);
            }
        }
        initPopup(popupWindow, view, centerWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT, context);
    }

    //公共设置：内容、大小、点外部关闭、关闭时恢复背景透明度
    private void initPopup(PopupWindow popupWindow, View view, int width, int height, final Context context) {
        // Every show method calls this. Calling it again on the same PopupWindow replaces the
        // content, size and dismiss listener.
        popupWindow.setContentView(view);
        popupWindow.setWidth(width);
        popupWindow.setHeight(height);
        // Focusable so the window takes key events and the pay popup's EditText can receive input.
        popupWindow.setFocusable(true);
        // A background drawable, here fully transparent, is needed on older Android versions for
        // outside touches and the back key to dismiss the window.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // backgroundAlpha takes an Activity, so with a plain Context this step is skipped
                // and nothing is restored.
                if (context instanceof Activity) {
                    ScreenUtil.backgroundAlpha(1f, (Activity) context);
                }
            }
        });
    }

    //居中弹框宽度为屏幕的 80%
    private int centerWidth(Context context) {
        // A screen 1080 px wide gives 864 px.
        return (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
    }

    /**
     * 列表适配器：选中项（或未选时的第一项）显示为玫红色
     */
    private static class PopListAdapter extends AppAdapter<String> {
        /**
         * Text of the marked row. Empty means no choice, and the first row is then shown as
         * marked.
         */
        private String checked = "";
        private int layoutId;

        PopListAdapter(Context context, List<String> list, int layoutId) {
            super(list, context);
            this.layoutId = layoutId;
        }

        /**
         * Returns the live list, not a copy, so click handlers index it directly with the row
         * position.
         */
        List<String> items() {
            return list;
        }

        /**
         * Only swaps the list reference; callers must then call notifyDataSetChanged, as
         * refreshHours and refreshMins do.
         */
        void setItems(List<String> items) {
            list = items;
        }

        @Override
        public View createView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(layoutId, parent, false);
            }
            String item = list.get(position);
            // Rows are matched by text, so duplicate items equal to checked are all marked.
            boolean isChecked = TextUtils.isEmpty(checked) ? position == 0 : item.equals(checked);
            // Looks up children directly on each bind rather than through BaseViewHolder.
            TextView tv_pop_item = (TextView) convertView.findViewById(R.id.tv_pop_item);
            tv_pop_item.setText(item);
            tv_pop_item.setTextColor(context.getResources().getColor(isChecked ? R.color.rose_color : R.color.black));
            ImageView iv_pop_item_check = (ImageView) convertView.findViewById(R.id.iv_pop_item_check);
            // The radio icon is optional, so a row layout without iv_pop_item_check only changes
            // its text color.
            if (iv_pop_item_check != null) {
                iv_pop_item_check.setImageResource(isChecked ? R.mipmap.ico_radio_on : R.mipmap.ico_radio_off);
            }
            return convertView;
        }
    }
}
