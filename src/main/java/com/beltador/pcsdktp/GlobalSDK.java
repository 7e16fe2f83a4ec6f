/*
 * Bridges the game's Unity layer to third-party account auth and Google Play Billing, and reports
 * each outcome back to Unity through PCSDK.sendCB2Unity on a route chosen per feature. login(int),
 * bind, unbind and takeover each store the operation and account type in static fields before
 * starting auth. The shared auth listener later reads those fields to choose its branch and route,
 * so a second call made before the first one answers overwrites them. Purchases flow from pay or
 * checkUnconsume into recoverOrder, and deliver then posts each one to the charge server with
 * retries. Only a delivery the server confirms sends the success callback and consumes the
 * purchase, and each charge stage is logged through PCAnalyse.
 */
package com.beltador.pcsdktp;

import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.beltador.compat.PayHelper;
import com.beltador.compat.RetCode;
import com.beltador.compat.SdkVersion;
import com.beltador.compat.util.TipUtil;
import com.beltador.eki_library.log.PGLog;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.eki_library.model.networkTool.SimpleRequestPoster;
import com.beltador.gamelib.PCPrefer;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.Plugin.PCAnalyse;
import com.beltador.gamelib.Plugin.PCUser;
import com.beltador.gamelib.model.api.ChargeApi;
import com.beltador.gamelib.model.api.UserApi;
import com.beltador.gamelib.model.bean.BaseSvrResult;
import com.beltador.gamelib.model.bean.ChargeEntity;
import com.beltador.gamelib.model.bean.CheckTPResult;
import com.beltador.gamelib.model.bean.GameData;
import com.beltador.gamelib.model.bean.GuestBindResult;
import com.beltador.gamelib.model.bean.LoginEntity;
import com.beltador.gamelib.model.bean.OrderInfo;
import com.beltador.gamelib.model.bean.PayData;
import com.beltador.gamelib.model.bean.ProductData;
import com.beltador.gamelib.model.bean.ProductDetail;
import com.beltador.gamelib.model.bean.ShareData;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.model.bean.result.ProductQueryResult;
import com.beltador.gamelib.model.bean.result.ShareResult;
import com.beltador.gamelib.model.bean.result.TakeOverCodeUseResult;
import com.beltador.gamelib.model.helper.UserHelper;
import com.beltador.oversea.GFApi;
import com.beltador.oversea.ICheckUnconsumeListener;
import com.beltador.oversea.IConsumeProductListener;
import com.beltador.oversea.ILoginListener;
import com.beltador.oversea.IPayListener;
import com.beltador.oversea.IQueryProductInfoListener;
import com.beltador.oversea.IShareListener;
import com.beltador.oversea.ShareParams;
import com.beltador.oversea.UPayParams;

