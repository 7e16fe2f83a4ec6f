/*
 * Builds the Korean agreement variant with four separate checkboxes. The constructor swaps the
 * dialog's default block for the Korean block, finds the four icons and gives all of them one
 * shared click listener. process draws each icon from its selected state. It then fills the
 * titles, subtitles, footer and two linked privacy texts from the UI config and the SDK's protocol
 * list. Each tap toggles one icon, and the listener gets true only while all four are selected.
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
import android.widget.TextView;

import com.beltador.compat.util.UiUtil;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.model.bean.UiConfigEntity;
import com.beltador.gamelib.ui.webview.WebviewActivity;
import com.beltador.login.R;
import com.beltador.login.ResourceHelper;

/**
 * <p>描述：同意协议点击监听处理(韩国地区)</p>
 */

public class KoreaAgreementProcessor extends AbsAgreementProcessor {
    /**
     * Korean contract URLs, used unless setPrivacyAgreement finds URLs from the server.
     */
    private String mProtocol1 = "https://account.example/contract?key=userContract&lang=ko";
    private String mProtocol2 = "https://account.example/contract?key=privacyContract&lang=ko";

    private ImageView mAgreeOneIv;
    private ImageView mAgreeTwoIv;
    private ImageView mAgreeThreeIv;
    private ImageView mAgreeFourIv;

    /**
     * Read once in the constructor and passed as defaults when the configured explanation colours
     * are parsed.
     */
    private int mTitleDefaultColor;
    private int mSubtitleDefaultColor;


    public KoreaAgreementProcessor(Dialog dialog) {
        super(dialog);
        mTitleDefaultColor = getResource().getColor(R.color.pc_global_black777);
        mSubtitleDefaultColor = getResource().getColor(R.color.pc_global_black999);
        // initView runs after the field initializers, so mAgreeOnClickListener already exists when
        // it is attached.
        initView();
    }


