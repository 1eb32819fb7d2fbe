/*
 * Builds the "mine" settings tab: it inflates the layout, sends taps on each entry to another
 * activity and records most taps as analytics events under "mine". The login views and the update
 * entry are hidden, and onCreateView sets no listener on user_unlogin_tip, user_unlogin_go,
 * user_account or tv_check_update. Their branches in onClick run only if this instance is set as
 * their listener some other way. The update branch creates an UpdateChecker when needed, shows its
 * loading dialog and posts its timeout task. onDestroy unregisters that checker's receiver and
 * removes the task. resumed and userVisible together decide when the tab_show event fires.
 */
package com.galneto.cleaner.home.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.clean.lcqlw2o1j2mf.R;
import com.galneto.cleaner.business.app.activity.AppDownloadActivity;
import com.galneto.cleaner.business.setting.AccountActivity;
import com.galneto.cleaner.business.setting.SettingActivity;
import com.galneto.cleaner.business.setting.WechatLoginActivity;
import com.galneto.cleaner.business.settings.activity.AboutUsActivity;
import com.galneto.cleaner.business.ui.TalrobexBrowserActivity;
import com.talrobex.framework.base.BaseFragment;
import com.talrobex.framework.base.BaseFragmentActivity;
import com.talrobex.function.feed.FeedBackWebActivity;

import core.app.runtime.global.AppGlobals;
import shared.framework.base.sp.SpUtils;
import lib.base.framework.thread.ThreadUtils;
import lib.base.framework.utils.ClickUtils;
import lib.common.framework.utils.NetUtils;
import lib.common.function.dialog.UpdateDialog;
import lib.base.function.stat.EventTracker;
import lib.common.function.update.UpdateChecker;
import lib.common.security.cheat.CheatHelper;
import lib.common.security.report.CheatReporter;
import lib.ui.widget.toast.ToastUtils;

public class SettingsFragment extends BaseFragment implements View.OnClickListener {

    /**
     * 用户协议页面
     */
    public static final String userAgreementUrl = "http://pages.example/cms/toola1/page/lcqlw/yhxy" +
            ".html?" + "k" + "=" + Math.abs(NetUtils.random.nextInt());
    /**
     * 用户隐私条款
     */
    public static final String privacyPolicyUrl = "http://pages.example/cms/toola1/page/lcqlw/yszc" +
            ".html?" + "k" + "=" + Math.abs(NetUtils.random.nextInt());

    /**
     * 检查升级.
     */
    public UpdateChecker updateChecker;

    /**
     * 用于判断 mine 打点
     */
    public boolean userVisible = false;
    /**
     * Set in onResume and cleared in onPause. tab_show fires from whichever of onResume or
     * setUserVisibleHint makes both flags true second, so a tab that is visible first and resumed
     * later still records exactly one event.
     */
    public boolean resumed = false;

    /**
     * The arguments bundle is empty; setting it still gives the fragment a non-null
     * getArguments().
     */
    public static SettingsFragment newInstance() {

        Bundle args = new Bundle();

        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Every visible entry shares this fragment as its click listener, and onClick tells them
        // apart by view id.
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        //设置
        view.findViewById(R.id.setting_entrance).setOnClickListener(this);
        //下载管理
        view.findViewById(R.id.download_manager).setOnClickListener(this);
        //关于我们
        view.findViewById(R.id.about_us).setOnClickListener(this);
        //反馈
        view.findViewById(R.id.tv_feedback).setOnClickListener(this);
        //用户协议
        view.findViewById(R.id.user_agreement).setOnClickListener(this);
        //隐私条款
        view.findViewById(R.id.user_agreement_privacy).setOnClickListener(this);

        // 隐藏登录部分
        view.findViewById(R.id.login_ids).setVisibility(View.GONE);
        view.findViewById(R.id.user_account).setVisibility(View.GONE);
        // 隐藏检查更新
        view.findViewById(R.id.tv_check_update).setVisibility(View.GONE);

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered only when the checker holds one. The timeout task posted by
        // the update branch is removed so that it cannot run on the main handler after the
        // fragment is destroyed.
        if (updateChecker != null) {
            if (updateChecker.receiverHolder != null) {
                // 注销广播
                AppGlobals.application.unregisterReceiver(updateChecker.receiverHolder.receiver);
            }
            // 清理handler中的无用消息
            ThreadUtils.mainHandler.removeCallbacks(updateChecker.timeoutTask);
        }
    }

