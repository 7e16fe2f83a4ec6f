package com.beltador.gamelib.Plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.eki_library.log.PGLog;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.eki_library.model.networkTool.SimpleRequestPoster;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.Plugin.base.IPay;
import com.beltador.gamelib.model.api.ChargeApi;
import com.beltador.gamelib.model.bean.ChargeEntity;
import com.beltador.gamelib.model.bean.ChargeResult;
import com.beltador.gamelib.model.bean.GetOrderResult;
import com.beltador.gamelib.model.bean.OrderStatus;
import com.beltador.gamelib.model.bean.PayData;
import com.beltador.gamelib.model.bean.ProductData;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.model.helper.ChargeHelper;

import io.reactivex.functions.Consumer;

public class PCPay implements PluginHolder {

  private static PCPay mInstance;
  private IPay mPay;

  private boolean checkNotNull() {
    if (mPay == null) PGLog.d("pay plugin is null");
    return mPay != null;
  }

  public static PCPay getInstance() {
    if (mInstance == null) {
      mInstance = new PCPay();
    }
    return mInstance;
  }

  @Override
  public void init() {
    this.mPay = (IPay) PluginFactory.getInstance().getPlugin(2);
  }

  /**
   * before pay
   */
  @Deprecated
  public void checkCharge(String zoneId, String roleId, int age, int roleAge, int price,
                          String currencyStr) {
    // The int price becomes a string, and currency is passed as null whatever currencyStr holds.
    checkCharge(zoneId, roleId, age, roleAge, String.valueOf(price), null);
  }

  public void checkCharge(String zoneId, String roleId, int age, int roleAge, String price,
                          String currencyStr) {
    // Both outcomes answer on the checkcharge URI: success as the result serialized to a JSON
    // string, failure as a BaseResult with ret -1 and the exception message.
    SimpleRequestPoster.commit(
        RetrofitClient.create(ChargeApi.class).checkCharge(
            ChargeHelper.getCheckParams(zoneId, roleId, age, roleAge, price,
                PCSDK.getInstance().getAssembledRegion(), currencyStr)),
        new Consumer<ChargeResult>() {
          @Override
          public void accept(ChargeResult result) {
            PCSDK.getInstance().sendCB2Unity("papersdk://api/youth/checkcharge",
                JSON.toJSONString(result));
          }
        },
        new Consumer<Throwable>() {
          @Override
          public void accept(Throwable e) {
            BaseResult result = new BaseResult();
            result.setRet(-1);
            result.setMsg(e.getMessage());
            PCSDK.getInstance().sendCB2Unity("papersdk://api/youth/checkcharge", result);
          }
        });
  }

  public void reportCharge(String zoneId, String roleId, int age, int roleAge, int price,
                           String currencyStr) {
    // Same reply pattern as checkCharge on the reportcharge URI, but no region is sent and the
    // price stays an int.
    SimpleRequestPoster.commit(
        RetrofitClient.create(ChargeApi.class).reportCharge(
            ChargeHelper.getReportParams(zoneId, roleId, age, roleAge, price, currencyStr)),
        new Consumer<ChargeResult>() {
          @Override
          public void accept(ChargeResult result) {
            PCSDK.getInstance().sendCB2Unity("papersdk://api/youth/reportcharge",
                JSON.toJSONString(result));
          }
        },
        new Consumer<Throwable>() {
          @Override
          public void accept(Throwable e) {
            BaseResult result = new BaseResult();
            result.setRet(-1);
            result.setMsg(e.getMessage());
            PCSDK.getInstance().sendCB2Unity("papersdk://api/youth/reportcharge", result);
          }
        });
  }

  public void orderComplete(String orderId) {
    if (checkNotNull()) {
      mPay.orderComplete(orderId);
    }
  }

