/*
 * Shows an email-and-password login dialog that validates the two fields, confirms that the
 * account exists and then logs in, passing a successful result to LoginHelper. initView wires
 * every control: close reports a cancel and dismisses, while return, register and forgot-password
 * each open another dialog and dismiss this one. Text watchers on both fields call setButtonBg,
 * which enables the login button only when both fields are non-empty and the inherited mIsAgree
 * flag is set. Login chains two requests, detectAccount then accountLogin, calling showLoading
 * before them and dismissLoading on every branch. show styles the buttons from the inherited
 * mConfigEntity after super.show.
 */
package com.beltador.login;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import com.beltador.gamelib.model.bean.AccountDetectResult;
import com.beltador.gamelib.model.bean.AuthLoginResult;
import com.beltador.gamelib.model.bean.UiConfigEntity;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.utils.StringUtils;

import io.reactivex.functions.Consumer;

public class GlobalPaperDialog extends BaseDialog {

    /**
     * Both fields are assigned in initView, and checkEmail, checkPwd and setButtonBg read them, so
     * those methods need initView to have run first.
     */
    private EditText emailET;
    private EditText pwdET;

    /**
     * False means masked, which matches the PasswordTransformationMethod that initView sets on the
     * password field.
     */
    private boolean mPwdVisible = false;

