/*
 * Runs a network diagnosis inside a dialog that moves between four modes: the start screen, a
 * running check, the finished results and a no-network page. Pressing start reads the server
 * config into the list adapter. It then queues one Runnable per configured NetSub on a private
 * background HandlerThread, followed by a Completion task. Each task sets its sub's opStatus and
 * errorMsg and appends text to the shared mLog; a main-thread Handler refreshes the list and, at
 * the end, switches to the results mode. A system network callback is registered from the
 * constructor or onStart and removed in dismiss. setConfig or setLink must be called before show,
 * because show reads both for styling and for the choice of customer-service path.
 */
package com.dalmeto.feedbackv2;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.util.IOUtils;
import com.beltador.compat.PCSDKCompat;
import com.beltador.compat.SdkVersion;
import com.beltador.compat.concurrent.SDKExecutorSupplier;
import com.beltador.eki_library.log.PGLog;
import com.beltador.feedbackv2.CheckListAdapter;
import com.beltador.feedbackv2.ConfigChangeCons;
import com.beltador.feedbackv2.NetCheckConfig;
import com.beltador.feedbackv2.R;
import com.beltador.feedbackv2.ResourceHelper;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.model.bean.NetworkMonitor;
import com.beltador.gamelib.model.bean.ServerConfig;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.model.bean.result.NetCheck;
import com.beltador.gamelib.model.bean.result.NetSub;
import com.beltador.gamelib.ui.webview.OpenWebParams;
import com.beltador.gamelib.ui.webview.WebviewActivity;
import com.beltador.gamelib.utils.ToastUtils;
import com.beltador.gamelib.utils.netdiagnosis.Cdn;
import com.beltador.trace.PingResult;
import com.beltador.trace.Trace;
import com.dalmeto.compat.tlog.TLogApi;
import com.dalmeto.compat.tlog.TLogCompat;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;

public class NetCheckDialog extends Dialog {

    /**
     * Holds one of the Mode constants. Every write happens on the main thread, either in click
     * listeners or in runnables posted to mHandler; onAvailable reads it from the callback thread.
     */
    @Mode
    private int mCurrentMode = Mode.INITIAL;
    /**
     * Main-thread handler that background tasks and network callbacks post through, so view and
     * adapter changes always run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Created on the first start and torn down in dismiss. A HandlerThread runs one message at a
     * time in posted order, so the checks run one after another and never in parallel.
     */
    private HandlerThread mHandlerThread;
    private Handler mBackgroundHandler;

    private ConstraintLayout mReturnCons;
    private ConstraintLayout mCheckCons;
    private TextView mHintTV;
    private RecyclerView mCheckRV;
    private TextView mStartTV;
    private ImageView mCheckingIV;
    private TextView mCheckingTV;
    private TextView mCopyTV;
    private TextView mServiceTV;
    private ScrollView mNetErrorSC;
    private TextView mNoUrlCopyTV;
    private TextView mNoUrlServiceTV;

    /**
     * When empty, the service button reaches customer service through the AiHelpSDK class by
     * reflection, and setMode picks its button pair from this value.
     */
    private String serviceLink;

    private CheckListAdapter adapter;
    private NetCheckConfig mCheckConfig;
    private Context mContext;
    /**
     * Diagnosis text that the copy buttons put on the clipboard. It is only ever appended to, so a
     * second check run in the same dialog adds to the text of the first run.
     */
    private String mLog = "";
    /**
     * Non-null while a callback is registered; dismiss clears it so that onStart registers a new
     * one when the dialog is shown again.
     */
    private ConnectivityManager.NetworkCallback mNetworkCallback;


    /**
     * Supplies the proxy flag, the network status and the uuid used by the Proxy, Signal and
     * aliyun diagnosis steps.
     */
    TLogApi api = TLogCompat.getApi(
            SDKExecutorSupplier.getInstance().forBackgroundTasks());

