/*
 * Runs an email sign-up dialog: the user enters email, verification code, password and
 * confirmation, can request a code by email, and on submit the dialog checks the fields, asks the
 * server whether the email is taken, registers the account and then logs in with the same email
 * and password. Field listeners revalidate on focus loss and recompute the submit button state on
 * each edit through setButtonBg. mCount is shared state for the resend countdown, and mDesign
 * holds adapted display metrics that dismiss and cancel restore. Server replies arrive through
 * SimpleRequestPoster consumers; loading is shown before the account check and hidden in every
 * branch that ends the flow.
 */
package com.beltador.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.beltador.compat.Design;
import com.beltador.compat.SdkVersion;
import com.beltador.compat.entities.ServerResult;
import com.beltador.eki_library.log.PGLog;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.eki_library.model.networkTool.SimpleRequestPoster;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.Plugin.PCAnalyse;
import com.beltador.gamelib.model.api.UserApi;
import com.beltador.gamelib.model.bean.AccountDetectResult;
import com.beltador.gamelib.model.bean.AuthLoginResult;
import com.beltador.gamelib.model.bean.BaseSvrResult;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.model.helper.UserHelper;
import com.beltador.gamelib.utils.ToastUtils;
import com.beltador.login.agreement.DefaultAgreementProcessor;
import com.beltador.login.agreement.IAgreementProcessor;
import com.beltador.login.agreement.KoreaAgreementProcessor;
import com.dalmeto.compat.tlog.TLogCompat;
import com.dalmeto.compat.tlog.TLogConfig;

import io.reactivex.functions.Consumer;

import java.util.Arrays;

/**
 * Relies on inherited members for mContext, mConfigEntity, mIsAgree, toast and the loading calls
 * used throughout.
 */
public class GlobalRegisterDialog extends BaseDialog {

    private EditText emailET, pwdET, codeET, confirmET;
    private Design mDesign;
    private TextView mSendTV;
    /**
     * Seconds left on the resend countdown; startCount decrements it once per tick and sets it
     * back to 60 when it reaches 0, so each countdown starts from 60.
     */
    private int mCount = 60;


    /**
     * Each flag records whether its password field shows plain text; a toggle flips the flag, then
     * picks the transformation and the eye icon from it.
     */
    private boolean mPwdVisible = false, mConfirmPwdVisible = false;

    public GlobalRegisterDialog(Context context) {
        super(context);
    }

    /**
     * Resets the display metrics through GlobalLoginInitializer and then adapts them to a 375-unit
     * design width; the returned Design is kept in mDesign so it can be restored later.
     */
    protected Design createDesign(Context context) {
        GlobalLoginInitializer.resetDisplayMetrics(context);
        return Design.of(context).adaptWidth(375);
    }

    private void resetDisplayMetrics() {
        // mDesign is null until initView runs, so closing before that leaves the metrics
        // untouched.
        if (mDesign != null) {
            mDesign.restore();
        }
    }

    @Override
    public void dismiss() {
        // Restores the metrics before closing so the width adaptation does not outlast the dialog.
        resetDisplayMetrics();
        super.dismiss();
    }

    @Override
    public void cancel() {
        // Cancel gets the same restore as dismiss.
        resetDisplayMetrics();
        super.cancel();
    }

    @Override
    protected IAgreementProcessor createAgreementProcessor() {
        IAgreementProcessor processor;
        // The Korea agreement processor is chosen when the SDK region is one of
        // Constants.KO_REGION; any other region gets the default processor.
        String region = PCSDK.getInstance().getRegion();
        if (Arrays.asList(Constants.KO_REGION).contains(region)) {
            processor = new KoreaAgreementProcessor(this);
        } else {
            processor = new DefaultAgreementProcessor(this);
        }
        return processor;
    }

