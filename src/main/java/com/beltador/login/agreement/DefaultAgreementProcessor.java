/*
 * Builds the standard agreement row with one checkbox. process picks a language code from the SDK
 * region, builds two contract URLs and lets a UI config entity override them. It then registers a
 * line callback that rebuilds the protocol text with links that open a web view. Next it draws the
 * agree icon from mIsAgree and makes the row container flip that flag, notify the listener and
 * redraw the icon on each tap. mIsAgree is read only inside process, so setChecked must run before
 * process for the first icon to match.
 */
package com.beltador.login.agreement;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;

import com.beltador.compat.SdkVersion;
import com.beltador.compat.util.UiUtil;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.model.bean.UiConfigEntity;
import com.beltador.gamelib.ui.webview.WebviewActivity;
import com.beltador.login.Constants;
import com.beltador.login.GetLineTextView;
import com.beltador.login.R;
import com.beltador.login.ResourceHelper;

import java.util.Arrays;

/**
 * <p>描述：同意协议点击监听处理</p>
 */

public class DefaultAgreementProcessor extends AbsAgreementProcessor {
    /**
     * Both URLs end with an empty lang parameter; process appends the language code, so for
     * example a Korean region gives a URL ending in lang=ko.
     */
    private String  protocol1 = "https://account.example/contract?key=userContract&lang=";
    private String  protocol2 = "https://account.example/contract?key=privacyContract&lang=";
    /**
     * Agreement state: starts unchecked, is set by setChecked and is flipped on each tap of the
     * row.
     */
    private boolean mIsAgree  = false;

    public DefaultAgreementProcessor(Dialog dialog) {
        super(dialog);
    }

