/*
 * Checks the consent screen that a first launch leads to. Its text is loaded from assets, and both
 * titles in it carry a clickable span. The privacy link opens a dialog of the privacy text that
 * closes on confirm. Agreeing stores consent and starts the Unity activity, while disagreeing
 * finishes the screen with nothing stored.
 */
package com.garretia.jx.cn.basesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.garretia.jx.cn.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    private PrivacyActivity privacy;

    @Before
    public void firstLaunchShowsConsent() {
        // newProcess clears the app's statics so the launcher acts as in a fresh process; with no
        // stored consent, its next intent is the consent screen.
        TestHost.newProcess();
        privacy = Robolectric.buildActivity(PrivacyActivity.class, TestHost.start(null)).setup().get();
    }

    @Test
    public void linksOpenTheirTextsAndAgreeStoresConsentAndStartsUnity() {
        TextView content = privacy.tipDialog.findViewById(R.id.tv_content);
        String text = content.getText().toString();
        // The whole notice equals the asset that initAssets reads for readprivacyorprotocolName,
        // and it spans more than one line.
        assertEquals(TipDialoagHelper.initAssets(privacy, ConfigName.readprivacyorprotocolName), text);
        assertTrue(text.contains("\n"));
        Spanned spanned = (Spanned) content.getText();
        for (String title : new String[]{"《用户服务协议》", "《隐私政策》"}) {
            int at = text.indexOf(title);
            // Each title gets exactly one ClickableSpan covering its full text.
            assertEquals(1, spanned.getSpans(at, at + title.length(), ClickableSpan.class).length);
        }

        int at = text.indexOf("《隐私政策》");
        // A zero-width range at the title's start still finds the span that covers it.
        spanned.getSpans(at, at, ClickableSpan.class)[0].onClick(content);
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals(TipDialoagHelper.initAssets(privacy, ConfigName.privacyName),
                ((TextView) shown.findViewById(R.id.tv_content)).getText().toString());
        shown.findViewById(R.id.btn_confirm).performClick();
        assertFalse(shown.isShowing());

        privacy.tipDialog.findViewById(R.id.btn_agree).performClick();
        // Agreeing is what writes the yszc flag, which later launches read to skip this screen.
        assertTrue(PreferencesUtil.ReadBool(PreferencesConst.yszc));
        assertEquals(UnityPlayerNativeActivity.class.getName(), shadowOf(privacy).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void disagreeFinishes() {
        privacy.tipDialog.findViewById(R.id.btn_disagree).performClick();
        assertTrue(privacy.isFinishing());
        assertFalse(PreferencesUtil.ReadBool(PreferencesConst.yszc));
    }
}
