/*
 * Shows a login dialog where the user picks Google or one of up to four configured providers, and
 * turns the provider's result into a server session. A click goes through thirdPartyAuth, which
 * checks the agreement flag and shows loading, and then to GFApi.login. On success, a LoginEntity
 * is built and passed to thirdPartyLoginAuth. That method either forwards the entity to the
 * youth-login route or posts UserApi.authLogin, and each outcome is sent to Unity through
 * sendCB2Unity. setArray must run before show(), because show() reads the array to fill the four
 * icon slots, resets mIsAgree and marks the account type used last.
 */
package com.beltador.login;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.compat.SdkVersion;
import com.beltador.compat.login.LoginCompat;
import com.beltador.eki_library.log.PGLog;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.eki_library.model.networkTool.SimpleRequestPoster;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.Plugin.PCAnalyse;
import com.beltador.gamelib.model.api.UserApi;
import com.beltador.gamelib.model.bean.AuthLoginResult;
import com.beltador.gamelib.model.bean.LoginEntity;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.model.helper.UserHelper;
import com.beltador.gamelib.utils.LanguageUtils;
import com.beltador.oversea.GFApi;
import com.beltador.oversea.ILoginListener;

import io.reactivex.functions.Consumer;

public class GlobalLoginDialog extends BaseDialog {

    /**
     * Default slot order when setArray is never called or gets null or empty input. setIcon
     * handles the codes 2, 5, 7 and 11, and a 0 leaves its slot untouched; with this three-entry
     * default the fourth slot is never set.
     */
    private int[] array = new int[]{2, 5, 7};

    public GlobalLoginDialog(Context context) {
        super(context);
    }