    @Override
    public void process() {
        final GetLineTextView tv1 = (GetLineTextView) findViewById("protocol_tv");

        // Without the protocol text view, nothing else is set up: no icon and no tap handler.
        if (tv1 == null) {
            return;
        }
        tv1.setTextColor(UiUtil.parseColor(mUIConfig.getProtocolCommonColor(), tv1.getCurrentTextColor()));
        // The region lists are tested in the order JP, KO, TW and the first match wins; a region
        // in none of them keeps "en".
        String lang = "en";
        boolean isTW = false;
        String region = PCSDK.getInstance().getRegion();
        if (Arrays.asList(Constants.JP_REGION).contains(region)) {
            lang = "jp";
        } else if (Arrays.asList(Constants.KO_REGION).contains(region)) {
            lang = "ko";
        } else if (Arrays.asList(Constants.TW_REGION).contains(region)) {
            lang = "zh-CHT";
            // The TW case also switches to a text with only one link further down.
            isTW = true;
        }
        protocol1 += lang;
        protocol2 += lang;
        // Server-supplied URLs are used only when this SDK version check passes. One entry
        // replaces just the user contract URL; two or more replace both, and any further entries
        // are ignored.
        if (SdkVersion.ge("1.7.7")) {
            UiConfigEntity entity = PCSDK.getInstance().getUiConfigEntity();
            if (entity != null && entity.getProtocols() != null && entity.getProtocols().length > 0) {
                if (entity.getProtocols().length == 1) {
                    protocol1 = entity.getProtocols()[0];
                } else {
                    protocol1 = entity.getProtocols()[0];
                    protocol2 = entity.getProtocols()[1];
                }
            }
        }
        // Copied into a final local so the anonymous callback can capture it.
        final boolean finalIsTW = isTW;
        tv1.setOnLine(new GetLineTextView.onLine() {
            @Override
            public void line(int line) {
                // The callback gets an int: 2 puts one newline before the prefix and 3 puts two;
                // any other value leaves the prefix unchanged.
                String start = mContext.getString(ResourceHelper.getString(mContext, "pc_global_login_protocol_1"));
                switch (line) {
                    case 2:
                        start = "\n" + start;
                        break;
                    case 3:
                        start = "\n\n" + start;
                        break;
                }
                SpannableString spanStrStart = new SpannableString(start);
                // In TW the link label comes from its own string resource.
                SpannableString spanStrClick1 = new SpannableString(mContext.getString(ResourceHelper.getString(mContext, finalIsTW ? "pc_global_login_protocol_tw" : "pc_global_login_protocol_2")));
                spanStrClick1.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        WebviewActivity.go(mContext, protocol1);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // The link colour is the config's protocol colour when that is non-empty,
                        // otherwise opaque grey 0xff666666.
                        ds.setColor(mUIConfig != null && !TextUtils.isEmpty(mUIConfig.getProtocolColor()) ? Color.parseColor(mUIConfig.getProtocolColor()) : 0xff666666);
                        UiUtil.setDefaultUnderline(ds);
                    }
                }, 0, spanStrClick1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                if (finalIsTW) {
                    // Clearing first stops repeated callbacks from stacking copies of the text.
                    tv1.setText("");
                    tv1.append(spanStrStart);
                    tv1.append(spanStrClick1);
                    // LinkMovementMethod is what lets the ClickableSpans receive taps.
                    tv1.setMovementMethod(LinkMovementMethod.getInstance());
                    tv1.setVisibility(View.VISIBLE);
                    return;
                }

                SpannableString spanStrMidOne = new SpannableString(mContext.getString(ResourceHelper.getString(mContext, "pc_global_login_protocol_3")));
                SpannableString spanStrClick2 = new SpannableString(mContext.getString(ResourceHelper.getString(mContext, "pc_global_login_protocol_4")));
                spanStrClick2.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        WebviewActivity.go(mContext, protocol2);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(mUIConfig != null && !TextUtils.isEmpty(mUIConfig.getProtocolColor()) ? Color.parseColor(mUIConfig.getProtocolColor()) : 0xff666666);
                        UiUtil.setDefaultUnderline(ds);
                    }
                }, 0, spanStrClick2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                // The final text reads: prefix, user contract link, middle text, privacy link.
                tv1.setText("");
                tv1.append(spanStrStart);
                tv1.append(spanStrClick1);
                tv1.append(spanStrMidOne);
                tv1.append(spanStrClick2);
                tv1.setMovementMethod(LinkMovementMethod.getInstance());
                tv1.setVisibility(View.VISIBLE);

            }
        });

        // Custom icon files are used only when both the agree and disagree paths are set;
        // otherwise the bundled mipmaps are shown.
        if (mUIConfig != null && !TextUtils.isEmpty(mUIConfig.getAgreeIcon()) && !TextUtils.isEmpty(mUIConfig.getDisagreeIcon())) {
            ((ImageView) findViewById(ResourceHelper.getId(mContext, "protocol_agree_iv"))).setBackground(
                    Drawable.createFromPath(mIsAgree ? mUIConfig.getAgreeIcon() : mUIConfig.getDisagreeIcon()));
        } else {
            ((ImageView) findViewById("protocol_agree_iv")).setBackgroundResource(mIsAgree ? R.mipmap.pc_login_agree_select : R.mipmap.pc_login_agree_normal);
        }
        findViewById("protocol_cons").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the state, and the listener hears the new value before the icon
                // is redrawn.
                mIsAgree = !mIsAgree;

                checkedChange(mIsAgree);

                if (mIsAgree) {
                    // Unlike the first draw, each branch here checks only its own icon path, so a
                    // config with just one path shows a file icon in one state and a bundled icon
                    // in the other.
                    if (mUIConfig != null && !TextUtils.isEmpty(mUIConfig.getAgreeIcon())) {
                        ((ImageView) findViewById(ResourceHelper.getId(mContext, "protocol_agree_iv"))).setBackground(
                                Drawable.createFromPath(mUIConfig.getAgreeIcon()));
                    } else {
                        ((ImageView) findViewById("protocol_agree_iv")).setBackgroundResource(R.mipmap.pc_login_agree_select);
                    }

                } else {
                    if (mUIConfig != null && !TextUtils.isEmpty(mUIConfig.getDisagreeIcon())) {
                        ((ImageView) findViewById(ResourceHelper.getId(mContext, "protocol_agree_iv"))).setBackground(
                                Drawable.createFromPath(mUIConfig.getDisagreeIcon()));
                    } else {
                        ((ImageView) findViewById("protocol_agree_iv")).setBackgroundResource(R.mipmap.pc_login_agree_normal);
                    }
                }
            }
        });
    }

    @Override
    public void setChecked(boolean isChecked) {
        // Only stores the flag; the icon and the listener change only when process runs or the row
        // is tapped.
        mIsAgree = isChecked;
    }
}
