/*
 * Runs a virus scan from the home screen through the shared VirusScanManager and shows the result
 * as a score, a risk rank and a rescan button. onResume starts a new scan if more than five
 * minutes have passed since the manager's last one, and registers this fragment as a listener
 * first so that onScanStarted and onScanEnded reach it. While a scan runs, a scanning label and a
 * bar that grows and shrinks replace the result views. The result views come back when the
 * manager's resultData LiveData emits or when the scan ends. The view binding and the animator
 * live from onCreateView/onViewCreated until onDestroyView.
 */
package com.galneto.cleaner.home.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.clean.lcqlw2o1j2mf.R;
import com.galneto.cleaner.business.safe.SafeScanDetailsActivity;
import com.galneto.cleaner.databinding.FragmentHomeScanBinding;

import core.app.runtime.global.AppGlobals;
import cleaner.safe.scan.SafetyScanCallback;
import app.safety.scan.model.AdwareInfo;
import app.cleaner.business.safety.scan.model.ScanItem;
import app.safety.scan.task.VirusScanManager;
import lib.base.framework.utils.AppUtils;
import lib.base.framework.utils.log.Logger;
import lib.base.function.stat.EventTracker;

public class ScanFragment extends BaseHomeTopFragment implements SafetyScanCallback {

    /**
     * One process-wide manager; this class reads its starting flag, lastScanTime, listeners,
     * currentResult and resultData directly, so other screens see the same scan state.
     */
    public final VirusScanManager scanManager = VirusScanManager.getInstance();
    /**
     * Created in onViewCreated and started or cancelled by the scan callbacks; it animates the
     * scan bar's height.
     */
    public ValueAnimator scanAnimator;
    public FragmentHomeScanBinding binding;

    @Override
    public void onStateChanged(int state) {
    }

    /**
     * Maps a 0–100 score onto three bands. For example, 50 gives the red texts and level 1, 75
     * gives orange and level 2, and exactly 100 gives blue and level 3. A value above 100 matches
     * no branch, so only the score text changes.
     */
    @Override
    public void onCountChanged(int count) {

        binding.tvHomeShieldScore.setText(getString(R.string.home_scan_score, count));
        //0 (0~50风险严重，51~99有风险，100无风险)
        if (count <= 50) {
            binding.tvHomeShieldRescan.setText(R.string.home_rescan_button_red);
            binding.tvHomeShieldDangerRank.setText(R.string.home_scan_rank_red);
            setRankLevel(1, 0);
        } else if (count < 100) {
            binding.tvHomeShieldDangerRank.setText(R.string.home_scan_rank_orange);
            binding.tvHomeShieldRescan.setText(R.string.home_rescan_button_orange);
            setRankLevel(2, 0);
        } else if (count == 100) {
            binding.tvHomeShieldDangerRank.setText(R.string.home_scan_rank_blue);
            binding.tvHomeShieldRescan.setText(R.string.home_rescan_button_blue);
            setRankLevel(3, 0);
        }
    }

    @Override
    public void onItemFound(AdwareInfo info) {
    }

    @Override
    public void onResultReady(ScanItem item) {

    }

    @Override
    public void onProgressUpdate(float progress) {

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated with attachToRoot false and then bound, so binding.getRoot()
        // returns that same view for the fragment manager to attach.
        View view = inflater.inflate(R.layout.fragment_home_scan, container, false);
        binding = FragmentHomeScanBinding.bind(view);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The animator repeats forever and its update listener writes through binding, so it is
        // cancelled before binding is set to null below.
        scanAnimator.cancel();
        // Also unregister here in case the view goes away before onScanEnded has removed this
        // listener; later callbacks would otherwise hit a null binding.
        scanManager.listeners.remove(this);
        binding = null;
    }

    /**
     * Taps are ignored while the manager reports that a scan is starting; otherwise the click is
     * tracked and the detailed scan screen opens.
     */
    public void onScanClick(View view) {
        if (scanManager.starting) {
            return;
        }
        trackEvent("scan_click");
        startActivity(new Intent(getActivity(), SafeScanDetailsActivity.class));
    }