    @Override
    public void initView() {
        // The Design is created first, before super.initView and the layout inflation that follow.
        mDesign = createDesign(mContext);
        super.initView();
        setContentView(ResourceHelper.getLayout(mContext, "pc_global_register_with_scrollview"));
        setScale(0.984);
        // Wrap-content sizing lets the scroll-view layout decide the window's size.
        getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        findViewById(ResourceHelper.getId(mContext, "close_cons")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing sends a cancelled login result (code -2) back to Unity, reports it to
                // analytics only when SdkVersion.gt returns true, then shows a toast and closes.
                PCSDK.getInstance().sendCB2Unity("papersdk://api/account/login", new BaseResult(-2, "cancel"));
                if (SdkVersion.gt("1.8.9")) {
                    PCAnalyse.getInstance().routerReport("Login", "fail", "cancel", 0, 0);
                }
                toast("pc_global_login_cancel");
                dismiss();
            }
        });

        //返回上一步
        findViewById(ResourceHelper.getId(mContext, "return_cons")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a fresh GlobalPaperDialog before dismissing this one, so the typed field
                // contents are not kept.
                new GlobalPaperDialog(mContext).show();
                dismiss();
            }
        });

        emailET = findViewById(ResourceHelper.getId(mContext, "email_et"));
        pwdET = findViewById(ResourceHelper.getId(mContext, "pwd_et"));
        codeET = findViewById(ResourceHelper.getId(mContext, "code_et"));
        confirmET = findViewById(ResourceHelper.getId(mContext, "pwd_confirm_et"));
        mSendTV = findViewById(ResourceHelper.getId(mContext, "code_tv"));

        // Both password fields start masked, matching the false initial visibility flags.
        pwdET.setTransformationMethod(PasswordTransformationMethod.getInstance());
        findViewById(ResourceHelper.getId(mContext, "password_visible_cons")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPwdVisible = !mPwdVisible;
                pwdET.setTransformationMethod(mPwdVisible ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
                ((ImageView) findViewById(ResourceHelper.getId(mContext, "visible_iv"))).setImageResource(mPwdVisible ? R.mipmap.pc_pwd_visible : R.mipmap.pc_pwd_gone);
                // Changing the transformation method can move the cursor, so it is put back at the
                // end of the text.
                pwdET.setSelection(pwdET.getText().length());
            }
        });


        confirmET.setTransformationMethod(PasswordTransformationMethod.getInstance());
        findViewById(ResourceHelper.getId(mContext, "confirm_password_visible_cons")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mConfirmPwdVisible = !mConfirmPwdVisible;
                confirmET.setTransformationMethod(mConfirmPwdVisible ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
                ((ImageView) findViewById(ResourceHelper.getId(mContext, "confirm_visible_iv"))).setImageResource(mConfirmPwdVisible ? R.mipmap.pc_pwd_visible : R.mipmap.pc_pwd_gone);
                confirmET.setSelection(confirmET.getText().length());
            }
        });

        mSendTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code request checks the email itself, with the same two toasts as
                // checkEmail; the button is disabled only after the server accepts the request.
                String email = emailET.getText().toString();
                if (TextUtils.isEmpty(email)) {
                    toast("pc_global_login_email_empty");
                    return;
                }

                if (!MatchUtils.isEmail(email)) {
                    toast("pc_global_login_email_error");
                    return;
                }

                sendCode();
            }
        });

        // Each field validates when it loses focus, so leaving a field shows its error toast at
        // once; the paired text watcher refreshes the submit button on every edit.
        emailET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    checkEmail();
                }
            }
        });

        emailET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setButtonBg();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Same focus-loss check for the password, covering emptiness, length, form and content
        // rules.
        pwdET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    checkPwd();
                }
            }
        });

        pwdET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setButtonBg();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The confirmation is compared with the current password only on focus loss or submit, not
        // while typing.
        confirmET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    checkConfirm();
                }
            }
        });

        confirmET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setButtonBg();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The code is only checked for being non-empty; its value is not checked locally and is
        // only sent with the register request.
        codeET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    checkCode();
                }
            }
        });

        codeET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setButtonBg();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        findViewById(ResourceHelper.getId(mContext, "register_and_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in field order and stop at the first failure, so one tap shows at
                // most one toast; the agreement flag is checked last.
                if (!checkEmail()) {
                    return;
                }

                if (!checkCode()) {
                    return;
                }

                if (!checkPwd()) {
                    return;
                }

                if (!checkConfirm()) {
                    return;
                }

                if (!mIsAgree) {
                    toast("pc_global_login_agree_protocol");
                    return;
                }
                // Loading stays up through the account check, registration and login; each ending
                // branch below hides it.
                showLoading();
                SimpleRequestPoster.commit(RetrofitClient.create(UserApi.class).detectAccount(emailET.getText().toString()), new Consumer<AccountDetectResult>() {
                    @Override
                    public void accept(AccountDetectResult accountDetectResult) throws Exception {
                        // An existing email stops the flow with a toast; otherwise registration
                        // starts with loading still shown.
                        if (accountDetectResult.isExists()) {
                            toast("pc_global_login_email_exist");
                            dismissLoading();
                        } else {
                            register();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A failed account check is only logged and shows no toast.
                        PGLog.d(throwable.getMessage());
                        dismissLoading();
                    }
                });
            }
        });
    }


    /**
     * Requests a verification code for the email currently in the field, independent of the submit
     * flow.
     */
    private void sendCode() {
        String email = emailET.getText().toString();
        SimpleRequestPoster.commit(RetrofitClient.create(UserApi.class).sendEmailCode(email), new Consumer<BaseSvrResult>() {
            @Override
            public void accept(BaseSvrResult baseSvrResult) throws Exception {
                // runOnUiThread makes sure the button change and the Handlers created in
                // startCount run on the main thread, since a no-argument Handler binds to the
                // calling thread's looper; a failure reply shows the server message and leaves the
                // button enabled.
                if (baseSvrResult.isSuccess()) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mSendTV.setEnabled(false);
                            startCount();
                        }
                    });
                } else {
                    ToastUtils.dzCenterToast(mContext, baseSvrResult.getMsg());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A network error resets the label to the send text; the button was not disabled
                // yet, so it stays usable.
                mSendTV.setText(ResourceHelper.getString(mContext, "pc_global_login_send_code"));
            }
        });
    }

    @Override
    public void setButtonBg() {
        super.setButtonBg();
        TextView login = findViewById(ResourceHelper.getId(mContext, "register_and_login"));
        // The submit button is enabled only when all four fields are non-empty and mIsAgree is
        // set; for example, with the agreement accepted but the code empty, enable is false and
        // the unclickable background is used.
        boolean enable = !TextUtils.isEmpty(emailET.getText().toString()) &&
                !TextUtils.isEmpty(pwdET.getText().toString())
                && !TextUtils.isEmpty(codeET.getText().toString())
                && !TextUtils.isEmpty(confirmET.getText().toString())
                && mIsAgree;

        login.setEnabled(enable);
        if (enable) {
            // A configured image path overrides the bundled mipmap in each state.
            if (mConfigEntity != null && !TextUtils.isEmpty(mConfigEntity.getButtonBackground())) {
                login.setBackground(Drawable.createFromPath(mConfigEntity.getButtonBackground()));
            } else {
                login.setBackgroundResource(R.mipmap.pc_login_btn);
            }
        } else {
            if (mConfigEntity != null && !TextUtils.isEmpty(mConfigEntity.getUnclickableButtonBackground())) {
                login.setBackground(Drawable.createFromPath(mConfigEntity.getUnclickableButtonBackground()));
            } else {
                login.setBackgroundResource(R.mipmap.pc_login_btn_light);
            }
        }
    }

    /**
     * Each tick shows the remaining seconds followed by the sending label, decrements mCount and
     * reposts itself after 1000 ms; starting from 60 the label shows 60 down to 1, and the tick
     * that finds 0 restores the send text, color and enabled state and resets mCount to 60.
     */
    private void startCount() {
        Runnable mCountRunnable = new Runnable() {
            @Override
            public void run() {
                if (mCount > 0) {
                    String time = mCount + mContext.getString(ResourceHelper.getString(mContext, "pc_global_login_sending_code"));
                    mSendTV.setText(time);
                    mCount--;
                    new Handler().postDelayed(this, 1000);
                } else {
                    // The text color falls back to #f58398 when no button color is configured.
                    mSendTV.setTextColor(Color.parseColor((mConfigEntity == null || TextUtils.isEmpty(mConfigEntity.getButtonColor())) ? "#f58398" : mConfigEntity.getButtonColor()));
                    mSendTV.setText(mContext.getString(ResourceHelper.getString(mContext, "pc_global_login_send_code")));
                    mSendTV.setEnabled(true);
                    mCount = 60;
                }
            }
        };
        new Handler().post(mCountRunnable);
    }

    /**
     * Returns false with a toast for an empty or malformed email; used both on focus loss and on
     * submit.
     */
    private boolean checkEmail() {
        String email = emailET.getText().toString();
        if (TextUtils.isEmpty(email)) {
            toast("pc_global_login_email_empty");
            return false;
        }

        if (!MatchUtils.isEmail(email)) {
            toast("pc_global_login_email_error");
            return false;
        }
        return true;
    }

    private boolean checkCode() {
        String code = codeET.getText().toString();
        if (TextUtils.isEmpty(code)) {
            toast("pc_global_login_code_empty");
            return false;
        }

        return true;
    }

    /**
     * Runs the MatchUtils password rules in order (empty, length, form, content); the first
     * failing rule decides the single toast shown.
     */
    private boolean checkPwd() {
        String pwd = pwdET.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            toast("pc_global_login_pwd_empty");
            return false;
        }

        if (!MatchUtils.pwdSizeLegal(pwd)) {
            toast("pc_global_login_pwd_error");
            return false;
        }

        if (!MatchUtils.pwdLegal(pwd)) {
            toast("pc_global_login_pwd_form_error_new");
            return false;
        }

        if (!MatchUtils.pwdContentLegal(pwd)) {
            toast("pc_global_login_pwd_contains_error");
            return false;
        }
        return true;
    }

    /**
     * Uses exact String.equals, so case and spaces count; an empty confirmation is reported before
     * a mismatch.
     */
    private boolean checkConfirm() {
        String pwd = pwdET.getText().toString();
        String confirm = confirmET.getText().toString();
        if (TextUtils.isEmpty(confirm)) {
            toast("pc_global_login_confirm_empty");
            return false;
        }

        if (!confirm.equals(pwd)) {
            toast("pc_global_login_confirm_diff");
            return false;
        }
        return true;
    }


    @Override
    public void show() {
        super.show();
        // Config styling is applied after super.show; with no config the layout's own colors and
        // backgrounds stay.
        if (mConfigEntity == null) {
            return;
        }

        if (!TextUtils.isEmpty(mConfigEntity.getButtonColor())) {
            mSendTV.setTextColor(Color.parseColor(mConfigEntity.getButtonColor()));
        }

        if (!TextUtils.isEmpty(mConfigEntity.getVerifyCodeBackground())) {
            mSendTV.setBackground(Drawable.createFromPath(mConfigEntity.getVerifyCodeBackground()));
        }

        // Sets the submit button's unclickable background here; later edits switch it through
        // setButtonBg.
        if (!TextUtils.isEmpty(mConfigEntity.getUnclickableButtonBackground())) {
            findViewById(ResourceHelper.getId(mContext, "register_and_login")).setBackground(Drawable.createFromPath(mConfigEntity.getUnclickableButtonBackground()));
        }

        // The submit text color is applied only when SdkVersion.gt returns true for the given
        // version string.
        if (SdkVersion.gt("1.8.7")) {
            if (!TextUtils.isEmpty(mConfigEntity.getLoginButtonColor())) {
                ((TextView) findViewById(ResourceHelper.getId(mContext, "register_and_login"))).setTextColor(Color.parseColor(mConfigEntity.getLoginButtonColor()));
            }
        }
    }

    /**
     * 注册
     */
    private void register() {
        // Sends email, password and code as register parameters, with null for the last two. On
        // success it logs a cached SdkRouterEvent with the new account's nid as openId and goes
        // straight to login, keeping loading shown; on a failure reply it reports the ret code,
        // hides loading and shows the server message.
        SimpleRequestPoster.commit(RetrofitClient.create(RegisterApi.class).registerEmailAccount(UserHelper.getRegisterEmailParams(emailET.getText().toString(), pwdET.getText().toString(), codeET.getText().toString(), null, null)), new Consumer<ServerResult>() {
            @Override
            public void accept(ServerResult result) throws Exception {
                if (result.isSuccess()) {
                    //上报注册成功
                    TLogCompat.newBuilder("SDKRouterEvent")
                            .setParameter("eventValue7", "Regitser")
                            .setParameter("eventResult", "success")
                            .setParameter("eventValue1", 2)
                            .setParameter("eventValue2", 2)
                            .setParameter("openId", String.valueOf(result.getNid()))
                            .cache(true)
                            .setCacheType(TLogConfig.TLogType_SdkRouterEvent).create().reportTLog();
                    login();
                } else {
                    if (SdkVersion.gt("1.8.9")) {
                        PCAnalyse.getInstance().routerReport("Regitser", "fail", String.valueOf(result.getRet()), 2, 2);
                    }
                    dismissLoading();
                    ToastUtils.dzCenterToast(mContext, result.getMsg());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // A network error hides loading and reports the exception message, with no toast.
                PGLog.d(throwable.getMessage());
                dismissLoading();
                if (SdkVersion.gt("1.8.9")) {
                    PCAnalyse.getInstance().routerReport("Regitser", "fail", throwable.getMessage(), 2, 2);
                }
            }
        });
    }

    /**
     * 登录
     */
    private void login() {
        // Logs in with the email and password just used for registration.
        SimpleRequestPoster.commit(RetrofitClient.create(UserApi.class).accountLogin(emailET.getText().toString(), pwdET.getText().toString()), new Consumer<AuthLoginResult>() {
            @Override
            public void accept(AuthLoginResult result) throws Exception {
                if (result.isSuccess()) {
                    // The email is attached as userName in the result's JSON extra before
                    // LoginHelper.LoginFinish receives the result.
                    JSONObject jo = new JSONObject();
                    jo.put("userName", emailET.getText().toString());
                    result.setExtra(jo.toJSONString());
                    LoginHelper.LoginFinish(mContext, result);
                    if (SdkVersion.gt("1.8.9")) {
                        PCAnalyse.getInstance().routerReport("Login", "success", "", 2, 2);
                    }
                    dismissLoading();
                    // Loading and the dialog close only after LoginFinish has run.
                    dismiss();
                } else {
                    if (SdkVersion.gt("1.8.9")) {
                        PCAnalyse.getInstance().routerReport("Login", "fail", String.valueOf(result.getRet()), 2, 2);
                    }
                    dismissLoading();
                    // A rejected login after a successful registration shows the generic
                    // email/password error toast and leaves the dialog open.
                    toast("pc_global_login_email_pwd_error");
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                PGLog.d(throwable.getMessage());
                dismissLoading();
                if (SdkVersion.gt("1.8.9")) {
                    PCAnalyse.getInstance().routerReport("Login", "fail", throwable.getMessage(), 2, 2);
                }
            }
        });
    }

}
