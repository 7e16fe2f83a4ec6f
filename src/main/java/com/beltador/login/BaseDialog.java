/*
 * Base for the login dialogs, none of which can be cancelled. It builds its view through the
 * initView hook, keeps a loading spinner dialog, and tracks consent through an IAgreementProcessor
 * whose checked changes update mIsAgree and call setButtonBg. Each show() applies UI config
 * images, syncs the agreement state, refreshes button backgrounds and records the show time used
 * by getStayTime. Subclasses override initView, setButtonBg and createAgreementProcessor. All
 * three run from this constructor, before the subclass's own field initializers have run.
 */
package com.beltador.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.beltador.compat.SdkVersion;
import com.beltador.eki_library.log.PGLog;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.utils.LanguageUtils;
import com.beltador.gamelib.utils.ToastUtils;
import com.beltador.login.agreement.DefaultAgreementProcessor;
import com.beltador.login.agreement.IAgreementProcessor;
import com.beltador.login.agreement.OnCheckedChangeListener;
import com.beltador.login.config.UiConfig;

import ua.anatolii.graphics.ninepatch.NinePatchChunk;

public class BaseDialog extends Dialog {

    /**
     * This is set on each show(), not at construction.
     */
    protected long mCreateTime;
    protected Context mContext;
    //UI大小百分比
    protected double mScale = 0.8266666666666667;
    /**
     * Holds the consent state. It starts false and is pushed back into the processor on every
     * show(), so the choice is kept across showings.
     */
    protected boolean mIsAgree = false;
    /**
     * The UI config is read once per dialog instance, when the fields are initialized.
     */
    protected UiConfig mConfigEntity = GlobalLoginSDK.getUiConfig();

    protected IAgreementProcessor mAgreementProcessor;

    private GlobalLoadingDialog mLoadingDialog;

    public BaseDialog(Context context) {
        super(context, R.style.GlobalCustomDialog);
        // For SDK versions 1.8.8 and above, the language is reapplied on PCSDK's activity before
        // any view is built.
        if(SdkVersion.ge("1.8.8")) {
            LanguageUtils.setLanguage(PCSDK.getInstance().getActivity(), false);
        }
        mContext = context;
        // With cancelling off, the back key and outside touches do not dismiss the dialog.
        setCancelable(false);
        mLoadingDialog = new GlobalLoadingDialog(context);
        // initView runs before createAgreementProcessor, so the processor is created after the
        // content view has been set up.
        initView();
        mAgreementProcessor = createAgreementProcessor();
        mAgreementProcessor.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChange(boolean isChecked) {
                // Each change in the checkbox updates the stored consent and immediately refreshes
                // the button background.
                mIsAgree = isChecked;
                setButtonBg();
            }
        });
    }

    protected IAgreementProcessor createAgreementProcessor() {
        return new DefaultAgreementProcessor(this);
    }

    public void initView() {

    }

    public void setButtonBg() {}

    /**
     * The argument is a string resource name looked up through ResourceHelper, not display text.
     * For SDK 1.8.8 or newer the language is reapplied first.
     */
    protected void toast(String name) {
        if(SdkVersion.ge("1.8.8")) {
            LanguageUtils.setLanguage(PCSDK.getInstance().getActivity(), false);
        }
        ToastUtils.dzCenterToast(mContext, mContext.getString(ResourceHelper.getString(mContext, name)));
    }

    protected void showLoading() {
        if(mLoadingDialog != null) {
            mLoadingDialog.show();
        }
    }

    protected void dismissLoading() {
        if(mLoadingDialog !=null) {
            mLoadingDialog.dismiss();
        }
    }


    @Override
    public void show() {
        setConfig();
        setAgreement();
        setButtonBg();
        // The time is recorded just before super.show(), so getStayTime measures from the latest
        // showing.
        mCreateTime = System.currentTimeMillis();
        super.show();
    }

    public void setScale(double scale) {
        this.mScale = scale;
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }

    protected long getStayTime() {
        // Returns whole seconds since the last show(). Integer division truncates, so 1999 ms
        // gives 1.
        return (System.currentTimeMillis() - mCreateTime)/1000;
    }

    protected void setConfig() {
        // The root container with id base_cons is optional. Layouts without it skip the layout and
        // background steps.
        ConstraintLayout consLayout = findViewById(ResourceHelper.getId(mContext, "base_cons"));
        if(consLayout != null){
            DisplayMetrics metric = mContext.getResources().getDisplayMetrics();
            int height = Math.min(metric.heightPixels, metric.widthPixels);
            if(hasStatusBar()){
                height = height - getStatusBarHeight();
            }
            ViewGroup.LayoutParams layoutParams = consLayout.getLayoutParams();
            consLayout.setLayoutParams(layoutParams);
        }

        // The customization below applies only when the SDK version is strictly greater than
        // 1.8.2. Exactly 1.8.2 returns here.
        if(!SdkVersion.gt("1.8.2")) {
            return;
        }

        // The file at the background path is decoded as a bitmap and wrapped as a nine-patch
        // drawable. Any exception is logged and the layout keeps its existing background.
        if(consLayout != null && !TextUtils.isEmpty(mConfigEntity.getDialogBackground())) {
            try {
                consLayout.setBackground(NinePatchChunk.create9PatchDrawable(mContext, BitmapFactory.decodeFile(mConfigEntity.getDialogBackground()), null));
            } catch (Exception exception) {
                PGLog.d("set dialog bg failed : " + exception.getMessage());
            }
        }
        // Each icon is replaced only when its view exists and the config gives a non-empty file
        // path.
        ImageView logLarge = findViewById(ResourceHelper.getId(mContext, "logo_large_iv"));
        if(logLarge != null && !TextUtils.isEmpty(mConfigEntity.getLargeLogoIcon())) {
            logLarge.setImageDrawable(Drawable.createFromPath(mConfigEntity.getLargeLogoIcon()));
        }
        ImageView returnIv = findViewById(ResourceHelper.getId(mContext, "return_iv"));
        if(returnIv != null && !TextUtils.isEmpty(mConfigEntity.getBackIcon())) {
            returnIv.setImageDrawable(Drawable.createFromPath(mConfigEntity.getBackIcon()));
        }
        ImageView closeIv =  findViewById(ResourceHelper.getId(mContext, "close_iv"));
        if(closeIv != null && !TextUtils.isEmpty(mConfigEntity.getExitIcon())) {
            closeIv.setImageDrawable(Drawable.createFromPath(mConfigEntity.getExitIcon()));
        }
    }

    private boolean hasStatusBar() {
        // This casts mContext to Activity. A content view offset from the top of the window is
        // treated as a visible status bar.
        return ((Activity)mContext).getWindow().getDecorView().findViewById(android.R.id.content).getY() != 0;
    }

    private int getStatusBarHeight(){
        int result = 0;
        // Looks up the platform's status_bar_height dimension and falls back to 0 when the
        // resource id is not found.
        int resourceId = mContext.getResources().getIdentifier("status_bar_height","dimen", "android");
        if(resourceId > 0){
            result = mContext.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    protected void setAgreement() {
        // The stored consent is pushed before processing, so a reopened dialog shows the earlier
        // choice.
        mAgreementProcessor.setChecked(mIsAgree);
        mAgreementProcessor.process();
    }

}
