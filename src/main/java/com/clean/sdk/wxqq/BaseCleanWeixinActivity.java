/*
 * Sorts a chat app's folders on external storage into five groups by folder name. Two roots are
 * walked, and any folder whose lowercased name is in the map goes whole into its group. Two fixed
 * folders are added directly to the image and file groups.
 */
package com.clean.sdk.wxqq;

import android.os.Environment;

import com.clean.app.R;
import com.clean.sdk.BaseScanCleanActivity;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 微信清理：按目录分类扫描微信在外部存储上的缓存、图片、语音、视频和文件
 */
public abstract class BaseCleanWeixinActivity extends BaseScanCleanActivity {

    public abstract void showResult(long cleanSize);

    @Override
    public List<JunkGroup> scanGroups() {
        JunkGroup cache = new JunkGroup(getString(R.string.wx_group_cache), true);
        // 聊天内容默认不勾选
        JunkGroup image = new JunkGroup(getString(R.string.wx_group_image), false);
        JunkGroup voice = new JunkGroup(getString(R.string.wx_group_voice), false);
        JunkGroup video = new JunkGroup(getString(R.string.wx_group_video), false);
        JunkGroup file = new JunkGroup(getString(R.string.wx_group_file), false);
        Map<String, JunkGroup> dirs = new HashMap<>();
        // Several names can share a group, such as image and image2; the walk lowercases folder
        // names before the lookup.
        for (String name : new String[]{"cache", "cdntemp", "temp", "sns"}) dirs.put(name, cache);
        dirs.put("image", image);
        dirs.put("image2", image);
        dirs.put("voice", voice);
        dirs.put("voice2", voice);
        dirs.put("video", video);
        dirs.put("download", file);
        dirs.put("file", file);
        File root = Environment.getExternalStorageDirectory();
        // A missing root lists as null and adds nothing.
        walk(new File(root, "tencent/MicroMsg"), dirs);
        walk(new File(root, "Android/data/com.tencent.mm"), dirs);
        collect(new File(root, "Pictures/WeiXin"), image);
        collect(new File(root, "Download/WeChat"), file);
        return Arrays.asList(cache, image, voice, video, file);
    }

    /** 遇到分类目录就整个归入该类，其它目录继续往下找 */
    public final void walk(File dir, Map<String, JunkGroup> dirs) {
        File[] children = dir.listFiles();
        if (children == null) return;
        publishScanning(dir);
        for (File child : children) {
            // Files outside a mapped folder are ignored; only directories are matched or walked.
            if (!child.isDirectory()) continue;
            JunkGroup group = dirs.get(child.getName().toLowerCase(Locale.ROOT));
            if (group != null) {
                // A matched folder is not walked further, so an "image" folder inside "cache"
                // still ends up in the cache group.
                collect(child, group);
            } else {
                walk(child, dirs);
            }
        }
    }

    @Override
    public void onCleanFinished(long cleanSize) {
        // The result is shown right away, with no ad wait.
        showResult(cleanSize);
    }
}
