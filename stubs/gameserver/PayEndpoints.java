// Part of the game's server stand-in (see GameServer): the endpoints of one area of jobs.
// Pay: the youth charge check and report, orders, delivery of store purchases and the trade query.
package gameserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class PayEndpoints {

    /** Orders by id: what was ordered and whether it was delivered. */
    private static final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    /** Money charged this month, by account (nid). */
    private static final Map<String, Double> monthMoney = new ConcurrentHashMap<>();

    private PayEndpoints() {
    }

    static void install(GameServer server) {
        server.on("/v1/youth/checkcharge", request -> {
            if (isEmpty(request.param("nid")) || isEmpty(request.param("token"))) {
                return GameServer.error(1001, "token invalid");
            }
            double money = parse(request.param("pre_money"));
            if (money < 0) {
                return GameServer.error(-1, "pre_money invalid");
            }
            return charge(request, money);
        });
        server.on("/v1/youth/reportcharge", request -> {
            if (isEmpty(request.param("nid")) || isEmpty(request.param("token"))) {
                return GameServer.error(1001, "token invalid");
            }
            double money = parse(request.param("money"));
            if (money < 0) {
                return GameServer.error(-1, "money invalid");
            }
            monthMoney.merge(request.param("nid"), money, Double::sum);
            return charge(request, 0);
        });
        server.on("/v1/3rdcharge/getorderid", request -> {
            String chargeType = request.param("chargetype");
            if (isEmpty(request.param("roleid")) || isEmpty(request.param("productid")) || isEmpty(chargeType)
                    || !chargeType.chars().allMatch(Character::isDigit) || parse(request.param("money")) <= 0) {
                return GameServer.error(1301, "order parameters invalid");
            }
            String orderId = "ORD" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            JSONObject extra = JSON.parseObject(request.param("extra") == null ? "{}" : request.param("extra"));
            JSONObject order = new JSONObject(true)
                    .fluentPut("orderId", orderId)
                    .fluentPut("roleId", request.param("roleid"))
                    .fluentPut("productId", request.param("productid"))
                    .fluentPut("channelProductId", request.param("channelProductID"))
                    .fluentPut("money", request.param("money"))
                    .fluentPut("chargeType", chargeType)
                    .fluentPut("accountType", extra == null ? null : extra.get("accountType"))
                    .fluentPut("status", 0);
            orders.put(orderId, order);
            JSONObject info = new JSONObject(true)
                    .fluentPut("order_id", orderId)
                    .fluentPut("channelOrderID", "")
                    .fluentPut("order_extra", "{}")
                    .fluentPut("notify_url", server.url() + "/v1/3rdcharge/deliver")
                    .fluentPut("sign", Integer.toHexString((orderId + chargeType).hashCode()))
                    .fluentPut("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            return GameServer.ok().fluentPut("orderinfo", info);
        });
        server.on("/v1/3rdcharge/deliver", request -> {
            JSONObject order = request.param("orderID") == null ? null : orders.get(request.param("orderID"));
            if (order == null) {
                return GameServer.error(1302, "order not found");
            }
            String productId = request.param("productID");
            if (productId == null || !productId.equals(order.getString("channelProductId"))) {
                return GameServer.error(1304, "product does not match the order");
            }
            JSONObject detail = JSON.parseObject(request.param("extdetail") == null ? "{}" : request.param("extdetail"));
            if (detail == null || isEmpty(detail.getString("purchaseInfo"))) {
                return GameServer.error(1305, "purchase missing");
            }
            synchronized (order) {
                if (order.getIntValue("status") == 1) {
                    return GameServer.error(1303, "order already delivered");
                }
                order.put("status", 1);
            }
            return GameServer.ok();
        });
        server.on("/v1/3rdcharge/querytrade", request -> {
            if (isEmpty(request.param("nid")) || isEmpty(request.param("token"))) {
                return GameServer.error(1001, "token invalid");
            }
            JSONObject order = request.param("orderId") == null ? null : orders.get(request.param("orderId"));
            if (order == null) {
                return GameServer.error(1302, "order not found");
            }
            return GameServer.ok().fluentPut("orderId", order.getString("orderId"))
                    .fluentPut("productId", order.getString("productId"))
                    .fluentPut("money", order.getString("money"))
                    .fluentPut("status", order.getIntValue("status"));
        });
    }

    /** The youth rules: under 8 no charge, 8-15 at most 50 once and 200 a month, 16-17 at most 100 once and
     * 400 a month; an adult or an unstated age has no limit. */
    private static JSONObject charge(GameServer.Request request, double money) {
        int age = (int) parse(request.param("age"));
        boolean specified = "1".equals(request.param("specifiedage"));
        double month = monthMoney.getOrDefault(request.param("nid"), 0d);
        int once = !specified || age >= 18 ? 0 : age < 8 ? -1 : age < 16 ? 50 : 100;
        int monthLimit = once == 50 ? 200 : once == 100 ? 400 : 0;
        int limit = 0;
        if (once < 0 || (once > 0 && money > once)) {
            limit = 1;
        } else if (monthLimit > 0 && month + money > monthLimit) {
            limit = 2;
        }
        return GameServer.ok()
                .fluentPut("age", specified ? age : 0)
                .fluentPut("limit", limit)
                .fluentPut("day_money", (int) month)
                .fluentPut("month_money", (int) month)
                .fluentPut("month_remain_money", monthLimit == 0 ? -1 : (int) Math.max(0, monthLimit - month))
                .fluentPut("once_money_limit", Math.max(once, 0));
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    private static double parse(String value) {
        try {
            return value == null ? 0 : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