    @Override
    public void onClick(View view) {
        // Rapid repeat taps are dropped here, before the switch, so one entry cannot open its
        // activity twice.
        if (ClickUtils.isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.setting_entrance:
                EventTracker.getInstance().track("mine", "set");
                startActivity(new Intent(getContext(), SettingActivity.class));
                break;
            case R.id.download_manager:
                EventTracker.getInstance().track("mine", "download");
                startActivity(new Intent(activity, AppDownloadActivity.class));
                break;
            case R.id.about_us:
                EventTracker.getInstance().track("mine", "us");
                startActivity(new Intent(activity, AboutUsActivity.class));
                break;
            //注销部分
            case R.id.user_unlogin_tip:
            case R.id.user_unlogin_go:
                // Unlike the other entries, this one opens the login screen for a result, with
                // request code 1366.
                startActivityForResult(new Intent(getContext(), WechatLoginActivity.class),
                        1366);
                break;
            case R.id.user_account:
                startActivity(new Intent(getContext(), AccountActivity.class));
                break;
            case R.id.tv_feedback:
                EventTracker.getInstance().track("mine", "feedback");
                addFeedbackInfo();
                break;
            case R.id.tv_check_update: {
                EventTracker.getInstance().track("mine", "update");
                if (updateChecker == null) {
                    updateChecker = new UpdateChecker();
                }
                BaseFragmentActivity hostActivity = activity;
                // The network check comes before any checker state is set, so an offline tap only
                // shows a toast and leaves the checking flag false.
                if (!AppGlobals.isNetworkAvailable()) {
                    ToastUtils.show(com.talrobex.function.R.string.network_send_error);
                    break;
                }
                updateChecker.activity = hostActivity;
                // 防止重复检查
                if (updateChecker.checking.compareAndSet(false, true)) {
                    AsyncTask checkTask = updateChecker.checkTask;
                    if (checkTask != null) {
                        checkTask.cancel(true);
                        updateChecker.checkTask = null;
                    }
                    // The dialog is created once per checker and reused. An exception while
                    // showing it is printed and swallowed, and the timeout task is still posted
                    // afterwards.
                    try {
                        if (updateChecker.dialog == null) {
                            updateChecker.dialog = new UpdateDialog(updateChecker.activity);
                        }
                        UpdateDialog dialog = updateChecker.dialog;
                        String message = AppGlobals.application.getResources()
                                .getString(com.talrobex.function.R.string.update_checking);
                        dialog.messageView.setText(message);
                        updateChecker.dialog.show();
                        updateChecker.dialog.startLoading();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The checker's timeout task runs on the main thread 1000 ms after the dialog
                    // is shown.
                    ThreadUtils.mainHandler.postDelayed(updateChecker.timeoutTask, 1000L);
                }
                break;
            }
            case R.id.user_agreement:
                EventTracker.getInstance().track("mine", "policy");
                startActivity(TalrobexBrowserActivity.newIntent(userAgreementUrl));
                break;
            case R.id.user_agreement_privacy:
                // Both legal pages record the same "policy" key, so the event does not show which
                // page was opened.
                EventTracker.getInstance().track("mine", "policy");
                startActivity(TalrobexBrowserActivity.newIntent(privacyPolicyUrl));
                // Only the privacy entry also calls report() on the cheat helper's state after
                // opening the page.
                CheatHelper.instance.state.report();
                break;
            default:
                break;

        }
    }

    /**
     * Opens the feedback page, then marks feedback as clicked in memory and in the
     * "sp_anti_cheating" preferences. The click_feedback event is sent only once per install,
     * because the key_report_cheat_result_feedback flag is saved right after the send and checked
     * before it.
     */
    private void addFeedbackInfo() {
        // 启动反馈页面
        startActivity(FeedBackWebActivity.newIntent(0, "http://feedback.example/service/feedback.html?from=cleanup",
                "", "", ""));

        // 标记反馈被点击
        CheatHelper.instance.state.feedbackClicked = true;
        SpUtils.putBoolean("key_click_feedback", true, "sp_anti_cheating");
        if (!SpUtils.getBoolean("key_report_cheat_result_feedback", false, "sp_anti_cheating")) {
            CheatReporter.instance.eventSender.send("fake_feature", "click_feedback");
            SpUtils.putBoolean("key_report_cheat_result_feedback", true, "sp_anti_cheating");
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onResume() {
        // The flag is set before the check so that a setUserVisibleHint call that comes after this
        // one sees the fragment as resumed.
        super.onResume(); resumed = true;
        if (userVisible) {
            EventTracker.getInstance().track("mine", "tab_show");
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The flag is updated on every call, including false, so a later onResume does not fire
        // tab_show for a tab that is hidden.
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;
        if (resumed && isVisibleToUser) {
            EventTracker.getInstance().track("mine", "tab_show");
        }
    }
}
