/*
 * Consent screen: on creation it shows the agree/disagree dialog with highlighted protocol links.
 * Agreeing stores the yszc flag and calls GameConst.unityStartListener.unityStart; disagreeing
 * finishes the Activity.
 */
package com.garretia.jx.cn.basesdk;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

public class PrivacyActivity extends Activity implements TipDialoagHelper.AgreeOrCancelListener {
    Dialog tipDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy);
        tipDialog = TipDialoagHelper.showDisagreeAndAgree(this, ConfigName.readprivacyorprotocolName, true,this);
    }

    public void onClickAgree(View view){

    }

    public void onClickDisagree(View view){

    }

    @Override
    public void Agree() {
        // Saved before starting so the choice persists; this write is skipped if
        // PreferencesUtil.Init has not run.
        PreferencesUtil.WriteBool(PreferencesConst.yszc, true);
        StartUnity();
    }

    @Override
    public void Cancel() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog so its window is not left attached to a destroyed Activity.
        if(tipDialog!=null){
            tipDialog.dismiss();
        }
        super.onDestroy();
    }

    private void StartUnity(){
        GameConst.unityStartListener.unityStart(this);
    }
}