    public GlobalPaperDialog(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(ResourceHelper.getLayout(mContext, "pc_global_paper"));
        setScale(0.88);
        findViewById(ResourceHelper.getId(mContext, "close_cons")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing reports code -2 ("cancel") to Unity on the login route before the
                // dialog is dismissed.
                PCSDK.getInstance().sendCB2Unity("papersdk://api/account/login", new BaseResult(-2, "cancel"));
                // The analytics report is gated on SdkVersion.gt("1.8.9"), the same check the
                // login callbacks use.
                if (SdkVersion.gt("1.8.9")) {
                    PCAnalyse.getInstance().routerReport("Login","fail","cancel", 2,2);
                }
                toast("pc_global_login_cancel");
                dismiss();
            }
        });

        findViewById(ResourceHelper.getId(mContext, "return_cons")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a new login dialog on the SDK's activity rather than on mContext. It
                // applies the configured account order only when the version check passes and both
                // the config and its order are non-null; otherwise the new dialog keeps its own
                // default order.
                GlobalLoginDialog globalLoginDialog = new GlobalLoginDialog(PCSDK.getInstance().getActivity());
                if (SdkVersion.ge("1.7.7")) {
                    UiConfigEntity uiConfigEntity = PCSDK.getInstance().getUiConfigEntity();
                    if (uiConfigEntity != null && uiConfigEntity.getAccountOrder() != null) {
                        globalLoginDialog.setArray(uiConfigEntity.getAccountOrder());
                    }
                }
                // The new dialog is shown before this one is dismissed.
                globalLoginDialog.show();
                dismiss();
            }
        });

        findViewById(ResourceHelper.getId(mContext, "register_now")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new GlobalRegisterDialog(mContext).show();
                dismiss();
            }
        });

        findViewById(ResourceHelper.getId(mContext, "forget_pwd")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new GlobalResetDialog(mContext).show();
                dismiss();
            }
        });

        emailET = findViewById(ResourceHelper.getId(mContext, "email_et"));
        pwdET = findViewById(ResourceHelper.getId(mContext, "pwd_et"));
        pwdET.setTransformationMethod(PasswordTransformationMethod.getInstance());

        findViewById(ResourceHelper.getId(mContext, "password_visible_cons")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPwdVisible = !mPwdVisible;
                // HideReturnsTransformationMethod displays the password as plain text, and the
                // icon below is swapped to match the new state.
                pwdET.setTransformationMethod(mPwdVisible ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance());
                ((ImageView) findViewById(ResourceHelper.getId(mContext, "visible_iv"))).setImageResource(
                        mPwdVisible ? R.mipmap.pc_pwd_visible : R.mipmap.pc_pwd_gone);
                // Moves the cursor back to the end after the transformation change, so typing
                // continues after the last character.
                pwdET.setSelection(pwdET.getText().length());
            }
        });
        // Validates when the field loses focus, which shows the empty or invalid-email toast. The
        // boolean result is ignored here.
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
                // Every edit re-evaluates whether the login button is enabled and which background
                // it shows.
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

        findViewById(ResourceHelper.getId(mContext, "login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The && stops after the first failure, so at most one validation toast appears:
                // an invalid email means the password is not checked. The agreement check comes
                // only after both fields pass.
                if (checkEmail() && checkPwd()) {
                    if (!mIsAgree) {
                        toast("pc_global_login_agree_protocol");
                        return;
                    }
                    showLoading();
                    // Both values are captured as finals for the callbacks, so edits made after
                    // the tap do not change the request.
                    final String account = emailET.getText().toString() ;
                    final String pwd = pwdET.getText().toString();
                    // Check that the account exists before attempting to log in
                    SimpleRequestPoster.commit(RetrofitClient.create(UserApi.class).detectAccount(account), new Consumer<AccountDetectResult>() {
                        @Override
                        public void accept(AccountDetectResult accountDetectResult) throws Exception {
                            // A missing account shows the same toast as a wrong password, and the
                            // login request is never sent.
                            if(!accountDetectResult.isExists()){
                                dismissLoading();
                                toast("pc_global_login_email_pwd_error");
                                return;
                            }
                            SimpleRequestPoster.commit(RetrofitClient.create(UserApi.class).accountLogin(account,pwd), new Consumer<AuthLoginResult>() {
                                @Override
                                public void accept(AuthLoginResult authLoginResult) throws Exception {
                                    if (authLoginResult.isSuccess()) {
                                        // Attaches {"userName": account} as the result's extra
                                        // before LoginHelper.LoginFinish receives it.
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("userName", account);
                                        authLoginResult.setExtra(jsonObject.toJSONString());
                                        LoginHelper.LoginFinish(mContext, authLoginResult);
                                        if (SdkVersion.gt("1.8.9")) {
                                            // The account type sent is 1 when
                                            // StringUtils.isChinaPhoneLegal accepts the account
                                            // and 2 otherwise.
                                            PCAnalyse.getInstance().routerReport("Login","success","", StringUtils.isChinaPhoneLegal(account)?1:2, 2);
                                        }

                                        dismissLoading();
                                        dismiss();
                                        return;
                                    }
                                    if (SdkVersion.gt("1.8.9")) {
                                        // A rejected login reports its getRet() code as a string
                                        // for the failure reason, then shows the shared
                                        // email/password error toast.
                                        PCAnalyse.getInstance().routerReport("Login","fail",String.valueOf(authLoginResult.getRet()), StringUtils.isChinaPhoneLegal(account)?1:2, 2);
                                    }
                                    dismissLoading();
                                    toast("pc_global_login_email_pwd_error");

                                }
                            }, new Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) throws Exception {
                                    // A transport error on the login request logs the message,
                                    // hides loading and reports it, but shows no toast and leaves
                                    // the dialog open. A null message is reported as "null"
                                    // through String.valueOf.
                                    PGLog.d(throwable.getMessage());
                                    dismissLoading();
                                    if (SdkVersion.gt("1.8.9")) {
                                        PCAnalyse.getInstance().routerReport("Login","fail", String.valueOf(throwable.getMessage()),  StringUtils.isChinaPhoneLegal(account) ? 1 : 2, 2);
                                    }
                                }
                            });
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // A failed detectAccount call only logs and hides loading; it sends no
                            // analytics report and shows no toast.
                            PGLog.d(throwable.getMessage());
                            dismissLoading();
                        }
                    });
                }
            }
        });
    }

    /**
     * Checks emptiness first, then format through MatchUtils.isEmail, each with its own toast. An
     * empty field gets the empty toast and never reaches the format check.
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
     * Only emptiness is checked. A password of a single space passes, because TextUtils.isEmpty("
     * ") is false.
     */
    private boolean checkPwd() {
        String password = pwdET.getText().toString();
        if (TextUtils.isEmpty(password)) {
            toast("pc_global_login_pwd_empty");
            return false;
        }
        return true;
    }

    @Override
    public void show() {
        super.show();
        // Without a config entity the layout's default styling stays, and only super.show has run.
        if (mConfigEntity == null) {
            return;
        }
        // The unclickable background is set on show because both fields start empty; setButtonBg
        // replaces it once text arrives.
        if (!TextUtils.isEmpty(mConfigEntity.getUnclickableButtonBackground())) {
            findViewById(ResourceHelper.getId(mContext, "login")).setBackground(
                    Drawable.createFromPath(mConfigEntity.getUnclickableButtonBackground())
            );
        }
        // Register and forgot-password text share getButtonColor, which must be a string that
        // Color.parseColor accepts, such as "#RRGGBB".
        if (!TextUtils.isEmpty(mConfigEntity.getButtonColor())) {
            ((TextView)findViewById(ResourceHelper.getId(mContext, "register_now"))).setTextColor(Color.parseColor(mConfigEntity.getButtonColor()));
            ((TextView)findViewById(ResourceHelper.getId(mContext, "forget_pwd"))).setTextColor(Color.parseColor(mConfigEntity.getButtonColor()));
        }
        // The login text colour has its own config value and needs both the version check and a
        // non-empty value.
        if (SdkVersion.gt("1.8.7") && !TextUtils.isEmpty(mConfigEntity.getLoginButtonColor())) {
            ((TextView)findViewById(ResourceHelper.getId(mContext, "login"))).setTextColor(Color.parseColor(mConfigEntity.getLoginButtonColor()));
        }
    }
    /**
     * Calls the base implementation first, then decides enablement and background. Enabled means
     * both fields are non-empty and mIsAgree is true. Each state uses the configured image path
     * when mConfigEntity has a non-empty one and the bundled mipmap otherwise. For example, with
     * text in both fields, agreement on and no config, the result is an enabled button with
     * pc_login_btn.
     */
    @Override
    public void setButtonBg() {
        super.setButtonBg();
        TextView login = findViewById(ResourceHelper.getId(mContext, "login"));
        boolean canClick = !TextUtils.isEmpty(emailET.getText().toString()) &&
                !TextUtils.isEmpty(pwdET.getText().toString()) &&
                mIsAgree;
        // setEnabled blocks clicks while the button is inactive, so the click handler runs only
        // when the button is enabled.
        login.setEnabled(canClick);
        if (canClick) {
            if (mConfigEntity == null || TextUtils.isEmpty(mConfigEntity.getButtonBackground())) {
                login.setBackgroundResource(R.mipmap.pc_login_btn);
            } else {
                login.setBackground(Drawable.createFromPath(mConfigEntity.getButtonBackground()));
            }
        } else {
            if (mConfigEntity == null || TextUtils.isEmpty(mConfigEntity.getUnclickableButtonBackground())) {
                login.setBackgroundResource(R.mipmap.pc_login_btn_light);
            } else {
                login.setBackground(
                        Drawable.createFromPath(mConfigEntity.getUnclickableButtonBackground())
                );
            }
        }
    }
}
