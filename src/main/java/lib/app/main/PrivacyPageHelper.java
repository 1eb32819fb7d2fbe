/*
 * Builds the privacy dialog's pages by pairing two resource string arrays by index, one title with
 * one body.
 */
package lib.app.main;

import android.content.res.Resources;

import com.clean.app.R;

import core.app.runtime.global.AppGlobals;
import lib.base.function.privacy.PrivacyPage;

/**
 * 隐私弹窗要说明的各项权限及用途
 */
public class PrivacyPageHelper {

    public PrivacyPage[] getPages() {
        Resources res = AppGlobals.application.getResources();
        String[] titles = res.getStringArray(R.array.privacy_page_titles);
        String[] contents = res.getStringArray(R.array.privacy_page_contents);
        // The page count follows titles; contents needs at least as many entries, and extra ones
        // are left out.
        PrivacyPage[] pages = new PrivacyPage[titles.length];
        for (int i = 0; i < titles.length; i++) {
            pages[i] = new PrivacyPage(titles[i], contents[i]);
        }
        return pages;
    }
}
