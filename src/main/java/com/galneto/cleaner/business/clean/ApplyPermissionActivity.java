/*
 * Storage permission gate. With write permission already held it forwards at once; otherwise it
 * requests both storage permissions and forwards from the result callback. Both paths end in jump,
 * which picks the success or fallback intent and always finishes this activity.
 */
package com.galneto.cleaner.business.clean;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import support.app.permission.PermissionUtils;

/**
 * 申请存储权限：授权后打开 extra_key_jump 里的页面（并带上 extra_key_jump=true，那边不再检查），
 * 拒绝则打开 extra_key_jump_back 里的页面（没有就直接关闭）
 */
public class ApplyPermissionActivity extends Activity {

    public static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only WRITE_EXTERNAL_STORAGE is checked, both here and after the request.
        if (PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            jump(true);
        } else {
            requestPermissions(PERMISSIONS, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Rechecks the actual grant state instead of reading grantResults, and does not look at
        // requestCode.
        jump(PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }

    public final void jump(boolean granted) {
        Intent next = getIntent().getParcelableExtra(granted ? "extra_key_jump" : "extra_key_jump_back");
        if (next != null) {
            // The flag goes on a new Intent built from the parcelled one rather than on the extra
            // itself.
            startActivity(granted ? new Intent(next).putExtra("extra_key_jump", true) : next);
        }
        finish();
    }
}