    @Override
    public void onResume() {
        super.onResume();
        //每5分钟扫描一次
        if (System.currentTimeMillis() - scanManager.lastScanTime > 300000L) {
            // addIfAbsent stops repeated resumes from registering the fragment twice, which would
            // deliver each callback twice.
            scanManager.listeners.addIfAbsent(this);
            scanManager.startScan(true);
            Logger.debug("ScanFragment", "isFiveMin:true");
        } else {
            Logger.debug("ScanFragment", "isFiveMin:false");
        }

    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The animator has no target object; only its values are used, by the update listener.
        // They run from 260dp down to 0 and back, one second each way, because of REVERSE with
        // INFINITE repeats.
        scanAnimator = ObjectAnimator.ofInt(AppUtils.dp2px(AppGlobals.application, 260), 0);
        scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanAnimator.setRepeatMode(ValueAnimator.REVERSE);
        scanAnimator.setDuration(1000);
        scanAnimator.addUpdateListener(animation -> {
            // The height is written into the existing layout params, and requestLayout is needed
            // because changing that object alone does not cause a new layout pass.
            binding.ivSafeScanBar.getLayoutParams().height = (int) animation.getAnimatedValue();
            binding.ivSafeScanBar.requestLayout();
        });

        binding.getRoot().setOnClickListener(this::onScanClick);

        // Because it observes with the view lifecycle owner, this lambda stops receiving results
        // after onDestroyView. It reads the score from the manager rather than from the emitted
        // value, then restores the same views that onScanEnded restores.
        scanManager.resultData.observe(getViewLifecycleOwner(), result -> {
            onCountChanged(scanManager.getScore());
            binding.tvScanning.setVisibility(View.INVISIBLE);
            binding.tvHomeShieldDangerRank.setVisibility(View.VISIBLE);
            binding.tvHomeShieldScore.setVisibility(View.VISIBLE);
            binding.tvHomeShieldRescan.setVisibility(View.VISIBLE);
            binding.ivSafeScanBar.setVisibility(View.INVISIBLE);
        });
    }

    /**
     * Hides the result views, shows the scanning label and bar, and starts the bar animation;
     * onScanEnded and the resultData observer reverse this.
     */
    @Override
    public void onScanStarted() {
        Logger.debug("ScanFragment", "onScanStart:");
        binding.tvScanning.setVisibility(View.VISIBLE);
        binding.tvHomeShieldDangerRank.setVisibility(View.INVISIBLE);
        binding.tvHomeShieldScore.setVisibility(View.INVISIBLE);
        binding.tvHomeShieldRescan.setVisibility(View.INVISIBLE);
        binding.ivSafeScanBar.setVisibility(View.VISIBLE);
        scanAnimator.start();

    }

    @Override
    public void onScanEnded(boolean cancelled) {
        // Completion events are tracked only for scans that were not cancelled. The bands match
        // onCountChanged, and a missing result counts as 0, so it is reported as danger.
        if (!cancelled) {
            trackEvent("scan_done");

            // 上报结果
            int score = scanManager.currentResult != null ? scanManager.currentResult.score : 0;
            if (score <= 50) {
                trackEvent("done_danger");
            } else if (score < 100) {
                trackEvent("done_undanger");
            } else if (score == 100) {
                trackEvent("done_safe");
            }

        }
        {
            // The listener is removed whether or not the scan was cancelled, so a later scan
            // reports here only after onResume registers the fragment again.
            scanManager.listeners.remove(this);
            Logger.debug("ScanFragment", "onScanEnd:");
            Logger.debug("ScanFragment", "tvScanning:" + binding.tvScanning.getVisibility());
            binding.tvScanning.setVisibility(View.INVISIBLE);
            Logger.debug("ScanFragment", "tvScanning:" + binding.tvScanning.getVisibility());
            binding.tvHomeShieldDangerRank.setVisibility(View.VISIBLE);
            binding.tvHomeShieldScore.setVisibility(View.VISIBLE);
            binding.tvHomeShieldRescan.setVisibility(View.VISIBLE);
            binding.ivSafeScanBar.setVisibility(View.INVISIBLE);
            scanAnimator.cancel();
        }
    }

    /**
     * Every event from this screen goes under the "safe" category with the given key.
     */
    public static void trackEvent(String key) {
        EventTracker.getInstance().track("safe", key);
    }
}
