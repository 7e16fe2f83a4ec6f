/*
 * Lets a player reset an email account's password with an emailed code, then signs them straight
 * in with the new password. initView wires up the layout. Text watchers keep the submit button's
 * enabled state and background in step with the four fields. Losing focus validates a field with a
 * toast, and the send-code button checks the email before calling sendCode. Submitting runs all
 * four checks, then reset sends email, new password and code; only if that succeeds does login
 * send email and password and pass the result to LoginHelper.LoginFinish. The loading indicator
 * stays up across both requests, and every failure path hides it.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.beltador.compat.SdkVersion;
import com.beltador.eki_library.log.PGLog;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.eki_library.model.networkTool.SimpleRequestPoster;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.Plugin.PCAnalyse;
import com.beltador.gamelib.model.api.UserApi;
import com.beltador.gamelib.model.bean.AuthLoginResult;
import com.beltador.gamelib.model.bean.BaseSvrResult;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.utils.ToastUtils;

import io.reactivex.functions.Consumer;

public class GlobalResetDialog extends BaseDialog {
    private TextView mSendTV;
    private EditText emailET, pwdET, confirmET, codeET;
    /**
     * Seconds left in the send-code countdown. It starts at 60, mCountRunnable lowers it by one
     * each tick, and it is set back to 60 when it reaches zero so the next send starts a full
     * countdown.
     */
    private int mCount = 60;
    /**
     * Whether each password field currently shows plain text; both start false to match the
     * masking set in initView.
     */
    private boolean mPwdVisible = false, mConfirmPwdVisible = false;

    public GlobalResetDialog(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(ResourceHelper.getLayout(mContext, "pc_global_reset_pwd"));
        setScale(0.9146666666666666);

        findViewById(ResourceHelper.getId(mContext, "close_cons")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the login to the Unity side as cancelled with code -2 before the dialog
                // closes. The analytics report below is sent only when SdkVersion.gt accepts
                // 1.8.9.
                PCSDK.getInstance().sendCB2Unity("papersdk://api/account/login", new BaseResult(-2, "cancel"));
                if (SdkVersion.gt("1.8.9")) {
                    PCAnalyse.getInstance().routerReport("Login", "fail", "cancel", 0, 0);
                }
                toast("pc_global_login_cancel");
                dismiss();
            }
        });

        findViewById(ResourceHelper.getId(mContext, "return_cons")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back by showing the email login dialog first and only then dismissing this
                // one.
                GlobalPaperDialog emailLoginDialog = new GlobalPaperDialog(mContext);
                emailLoginDialog.show();
                dismiss();
            }
        });

        emailET = (EditText) findViewById(ResourceHelper.getId(mContext, "email_et"));
        pwdET = (EditText) findViewById(ResourceHelper.getId(mContext, "pwd_et"));
        codeET = (EditText) findViewById(ResourceHelper.getId(mContext, "code_et"));
        confirmET = (EditText) findViewById(ResourceHelper.getId(mContext, "pwd_confirm_et"));
        mSendTV = (TextView) findViewById(ResourceHelper.getId(mContext, "code_tv"));

        // Both password fields start masked; each toggle below switches its own field between
        // masked and plain text.
        pwdET.setTransformationMethod(PasswordTransformationMethod.getInstance());
        findViewById(ResourceHelper.getId(mContext, "password_visible_cons")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPwdVisible = !mPwdVisible;
                pwdET.setTransformationMethod(mPwdVisible ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
                ((ImageView) findViewById(ResourceHelper.getId(mContext, "visible_iv"))).setImageResource(mPwdVisible ? R.mipmap.pc_pwd_visible : R.mipmap.pc_pwd_gone);
                // Puts the cursor at the end of the text after the transformation is swapped, so
                // typing carries on after the last character.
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
                // Checks the email the same way checkEmail does before asking for a code, so an
                // empty or malformed address is never sent.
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

        // Each field is validated only when it loses focus, while every text change calls
        // setButtonBg again so the submit button follows the current contents.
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
                // The checks run in the order email, code, password, confirmation and stop at the
                // first failure through short-circuit evaluation, so each tap shows at most one
                // toast.
                if (!checkEmail() || !checkCode() || !checkPwd() || !checkConfirm()) {
                    return;
                }
                // The indicator shown here is hidden by whichever of reset or login ends the flow.
                showLoading();
                reset();
            }
        });
    }

    /**
     * Requests a verification code for the typed email. On a successful reply it disables the send
     * button and starts the countdown on the UI thread; the cast means mContext must be an
     * Activity. A failed reply shows the server message and leaves the button enabled, and a
     * thrown error only puts the button's send label back.
     */
    private void sendCode() {
        String email = emailET.getText().toString();
        SimpleRequestPoster.commit(
                RetrofitClient.create(UserApi.class).sendEmailCode(email)
                , new Consumer<BaseSvrResult>() {
                    @Override
                    public void accept(BaseSvrResult baseSvrResult) throws Exception {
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
                        mSendTV.setText(ResourceHelper.getString(mContext, "pc_global_login_send_code"));
                    }
                });
    }

    /**
     * Enables the submit button only when all four fields are non-empty; their format is not
     * checked here. The enabled and disabled backgrounds come from the file paths in mConfigEntity
     * when set, and otherwise from the bundled pc_login_btn and pc_login_btn_light images.
     */
    @Override
    public void setButtonBg() {
        super.setButtonBg();

        TextView loginTV = (TextView) findViewById(ResourceHelper.getId(mContext, "register_and_login"));
        boolean flag = !TextUtils.isEmpty(emailET.getText().toString()) && !TextUtils.isEmpty(pwdET.getText().toString())
                && !TextUtils.isEmpty(codeET.getText().toString()) && !TextUtils.isEmpty(confirmET.getText().toString());
        loginTV.setEnabled(flag);
        if (flag) {
            if (mConfigEntity != null && !TextUtils.isEmpty(mConfigEntity.getButtonBackground())) {
                loginTV.setBackground(Drawable.createFromPath(mConfigEntity.getButtonBackground()));
            } else {
                loginTV.setBackgroundResource(R.mipmap.pc_login_btn);
            }
        } else {
            if (mConfigEntity != null && !TextUtils.isEmpty(mConfigEntity.getUnclickableButtonBackground())) {
                loginTV.setBackground(Drawable.createFromPath(mConfigEntity.getUnclickableButtonBackground()));
            } else {
                loginTV.setBackgroundResource(R.mipmap.pc_login_btn_light);
            }
        }
    }

    // Counts down once per second on the send-code button, then restores it
    private Runnable mCountRunnable = new Runnable() {
        @Override
        public void run() {
            // Example: the first tick runs at once, shows 60 followed by the sending-code text,
            // lowers mCount to 59 and reposts itself one second later. After the label 1 is shown
            // mCount is 0, so the next tick, about 60 seconds after the start, restores the
            // button.
            if (mCount > 0) {
                String countStr = mCount + mContext.getString(ResourceHelper.getString(mContext, "pc_global_login_sending_code"));
                mSendTV.setText(countStr);
                --mCount;
                new Handler().postDelayed(this, 1000);
            } else {
                // When the config has no button colour, the restored text colour falls back to
                // #f58398.
                mSendTV.setTextColor(Color.parseColor(mConfigEntity != null && !TextUtils.isEmpty(mConfigEntity.getButtonColor()) ? mConfigEntity.getButtonColor() : "#f58398"));
                mSendTV.setText(mContext.getString(ResourceHelper.getString(mContext, "pc_global_login_send_code")));
                mSendTV.setEnabled(true);
                mCount = 60;
            }
        }
    };

    /**
     * Posts the first tick with no delay. Later ticks are scheduled by the runnable itself on a
     * Handler bound to the running thread's looper, which is the UI thread because sendCode calls
     * this from runOnUiThread.
     */
    private void startCount() {
        new Handler().post(mCountRunnable);
    }

    /**
     * Returns false with a toast when the email is empty or fails MatchUtils.isEmail; it is used
     * both on focus loss and before submitting.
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

    /**
     * Only checks that a code was entered; its format is not checked here.
     */
    private boolean checkCode() {
        String code = codeET.getText().toString();
        if (TextUtils.isEmpty(code)) {
            toast("pc_global_login_code_empty");
            return false;
        }
        return true;
    }

    /**
     * After the empty check, applies three MatchUtils rules in order: length, form and content. It
     * returns false at the first failure so that each case gets its own toast.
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
     * Compares the confirmation with the password exactly, so a difference in letter case or a
     * trailing space fails.
     */
    private boolean checkConfirm() {
        String pwd = pwdET.getText().toString();
        String confirmPwd = confirmET.getText().toString();
        if (TextUtils.isEmpty(confirmPwd)) {
            toast("pc_global_login_confirm_empty");
            return false;
        }
        if (!confirmPwd.equals(pwd)) {
            toast("pc_global_login_confirm_diff");
            return false;
        }
        return true;
    }

    /**
     * Sends email, new password and code to resetEmailPassword. On success it goes straight on to
     * login with the same email and password while the loading indicator stays up. A failed reply
     * hides the indicator and shows the server message; a thrown error hides it and only logs the
     * message.
     */
    private void reset() {
        SimpleRequestPoster.commit(
                RetrofitClient.create(UserApi.class).resetEmailPassword(emailET.getText().toString(), pwdET.getText().toString(), codeET.getText().toString())
                , new Consumer<BaseSvrResult>() {
                    @Override
                    public void accept(BaseSvrResult result) throws Exception {
                        if (result.isSuccess()) {
                            login();
                        } else {
                            dismissLoading();
                            ToastUtils.dzCenterToast(mContext, result.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissLoading();
                        PGLog.d(throwable.getMessage());
                    }
                });
    }

    /**
     * After the base show, applies optional styling from the config: the send button's text colour
     * and background, and the disabled background for the submit button. Nothing changes when
     * mConfigEntity is null, and the submit button's text colour is applied only when
     * SdkVersion.gt accepts 1.8.7.
     */
    @Override
    public void show() {
        super.show();

        if (mConfigEntity == null) {
            return;
        }

        if (!TextUtils.isEmpty(mConfigEntity.getButtonColor())) {
            mSendTV.setTextColor(Color.parseColor(mConfigEntity.getButtonColor()));
        }
        if (!TextUtils.isEmpty(mConfigEntity.getVerifyCodeBackground())) {
            mSendTV.setBackground(Drawable.createFromPath(mConfigEntity.getVerifyCodeBackground()));
        }
        if (!TextUtils.isEmpty(mConfigEntity.getUnclickableButtonBackground())) {
            findViewById(ResourceHelper.getId(mContext, "register_and_login")).setBackground(Drawable.createFromPath(mConfigEntity.getUnclickableButtonBackground()));
        }
        if (SdkVersion.gt("1.8.7")) {
            if (!TextUtils.isEmpty(mConfigEntity.getLoginButtonColor())) {
                TextView loginTV = (TextView) findViewById(ResourceHelper.getId(mContext, "register_and_login"));
                loginTV.setTextColor(Color.parseColor(mConfigEntity.getLoginButtonColor()));
            }
        }
    }

    /**
     * Signs in with the email and new password. On success the result gets an extra JSON string
     * holding only userName, which LoginHelper.LoginFinish reads for the welcome text, and then
     * the loading indicator and dialog close. A failed reply shows a fixed email or password error
     * toast instead of the server message.
     */
    private void login() {
        SimpleRequestPoster.commit(
                RetrofitClient.create(UserApi.class)
                        .accountLogin(emailET.getText().toString(), pwdET.getText().toString())
                , new Consumer<AuthLoginResult>() {
                    @Override
                    public void accept(AuthLoginResult result) throws Exception {
                        if (result.isSuccess()) {
                            JSONObject jo = new JSONObject();
                            jo.put("userName", emailET.getText().toString());
                            result.setExtra(jo.toJSONString());
                            LoginHelper.LoginFinish(mContext, result);
                            dismissLoading();
                            dismiss();
                        } else {
                            dismissLoading();
                            toast("pc_global_login_email_pwd_error");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        dismissLoading();
                        PGLog.d(throwable.getMessage());
                    }
                });
    }

}
