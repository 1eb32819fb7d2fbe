package shared.cleaner.core.business.safe.support;

import android.animation.ValueAnimator;

import com.talrobex.framework.adapter.MultiItemEntity;

/**
 * Wi-Fi 页面动画列表的一行：标题和它的动画时长。
 * state: 401 等待, 402 动画中, 403 完成
 */
public class AnimateItem implements MultiItemEntity {

    public String title;
    public String subtitle;
    public String description;
    public boolean done = false;
    public int state = 401;
    public final ValueAnimator animator;

    public AnimateItem(String title, long durationMs) {
        this.title = title;
        animator = ValueAnimator.ofFloat(0F, 1F);
        animator.setDuration(durationMs);
    }

    // 默认样式 item_common_pretend_animate
    @Override
    public int getItemType() {
        return 4097;
    }
}