  public void pay(final PayData payData, boolean useUI) {
    // Without auth the call ends at once with -1 "not login", and no request is made.
    if (PCUser.getInstance().getAuth() == null) {
      PCSDK.getInstance().sendCB2Unity("papersdk://api/pay/buy", new
              BaseResult(-1, "not login")
      );
    } else if (PCUser.getInstance().getAuth().getIsguest() == 1 && (
            (PCSDK.getInstance().getServerConfig() != null && PCSDK.getInstance().getServerConfig()
                    .getGuestCharge() == 0) ||
                    (PCSDK.getInstance().getServerConfig() == null && !PCSDK.getInstance().getOversea())
    )
    ) {
      PCSDK.getInstance().sendCB2Unity("papersdk://api/pay/buy", new
              BaseResult(-11, "No recharge for guest account"));
    } else {
      // The first age argument is a flag, 0 when age is 0 and 1 otherwise, and the real age is
      // passed in the roleAge slot.
      SimpleRequestPoster.commit(
              RetrofitClient.create(ChargeApi.class).checkCharge(
                      ChargeHelper.getCheckParams(payData.getZoneId(), payData.getRoleId(),
                              payData.getAge() == 0 ? 0 : 1, payData.getAge(),
                              payData.getPrice(),
                              PCSDK.getInstance().getAssembledRegion(), payData.getCurrency())),
              new Consumer<ChargeResult>() {
                @Override
                public void accept(ChargeResult result) throws Exception {
                  // Goes on only when the server succeeds and reports limit 0. A successful reply
                  // with a nonzero limit is rewritten to ret -10 before it is sent, while a failed
                  // reply is forwarded unchanged.
                  if (result.isSuccess() && result.getLimit() == 0) {
                    // && binds tighter than ||, so an order is created directly when the SDK is
                    // not official, or when the pay method is not 1 and useUI is false. For
                    // example, official, method 1 and useUI false opens payUI, and official,
                    // method 3 and useUI true also opens payUI.
                    if (payData.getPayMethod() != 1 && !useUI || !PCSDK.getInstance().isOfficial()
                    ) {
                      createOrder(payData);
                    } else {
                      mPay.payUI(payData);
                    }
                  } else {
                    if (result.isSuccess()) {
                      result.setRet(-10);
                      result.setMsg("Recharge exceeds the limit");
                    }
                    PCSDK.getInstance()
                            .sendCB2Unity("papersdk://api/pay/buy", JSON.toJSONString(result));
                  }
                }
              },
              new Consumer<Throwable>() {
                @Override
                public void accept(Throwable e) throws Exception {
                  BaseResult result = new BaseResult();
                  result.setRet(-1);
                  result.setMsg(e.getMessage());
                  PCSDK.getInstance().sendCB2Unity("papersdk://api/pay/buy", result);
                }
              }
      );
    }
  }

  public void createOrder(PayData payData) {
    // On official builds, methods 7 and 4 use fixed charge types and never ask the plugin.
    if (payData.getPayMethod() == 7 && PCSDK.getInstance().isOfficial()
    ) {
      createOrder(payData, "98");
      return;
    }
    if (payData.getPayMethod() == 4 && PCSDK.getInstance().isOfficial()
    ) {
      createOrder(payData, "100");
      return;
    }

    // a non-numeric charge type carries an error message
    String chargeType = mPay.getChargeType(payData);
    // Three outcomes: a non-digit string is sent as the error message with ret -1, a digit string
    // creates the order, and an empty or null value reports "chargeType not configured".
    if (!TextUtils.isEmpty(chargeType) && !TextUtils.isDigitsOnly(chargeType)) {
      PCSDK.getInstance().sendCB2Unity("papersdk://api/pay/buy",
          new BaseResult(-1, chargeType));
      PGLog.d("create order failed");
    } else if (!TextUtils.isEmpty(chargeType)) createOrder(payData, chargeType);
    else PCSDK.getInstance().sendCB2Unity("papersdk://api/pay/buy", new BaseResult(-1, "chargeType not configured"));
  }


