/*
 * Fills the common result header with texts chosen by the type code and by values read from the
 * extras bundle. init binds the icon, title, subtitle and ice mountain views, then one switch
 * branch per type reads its own extras keys, each with a default of zero. For an unknown type the
 * layout's texts stay. For cooling with hot items it starts a 60-second CountDownTimer whose ticks
 * rewrite the title until it finishes, unless the base's stopped flag is set.
 */
package cleaner.result.header;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.clean.lcqlw2o1j2mf.R;
import com.qihoo.cleandroid.sdk.utils.FormatUtils;

import core.sdk.framework.utils.CommonUtils;
import shared.text.format.SizeFormatter;

/**
 * 结果页面头部
 */
public class ResultHeaderView extends ResultHeaderBase{

    public ImageView icon;
    public TextView titleView;
    public TextView subTitleView;
    public ImageView iceMountainView;
    public CoolingCountdownTimer countDownTimer;

    public ResultHeaderView(Context context, ViewGroup container, int type, Bundle extras) {
        super(context, container, type, extras);
    }

    @Override
    protected void init() {
        // Views are looked up first because every branch below and the timer write to them;
        // headerView is already inflated when the base constructor calls init.
        icon = headerView.findViewById(R.id.iv_finish_icon);
        titleView = headerView.findViewById(R.id.tv_title);
        subTitleView = headerView.findViewById(R.id.tv_sub_title);
        iceMountainView = headerView.findViewById(R.id.iv_ice_mountain);

        switch (type) {
            case 1:
            case 11:
                setTrashResult(R.string.common_result_space_done);
                break;
            case 2:
            case 3:
                setTrashResult(R.string.common_result_data_done);
                break;
            case 4:
                // A missing count reads as 0 and takes the no-messages branch; a negative count
                // does the same.
                int notifyCount = extras.getInt("extra_notification_count", 0);
                if (notifyCount <= 0) {
                    titleView.setText(R.string.common_result_no_msg);
                    subTitleView.setText(R.string.common_result_more_func);
                } else {
                    String resultData = context.getString(R.string.common_result_msg_cleaned, notifyCount);
                    titleView.setText(resultData);
                    subTitleView.setText(R.string.common_result_file_done);
                }
                break;
            case 5:
                // On API 26 and above the extras carry a count of boosted apps. Below that they
                // carry a freed size in bytes plus a percent, so the two branches read different
                // keys.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    int boostReleaseCount = extras.getInt("extra_boost_total_release_count", 0);
                    if(boostReleaseCount > 0){
                        titleView.setText(context.getString(R.string.common_result_phone_boost_app, boostReleaseCount));
                        subTitleView.setText(context.getString(R.string.common_result_memory_done));
                    } else  {
                        titleView.setText(R.string.common_result_phone_boosted_finish);
                        subTitleView.setText(R.string.common_result_more_func);
                    }
                } else {
                    long boostReleased = extras.getLong("extra_boost_released_freedsize", 0);
                    if (boostReleased <= 0) {
                        titleView.setText(R.string.common_result_phone_boosted_finish);
                        subTitleView.setText(R.string.common_result_more_func);
                    } else {
                        String trashSize = FormatUtils.formatTrashSize(boostReleased);
                        titleView.setText(context.getString(R.string.common_result_phone_boost_size, trashSize));
                        float percent = extras.getFloat("extra_boost_released_percent", 0);
                        // When the percent is 0 or missing, the subtitle keeps whatever text the
                        // layout gave it.
                        if (percent > 0) {
                            subTitleView.setText(context.getString(R.string.common_result_phone_boost_percent, percent));
                        }
                    }
                }

                break;
            case 6:
                // Only the cooling result shows the ice mountain view and changes the icon.
                iceMountainView.setVisibility(View.VISIBLE);
                int needCoolerCount = extras.getInt("extra_hot_count", 0);
                if (needCoolerCount > 0) {
                    // 大于0存在运行较快的温度，那么就倒计时
                    countDownTimer =  new CoolingCountdownTimer(60);
                    countDownTimer.start();
                    subTitleView.setText(R.string.common_result_cooling_wait);
                } else {
                    titleView.setText(R.string.common_result_cooling_project);
                    subTitleView.setText(R.string.common_result_more_func);
                }
                icon.setImageResource(R.drawable.result_cooling_fans_icon);
                break;
            case 7:
                long deepTrashSize = extras.getLong("extra_deep_clean_trash_size", 0);
                String sizeText;
                String unit;
                // 小于 1GB 时按 MB 显示
                if (deepTrashSize < 1073741824L) {
                    sizeText = "" + deepTrashSize / 1048576L;
                    unit = "MB";
                } else {
                    sizeText = CommonUtils.toGigabyteString(deepTrashSize, false);
                    unit = "GB";
                }
                // The size text is built before the sign check and is used only when the size is
                // positive. Zero gives the no-need title and a negative value gives the no-space
                // title.
                if (deepTrashSize > 0) {
                    titleView.setText(context.getString(R.string.common_result_optimize_deeply_done, sizeText, unit));
                } else if (deepTrashSize == 0) {
                    titleView.setText(context.getString(R.string.common_result_no_need_optimize_deeply));
                } else {
                    titleView.setText(context.getString(R.string.common_result_no_space_deeply));
                }
                subTitleView.setText(R.string.common_result_more_func);
                break;
            case 15:
                // 处理冗余安装包清理的结果
                if (extras.containsKey("extra_install_pkg_delete_count")) {
                    int apkCount = extras.getInt("extra_install_pkg_delete_count", 0);
                    long apkSize = extras.getLong("extra_install_pkg_delete_size", 0);
                    if (apkCount == 0) {
                        String resultData = context.getString(R.string.common_result_cleaned_installation_package);
                        titleView.setText(resultData);
                    } else {
                        // Both the count and the size are passed as strings; for example, 3
                        // packages give "3" and a size string from CommonUtils.
                        String strNum = apkCount + "";
                        String size = CommonUtils.toSizeString(apkSize, false) + "";
                        String resultData = context.getString(R.string.install_pkg_delete_count, strNum, size);
                        titleView.setText(resultData);
                    }
                } else {
                    titleView.setText(context.getString(R.string.common_result_cleaned));
                }
                subTitleView.setText(R.string.common_result_more_func);
                break;
            case 14:
                int count = extras.getInt("extra_repeat_file_group",0);
                long totalSize = extras.getLong("extra_repeat_file_trash_size", 0);
                // Only the group count picks the title; with a count of 0 the stored size is
                // ignored.
                if(count > 0){
                    String formatSize = SizeFormatter.format(totalSize);
                    titleView.setText(context.getString(R.string.repeat_trash_cleaned_size,count,formatSize));
                }else{
                    titleView.setText(R.string.repeat_trash_empty);
                }

                subTitleView.setText(R.string.common_result_more_func);
                break;
            case 16:
                titleView.setText(R.string.common_result_the_power_saving_effect_has_reached_the_best);
                subTitleView.setText(R.string.common_result_more_func);
                break;
            case 17:
            case 18:
                titleView.setText(R.string.safety_adware_safe_title);
                subTitleView.setText(R.string.safety_adware_safe_content);
                break;
            // Types not listed, including 16 to 18 for the icon, keep the layout's default texts
            // and icon.
            default:
        }

    }

    /**
     * 展示垃圾清理的结果
     */
    private void setTrashResult(@StringRes int resId) {
        // Shared by types 1, 11, 2 and 3; on a positive size they differ only in the subtitle
        // resource passed in. A size of 0 or a missing size shows the no-finish texts.
        long totalSize = extras.getLong("extra_trash_size", 0);
        if (totalSize > 0) {
            String trashSize = FormatUtils.formatTrashSize(totalSize);
            titleView.setText(context.getString(R.string.common_result_clean_finish, trashSize));
            subTitleView.setText(resId);
        } else {
            titleView.setText(R.string.common_result_no_finish);
            subTitleView.setText(R.string.common_result_more_func);
        }
    }

    /**
     * 倒计时，提示来制造时间间歇
     */
    public class CoolingCountdownTimer extends CountDownTimer {

        /**
         * The total length is second * 1000 ms with a fixed 1000 ms tick; for example, 60 gives
         * 60000 ms and about 60 ticks.
         */
        public CoolingCountdownTimer(long second) {
            super(second * 1000, 1000);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (!stopped) {
                // Integer division truncates to whole seconds, so 59400 ms remaining shows 59. The
                // inner class reads the outer header's views, context and stopped flag.
                titleView.setText(context.getString(R.string.common_result_second_replace, millisUntilFinished / 1000));
            }
        }

        @Override
        public void onFinish() {
            // Replaces the countdown title with the completed text and sets the subtitle, both
            // skipped when stopped is set.
            if (!stopped) {
                titleView.setText(R.string.common_result_cooling_finish);
                subTitleView.setText(R.string.common_result_more_func);
            }
        }
    }
}