    /**
     * Selection state lives in each view's selected flag, not in a field of this class.
     */
    private View.OnClickListener mAgreeOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean selected = v.isSelected();
            v.setSelected(!selected);
            if (v instanceof ImageView) {
                setAgreeImageRes((ImageView) v);
            }
            // Reports the combined state: three of four selected gives false, and only selecting
            // the fourth gives true.
            checkedChange(isCheckedAll());
        }
    };

    /**
     * All four icons must be non-null, so this relies on initView having found them.
     */
    private boolean isCheckedAll() {
        return mAgreeOneIv.isSelected() &&
                mAgreeTwoIv.isSelected() &&
                mAgreeThreeIv.isSelected() &&
                mAgreeFourIv.isSelected();

    }

    private void initView() {
        // These views are expected in the dialog's layout, because the icons are used below
        // without null checks.
        findViewById("korea_agreement").setVisibility(View.VISIBLE);
        findViewById("default_agreement").setVisibility(View.GONE);

        mAgreeOneIv = findViewById("protocol_agree_one_iv");
        mAgreeTwoIv = findViewById("protocol_agree_two_iv");
        mAgreeThreeIv = findViewById("protocol_agree_three_iv");
        mAgreeFourIv = findViewById("protocol_agree_four_iv");

        mAgreeOneIv.setOnClickListener(mAgreeOnClickListener);
        mAgreeTwoIv.setOnClickListener(mAgreeOnClickListener);
        mAgreeThreeIv.setOnClickListener(mAgreeOnClickListener);
        mAgreeFourIv.setOnClickListener(mAgreeOnClickListener);


    }

    @Override
    public void process() {
        // Icons are drawn from the current selected flags, so a setChecked call must come before
        // this to show.
        setAgreeImageRes(mAgreeOneIv);
        setAgreeImageRes(mAgreeTwoIv);
        setAgreeImageRes(mAgreeThreeIv);
        setAgreeImageRes(mAgreeFourIv);

        setExplanationOneConfig();
        setPrivacyAgreement();
        setExtendInfoConfig();
        setExplanationFourConfig();

    }

    @Override
    public void setChecked(boolean isChecked) {
        // Sets all four flags without redrawing the icons or notifying the listener.
        mAgreeOneIv.setSelected(isChecked);
        mAgreeTwoIv.setSelected(isChecked);
        mAgreeThreeIv.setSelected(isChecked);
        mAgreeFourIv.setSelected(isChecked);
    }

    private void setAgreeImageRes(ImageView agreeImage) {
        // File icons are used only when both paths are set; otherwise the bundled mipmaps are
        // used.
        if (mUIConfig != null && !TextUtils.isEmpty(mUIConfig.getAgreeIcon()) && !TextUtils.isEmpty(mUIConfig.getDisagreeIcon())) {
            agreeImage.setImageDrawable(
                    Drawable.createFromPath(agreeImage.isSelected() ? mUIConfig.getAgreeIcon() : mUIConfig.getDisagreeIcon()));
        } else {
            agreeImage.setImageResource(agreeImage.isSelected() ? R.mipmap.pc_login_agree_select :
                    R.mipmap.pc_login_agree_normal);
        }
    }


    /**
     * 说明1 文本配置
     */
    private void setExplanationOneConfig() {
        // Without a config, the layout's own texts and colours stay.
        if (mUIConfig == null) {
            return;
        }
        TextView title = (TextView) findViewById("protocol_agree_one_title");
        TextView subtitle = (TextView) findViewById("protocol_agree_one_subtitle");
        String[] text = mUIConfig.getExplanation1Text();
        // Entry 0 fills the title and entry 1 the subtitle; a one-element array leaves the
        // subtitle as laid out.
        if (text != null && text.length > 0) {
            title.setText(text[0]);
            if (text.length > 1) {
                subtitle.setText(text[1]);
            }
        }

        String[] color = mUIConfig.getExplanation1Color();
        if (color != null && color.length>0) {
            // Colour entries map the same way, with the stored title and subtitle colours passed
            // as defaults.
            title.setTextColor(UiUtil.parseColor(color[0], mTitleDefaultColor));
            if (color.length > 1) {
                subtitle.setTextColor(UiUtil.parseColor(color[1], mSubtitleDefaultColor));
            }
        }

    }
    /**
     * 说明4 文本配置
     */
    private void setExplanationFourConfig() {
        if (mUIConfig == null) {
            return;
        }
        TextView title = (TextView) findViewById("protocol_agree_four_title");
        TextView subtitle = (TextView) findViewById("protocol_agree_four_subtitle");
        // Same steps as explanation 1, using the fourth row's views and config arrays.
        String[] text = mUIConfig.getExplanation4Text();
        if (text != null && text.length > 0) {
            title.setText(text[0]);
            if (text.length > 1) {
                subtitle.setText(text[1]);
            }
        }

        String[] color = mUIConfig.getExplanation4Color();
        if (color != null && color.length>0) {
            title.setTextColor(UiUtil.parseColor(color[0], mTitleDefaultColor));
            if (color.length > 1) {
                subtitle.setTextColor(UiUtil.parseColor(color[1], mSubtitleDefaultColor));
            }
        }
    }

    /**
     * 补充说明配置
     */
    private void setExtendInfoConfig() {
        if (mUIConfig == null) {
            return;
        }
        // Footer text shown under the checkbox rows.
        TextView bottom = (TextView) findViewById("protocol_agree_bottom");

        // Text and colour are applied separately; an empty value keeps the layout's own.
        if (!TextUtils.isEmpty(mUIConfig.getExtendText())) {
            bottom.setText(mUIConfig.getExtendText());
        }
        if (!TextUtils.isEmpty(mUIConfig.getExtendColor())) {
            bottom.setTextColor(UiUtil.parseColor(mUIConfig.getExtendColor(), getResource().getColor(R.color.pc_global_c0c0c0)));
        }
    }

    /**
     * 隐私协议
     */
    private void setPrivacyAgreement() {

        // Here the server list is used without the version check the default processor makes; one
        // entry replaces only the user contract URL.
        UiConfigEntity entity = PCSDK.getInstance().getUiConfigEntity();
        if (entity != null && entity.getProtocols() != null && entity.getProtocols().length > 0) {
            if (entity.getProtocols().length == 1) {
                mProtocol1 = entity.getProtocols()[0];
            } else {
                mProtocol1 = entity.getProtocols()[0];
                mProtocol2 = entity.getProtocols()[1];
            }
        }

        TextView privacyOne = (TextView) findViewById("protocol_agree_two_title");
        // mUIConfig may be null here, as the other setters allow.
        if (mUIConfig != null) {
            // The view's current text colour is passed as the default for the common protocol
            // colour.
            privacyOne.setTextColor(UiUtil.parseColor(mUIConfig.getProtocolCommonColor(), privacyOne.getCurrentTextColor()));
        }

        String start = mContext.getString(ResourceHelper.getString(mContext, "pc_korea_register_protocol_prefix"));
        SpannableString spanStrStart = new SpannableString(start);
        SpannableString spanStrClick = new SpannableString(mContext.getString(ResourceHelper.getString(mContext, "pc_global_login_protocol_2")));
        spanStrClick.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebviewActivity.go(mContext, mProtocol1);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(mUIConfig != null && !TextUtils.isEmpty(mUIConfig.getProtocolColor()) ? Color.parseColor(mUIConfig.getProtocolColor()) : 0xff666666);
                UiUtil.setDefaultUnderline(ds);
            }
        }, 0, spanStrClick.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString spanStrEnd = new SpannableString(mContext.getString(ResourceHelper.getString(mContext, "pc_korea_register_protocol_suffix")));

        // Row two reads prefix, user contract link, suffix; clearing first stops copies stacking
        // if process runs again.
        privacyOne.setText("");
        privacyOne.append(spanStrStart);
        privacyOne.append(spanStrClick);
        privacyOne.append(spanStrEnd);
        // Needed so that the span can receive taps.
        privacyOne.setMovementMethod(LinkMovementMethod.getInstance());


        TextView privacyTwo = (TextView) findViewById("protocol_agree_three_title");
        if (mUIConfig != null) {
            privacyTwo.setTextColor(UiUtil.parseColor(mUIConfig.getProtocolCommonColor(), privacyTwo.getCurrentTextColor()));
        }

        // Row three repeats the pattern for the privacy contract, with its own prefix and suffix
        // strings.
        SpannableString spanStrStart_2 = new SpannableString(mContext.getString(ResourceHelper.getString(mContext, "pc_korea_register_protocol_prefix_2")));

        SpannableString spanStrClick_2 = new SpannableString(mContext.getString(ResourceHelper.getString(mContext, "pc_global_login_protocol_4")));
        spanStrClick_2.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebviewActivity.go(mContext, mProtocol2);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Same colour rule as the first link: the configured protocol colour, or grey
                // 0xff666666.
                ds.setColor(mUIConfig != null && !TextUtils.isEmpty(mUIConfig.getProtocolColor()) ? Color.parseColor(mUIConfig.getProtocolColor()) : 0xff666666);
                UiUtil.setDefaultUnderline(ds);
            }
        }, 0, spanStrClick_2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString spanStrEnd_2 = new SpannableString(mContext.getString(ResourceHelper.getString(mContext, "pc_korea_register_protocol_suffix_2")));

        privacyTwo.setText("");
        privacyTwo.append(spanStrStart_2);
        privacyTwo.append(spanStrClick_2);
        privacyTwo.append(spanStrEnd_2);
        privacyTwo.setMovementMethod(LinkMovementMethod.getInstance());


    }
}
