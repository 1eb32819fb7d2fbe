/*
 * Base for result page headers: the constructor inflates the shared header layout into headerView
 * and then calls init, which subclasses override to bind views and fill in texts.
 */
package cleaner.result.header;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.clean.lcqlw2o1j2mf.R;

/**
 * 结果页面头部
 */
public abstract class ResultHeaderBase{
    /**
     * Result type code; subclasses switch on it in init to choose texts.
     */
    public int type;
    public Context context;
    public Bundle extras;
    public View headerView;
    /**
     * While true, ResultHeaderView's countdown timer leaves the title and subtitle unchanged.
     */
    public boolean stopped = false;

    public ResultHeaderBase(Context context, ViewGroup container, int type, Bundle extras) {
        this.context = context;
        this.type = type;
        this.extras = extras;

        // Passing false for attachToRoot gives the view the container's layout params without
        // adding it, so the owner must add headerView to a parent itself.
        headerView = LayoutInflater.from(context).inflate(R.layout.layout_common_result_header, container, false);
        // init runs inside the base constructor, before a subclass's field initializers and
        // constructor body. A subclass field set in init must not have an initializer, or the
        // initializer would overwrite it.
        init();
    }

    protected void init() {
    }


}
