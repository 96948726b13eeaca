/*
 * Builds the protocol and privacy dialogs from text files in the app's assets.
 * showDisagreeAndAgree shows the consent dialog and can turn each occurrence of the two bracketed
 * titles into blue, underlined links. Tapping a link opens showAgreeDiaglog with the matching
 * asset, and that dialog's confirm button closes it. Both dialogs are modal, sized from the screen
 * metrics and stored in static fields that hold the latest instance. Asset text is read as UTF-8
 * with line breaks turned into spaces, and literal backslash-n sequences in the file become real
 * line breaks.
 */
package com.garretia.jx.cn.basesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TipDialoagHelper {
    /**
     * Latest document dialog; cleared when its confirm button is pressed.
     */
    private static Dialog userProtocolOrPrivacyDialog;
    /**
     * Latest consent dialog, which is also returned to the caller.
     */
    private static Dialog dialog;
    /**
     * 显示用户协议
     * @param a activity实例
     */
    public static void showAgreeDiaglog(Activity a, String assetsFileName, final AgreeOrCancelListener listener){
        // A missing asset yields null, which setText shows as empty text.
        String assetsInfo = initAssets(a,assetsFileName);
        View contentView = LayoutInflater.from(a).inflate(R.layout.dialog_userprotocol_show,null);
        TextView tv_content = contentView.findViewById(R.id.tv_content);
        tv_content.setText(assetsInfo);

        // show() displays the dialog at once; the size below is applied afterwards to its window.
        userProtocolOrPrivacyDialog = new AlertDialog.Builder(a).setView(contentView).show();
        // Neither the back key nor a tap outside closes it, so the confirm button is the only way
        // to leave.
        userProtocolOrPrivacyDialog.setCancelable(false);
        userProtocolOrPrivacyDialog.setCanceledOnTouchOutside(false);

        DisplayMetrics dm = new DisplayMetrics();
        a.getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = userProtocolOrPrivacyDialog.getWindow().getAttributes();

        // Any requested orientation other than landscape, including unspecified, uses the portrait
        // size, e.g. a 1080x2340 screen gives 864x1170 pixels, while landscape on 2340x1080 gives
        // 1872x972.
        if(a.getRequestedOrientation()!= ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {//竖屏
            lp.width = dm.widthPixels * 4 / 5;
            lp.height = dm.heightPixels * 1 / 2;
        }
        else {//横屏
            lp.width = dm.widthPixels * 4 / 5;
            lp.height = dm.heightPixels * 9 / 10;
        }
        userProtocolOrPrivacyDialog.getWindow().setAttributes(lp);
        // A transparent window background leaves only the inflated layout's own background
        // visible.
        userProtocolOrPrivacyDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        Button btn_confirm = contentView.findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog through the static field and clears it; the link taps pass a
                // null listener, so nothing else runs after that.
                if (userProtocolOrPrivacyDialog!=null){
                    userProtocolOrPrivacyDialog.cancel();
                    userProtocolOrPrivacyDialog=null;
                }

                if(listener!=null){
                    listener.Agree();
                }
            }
        });
    }

    /**
     * 显示隐私协议对话框
     */
    public static Dialog showDisagreeAndAgree(Activity activity, final String assetsFileName, boolean coloredText, final AgreeOrCancelListener listener) {

        String assetsInfo = initAssets(activity, assetsFileName);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_privacy_show, null);
        TextView tv_title = contentView.findViewById(R.id.tv_title);
        tv_title.setText("服务协议及隐私政策");
        TextView tv_content = contentView.findViewById(R.id.tv_content);

        // With coloredText, every occurrence of the two titles in the asset text becomes a link;
        // otherwise the text is shown plain.
        if (coloredText) {
            String[] array = new String[]{"《用户服务协议》", "《隐私政策》"};
            SetSpannableText(activity, assetsInfo, tv_content, array);
        } else {
            tv_content.setText(assetsInfo);
        }

        // Unlike showAgreeDiaglog, this returns the dialog so the caller can dismiss it when its
        // Activity is destroyed.
        dialog = new AlertDialog.Builder(activity).setView(contentView).show();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

        if(activity.getRequestedOrientation()!= ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {//竖屏
            lp.width = dm.widthPixels * 4 / 5;
            lp.height = dm.heightPixels * 1 / 2;
        }
        else {//横屏
            lp.width = dm.widthPixels * 4 / 5;
            lp.height = dm.heightPixels * 9 / 10;
        }
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        Button exitButton = contentView.findViewById(R.id.btn_disagree);
        Button enterButton = contentView.findViewById(R.id.btn_agree);

        // Neither button closes the dialog itself; the listener decides, e.g. PrivacyActivity
        // finishes on Cancel and its onDestroy dismisses the dialog.
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.Cancel();
            }
        });

        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.Agree();
            }
        });
        return dialog;
    }


    /**
     * 自定义可点击的部分
     * @return 改变后的自定义的ClickSpan
     */
    private static ClickableSpan CreateClickableSpan(final Activity a, final String textTag) {

        // The title captured at creation selects which asset to open; any other title does nothing
        // on tap.
        return new ClickableSpan() {
            @Override
            public void onClick(View v) { // 点击某一部分时会调用
                switch (textTag) {
                    case "《用户服务协议》":
                        showAgreeDiaglog(a, ConfigName.protocolName,null);
                        break;
                    case "《隐私政策》":
                        showAgreeDiaglog(a, ConfigName.privacyName,null);
                        break;
                }
            }
        };
    }

    private static void SetSpannableText(Activity activity, String str,TextView tv_content,String[] strArray){
        // str must not be null, so the asset must exist when coloredText is true.
        SpannableString sString = new SpannableString(str);
        for(int i=0;i<strArray.length;i++) {
            // Titles are compiled as regular expressions; the two used here contain no special
            // characters, so they match literally.
            Pattern pattern = Pattern.compile(strArray[i]);
            Matcher mMatcher = pattern.matcher(str);
            // Each match gets an underline, blue color and a click span over the same range;
            // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the spans.
            while (mMatcher.find()) {
                //设置下划线文字
                sString.setSpan(new UnderlineSpan(), mMatcher.start(), mMatcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                //设置文字的前景色
                sString.setSpan(new ForegroundColorSpan(Color.BLUE), mMatcher.start(), mMatcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sString.setSpan(CreateClickableSpan(activity, strArray[i]), mMatcher.start(), mMatcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // LinkMovementMethod is what lets ClickableSpans react to taps; it is set only
                // when at least one title is found.
                tv_content.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }

        SpannableStringBuilder style=new SpannableStringBuilder();
        style.append(sString);
        tv_content.setText(style);
    }

    /**
     * assets读取文件信息
     * @return 文件内容
     */
    public static String initAssets(Activity activity, String assetsFilename){
        // Returns null when the asset cannot be opened or read; the error is only printed.
        String info = null;
        try{
            InputStream input = activity.getAssets().open(assetsFilename);
            info = getString(input);
            input.close();
        }catch(IOException e){
            e.printStackTrace();
        }
        if(info!=null) {
            // Turns the two-character backslash-n sequence written in the file into a real
            // newline, needed because getString has already replaced real line breaks with spaces.
            info = info.replace("\\n", "\n");
        }
        return info;
    }

    /**
     * 读取输入流
     * @param in InputStream
     * @return 读取的内容
     */
    public static String getString(InputStream in){
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(in,"UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuffer sb = new StringBuffer("");
        String line;
        // Every line gets one trailing space, so any non-empty result ends in a space, e.g. lines
        // ab and cd give ab cd followed by a space.
        String lineSeperator = " ";
        try {
            // A read error keeps the lines read so far and returns them.
            while((line = reader.readLine())!=null){
                sb.append(line);
                sb.append(lineSeperator);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    /**
     * Consent outcome callbacks, invoked from button clicks on the UI thread.
     */
    public interface AgreeOrCancelListener{
        void Agree();
        void Cancel();
    }
}