import io.reactivex.functions.Consumer;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GlobalSDK {
    /**
     * Pending auth operation; handleAuthSuccess, handleAuthFail and handleAuthCancel switch on it,
     * so it must be set before thirdPartyAuth runs.
     */
    @OpType
    private static int mOpType;
    /**
     * Account type passed to GFApi.login and reported to the server; 3 means guest login in
     * login(int), and 7 adds the token during takeover.
     */
    private static int mLoginType = 1;
    /**
     * Last share request, kept so the uninstalled-app callback can echo its type and share id.
     */
    private static ShareData mShareData;
    /**
     * Last ChargeEntity passed to pay; getTlogData reuses it when a purchase's order id matches,
     * so logs carry the full charge data.
     */
    private static ChargeEntity mEntity;
    /**
     * init and submitExtraData read this; while it is null, init reports nothing and the
     * unconsumed-purchase check in submitExtraData is skipped.
     */
    static BaseResult initResult =  null;

    /**
     * Limits mOpType to the four operations, so each auth callback switch covers every value.
     */
    @IntDef({
            OpType.BIND,
            OpType.LOGIN,
            OpType.TAKEOVER,
            OpType.UNBIND
    })
    private @interface OpType
    {
        int BIND = 0;
        int LOGIN = 1;
        int TAKEOVER = 2;
        int UNBIND = 3;
    }

    static void init()
    {
        // Replays the stored init result to PCSDK, if one exists, rather than starting any new
        // work.
        sendInitResult();
    }

    static void sendInitResult()
    {
        if(initResult != null)
        {
            PCSDK.getInstance().initCallback(initResult.getRet(),initResult.getMsg());
        }
    }

    public static void checkUnconsume() {
        // Pending purchases are logged at stage -2 and then sent through the same delivery path as
        // fresh purchases, so an interrupted purchase is still delivered and consumed.
        GFApi.checkUnconsume(new ICheckUnconsumeListener() {
            @Override
            public void onCheckUnconsumeResult(@Nullable List<Purchase> purchase) {
                // With no pending purchases nothing is logged and no Unity callback is sent.
                if(null == purchase || purchase.isEmpty())
                {
                    return;
                }

                PGLog.d("未消耗商品size:"+purchase.size());
                for(Purchase p:purchase)
                {
                    // Purchases without account identifiers are skipped for logging here; deliver
                    // skips them too.
                    if(p != null && p.getAccountIdentifiers() != null) {
                        String orderId = p.getAccountIdentifiers().getObfuscatedProfileId();
                        PCAnalyse.getInstance().sendChargeTLog(getTlogData(orderId),-2,0);
                    }
                }
                recoverOrder(purchase);
            }
        });
    }

    private static void thirdPartyAuth() {
        // Uses the stored mLoginType and hands each outcome to a handler that chooses its
        // behaviour from mOpType.
        GFApi.login(PCSDK.getInstance().getActivity(), mLoginType, new ILoginListener() {
            @Override
            public void onLoginSuccess(String json) {
                PGLog.d("auth success = "+json);
                handleAuthSuccess(json);
            }

            @Override
            public void onLoginCancel() {
                PGLog.d("auth cancel");
                handleAuthCancel();
            }

            @Override
            public void onLoginFailed(String errorMsg) {
                PGLog.d("auth failed = "+errorMsg);
                handleAuthFail(errorMsg);
            }

            @Override
            public void onLoginStateChanged(String name) {

            }
        });
    }

    //登录
    public static void login() {
        // Loads the login module by reflection, so it works only when that class is packaged; a
        // missing class answers -9 "not support".
        try {
            Class<?> clz = Class.forName("com.beltador.login.GlobalLoginSDK");
            Method m = clz.getMethod("startLogin");
            m.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
            if (e instanceof ClassNotFoundException) {
                PCSDK.getInstance().sendCB2Unity("papersdk://api/account/youth/login", new BaseResult(-9, "not support"));
            } else {
                // Method.invoke wraps anything the target throws in InvocationTargetException, so
                // the cause holds the real message.
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                PCSDK.getInstance().sendCB2Unity("papersdk://api/account/youth/login", new BaseResult(-1, cause.getMessage()));
            }
        }
    }
    /*
    海外sdk需要自己授权
     登录 pc调用访客登录
     第三方授权调用授权
     */
    public static void login(int loginType) {
        // Both fields are set before either path starts, so the auth handlers see LOGIN and this
        // account type.
        mLoginType = loginType;
        mOpType = OpType.LOGIN;
        if(loginType == 3)
        {
            PCUser.getInstance().guestLogin();
        }
        else
        {
            thirdPartyAuth();
        }
    }

    /**
     * 退出登录
     */
    public static void logout() {
        // Reflection failures are only printed; Unity still gets code 0 on the logout route
        // afterwards.
        try {
            Class<?> clz = Class.forName("com.beltador.login.GlobalLoginSDK");
            Method m = clz.getMethod("logout");
            m.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/logout", JSON.toJSONString(new BaseResult(0, "")));
    }

    /**
     * 海外绑定需要自己传type
     * @param accountType
     */
    public static void bind(int accountType)
    {
        // Ends any current third-party session before a fresh auth, whose success is handled by
        // guestBindTp.
        mOpType = OpType.BIND;
        mLoginType = accountType;
        GFApi.logout(PCSDK.getInstance().getActivity(),null);
        thirdPartyAuth();
    }

    /**
     * 解绑第三方账号
     * @param accountType (使用整型作为平台账号类型，跨平台)
     */
    public static void unbind(int accountType) {
        // Same sequence as bind; on auth success the auth string goes to PCUser.guestUnbindTp.
        mOpType = OpType.UNBIND;
        mLoginType = accountType;
        GFApi.logout(PCSDK.getInstance().getActivity(),null);
        thirdPartyAuth();
    }

    /**
     * 用第三方账号接管（takeovercode/takeover3rd）
     * @param accountType
     */
    public static void takeover(int accountType) {
        // Same sequence as bind; auth success then routes to the TAKEOVER branch.
        mOpType = OpType.TAKEOVER;
        // Same sequence as bind; on auth success the auth string goes to PCUser.guestUnbindTp.
        mLoginType = accountType;
        GFApi.logout(PCSDK.getInstance().getActivity(),null);
        thirdPartyAuth();
    }

    /**
     * 支付
     *
     * @param data
     */
    public static void pay(ChargeEntity data) {
        // Dereferences paydata and orderInfo for logging, so both must be non-null before any
        // billing call is made.
        PGLog.d("支付参数:"+data.getPaydata().getRoleName() +" "+data.getPaydata().getMoney()+" "+data.getOrderInfo().getOrderId()+" "
        +data.getPaydata().getProductName()+" "+data.getPaydata().getProductDesc()+" "+data.getPaydata().getExtDetail()+" "+data.getOrderInfo().getPayNotifyUrl()+" "+data.getOrderInfo().getSign());
        // Stored so later stage logs for this order id reuse the full entity through getTlogData.
        mEntity = data;
        UPayParams params = new UPayParams();
        // The order id set here is later read back from the purchase's profile id by deliver and
        // getTlogData, which pairs server orders with Play purchases.
        params.setOrderId(data.getOrderInfo().getOrderId());
        params.setProductId(data.getPaydata().getChannelProductId());
        params.setRoleId(data.getPaydata().getRoleId());
        GFApi.pay(PCSDK.getInstance().getActivity(), params, new IPayListener() {
            @Override
            public void onPayResult(BillingResult result, List<Purchase> purchase) {
                // Logs stage 1 with the raw billing response code before any branching, so every
                // outcome is recorded.
                PCAnalyse.getInstance().sendChargeTLog(mEntity,1,result.getResponseCode());
                // On OK the success callback comes only after server delivery in deliver, not
                // here. ITEM_ALREADY_OWNED recovers the owned purchase, which answers on delivery.
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    recoverOrder(purchase);
                } else if (result.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                    //已经拥有商品
                    PGLog.d("goods not consumed");
                    checkUnconsume();
                } else if (result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                    //用户取消
                    PGLog.d("user cancel");
                    PCSDK.getInstance().sendCB2Unity("papersdk://api/pay/buy", new BaseResult(-2, "user cancel"));
                } else if (result.getResponseCode() == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
                    //没有连接上服务
                    TipUtil.showTip(RetCode.GOOGLE_PLAY_SERVICE_DISCONNECTED.msg);
                    // Callback code and message come from RetCode, matching the message shown in
                    // the tip.
                    PCSDK.getInstance().sendCB2Unity("papersdk://api/pay/buy", new BaseResult(RetCode.GOOGLE_PLAY_SERVICE_DISCONNECTED.code, RetCode.GOOGLE_PLAY_SERVICE_DISCONNECTED.msg));
                }else{
                    String msg = "pay fail. code: "+result.getResponseCode()+" msg: "+result.getDebugMessage();
                    TipUtil.showTip(msg);
                    // Any other response code is shown to the user and sent to Unity as -1
                    // together with the code and debug message.
                    PCSDK.getInstance().sendCB2Unity("papersdk://api/pay/buy", new BaseResult(-1,msg));
                }
            }
        });
    }

    public static String getChargeType(PayData data) {
        // Forces account type 3 on the caller's PayData as a side effect; the returned type comes
        // only from PayHelper.
        data.setAccountType(3);
        return PayHelper.getChargeType();
    }

    public static void queryProductInfo(ProductData data)
    {
        PGLog.d("消耗品列表: \n"+data.getItemSkus());

        // Queries the in-app and subscription product lists in a single request; only in-app
        // one-time offers get a price below.
        GFApi.queryProductInfo(data.getItemSkus(), data.getSubsSkus(), new IQueryProductInfoListener() {
            @Override
            public void onQueryProductInfoResult(BillingResult billingResult, List<ProductDetails> productDetails) {

                if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                {
                    List<ProductDetail> product = new ArrayList<>();
                    // Products without one-time offer details, such as subscriptions, are still
                    // listed but have no price or currency.
                    for(ProductDetails detail: productDetails)
                    {
                        ProductDetail pd = new ProductDetail();
                        pd.setName(detail.getTitle());
                        pd.setDesc(detail.getDescription());
                        pd.setId(detail.getProductId());
                        if(null!=detail.getOneTimePurchaseOfferDetails())
                        {
                            // Converts micros to a two-decimal string, e.g. 1990000 becomes 1.99;
                            // the Chinese locale keeps a dot as the decimal separator.
                            pd.setPrice(String.format(Locale.CHINA,"%.2f",detail.getOneTimePurchaseOfferDetails().getPriceAmountMicros()/1000000d));
                            pd.setCurrency(detail.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                        }
                        product.add(pd);
                    }

                    ProductQueryResult prq = new ProductQueryResult();
                    prq.setRet(0);
                    prq.setData(product);

                    PCSDK.getInstance().sendCB2Unity("papersdk://api/pay/productinfo", JSON.toJSONString(prq));
                }
                else if(-1 == billingResult.getResponseCode())
                {
                    PCSDK.getInstance().sendCB2Unity("papersdk://api/pay/productinfo", new BaseResult(RetCode.GOOGLE_PLAY_SERVICE_DISCONNECTED.code, RetCode.GOOGLE_PLAY_SERVICE_DISCONNECTED.msg));
                }
                else
                {
                    // Other codes go back as -1 with the numeric response code as the message.
                    PCSDK.getInstance().sendCB2Unity("papersdk://api/pay/productinfo", new BaseResult(-1, String.valueOf(billingResult.getResponseCode())));
                }
            }
        });
    }

    public static void share(ShareData params)
    {
        // Kept for the uninstalled callback below, which reads it once the listener fires.
        mShareData = params;
        ShareParams sp = new ShareParams();
        sp.setPicturePath(params.getPicturePath());
        sp.setWebUrl(params.getWebUrl());
        sp.setTitle(params.getTitle());
        sp.setType(params.getType());
        sp.setDescription(params.getDescription());
        sp.setShareID(params.getShareId());
        sp.setText(params.getText());
        sp.setThumbImageUrl(params.getThumbImageUrl());
        GFApi.share(PCSDK.getInstance().getActivity(), sp, new IShareListener() {
            @Override
            public void onSuccess() {
                PGLog.d("share success");
            }

            @Override
            public void onCancel() {
                PGLog.d("share cancel");
            }

            @Override
            public void onFailed(String errorMsg) {
                PGLog.d("share failed");
            }

            @Override
            public void onUninstalled(int type) {
                PGLog.d("share app uninstalled");
                ShareResult sr = new ShareResult();
                // Returns -3 on the share route, with the original request's type and share id so
                // Unity can match it.
                sr.setRet(-3);
                sr.setMsg("app uninstalled");
                sr.setType(mShareData.getType());
                sr.setShareId(mShareData.getShareId());
                PCSDK.getInstance().sendCB2Unity("papersdk://api/share", JSON.toJSONString(sr));
            }
        });
    }

    public static void recoverOrder(List<Purchase> list)
    {
        // Each purchase starts its own delivery chain at attempt 0; null or empty input does
        // nothing.
        if (null == list || list.isEmpty()) return;
        for (Purchase purchase : list) {
            deliver(purchase,0);
        }
    }

    private static void deliver(Purchase purchase, int count) {
        PGLog.d("delivering  count = "+count);
        // Attempts run from count 0 up to maxCount, so a retry limit of 3 gives 4 server requests
        // and the failure report comes on the fifth call.
        int maxCount = PCSDK.getInstance().getRetryTimes();
        if(purchase == null || null == purchase.getAccountIdentifiers())
        {
            PGLog.d("purchase data error");
            return;
        }

        // The profile id on the purchase carries the order id that pay set, and it is used as the
        // server order id.
        final String orderId = purchase.getAccountIdentifiers().getObfuscatedProfileId();
        if(count > maxCount)
        {
            //超过重试次数，不再继续尝试发货了
            PCAnalyse.getInstance().sendChargeTLog(getTlogData(orderId),2,-1);
            PGLog.d("发货失败");
            // After retries run out Unity gets -1 and the purchase stays unconsumed, so
            // checkUnconsume can find it again later.
            PCSDK.getInstance().sendCB2Unity("papersdk://api/pay/buy", new BaseResult(-1, "发货失败"));
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("orderID", orderId);
        params.put("platform", PCSDK.getInstance().getChannel());
        params.put("chargeType", PayHelper.getChargeType());
        List<String> stringList = purchase.getSkus();
        // Only the first SKU is sent; a purchase with no SKUs sends an empty product id.
        params.put("productID", stringList.isEmpty()?"":stringList.get(0));   //如果只有一个订单。数组只有一个元素
        JSONObject json = new JSONObject();
        // Sends the Play signature and raw purchase JSON together as one JSON string, for the
        // server to check.
        json.put("sign", purchase.getSignature());
        json.put("purchaseInfo", purchase.getOriginalJson());
        params.put("extdetail", json.toJSONString());
        SimpleRequestPoster.commit(RetrofitClient.create(ChargeApi.class).deliver(params), new Consumer<BaseSvrResult>() {
            @Override
            public void accept(BaseSvrResult baseSvrResult) throws Exception {
                // Success is reported before consumption, and consumption failures are only
                // logged, so Unity may hear success for a purchase still unconsumed.
                if(baseSvrResult.isSuccess())
                {
                    //成功占时只在这里回调
                    PCSDK.getInstance().sendCB2Unity("papersdk://api/pay/buy", new BaseResult(0, ""));
                    consumePurchase(purchase);
                    PCAnalyse.getInstance().sendChargeTLog(getTlogData(orderId), 2,0);
                }
                else if(baseSvrResult.getRet() == 1303)
                {
                    //已经发货了 通知成功 直接消耗
                    PCSDK.getInstance().sendCB2Unity("papersdk://api/pay/buy", new BaseResult(0, "success, 1303"));
                    consumePurchase(purchase);
                    PCAnalyse.getInstance().sendChargeTLog(getTlogData(orderId), 2,1303);
                }
                else
                {
                    //3秒后重试
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            deliver(purchase,count+1);
                        }
                    },3000);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                PGLog.d("deliver failed = "+throwable.getMessage());
                // Network errors follow the same 3-second retry path as server rejections.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        deliver(purchase,count+1);
                    }
                },3000);
            }
        });
    }

    private static ChargeEntity getTlogData(String orderId) {
        ChargeEntity entity;
        // Reuses the last pay entity only for the same order id; otherwise it builds a minimal
        // entity holding only that order id and an empty PayData.
        if(mEntity != null && TextUtils.equals(orderId,mEntity.getOrderInfo().getOrderId())) {
            entity = mEntity;
        }else{
            OrderInfo orderInfo = new OrderInfo();
            orderInfo.setOrderId(orderId);
            entity = new ChargeEntity();
            entity.setOrderInfo(orderInfo);
            entity.setPaydata(new PayData());
        }
        return entity;
    }

    private static void consumePurchase( Purchase purchase) {
        // Needs the profile id only for logging; without account identifiers the purchase is not
        // consumed.
        if(purchase == null || null == purchase.getAccountIdentifiers())
        {
            PGLog.d("purchase data error");
            return;
        }
        final String orderId = purchase.getAccountIdentifiers().getObfuscatedProfileId();
        GFApi.consumeProduct(purchase, new IConsumeProductListener() {
            @Override
            public void onConsumeProductFinished(BillingResult result) {
                // Only a successful consume is logged to analytics at stage 4; a failure is
                // written to the local log only.
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    //消耗成功
                    PCAnalyse.getInstance().sendChargeTLog(getTlogData(orderId), 4, 0);
                    PGLog.d("消耗成功了:" + purchase.getAccountIdentifiers().getObfuscatedProfileId());
                } else {
                    //消耗失败
                    PGLog.d("消耗失败了:" + purchase.getAccountIdentifiers().getObfuscatedProfileId());
                }
            }
        });
    }


    private static void handleAuthSuccess(String authString)
    {
        PGLog.d("handle success  optype = "+mOpType);

        // An auth may succeed for a LOGIN, BIND, TAKEOVER or UNBIND request, and the stored
        // mOpType decides which branch handles it.
        switch (mOpType)
        {
            case OpType.LOGIN:
            {
                // The auth string must be JSON; userId becomes the login user id, and the whole
                // string is kept as extra.
                JSONObject jo = JSON.parseObject(authString);
                LoginEntity entity = new LoginEntity();
                entity.setExtra(authString);
                entity.setUserId(jo.getString("userId"));
                // The token is forwarded only on SDK 1.7.7 or later and the account type only
                // above 1.8.9, so older builds do not get these fields.
                if(SdkVersion.ge("1.7.7")) {
                    entity.setToken(jo.getString("token"));
                }
                if(SdkVersion.gt("1.8.9")) {
                    entity.setAccountType(mLoginType);
                }
                PCUser.getInstance().thirdPartyLoginAuth(entity);
            }
                break;
            case OpType.BIND:
            {
               guestBindTp(authString);
            }
                break;
            case OpType.TAKEOVER:
            {
                // The same params map serves both the check request and the takeover request
                // below.
                Map<String,String> params = new HashMap<>();
                params.put("platform", PCSDK.getInstance().getChannel());
                params.put("extra", authString);
                params.put("accountType",String.valueOf(mLoginType));
                JSONObject jsonObj = JSON.parseObject(authString);
                if(jsonObj.containsKey("userId")) {
                    params.put("openid", jsonObj.getString("userId"));
                }
                // Only account type 7 sends its token; other types identify themselves by openid
                // alone.
                if(mLoginType == 7 && jsonObj.containsKey("token")) {
                    params.put("token", jsonObj.getString("token"));
                }
                SimpleRequestPoster.commit(RetrofitClient.create(UserApi.class).TpTakeoverCheck(params), new Consumer<CheckTPResult>() {
                    @Override
                    public void accept(CheckTPResult checkTPResult) throws Exception {
                        // A failed check means no account is linked to this third-party identity,
                        // which returns -5.
                        if(!checkTPResult.isSuccess())
                        {
                            PCSDK.getInstance().sendCB2Unity("papersdk://api/takeovercode/takeover3rd", new BaseResult(-5,"none account"));
                            return;
                        }
                        // Taking over the account already in use is rejected with -6 before the
                        // takeover call is made.
                        if(checkTPResult.getNid()!= null && checkTPResult.getNid().equals(PCUser.getInstance().getNid()))
                        {
                            PCSDK.getInstance().sendCB2Unity("papersdk://api/takeovercode/takeover3rd", new BaseResult(-6,"current account"));
                            return;
                        }
                        SimpleRequestPoster.commit(RetrofitClient.create(UserApi.class).Tptakeover(params), new Consumer<TakeOverCodeUseResult>() {
                                    @Override
                                    public void accept(TakeOverCodeUseResult takeOverCodeUseResult) throws Exception {
                                        if (takeOverCodeUseResult.isSuccess()) {
                                            // On success the returned guest credentials replace
                                            // the stored ones, so later guest logins use the
                                            // account taken over.
                                            PCPrefer.setString(PCPrefer.GUEST_ACCOUNT, takeOverCodeUseResult.getAccount());
                                            PCPrefer.setString(PCPrefer.GUEST_PWD, takeOverCodeUseResult.getPassword());
                                        }
                                        PCSDK.getInstance().sendCB2Unity("papersdk://api/takeovercode/takeover3rd", JSON.toJSONString(takeOverCodeUseResult));
                                    }
                                }, new Consumer<Throwable>() {
                                    @Override
                                    public void accept(Throwable throwable) throws Exception {
                                        PCSDK.getInstance().sendCB2Unity("papersdk://api/takeovercode/takeover3rd", new BaseResult(-1, throwable.getMessage()));
                                    }
                                });
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/takeovercode/takeover3rd", new BaseResult(-1, throwable.getMessage()));
                    }
                });

            }
                break;
            case OpType.UNBIND:
            {
                // Unbind work, including its result callback, is left to PCUser with the raw auth
                // string.
                PCUser.getInstance().guestUnbindTp(authString);
            }
                break;
        }
    }

    private static void handleAuthFail(String msg)
    {
        // Sends -1 with the auth error on the route of the pending operation; login failures are
        // also reported to analytics on SDK versions above 1.8.9.
        switch (mOpType)
        {
            case OpType.LOGIN:
                PCSDK.getInstance().sendCB2Unity("papersdk://api/account/login", new BaseResult(-1, msg));
                if(SdkVersion.gt("1.8.9")) {
                    PCAnalyse.getInstance().routerReport("Login", "fail", msg, mLoginType, 4);
                }
                break;
            case OpType.BIND:
                PCSDK.getInstance().sendCB2Unity("papersdk://api/account/bind/papertotp", new BaseResult(-1, msg));
                break;
            case OpType.TAKEOVER:
                PCSDK.getInstance().sendCB2Unity("papersdk://api/takeovercode/takeover3rd", new BaseResult(-1, msg));
                break;
            case OpType.UNBIND:
                PCSDK.getInstance().sendCB2Unity("papersdk://api/account/bind/unbindtp", new BaseResult(-1, msg));
                break;
        }
    }


    private static void handleAuthCancel()
    {
        // Same routing as handleAuthFail, but with code -2 and an empty message.
        switch (mOpType)
        {
            case OpType.LOGIN:
                PCSDK.getInstance().sendCB2Unity("papersdk://api/account/login", new BaseResult(-2, ""));
                if(SdkVersion.gt("1.8.9")) {
                    PCAnalyse.getInstance().routerReport("Login", "fail", "cancel", mLoginType, 4);
                }
                break;
            case OpType.BIND:
                PCSDK.getInstance().sendCB2Unity("papersdk://api/account/bind/papertotp", new BaseResult(-2, ""));
                break;
            case OpType.TAKEOVER:
                PCSDK.getInstance().sendCB2Unity("papersdk://api/takeovercode/takeover3rd", new BaseResult(-2, ""));
                break;
            case OpType.UNBIND:
                PCSDK.getInstance().sendCB2Unity("papersdk://api/account/bind/unbindtp", new BaseResult(-2, ""));
                break;
        }
    }

    private static void guestBindTp(String authString)
    {
        // The request parameters are built from the auth string by UserHelper.
        SimpleRequestPoster.commit(RetrofitClient.create(UserApi.class).guestBindTp(UserHelper.getGuestTpParams(authString)), new Consumer<GuestBindResult>() {
            @Override
            public void accept(GuestBindResult guestBindResult) throws Exception {
                if(guestBindResult.isSuccess())
                {
                    String newAccount;
                    // Prefers the server's account name on SDK 1.7.5 and later; otherwise it
                    // appends the suffix to the stored name, so "g1" with suffix "fb" becomes
                    // "g1_fb".
                    if(SdkVersion.ge("1.7.5") && !TextUtils.isEmpty(guestBindResult.getAccount())) {
                        newAccount = guestBindResult.getAccount();
                    }else{
                        newAccount = PCPrefer.getString(PCPrefer.GUEST_ACCOUNT, "") + "_" + guestBindResult.getSuffix();
                    }
                    PCPrefer.setString(PCPrefer.GUEST_ACCOUNT, newAccount);
                }
                // The raw result is sent whether or not the bind succeeded, so Unity must check
                // its ret itself.
                PCSDK.getInstance().sendCB2Unity("papersdk://api/account/bind/papertotp", JSON.toJSONString(guestBindResult));
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                PCSDK.getInstance().sendCB2Unity("papersdk://api/account/bind/papertotp", new BaseResult(-1,throwable.getMessage()));
            }
        });
    }

    public static void submitExtraData(GameData gameData) {
        // Data type 3 triggers recovery of pending purchases, but only once init has succeeded
        // with ret 0; every call then answers success.
        if(3 ==gameData.getDataType() && initResult != null && initResult.getRet() == 0)
        {
            checkUnconsume();
        }
        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/submitdata",new BaseResult(0,"success"));
    }


}