    @Override
    public void initView() {
        super.initView();
        setContentView(ResourceHelper.getLayout(mContext, "pc_global_login"));
        setScale(0.888);
        // The close button reports cancel, records analytics, restores the language and closes the
        // dialog, so no loading state is left behind.
        findViewById(ResourceHelper.getId(mContext, "close_cons")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the dialog reports cancel (-2) on the plain login route, as auth and
                // server failures report -1; a youth login's interception hands it on to that route.
                PCSDK.getInstance().sendCB2Unity("papersdk://api/account/login", new BaseResult(-2, "cancel"));
                if(SdkVersion.gt("1.8.9")) {
                    // The provider code is 0 here because no provider was chosen.
                    PCAnalyse.getInstance().routerReport("Login", "fail", "cancel", 0, 4);
                }
                if(SdkVersion.ge("1.8.8")){
                    LanguageUtils.setLanguage(PCSDK.getInstance().getActivity(), false);
                }
                toast("pc_global_login_cancel");
                dismiss();
            }
        });
        findViewById(ResourceHelper.getId(mContext, "google_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Google uses login type 6, the same code show() compares with the stored account
                // type to decide whether the Google "last used" label is visible.
                thirdPartyAuth(6);
            }
        });
    }

    /**
     * mIsAgree is cleared on every show(), so the user must agree again each time the dialog
     * opens. The loading shown here is closed by onLoginCancel, by onLoginFailed, or later by
     * thirdPartyLoginAuth's callbacks.
     */
    private void thirdPartyAuth(final int loginType) {
        if (!mIsAgree) {
            toast("pc_global_login_agree_protocol");
            return;
        }
        showLoading();
        GFApi.login(PCSDK.getInstance().getActivity(), loginType, new ILoginListener() {
            @Override
            public void onLoginSuccess(String s) {
                PGLog.d("auth success");
                // The raw provider JSON is kept whole as extra. userId is always copied, the token
                // only from 1.7.7, and the account type only above 1.8.9. Below that, the
                // analytics in thirdPartyLoginAuth report whatever default account type
                // LoginEntity holds.
                JSONObject jo = JSON.parseObject(s);
                LoginEntity entity = new LoginEntity();
                entity.setExtra(s);
                entity.setUserId(jo.getString("userId"));
                if (SdkVersion.ge("1.7.7")) {
                    entity.setToken(jo.getString("token"));
                }
                if(SdkVersion.gt("1.8.9")){
                    entity.setAccountType(loginType);
                }
                thirdPartyLoginAuth(entity);
            }

            @Override
            public void onLoginCancel() {
                if(SdkVersion.ge("1.8.8")){
                    LanguageUtils.setLanguage(PCSDK.getInstance().getActivity(), false);
                }
                PGLog.d("auth cancel");
                // A cancel only closes the loading view and keeps the dialog open, so the user can
                // pick another provider; nothing is sent to Unity.
                dismissLoading();
                toast("pc_global_login_cancel");
            }

            @Override
            public void onLoginFailed(String msg) {
                PGLog.d("auth failed = " + msg);
                // Unlike a cancel, a failure closes the dialog and sends -1 with the provider's
                // message to Unity.
                dismissLoading();
                dismiss();
                PCSDK.getInstance().sendCB2Unity("papersdk://api/account/login", new BaseResult(-1, msg));
                if(SdkVersion.gt("1.8.9")) {
                    PCAnalyse.getInstance().routerReport("Login", "fail", msg, loginType, 4);
                }
            }

            // State changes from GFApi are ignored here.
            @Override
            public void onLoginStateChanged(String s) {
            }
        });
    }
    /**
     * The type is a slot code from the array. The "last used" label beside the icon is shown only
     * when the type equals the stored account type. Above 1.8.2 a non-empty icon path from the
     * config is loaded as a file drawable; otherwise the bundled mipmap is used.
     */
    private void setIcon(ImageView view, TextView lastTextView, int type, int accountType) {
        if (type == 0) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        lastTextView.setVisibility(type == accountType ? View.VISIBLE : View.GONE);
        switch (type) {
            case 2:
                if(SdkVersion.gt("1.8.2") && mConfigEntity != null && !TextUtils.isEmpty(mConfigEntity.getPaperIcon())) {
                    view.setBackground(Drawable.createFromPath(mConfigEntity.getPaperIcon()));
                } else {
                    view.setBackgroundResource(R.mipmap.pc_login_paper);
                }

                // The paper option does not call GFApi. It opens GlobalPaperDialog and closes this
                // dialog, but still requires the agreement first.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!mIsAgree) {
                            toast("pc_global_login_agree_protocol");
                            return;
                        }
                        new GlobalPaperDialog(mContext).show();
                        dismiss();
                    }
                });
                break;
            case 5://FacebookView
                if(SdkVersion.gt("1.8.2") && mConfigEntity != null && !TextUtils.isEmpty(mConfigEntity.getFacebookIcon())) {
                    view.setBackground(Drawable.createFromPath(mConfigEntity.getFacebookIcon()));
                } else {
                    view.setBackgroundResource(R.mipmap.pc_login_fb);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        thirdPartyAuth(5);
                    }
                });
                break;
            case 7://TwitterView
                if(SdkVersion.gt("1.8.2") && mConfigEntity != null && !TextUtils.isEmpty(mConfigEntity.getTwitterIcon())) {
                    view.setBackground(Drawable.createFromPath(mConfigEntity.getTwitterIcon()));
                } else {
                    view.setBackgroundResource(R.mipmap.pc_login_tw);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        thirdPartyAuth(7);
                    }
                });
                break;
            // Apple-style code 11 is handled just like 5 and 7, passing its own code to
            // thirdPartyAuth.
            case 11:
                if(SdkVersion.gt("1.8.2") && mConfigEntity != null && !TextUtils.isEmpty(mConfigEntity.getAppleIcon())) {
                    view.setBackground(Drawable.createFromPath(mConfigEntity.getAppleIcon()));
                } else {
                    view.setBackgroundResource(R.mipmap.pc_login_account_apple);
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        thirdPartyAuth(11);
                    }
                });
            default:
                break;
        }
    }

    /**
     * A nonzero ret sends the whole entity as JSON to the youth-login route and skips the server
     * call. In that case the loading view and the dialog are left as they are.
     */
    private void thirdPartyLoginAuth(final LoginEntity bean) {
        if (bean.getRet() != 0) {
            PCSDK.getInstance().sendCB2Unity("papersdk://api/account/youth/login", JSON.toJSONString(bean));
            return;
        }
        // The auth params are built by UserHelper from the entity. On success,
        // LoginHelper.LoginFinish runs before the dialog closes. Above 1.8.9 the analytics event
        // is "Regitser" when isnew is 1 and "Login" otherwise.
        SimpleRequestPoster.commit(
                RetrofitClient.create(UserApi.class).authLogin(UserHelper.getAuthParams(bean)),
                new Consumer<AuthLoginResult>() {
                    @Override
                    public void accept(AuthLoginResult authLoginResult) throws Exception {
                        if (authLoginResult.isSuccess()) {
                            LoginHelper.LoginFinish(mContext, authLoginResult);
                            dismissLoading();
                            dismiss();
                            if(SdkVersion.gt("1.8.9")) {
                                PCAnalyse.getInstance().routerReport(authLoginResult.getIsnew() == 1 ? "Regitser" : "Login", "success", "", bean.getAccountType(), 4);
                            }
                        } else {
                            // A server-side failure reports ret to analytics and sends the full
                            // AuthLoginResult as JSON to the login route, rather than a
                            // BaseResult.
                            if(SdkVersion.gt("1.8.9")) {
                                PCAnalyse.getInstance().routerReport("Login", "fail", String.valueOf(authLoginResult.getRet()), bean.getAccountType(), 4);
                            }
                            dismissLoading();
                            dismiss();
                            PCSDK.getInstance().sendCB2Unity("papersdk://api/account/login", JSON.toJSONString(authLoginResult));
                        }
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // A network or parse error closes everything and sends -1 with the
                        // throwable's message.
                        dismissLoading();
                        dismiss();
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/login", new BaseResult(-1, throwable.getMessage()));
                    }
                });

    }

    /**
     * Keeps only the codes 2, 5, 7 and 11, in their given order, up to four, and returns this for
     * chaining. Example: {5, 3, 11, 2, 7, 5} skips 3 and fills {5, 11, 2, 7}; at the last 5, count
     * is 4, so it returns. The input {7} gives {7, 0, 0, 0}, and the zero slots are skipped by
     * setIcon. Input with no valid code gives four zeros and no provider icons. Null or empty
     * input keeps the previous array.
     */
    public GlobalLoginDialog setArray(int[] array) {
        if (array != null && array.length > 0){
            this.array = new int[4];
            int count = 0;
            for (int i : array) {
                if(count > 3){
                    return this;
                }
                switch (i){
                    case 2:
                    case 5:
                    case 7:
                    case 11:
                        this.array[count++] = i;
                }
            }
        }
        return this;
    }

    @Override
    public void show() {
        // The agreement is cleared before super.show(), so a dialog that is shown again never
        // keeps an earlier consent.
        mIsAgree = false;
        super.show();
        ImageView type1 = (ImageView)findViewById(ResourceHelper.getId(mContext,"login_type_1"));
        ImageView type2 = (ImageView)findViewById(ResourceHelper.getId(mContext,"login_type_2"));
        ImageView type3 = (ImageView)findViewById(ResourceHelper.getId(mContext,"login_type_3"));
        ImageView type4 = (ImageView)findViewById(ResourceHelper.getId(mContext,"login_type_4"));
        TextView google = (TextView)findViewById(ResourceHelper.getId(mContext,"google_last"));
        TextView lastType1 = (TextView)findViewById(ResourceHelper.getId(mContext,"type1_last"));
        TextView lastType2 = (TextView)findViewById(ResourceHelper.getId(mContext,"type2_last"));
        TextView lastType3 = (TextView)findViewById(ResourceHelper.getId(mContext,"type3_last"));
        TextView lastType4 = (TextView)findViewById(ResourceHelper.getId(mContext,"type4_last"));
        // Theming comes from mConfigEntity and is skipped when it is null. Color.parseColor throws
        // IllegalArgumentException for a string it cannot parse, so these colors must be valid
        // color strings.
        if(mConfigEntity != null) {
            if(SdkVersion.gt("1.8.7") && !TextUtils.isEmpty(mConfigEntity.getLoginButtonColor())) {
                ((TextView)findViewById(ResourceHelper.getId(mContext,"google_login_tv"))).setTextColor(Color.parseColor(mConfigEntity.getLoginButtonColor()));
            }
            if(SdkVersion.gt("1.8.2")){
                if (!TextUtils.isEmpty(mConfigEntity.getSplitColor())) {
                    ((TextView) findViewById(ResourceHelper.getId(mContext, "or_tv"))).setTextColor(Color.parseColor(mConfigEntity.getSplitColor()));
                    findViewById(ResourceHelper.getId(mContext, "split_v_1")).setBackgroundColor(Color.parseColor(mConfigEntity.getSplitColor()));
                    findViewById(ResourceHelper.getId(mContext, "split_v_2")).setBackgroundColor(Color.parseColor(mConfigEntity.getSplitColor()));
                }
            }
            // The same file drawable is loaded separately for each label, because a single
            // Drawable instance would be shared between views.
            if(SdkVersion.gt("1.8.7") && !TextUtils.isEmpty(mConfigEntity.getRecentBackgroundIcon())) {
                google.setBackground(Drawable.createFromPath(mConfigEntity.getRecentBackgroundIcon()));
                lastType1.setBackground(Drawable.createFromPath(mConfigEntity.getRecentBackgroundIcon()));
                lastType2.setBackground(Drawable.createFromPath(mConfigEntity.getRecentBackgroundIcon()));
                lastType3.setBackground(Drawable.createFromPath(mConfigEntity.getRecentBackgroundIcon()));
                lastType4.setBackground(Drawable.createFromPath(mConfigEntity.getRecentBackgroundIcon()));
            }
            if(SdkVersion.gt("1.8.7") && !TextUtils.isEmpty(mConfigEntity.getRecentTextColor())) {
                google.setTextColor(Color.parseColor(mConfigEntity.getRecentTextColor()));
                lastType1.setTextColor(Color.parseColor(mConfigEntity.getRecentTextColor()));
                lastType2.setTextColor(Color.parseColor(mConfigEntity.getRecentTextColor()));
                lastType3.setTextColor(Color.parseColor(mConfigEntity.getRecentTextColor()));
                lastType4.setTextColor(Color.parseColor(mConfigEntity.getRecentTextColor()));
            }
        }
        // Defaults to -1 when no stored login exists. -1 matches neither Google's 6 nor any slot
        // code, so no "last used" label is shown.
        AuthLoginResult loginResult = LoginCompat.getAuthLoginResult();
        int accountType = -1;
        if (loginResult != null) {
            accountType = loginResult.getAccounttype();
        }
        google.setVisibility(accountType == 6 ? View.VISIBLE : View.GONE);

        // Index i picks the slot view. setArray caps the array at four entries, and the default
        // array of three leaves login_type_4 untouched.
        for (int i = 0; i < array.length; i++) {
            switch (i) {
                case 0:
                    setIcon(type1, lastType1, array[i], accountType);
                    break;
                case 1:
                    setIcon(type2, lastType2, array[i], accountType);
                    break;
                case 2:
                    setIcon(type3,lastType3, array[i], accountType);
                    break;
                case 3:
                    setIcon(type4,lastType4, array[i], accountType);
                    break;
            }
        }
    }

}