  public void createOrder(final PayData payData, final String chargeType) {
    // The entity collects pay data, channel and charge type now and the order info after the
    // server answers; the same entity then goes to analytics and to the plugin's pay.
    final ChargeEntity entity = new ChargeEntity();
    entity.setPaydata(payData);
    entity.setPlatform(PCSDK.getInstance().getChannel());
    entity.setChargeType(chargeType);

    SimpleRequestPoster.commit(
        RetrofitClient.create(ChargeApi.class).getOrder(ChargeHelper.getOrderParams(entity)),
        new Consumer<GetOrderResult>() {
          @Override
          public void accept(GetOrderResult result) throws Exception {

            // On the official QR path Unity gets a JSON object with ret and orderId plus qrCode,
            // or msg, and the plugin is not involved.
            if (PCSDK.getInstance().isOfficial() && (payData.getPayMethod() == 4 || payData.getPayMethod() == 7)) {

              JSONObject retData = new JSONObject();
              retData.put("ret", result.getRet());
              if (result.isSuccess()) {
                entity.setOrderInfo(result.getOrderinfo());
                retData.put("orderId", result.getOrderinfo().getOrderId());
                // qr_code is read from the orderExtra JSON; when it is empty, ret becomes -1 even
                // though the server succeeded.
                String qrcode = JSON.parseObject(result.getOrderinfo().getOrderExtra())
                    .getString("qr_code");
                if (TextUtils.isEmpty(qrcode)) {
                  retData.put("ret", -1);
                  retData.put("msg", "qrcode is null");
                } else {
                  retData.put("qrCode", qrcode);
                }
              } else {
                retData.put("msg", result.getMsg());
              }
              // Logged as stage 0 with the server's ret, so a missing QR code still logs the
              // server's original ret.
              PCAnalyse.getInstance().sendChargeTLog(entity, 0, result.getRet());
              PCSDK.getInstance()
                  .sendCB2Unity("papersdk://api/pay/buy", retData.toJSONString());
              return;
            }


            // Normal path: on success, log stage 0 with ret 0 and hand the entity to the plugin's
            // pay; on failure, the plugin's createOrderFailed gets the server ret and message, and
            // the failure is logged.
            if (result.isSuccess()) {
              entity.setOrderInfo(result.getOrderinfo());
              PCAnalyse.getInstance().sendChargeTLog(entity, 0, 0);
              mPay.pay(entity);
            } else {
              mPay.createOrderFailed(result.getRet(), result.getMsg());
              PCAnalyse.getInstance().sendChargeTLog(entity, 0, result.getRet());
            }
          }
        },
        new Consumer<Throwable>() {
          @Override
          public void accept(Throwable e) throws Exception {
            // A network error is logged and sent to Unity as -1 with its message; no charge log is
            // written.
            PGLog.w(e);
            PCSDK.getInstance().sendCB2Unity("papersdk://api/pay/buy",
                new BaseResult(-1, e.getMessage()));
          }
        }
    );
  }


  public void queryProducts(ProductData productData) {
    if (checkNotNull()) {
      mPay.queryProducts(productData);
    }
  }

  public void tradeQuery(String orderId) {
    // The query uses the current user's nid and token, and the status or error comes back on the
    // tradeStatus URI.
    SimpleRequestPoster.commit(
        RetrofitClient.create(ChargeApi.class).getTradeStatus(orderId
            , PCUser.getInstance().getNid(),
            PCUser.getInstance().getToken()),
        new Consumer<OrderStatus>() {
          @Override
          public void accept(OrderStatus status) throws Exception {
            PCSDK.getInstance().sendCB2Unity("papersdk://api/pay/tradeStatus",
                JSON.toJSONString(status));
          }
        },
        new Consumer<Throwable>() {
          @Override
          public void accept(Throwable throwable) throws Exception {
            PCSDK.getInstance().sendCB2Unity("papersdk://api/pay/tradeStatus",
                new BaseResult(-1, throwable.getMessage()));
          }
        }
    );
  }

  public boolean isSupport(String sku) {
    // Returns false when the plugin is missing, without asking it.
    return checkNotNull() && mPay.isSupportMethod(sku);
  }
}
