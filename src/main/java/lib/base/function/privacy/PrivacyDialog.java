/*
 * Builds a non-cancelable privacy consent dialog from a Builder. The constructor reads every
 * builder field once, fills the layout, adds one text row per PrivacyPage and wires the two
 * buttons. Each button runs its callback first and dismisses afterwards, so the callback still
 * sees the dialog showing. Unset builder fields fall back to an empty page list and no-op
 * callbacks.
 */
package lib.base.function.privacy;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.clean.app.R;

/**
 * 隐私弹窗: 图标、标题、说明、各项权限说明, "同意"和"不同意"两个按钮; 点击先回调, 再关闭弹窗
 */
public class PrivacyDialog extends Dialog {

    public interface OnClick {
        Object invoke(PrivacyDialog dialog);
    }

    public PrivacyDialog(Builder builder) {
        // themeId 1 为浅色弹窗主题, 其余用系统默认
        super(builder.activity, builder.themeId == 1 ? android.R.style.Theme_Material_Light_Dialog_NoActionBar : 0);
        // Back press cannot close it, so only the two buttons end the dialog.
        setCancelable(false);
        setContentView(R.layout.dialog_privacy);
        ((ImageView) findViewById(R.id.privacy_icon)).setImageResource(builder.icon);
        ((TextView) findViewById(R.id.privacy_title)).setText(builder.title);
        ((TextView) findViewById(R.id.privacy_message)).setText(builder.message);
        LinearLayout pageList = findViewById(R.id.privacy_pages);
        for (PrivacyPage page : builder.pages) {
            TextView item = new TextView(getContext());
            // Each row reads title, a full-width colon, then content.
            item.setText(page.title + "：" + page.content);
            pageList.addView(item);
        }
        findViewById(R.id.privacy_agree).setOnClickListener(v -> {
            builder.agreeClick.invoke(this);
            dismiss();
        });
        findViewById(R.id.privacy_disagree).setOnClickListener(v -> {
            builder.disagreeClick.invoke(this);
            dismiss();
        });
    }

    public static class Builder {
        public final Activity activity;
        public int themeId;
        public int icon;
        public int title;
        public int message;
        /**
         * Empty by default, so a dialog built without pages shows no rows. The constructor loops
         * over this array, so it must not be null.
         */
        public PrivacyPage[] pages = new PrivacyPage[0];
        /**
         * The no-op defaults let a caller set only one callback. The dialog ignores the return
         * value.
         */
        public OnClick agreeClick = d -> null;
        public OnClick disagreeClick = d -> null;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder themeId(int themeId) {
            this.themeId = themeId;
            return this;
        }

        public Builder icon(int drawableRes) {
            this.icon = drawableRes;
            return this;
        }

        public Builder title(int stringRes) {
            this.title = stringRes;
            return this;
        }

        public Builder message(int stringRes) {
            this.message = stringRes;
            return this;
        }

        public Builder pages(PrivacyPage[] pages) {
            this.pages = pages;
            return this;
        }

        public Builder onAgreeClick(OnClick click) {
            this.agreeClick = click;
            return this;
        }

        public Builder onDisagreeClick(OnClick click) {
            this.disagreeClick = click;
            return this;
        }

        /**
         * The builder's values are read only in the constructor, so changing the builder after
         * build() does not affect this dialog.
         */
        public PrivacyDialog build() {
            return new PrivacyDialog(this);
        }
    }
}