    public NetCheckDialog(final Context context) {
        super(context, R.style.PcNcDialog);
        mContext = context;
        // The layout is chosen once, by orientation at construction time; show later sizes
        // base_cons by the orientation current at that point.
        setContentView(ResourceHelper.getLayout(context, isLandscape() ? "dialog_net_check_land" : "dialog_net_check_port"));
        setCanceledOnTouchOutside(true);
        // Back press or a touch outside cancels the dialog, which reports code -2 "cancel" to
        // Unity.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                PCSDK.getInstance().sendCB2Unity("papersdk://api/reportUI/v2", new BaseResult(-2, "cancel"));
            }
        });
        // Dialog.dismiss does not fire the cancel listener, so the close button sends the same -2
        // report itself.
        findViewById(ResourceHelper.getId(mContext, "close_cons")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetCheckDialog.this.dismiss();
                PCSDK.getInstance().sendCB2Unity("papersdk://api/reportUI/v2", new BaseResult(-2, "cancel"));
            }
        });
        mReturnCons = findViewById(ResourceHelper.getId(mContext, "return_cons"));
        mCheckCons = findViewById(ResourceHelper.getId(mContext, "check_cons"));
        mHintTV = findViewById(ResourceHelper.getId(mContext, "check_hint"));
        mCheckRV = findViewById(ResourceHelper.getId(mContext, "check_rv"));
        mStartTV = findViewById(ResourceHelper.getId(mContext, "start_check_button"));
        mCheckingIV = findViewById(ResourceHelper.getId(mContext, "checking_iv"));
        mCheckingTV = findViewById(ResourceHelper.getId(mContext, "checking_tv"));
        mCopyTV = findViewById(ResourceHelper.getId(mContext, "copy_button"));
        mServiceTV = findViewById(ResourceHelper.getId(mContext, "service_button"));
        mNetErrorSC = findViewById(ResourceHelper.getId(mContext, "net_error_sc"));
        mNoUrlCopyTV = findViewById(ResourceHelper.getId(mContext, "copy_button_2"));
        mNoUrlServiceTV = findViewById(ResourceHelper.getId(mContext, "service_button_2"));


        // The return button is visible only in NET_ERROR and goes back to the start screen.
        mReturnCons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCurrentMode = Mode.INITIAL;
                setMode();
            }
        });

        // The order matters: connectivity is tested first, then the spinner mode is shown before
        // the config is read. A null config dismisses the dialog with -1 "not init". A config with
        // empty data shows the error page instead of an empty list.
        mStartTV.setOnClickListener(v -> {
            if (!isNetConnection()) {
                mCurrentMode = Mode.NET_ERROR;
                setMode();
                return;
            }
            mCurrentMode = Mode.CHECKING;
            setMode();

            ServerConfig config = PCSDKCompat.getServerConfig();
            if (config == null) {
                dismiss();
                PCSDK.getInstance().sendCB2Unity("papersdk://api/reportUI/v2", new BaseResult(-1, "not init"));
                return;
            }

            if (config.getData() == null || config.getData().isEmpty()) {
                mCurrentMode = Mode.NET_ERROR;
                setMode();
                return;
            }

            // The handler thread has to exist and the adapter has to hold the data before
            // startCheck, because startCheck reads adapter.getData() and posts to
            // mBackgroundHandler.
            initHandlerThread();
            adapter.setData(config.getData());
            startCheck();
        });

        // Both copy buttons do the same thing; setMode shows only one of them, depending on
        // whether customer service is reachable.
        mCopyTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //noinspection ConstantConditions
                ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText("diagnosis_result", mLog));
                ToastUtils.dzCenterToast(mContext, mContext.getString(ResourceHelper.getString(mContext, "pc_nc_copy_success")));
            }
        });

        mNoUrlCopyTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //noinspection ConstantConditions
                ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setPrimaryClip(ClipData.newPlainText("diagnosis_result", mLog));
                ToastUtils.dzCenterToast(mContext, mContext.getString(ResourceHelper.getString(mContext, "pc_nc_copy_success")));
            }
        });

        // With no link, AiHelpSDK.customerService() is called through reflection, and any failure
        // (missing class or method, or an exception thrown inside it) is reported as -1 with the
        // exception message. With a link, the link is opened in WebviewActivity together with the
        // serialized OpenWebParams.
        mServiceTV.setOnClickListener(v -> {
            if (TextUtils.isEmpty(serviceLink)) {
                try {
                    Class clz = Class.forName("com.beltador.aihelp.AiHelpSDK");
                    Method m = clz.getMethod("customerService");
                    m.invoke(null);
                } catch (Exception e) {
                    PCSDK.getInstance().sendCB2Unity("papersdk://api/reportUI/v2", new BaseResult(-1, e.getMessage()));
                }
            } else {
                OpenWebParams op = new OpenWebParams();
                op.setUrl(serviceLink);
                WebviewActivity.go(mContext, serviceLink, JSON.toJSONString(op));
            }
        });

        // The adapter takes the construction-time orientation. setMode runs here so the start
        // screen's visibility is in place before show.
        mCheckRV.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new CheckListAdapter(isLandscape());
        mCheckRV.setAdapter(adapter);
        setMode();

        // Registers the network callback at construction, so onStart skips registration on the
        // first show.
        startNetWorkChecking();
    }

    /**
     * Idempotent: repeated start presses reuse the same thread until quitHandlerThread clears it.
     */
    private void initHandlerThread() {
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread("NetworkDiagnosis");
            mHandlerThread.start();
            mBackgroundHandler = new Handler(mHandlerThread.getLooper());
        }
    }

    /**
     * Removing callbacks drops checks that are still queued, including Completion. A task that is
     * already running is not interrupted, and its posts to mHandler still reach the main thread.
     */
    private void quitHandlerThread() {
        if (mHandlerThread != null) {
            mBackgroundHandler.removeCallbacksAndMessages(null);
            mHandlerThread.quit();
            mHandlerThread = null;
        }
    }

    /**
     * Styling is applied only here, so setConfig must come before show. If AiHelpSDK cannot be
     * found or initialized while no link is set, the dialog reports -1 and returns without
     * showing.
     */
    public void show() {
        ConfigChangeCons layout = findViewById(ResourceHelper.getId(mContext, "base_cons"));
        // A configuration change on the root layout dismisses the dialog and reports -2 "config
        // change", rather than rebuilding the layout.
        layout.setListener(new ConfigChangeCons.OnConfigChange() {
            @Override
            public void change() {
                NetCheckDialog.this.dismiss();
                PCSDK.getInstance().sendCB2Unity("papersdk://api/reportUI/v2", new BaseResult(-2, "config change"));
            }
        });
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // Width comes from the shorter screen side. On a 1080x2400 portrait screen, size is 1080
        // and the width is (int)(1080 × 0.8933…) = 964. On a 2400x1080 landscape screen it is
        // (int)(1080 × 1.4213…) = 1535.
        int size = Math.min(dm.heightPixels, dm.widthPixels);

        ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
        layoutParams.width = (int) (size * (isLandscape() ? 1.4213333333333333 : 0.8933333333333333));
        layout.setLayoutParams(layoutParams);


        // With no web link, customer service depends on AiHelpSDK, so it is initialized through
        // reflection if isInit reports false. A missing class produces a fixed message; any other
        // failure forwards the exception message.
        if (TextUtils.isEmpty(serviceLink)) {
            try {
                Class clz = Class.forName("com.beltador.aihelp.AiHelpSDK");

                Method m = clz.getMethod("isInit");
                boolean isInit = (boolean) m.invoke(null);

                if (!isInit) {
                    Method m1 = clz.getMethod("customerServiceInit");
                    m1.invoke(null);
                }
            } catch (Exception e) {
                if (e instanceof ClassNotFoundException) {
                    PCSDK.getInstance().sendCB2Unity("papersdk://api/reportUI/v2", new BaseResult(-1, "缺少aihelp配置，请联系平台"));
                } else {
                    PCSDK.getInstance().sendCB2Unity("papersdk://api/reportUI/v2", new BaseResult(-1, e.getMessage()));
                }
                return;
            }
        }


        // Without a config the dialog shows with the layout's default look.
        if (mCheckConfig == null) {
            super.show();
            return;
        }
        // The adapter receives the same config so that its rows can style themselves from it.
        if (adapter != null) {
            adapter.setConfig(mCheckConfig);
        }
        // Icon values are file paths decoded with Drawable.createFromPath, and colors go through
        // Color.parseColor. Each is applied only when the string is non-empty. A malformed color
        // string makes parseColor throw IllegalArgumentException, and super.show() is then never
        // reached.
        if (!TextUtils.isEmpty(mCheckConfig.getBasicBgIcon())) {
            layout.setBackground(Drawable.createFromPath(mCheckConfig.getBasicBgIcon()));
        }
        ImageView closeIV = findViewById(ResourceHelper.getId(mContext, "close_iv"));
        if (!TextUtils.isEmpty(mCheckConfig.getBasicCloseIcon()) && closeIV != null) {
            closeIV.setImageDrawable(Drawable.createFromPath(mCheckConfig.getBasicCloseIcon()));
        }
        ImageView returnIV = findViewById(ResourceHelper.getId(mContext, "return_iv"));
        if (!TextUtils.isEmpty(mCheckConfig.getBasicBackIcon()) && returnIV != null) {
            returnIV.setImageDrawable(Drawable.createFromPath(mCheckConfig.getBasicBackIcon()));
        }
        ImageView splitIV = findViewById(ResourceHelper.getId(mContext, "title_split"));
        if (!TextUtils.isEmpty(mCheckConfig.getBasicProgressIcon()) && splitIV != null) {
            splitIV.setImageDrawable(Drawable.createFromPath(mCheckConfig.getBasicProgressIcon()));
        }
        TextView titleTV = findViewById(ResourceHelper.getId(mContext, "title_tv"));
        if (!TextUtils.isEmpty(mCheckConfig.getBasicTitleColor()) && titleTV != null) {
            titleTV.setTextColor(Color.parseColor(mCheckConfig.getBasicTitleColor()));
        }
        if (!TextUtils.isEmpty(mCheckConfig.getCheckTipTitleColor()) && mHintTV != null) {
            mHintTV.setTextColor(Color.parseColor(mCheckConfig.getCheckTipTitleColor()));
        }
        if (!TextUtils.isEmpty(mCheckConfig.getCheckButtonIcon()) && mStartTV != null) {
            mStartTV.setBackground(Drawable.createFromPath(mCheckConfig.getCheckButtonIcon()));
        }
        if (!TextUtils.isEmpty(mCheckConfig.getCheckButtonTitleColor()) && mStartTV != null) {
            mStartTV.setTextColor(Color.parseColor(mCheckConfig.getCheckButtonTitleColor()));
        }
        if (!TextUtils.isEmpty(mCheckConfig.getCheckingCopyIcon()) && mCopyTV != null) {
            mCopyTV.setBackground(Drawable.createFromPath(mCheckConfig.getCheckingCopyIcon()));
        }
        if (!TextUtils.isEmpty(mCheckConfig.getCheckingCopyTitleColor()) && mCopyTV != null) {
            mCopyTV.setTextColor(Color.parseColor(mCheckConfig.getCheckingCopyTitleColor()));
        }
        // The copy icon and color go to both copy buttons, because either one can be the button
        // shown in the results mode.
        if (!TextUtils.isEmpty(mCheckConfig.getCheckingCopyIcon()) && mNoUrlCopyTV != null) {
            mNoUrlCopyTV.setBackground(Drawable.createFromPath(mCheckConfig.getCheckingCopyIcon()));
        }
        if (!TextUtils.isEmpty(mCheckConfig.getCheckingCopyTitleColor()) && mNoUrlCopyTV != null) {
            mNoUrlCopyTV.setTextColor(Color.parseColor(mCheckConfig.getCheckingCopyTitleColor()));
        }
        // Only a text color is configurable for the service buttons, and it is applied to both of
        // them.
        if (!TextUtils.isEmpty(mCheckConfig.getCheckingServiceColor()) && mServiceTV != null) {
            mServiceTV.setTextColor(Color.parseColor(mCheckConfig.getCheckingServiceColor()));
        }
        if (!TextUtils.isEmpty(mCheckConfig.getCheckingServiceColor()) && mNoUrlServiceTV != null) {
            mNoUrlServiceTV.setTextColor(Color.parseColor(mCheckConfig.getCheckingServiceColor()));
        }
        if (!TextUtils.isEmpty(mCheckConfig.getCheckingLoadingIcon()) && mCheckingIV != null) {
            mCheckingIV.setImageDrawable(Drawable.createFromPath(mCheckConfig.getCheckingLoadingIcon()));
        }
        if (!TextUtils.isEmpty(mCheckConfig.getCheckingLoadingTipColor()) && mCheckingTV != null) {
            mCheckingTV.setTextColor(Color.parseColor(mCheckConfig.getCheckingLoadingTipColor()));
        }
        TextView error1TV = findViewById(ResourceHelper.getId(mContext, "error_tv_1"));
        if (!TextUtils.isEmpty(mCheckConfig.getDiagnosisHeadTitleColor()) &&
                error1TV != null) {
            error1TV.setTextColor(Color.parseColor(mCheckConfig.getDiagnosisHeadTitleColor()));
        }
        if (!TextUtils.isEmpty(mCheckConfig.getDiagnosisHeadIcon()) &&
                error1TV != null) {
            error1TV.setCompoundDrawablesWithIntrinsicBounds(Drawable.createFromPath(mCheckConfig.getDiagnosisHeadIcon()), null, null, null);
        }
        if (!TextUtils.isEmpty(mCheckConfig.getDiagnosisHeadBgColor()) &&
                error1TV != null) {
            // The 13dp corner radius is rounded to pixels: with density 3.0, 13 × 3 + 0.5 = 39.5,
            // which truncates to 39 px.
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(Color.parseColor(mCheckConfig.getDiagnosisHeadBgColor()));
            int RC = 13;
            gradientDrawable.setCornerRadius((int) (RC * mContext.getResources().getDisplayMetrics().density + 0.5f));
            error1TV.setBackground(gradientDrawable);
        }
        TextView error2TV = findViewById(ResourceHelper.getId(mContext, "error_tv_2"));
        TextView error3TV = findViewById(ResourceHelper.getId(mContext, "error_tv_3"));
        TextView error4TV = findViewById(ResourceHelper.getId(mContext, "error_tv_4"));
        TextView error5TV = findViewById(ResourceHelper.getId(mContext, "error_tv_5"));
        // The title color goes to error_tv_2 and error_tv_4, and the content color to error_tv_3
        // and error_tv_5, so the error page alternates heading and body styles.
        if (!TextUtils.isEmpty(mCheckConfig.getDiagnosisTitleColor())) {
            if (error2TV != null) {
                error2TV.setTextColor(Color.parseColor(mCheckConfig.getDiagnosisTitleColor()));
            }
            if (error4TV != null) {
                error4TV.setTextColor(Color.parseColor(mCheckConfig.getDiagnosisTitleColor()));
            }
        }
        if (!TextUtils.isEmpty(mCheckConfig.getDiagnosisContentColor())) {
            if (error3TV != null) {
                error3TV.setTextColor(Color.parseColor(mCheckConfig.getDiagnosisContentColor()));
            }
            if (error5TV != null) {
                error5TV.setTextColor(Color.parseColor(mCheckConfig.getDiagnosisContentColor()));
            }
        }
        super.show();
    }

    /**
     * Tears down after hiding: pending checks are dropped and the network callback is
     * unregistered. Nulling the callback lets onStart register again if the same dialog is shown
     * later.
     */
    public void dismiss() {
        super.dismiss();
        quitHandlerThread();
        if (mNetworkCallback != null) {
            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            cm.unregisterNetworkCallback(mNetworkCallback);
            mNetworkCallback = null;
        }
    }

    /**
     * Registers only when no callback is held, which is the case after a previous dismiss; the
     * constructor covers the first show.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (mNetworkCallback == null) {
            startNetWorkChecking();
        }
    }

    /**
     * 判断网络是否已连接
     *
     * @return true：已连接 ； false：未连接
     */
    public boolean isNetConnection() {
        // A missing active network counts as disconnected; otherwise the result is
        // NetworkInfo.isAvailable().
        if (mContext != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * Callbacks arrive on a system thread, so every mode change is posted to mHandler. Losing the
     * network forces NET_ERROR even during a check; Completion then leaves that page in place.
     * Regaining the network returns to the start screen only from NET_ERROR.
     */
    private void startNetWorkChecking() {
        final ConnectivityManager connManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager == null) {
            return;
        }
        // Above API N, the default-network callback is used; older releases register for a request
        // built with no extra settings.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            connManager.registerDefaultNetworkCallback(mNetworkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mCurrentMode = Mode.NET_ERROR;
                            setMode();
                        }
                    });
                }

                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    if (mCurrentMode == Mode.NET_ERROR) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mCurrentMode = Mode.INITIAL;
                                setMode();
                            }
                        });
                    }
                }
            });
        } else {
            // The same two callbacks as the branch above, registered through the general request
            // API.
            connManager.registerNetworkCallback(new NetworkRequest.Builder().build(), mNetworkCallback = new ConnectivityManager.NetworkCallback() {
                @Override
                public void onLost(Network network) {
                    super.onLost(network);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mCurrentMode = Mode.NET_ERROR;
                            setMode();
                        }
                    });
                }

                @Override
                public void onAvailable(Network network) {
                    super.onAvailable(network);
                    if (mCurrentMode == Mode.NET_ERROR) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mCurrentMode = Mode.INITIAL;
                                setMode();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Walks the groups and subs in adapter order and maps each subtype to a task. Subtype 0
     * becomes Signal, 1 Proxy and 2 DnsCheck. Subtypes 3 to 8 become Telnet or HttpRequest
     * according to monitorType, and Ping otherwise. Other subtypes get no task and their status is
     * left as it was. For example, subs [0, 2, 5 with CDN] queue Signal, DnsCheck, HttpRequest and
     * then Completion.
     */
    private void startCheck() {
        List<NetCheck> data = this.adapter.getData();
        for (NetCheck check : data) {
            for (NetSub sub : check.parentclass.subclass) {
                Runnable target = null;
                switch (sub.subtype) {
                    case 0:
                        target = new Signal(sub);
                        break;
                    case 1:
                        target = new Proxy(sub);
                        break;
                    case 2:
                        target = new DnsCheck(sub);
                        break;
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                        if (sub.monitorType == NetworkMonitor.MonitorType.TELNET.value) {
                            target = new Telnet(sub);
                        } else if (sub.monitorType == NetworkMonitor.MonitorType.CDN.value) {
                            target = new HttpRequest(sub);
                        }else{
                            target = new Ping(sub);
                        }
                        break;
                }

                if (target != null) {
                    mBackgroundHandler.post(target);
                }
            }
        }
        // Completion is posted last on the same single-threaded queue, so it runs only after every
        // check before it has finished.
        mBackgroundHandler.post(new Completion());
    }

    /**
     * Recomputes every view's visibility from mCurrentMode. AiHelpSDK.isInit is asked through
     * reflection on each call; any failure is logged and treated as not initialized.
     */
    private void setMode() {
        boolean aihelpInit = false;
        try {
            Class clz = Class.forName("com.beltador.aihelp.AiHelpSDK");
            Method m = clz.getMethod("isInit");
            aihelpInit = (boolean) m.invoke(null);
        }catch (Exception e){
            PGLog.d(e.getMessage());
        }



        mReturnCons.setVisibility(mCurrentMode == Mode.NET_ERROR ? View.VISIBLE : View.GONE);
        mCheckCons.setVisibility(mCurrentMode != Mode.NET_ERROR ? View.VISIBLE : View.GONE);
        mHintTV.setVisibility(mCurrentMode == Mode.INITIAL ? View.VISIBLE : View.GONE);
        mCheckRV.setVisibility(mCurrentMode == Mode.CHECKING || mCurrentMode == Mode.OVER ? View.VISIBLE : View.GONE);
        mStartTV.setVisibility(mCurrentMode == Mode.INITIAL ? View.VISIBLE : View.GONE);
        mCheckingIV.setVisibility(mCurrentMode == Mode.CHECKING ? View.VISIBLE : View.GONE);
        mCheckingTV.setVisibility(mCurrentMode == Mode.CHECKING ? View.VISIBLE : View.GONE);
        // In the results mode, the normal copy and service pair shows when a link exists or AiHelp
        // is initialized; otherwise the "no URL" pair shows. For example, OVER with an empty link
        // and uninitialized AiHelp shows copy_button_2 and service_button_2.
        mCopyTV.setVisibility(mCurrentMode == Mode.OVER && (!TextUtils.isEmpty(serviceLink) || aihelpInit) ? View.VISIBLE : View.GONE);
        mServiceTV.setVisibility(mCurrentMode == Mode.OVER && (!TextUtils.isEmpty(serviceLink) || aihelpInit) ? View.VISIBLE : View.GONE);
        mNoUrlCopyTV.setVisibility(mCurrentMode == Mode.OVER && TextUtils.isEmpty(serviceLink) && !aihelpInit ? View.VISIBLE : View.GONE);
        mNoUrlServiceTV.setVisibility(mCurrentMode == Mode.OVER && TextUtils.isEmpty(serviceLink) && !aihelpInit ? View.VISIBLE : View.GONE);
        mNetErrorSC.setVisibility(mCurrentMode == Mode.NET_ERROR ? View.VISIBLE : View.GONE);
        // The service hint is formatted on every mode change, using the config's email or, when
        // there is none, the default email string.
        mNoUrlServiceTV.setText(mContext.getString(ResourceHelper.getString(mContext, "pc_nc_service_tips"),
                mCheckConfig == null || TextUtils.isEmpty(mCheckConfig.getCustomerServiceEmail()) ?
                        mContext.getString(ResourceHelper.getString(mContext, "pc_nc_service_email")) :
                        mCheckConfig.getCustomerServiceEmail())
        );

        // The linked hint row and its divider appear only when the pc_nc_linked string resource is
        // non-empty.
        if (mCurrentMode == Mode.NET_ERROR) {
            boolean visible = !TextUtils.isEmpty(mContext.getString(ResourceHelper.getString(mContext, "pc_nc_linked")));
            findViewById(ResourceHelper.getId(mContext, "error_tv_4")).setVisibility(visible ? View.VISIBLE : View.GONE);
            View view = findViewById(ResourceHelper.getId(mContext, "error_split"));
            if (view != null) {
                view.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }

        // Spins the loading icon around its center once every 1.5 s, linearly and without end;
        // every other mode clears the animation.
        if (mCurrentMode == Mode.CHECKING) {
            RotateAnimation animation = new RotateAnimation(
                    0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(1500);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setInterpolator(new LinearInterpolator());
            mCheckingIV.startAnimation(animation);
        } else {
            mCheckingIV.clearAnimation();
        }
    }

    /**
     * Appends to the log without refreshing the list.
     */
    private void print(String format, Object... args) {
        print(false, format, args);
    }

    /**
     * Appends a newline and the formatted text to mLog on the calling thread. With update set, it
     * also posts notifyDataSetChanged to the main thread, so rows re-read the opStatus and
     * errorMsg that the tasks set just before calling print.
     */
    private void print(boolean update, String format, Object... args) {
        mLog += "\n" + String.format(format, args);
        if (update) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Pings sub.dest four times on the background thread; onReceived is called for each reply and
     * logs one line per packet.
     */
    private class Ping implements Trace.OnRecvIcmp, Runnable {

        private NetSub sub;

        public Ping(NetSub sub) {
            this.sub = sub;
        }

        @Override
        public void onReceived(int len, String from, int seq, int ttl, double time) {
            print("%d bytes from (%s): icmp_seq=%d ttl=%d time=%.2f ms", len, from, seq, ttl, time);
        }

        @Override
        public void run() {
            // Each task first scrolls the list to its own row, through the main thread.
            mHandler.post(() -> mCheckRV.smoothScrollToPosition(adapter.getChildPos(sub)));
            // An empty destination is marked SUCCESS and skipped, so a gap in the config does not
            // show as a network failure.
            if (TextUtils.isEmpty(sub.dest)) {
                sub.opStatus = NetSub.OpState.SUCCESS;
                print(true, "%d ping config error, skip\n\n", sub.subtype);
                return;
            }
            sub.opStatus = NetSub.OpState.CHECKING;
            print(true, "start %d ping check ping %s -c 4", sub.subtype, sub.dest);

            PingResult result = Trace.ping(sub.dest, this, 4);
            print("--- %s ping statistics ---", result.getHost());
            print("%s(%s) avg=%.2fms, min=%.2fms, max=%.2fms, loss=%d%%\n", sub.dest, result.getIp(),
                    result.getTime(), result.getMin(), result.getMax(), result.getLost());
            // Fails on any nonzero loss or an average above 800 ms. For example, loss 0 with an
            // average of 120 ms passes, and any loss fails whatever the time.
            if (result.getLost() > 0 || result.getTime() > 800) {
                sub.opStatus = NetSub.OpState.FAILED;
                // The failure text depends on the subtype. Subtypes 6 and 8 are marked FAILED
                // without an errorMsg.
                switch (sub.subtype) {
                    case 3:
                        sub.errorMsg = mContext.getString(ResourceHelper.getString(mContext, "pc_nc_public_net_error")) + mContext.getString(ResourceHelper.getString(mContext, "pc_nc_public_method"));
                        break;
                    case 4:
                        sub.errorMsg = mContext.getString(ResourceHelper.getString(mContext, "pc_nc_account_system_error")) + mContext.getString(ResourceHelper.getString(mContext, "pc_nc_local_method"));
                        break;
                    case 5:
                        sub.errorMsg = mContext.getString(ResourceHelper.getString(mContext, "pc_nc_cdn_link_error")) + mContext.getString(ResourceHelper.getString(mContext, "pc_nc_local_method"));
                        break;
                    case 7:
                        sub.errorMsg = mContext.getString(ResourceHelper.getString(mContext, "pc_nc_game_gate_check_error")) + mContext.getString(ResourceHelper.getString(mContext, "pc_nc_local_method"));
                        break;
                }
            } else {
                sub.opStatus = NetSub.OpState.SUCCESS;
            }
            print(true, "ping check end\n\n");
        }
    }

    /**
     * Fails only when api.proxy() returns 1. The closing log line calls proxy() again, so it shows
     * the value of that second call.
     */
    private class Proxy implements Runnable {
        private NetSub sub;

        public Proxy(NetSub sub) {
            this.sub = sub;
        }

        @Override
        public void run() {
            mHandler.post(() -> mCheckRV.smoothScrollToPosition(adapter.getChildPos(sub)));
            sub.opStatus = NetSub.OpState.CHECKING;
            print(true, "start proxy check");
            if (api.proxy() == 1) {
                sub.opStatus = NetSub.OpState.FAILED;
                sub.errorMsg = mContext.getString(ResourceHelper.getString(mContext, "pc_nc_has_proxy")) + mContext.getString(ResourceHelper.getString(mContext, "pc_nc_proxy_method"));
            } else {
                sub.opStatus = NetSub.OpState.SUCCESS;
            }
            print(true, "proxy status = " + api.proxy() + " end\n\n");
        }
    }

    /**
     * Resolves sub.dest with InetAddress.getByName; any exception marks the sub FAILED with the
     * DNS message.
     */
    private class DnsCheck implements Runnable {
        private NetSub sub;

        public DnsCheck(NetSub sub) {
            this.sub = sub;
        }

        @Override
        public void run() {
            mHandler.post(() -> mCheckRV.smoothScrollToPosition(adapter.getChildPos(sub)));
            if (TextUtils.isEmpty(sub.dest)) {
                sub.opStatus = NetSub.OpState.SUCCESS;
                print(true, "dns config error, skip\n\n");
                return;
            }
            sub.opStatus = NetSub.OpState.CHECKING;
            // This print does not refresh the list, so the CHECKING state appears only at the next
            // refresh.
            print( "start dns check");
            try {
                InetAddress ip = InetAddress.getByName(sub.dest);
                sub.opStatus = NetSub.OpState.SUCCESS;
                print(true, "dns ip" + ip + " end\n\n");
            } catch (Exception e) {
                sub.opStatus = NetSub.OpState.FAILED;
                sub.errorMsg = mContext.getString(ResourceHelper.getString(mContext, "pc_nc_dns_error")) + mContext.getString(ResourceHelper.getString(mContext, "pc_nc_dns_method"));
                print(true, "dns error = " + e.getMessage() + " end\n\n");
            }
        }
    }

    /**
     * Measures a plain TCP connect to dest:port with a 30 s timeout. A missing destination or a
     * port of 0 counts as a config gap and is skipped as SUCCESS.
     */
    private class Telnet implements Runnable {
        private NetSub sub;

        public Telnet(NetSub sub) {
            this.sub = sub;
        }

        @Override
        public void run() {
            mHandler.post(() -> mCheckRV.smoothScrollToPosition(adapter.getChildPos(sub)));
            if (TextUtils.isEmpty(sub.dest) || sub.port == 0) {
                sub.opStatus = NetSub.OpState.SUCCESS;
                print(true, "game gate check config error, skip\n\n");
                return;
            }

            sub.opStatus = NetSub.OpState.CHECKING;
            Socket socket = new Socket();
            SocketAddress remoteAddr = new InetSocketAddress(sub.dest, sub.port);
            print(true, "%d  telnet %s %d", sub.type, sub.dest, sub.port);

            try {
                long start = System.currentTimeMillis();
                socket.connect(remoteAddr, 30 * 1000);
                long cost = System.currentTimeMillis() - start;
                // A slow connect still logs "success" but marks the sub FAILED: a 950 ms connect
                // gives FAILED and the log line "success 950ms".
                if (cost > 800) {
                    sub.opStatus = NetSub.OpState.FAILED;
                    sub.errorMsg = mContext.getString(ResourceHelper.getString(mContext, "pc_nc_game_gate_delay_error"))
                            + mContext.getString(ResourceHelper.getString(mContext, "pc_nc_local_method"));
                } else {
                    sub.opStatus = NetSub.OpState.SUCCESS;
                }
                print(true, "success %dms\n\n", cost);
            } catch (Exception e) {
                sub.opStatus = NetSub.OpState.FAILED;
                sub.errorMsg = mContext.getString(ResourceHelper.getString(mContext, "pc_nc_game_gate_delay_error"))
                        + mContext.getString(ResourceHelper.getString(mContext, "pc_nc_local_method"));
                print(true, "game gate check failed %s   end\n\n", e);
            } finally {
                IOUtils.close(socket);
            }
        }
    }

    /**
     * Fails only when api.networkStatus() returns 0. The log line calls networkStatus() again for
     * the value it prints.
     */
    private class Signal implements Runnable {

        private NetSub sub;

        public Signal(NetSub sub) {
            this.sub = sub;
        }

        @Override
        public void run() {
            mHandler.post(() -> mCheckRV.smoothScrollToPosition(adapter.getChildPos(sub)));
            sub.opStatus = NetSub.OpState.CHECKING;
            print(true, "start signal check");
            if (api.networkStatus() == 0) {
                sub.opStatus = NetSub.OpState.FAILED;
                sub.errorMsg = mContext.getString(ResourceHelper.getString(mContext, "pc_nc_local_low")) +
                        mContext.getString(ResourceHelper.getString(mContext, "pc_nc_local_method"));
            } else {
                sub.opStatus = NetSub.OpState.SUCCESS;
            }
            print(true, "net status = " + api.networkStatus() + " end\n\n");
        }
    }

    /**
     * Times an HTTP request to sub.dest. If HttpUrl.parse returns null, the task ends with no
     * status change and no log entry.
     */
    private class HttpRequest implements Runnable {

        private NetSub sub;

        public HttpRequest(NetSub sub) {
            this.sub = sub;
        }

        @Override
        public void run() {
            mHandler.post(() -> mCheckRV.smoothScrollToPosition(adapter.getChildPos(sub)));
            if (TextUtils.isEmpty(sub.dest)) {
                sub.opStatus = NetSub.OpState.SUCCESS;
                print(true, "cdn download config error, skip\n\n");
                return;
            }

            try {
                HttpUrl httpUrl = HttpUrl.parse(sub.dest);
                if (httpUrl == null) {
                    return;
                }
                // Method 1 sends a GET with the params added to the query as already-encoded
                // values. Any other method sends a POST; only method 2 writes the params as a
                // request body.
                if (sub.method == 1 && sub.params != null) {
                    HttpUrl.Builder builder = httpUrl.newBuilder();
                    for (String key : sub.params.keySet()) {
                        builder.addEncodedQueryParameter(key, sub.params.get(key));
                    }
                    httpUrl = builder.build();
                }

                sub.opStatus = NetSub.OpState.CHECKING;
                print(true, "%d  %d %s http request start", sub.type, sub.method, httpUrl.url());
                // The timer starts before the connection is opened, so the measured time covers
                // connecting, the body write, the response, the full body read and the header
                // logging.
                long start = System.nanoTime();

                HttpURLConnection conn = (HttpURLConnection) httpUrl.url().openConnection();
                if (conn == null) {
                    sub.opStatus = NetSub.OpState.FAILED;
                    sub.errorMsg = mContext.getString(ResourceHelper.getString(mContext, "pc_nc_cdn_download_error"))
                            + mContext.getString(ResourceHelper.getString(mContext, "pc_nc_local_method"));
                    print(true, "connection error  end.");
                    return;
                }

                conn.setRequestMethod(sub.method == 1 ? "GET" : "POST");
                if (sub.method == 2) {
                    conn.setDoInput(true);
                    conn.setDoOutput(true);

                    OutputStream os = conn.getOutputStream();
                    String params_encode = Cdn.urlParamsFormat(sub.params, "UTF-8");
                    print("%s", params_encode);
                    os.write(params_encode.getBytes());
                    IOUtils.close(os);
                }

                print("");
                // On a 200 response the body is read to the end only to count its bytes. A missing
                // or non-numeric content-length header makes parseLong throw; that is caught and
                // only printed, so the comparison line is skipped.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream is = conn.getInputStream();
                    byte[] buff = new byte[8192];
                    long read_length = 0;
                    int len;
                    while ((len = is.read(buff)) != -1) {
                        read_length += len;
                    }

                    try {
                        long content_length = Long.parseLong(conn.getHeaderField("content-length"));
                        print("content-length=%d, read-length=%d", content_length, read_length);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    IOUtils.close(is);
                }

                // HttpURLConnection stores the status line under a null key, which is printed
                // without a "name: " prefix. A header with exactly one value is printed bare;
                // otherwise its list is printed.
                Map<String, List<String>> headerFields = conn.getHeaderFields();
                for (String name : headerFields.keySet()) {
                    String displayName = name == null ? "" : name + ": ";
                    List<String> values = headerFields.get(name);
                    if (values != null && values.size() == 1) {
                        print("%s%s", displayName, values.get(0));
                    } else {
                        print("%s%s", displayName, values);
                    }
                }

                long duration = System.nanoTime() - start;

                // Fails on any non-200 code or when the time exceeds 800 ms. For example,
                // 812,345,678 ns is 812.35 ms, which is FAILED.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK ||
                        duration / 1000000.0f > 800) {
                    sub.opStatus = NetSub.OpState.FAILED;
                    sub.errorMsg = mContext.getString(ResourceHelper.getString(mContext, "pc_nc_cdn_download_error"))
                            + mContext.getString(ResourceHelper.getString(mContext, "pc_nc_local_method"));
                } else {
                    sub.opStatus = NetSub.OpState.SUCCESS;
                }
                print(true, "duration: %.2fms  end\n\n", duration / 1000000.0f);
                conn.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
                sub.opStatus = NetSub.OpState.FAILED;
                sub.errorMsg = mContext.getString(ResourceHelper.getString(mContext, "pc_nc_cdn_download_error"))
                        + mContext.getString(ResourceHelper.getString(mContext, "pc_nc_local_method"));
                print(true, "http exception: %s  end\n\n", e.getMessage());
            }
        }
    }

    /**
     * Runs last on the background queue and moves the result to the main thread. If the network
     * dropped during the run, the mode stays NET_ERROR so the error page is not replaced.
     */
    private class Completion implements Runnable {

        @Override
        public void run() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mCurrentMode == Mode.NET_ERROR) {
                        return;
                    }
                    mCurrentMode = Mode.OVER;
                    setMode();
                    handleALiYunNetworkDiagnosis();
                }
            });

        }
    }

    /**
     * After the results are shown, and only when the adapter has data, calls
     * AliyunLogSDK.startDiagnosis through reflection with api.uuid(), provided SdkVersion.ge
     * accepts the given version. Any failure is swallowed. The id is logged without a list
     * refresh.
     */
    private void handleALiYunNetworkDiagnosis() {
        if (adapter.getData().isEmpty()) {
            return;
        }

        try {
            //简单的版本控制
            if (SdkVersion.ge("2.0.5")) {
                Class clz = Class.forName("com.pcsdk.aliyun_log.AliyunLogSDK");
                Method startDiagnosisMethod = clz.getMethod("startDiagnosis", String.class);

                String userReportId = api.uuid();
                print(false, "userReportId:%s", userReportId);
                startDiagnosisMethod.invoke(null, userReportId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The four screens the dialog can show; setMode maps each one to a set of visible views.
     */
    private @interface Mode {
        int INITIAL = 0;
        int CHECKING = 1;
        int OVER = 2;
        int NET_ERROR = 3;
    }

    /**
     * Overrides the customer-service link. If it is called after setConfig, this value wins over
     * the config's link.
     */
    public NetCheckDialog setLink(String link) {
        serviceLink = link;
        return this;
    }

    /**
     * Also replaces serviceLink with the config's link, so a setLink call made earlier is lost. A
     * null config throws on getCustomerServiceLink.
     */
    public NetCheckDialog setConfig(NetCheckConfig config) {
        mCheckConfig = config;
        serviceLink = config.getCustomerServiceLink();
        return this;
    }

    /**
     * Reads the orientation at the moment of the call; it is used for the layout and adapter at
     * construction and for the width in show.
     */
    private boolean isLandscape() {
        return mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
