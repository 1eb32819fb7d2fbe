/*
 * Guide page for one of three tools, chosen by extra_guide_type. start counts today's showings in
 * preferences and launches the page; onSafeCreate picks the title and the tool to open. Any
 * unknown type, including a missing extra, falls back to the boost guide.
 */
package com.galneto.cleaner.business.result;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.clean.app.R;
import com.galneto.cleaner.business.activity.MessageBoxOpenActivity;
import com.galneto.cleaner.business.clean.CoolingDownActivity;
import com.galneto.cleaner.business.clean.MemoryBoostActivity;
import com.talrobex.framework.base.BaseFrameActivity;

import java.util.Calendar;

import shared.framework.base.sp.SpUtils;

/**
 * 功能引导：10002 降温，10003 加速，10004 通知栏清理；"去体验" 打开对应功能
 */
public class FunctionGuideActivity extends BaseFrameActivity {
    public int guideType;

    public static void start(Activity activity, int guideType, Bundle extras) {
        // 当天展示次数：千位以上为次数，后三位为一年中的第几天
        int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        int saved = SpUtils.getInt("sp_key_function_guide_time", 0);
        // The stored value packs count*1000 + day of year. 2045 on day 45 means two showings, so
        // the next write is 3045. On any other day the count restarts and 1000 + today is written.
        int count = saved % 1000 == today ? saved / 1000 : 0;
        SpUtils.putInt("sp_key_function_guide_time", (count + 1) * 1000 + today);
        Intent intent = new Intent(activity, FunctionGuideActivity.class);
        // Caller extras are copied first, so the guide type put afterwards wins on a key clash.
        intent.putExtras(extras);
        intent.putExtra("extra_guide_type", guideType);
        activity.startActivity(intent);
    }

    @Override
    public void onSafeCreate(Bundle bundle) {
        setContentView(R.layout.activity_function_guide);
        guideType = getIntent().getIntExtra("extra_guide_type", 10003);
        TextView title = findViewById(R.id.tv_guide_title);
        title.setText(guideType == 10002 ? R.string.function_guide_cooling
                : guideType == 10004 ? R.string.function_guide_push : R.string.function_guide_boost);
        findViewById(R.id.btn_guide_close).setOnClickListener(v -> finish());
        findViewById(R.id.btn_guide_go).setOnClickListener(v -> {
            // Uses the same three-way choice as the title, so the title and the opened tool always
            // match.
            startActivity(guideType == 10002 ? CoolingDownActivity.getStartIntent()
                    : guideType == 10004 ? MessageBoxOpenActivity.getStartIntent() : MemoryBoostActivity.getStartIntent());
            finish();
        });
    }
}
