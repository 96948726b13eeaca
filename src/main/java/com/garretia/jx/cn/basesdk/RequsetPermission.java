/*
 * Activity that asks for runtime permissions described in a permissioninfo bundle and returns the
 * outcome to its caller. That bundle carries tipinfo text, permission_count, permissionRequestCode
 * and the keys permission0, permission1 and so on. On the matching result it reuses its own
 * intent, adds requestCode and permissionResult, sets result code 10200 and finishes.
 */
package com.garretia.jx.cn.basesdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

public class RequsetPermission extends Activity {
    int requestCode;
    public static final int RequsetPermissionResultCode = 10200;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.request_permission);
        GameLog.Debug("onCreate!");
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("permissioninfo");
        TextView permissionInfo = findViewById(R.id.permissionInfo);
        permissionInfo.setText(bundle.getString("tipinfo"));
        // A missing count reads as 0, which gives an empty request array.
        int permission_count = bundle.getInt("permission_count");
        requestCode = bundle.getInt("permissionRequestCode");
        String[] permissions = new String[permission_count];
        for (int i = 0; i < permission_count; i++) {
            // Keys are built from the index, e.g. a count of 2 reads permission0 and permission1.
            permissions[i] = bundle.getString("permission" + i);
        }

        GameLog.Debug("去请求权限!");

        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        GameLog.Debug("权限结果:"+this.requestCode +","+requestCode);
        if (this.requestCode == requestCode) {
            Intent intent = getIntent();
            // Granted only if results exist and every entry is granted; an empty array, as when
            // the request is interrupted, counts as denied.
            boolean permissionResult = grantResults.length > 0;
            for (int i = 0;i < grantResults.length;i++){
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    permissionResult = false;
                }
            }
            intent.putExtra("requestCode", requestCode);
            intent.putExtra("permissionResult", permissionResult);
            // The caller receives this custom code instead of RESULT_OK.
            setResult(RequsetPermission.RequsetPermissionResultCode, intent);
            finish();
        }
    }
}
