// Stand-in for the app's own server, billing paths (part of BoxServer): the no-ads goods and the
// purchase-dialog commodities (data/billing_goods.json, with hasBuy from this server's own paid
// orders for the signed-in account), order create/verify and the purchase report.
// An order verifies only with a purchase the billing stand-ins signed (Google Play:
// googlepay.IabHelper, Amazon: com.amazon.device.iap.PurchasingService), and they sign only after
// a test's own call, so an unpaid order never verifies.
package boxserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class BillingRoutes {
    static final int RC_UNKNOWN_GOODS = 20001;
    static final int RC_UNKNOWN_ORDER = 20002;
    static final int RC_NOT_PAID = 20003;

    /** The keys the billing stand-ins sign purchases with (IabHelper, PurchasingService). */
    private static final String PLAY_KEY = "play-billing-standin";
    private static final String AMAZON_KEY = "amazon-iap-standin";

    private static final class Order {
        final String orderId;
        final String sku;
        final String account;
        volatile boolean paid;

        Order(String orderId, String sku, String account) {
            this.orderId = orderId;
            this.sku = sku;
            this.account = account;
        }
    }

    private final BoxServer server;
    private final Map<String, Order> orders = new ConcurrentHashMap<>();
    /** Purchase tokens and receipt ids already used for a paid order. */
    private final Set<String> usedProofs = Collections.synchronizedSet(new HashSet<String>());

    private BillingRoutes(BoxServer server) {
        this.server = server;
    }

    static void register(BoxServer server) {
        BillingRoutes routes = new BillingRoutes(server);
        server.route("/box/goods/get_list", routes::getGoodsList);
        server.route("/box/commodity/get_list", routes::getCommodityList);
        server.route("/box/iap/order/create", routes::createOrder);
        server.route("/box/iap/order/verify", routes::verifyOrder);
        server.route("/terraria_box/purchase_success", routes::purchaseSuccess);
    }

    // ---- goods ----

    /** data.{freeAdContent, showMsg, goodsList}: every goods for this caller, hasBuy for the signed-in account. */
    private Map<String, Object> getGoodsList(BoxServer.Req req) throws IOException {
        Map<String, Object> file = catalog(req);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("freeAdContent", file.get("freeAdContent"));
        data.put("showMsg", file.get("showMsg"));
        data.put("goodsList", goods(file, req, false));
        return BoxServer.ok(data);
    }

    /** data.{freeAdGoods, trialInfo, showMsg}: the goods offered in the purchase dialog (ad pages or all mods). */
    private Map<String, Object> getCommodityList(BoxServer.Req req) throws IOException {
        Map<String, Object> file = catalog(req);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("freeAdGoods", goods(file, req, true));
        data.put("trialInfo", new ArrayList<Object>());
        data.put("showMsg", file.get("showMsg"));
        return BoxServer.ok(data);
    }

    private Map<String, Object> catalog(BoxServer.Req req) throws IOException {
        return BoxServer.asMap(server.fill(server.readJson("billing_goods.json"), req));
    }

    private List<Object> goods(Map<String, Object> file, BoxServer.Req req, boolean dialogOnly) {
        BoxServer.Session session = server.session(req);
        Set<String> owned = session == null ? Collections.<String>emptySet() : ownedSkus(session.account);
        List<Object> out = new ArrayList<>();
        for (Object o : BoxServer.visible(BoxServer.asList(file.get("goodsList")), req)) {
            Map<String, Object> goods = BoxServer.asMap(o);
            if (dialogOnly && BoxServer.asList(goods.get("adPageIds")).isEmpty() && !Boolean.TRUE.equals(goods.get("isAllMod"))) {
                continue;
            }
            if (!goods.containsKey("purchasedButtonText")) {
                goods.put("purchasedButtonText", file.get("purchasedButtonText"));
            }
            goods.put("hasBuy", owned.contains(String.valueOf(goods.get("sku"))));
            out.add(goods);
        }
        return out;
    }

    private Map<String, Object> findGoods(BoxServer.Req req, String sku) throws IOException {
        for (Object o : BoxServer.asList(catalog(req).get("goodsList"))) {
            if (sku != null && sku.equals(BoxServer.asMap(o).get("sku"))) {
                return BoxServer.asMap(o);
            }
        }
        return null;
    }

    private Set<String> ownedSkus(String account) {
        Set<String> owned = new HashSet<>();
        for (Order order : orders.values()) {
            if (order.paid && account.equals(order.account)) {
                owned.add(order.sku);
            }
        }
        return owned;
    }

    // ---- orders ----

    /** {"sku"} from the signed-in account: records an unpaid order and answers data.orderId. */
    private Map<String, Object> createOrder(BoxServer.Req req) throws IOException {
        BoxServer.Session session = server.session(req);
        if (session == null) {
            return BoxServer.fail(BoxServer.RC_TOKEN_INVALID, "Your login has expired, please log in again");
        }
        String sku = req.str("sku");
        if (findGoods(req, sku) == null) {
            return BoxServer.fail(RC_UNKNOWN_GOODS, "unknown sku: " + sku);
        }
        String orderId = "BOX" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
        orders.put(orderId, new Order(orderId, sku, session.account));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("orderId", orderId);
        return BoxServer.ok(data);
    }

    /**
     * Amazon: {"orderInfo":{receiptId, orderId, userId}, "iapType":"amazon"} for an order created
     * here. Google Play: {"accountInfo":{account, commodityId, token}, "gpOrderInfo":{orderId,
     * productId, purchaseToken, signature, ...}}. Marks the order paid and answers
     * data.{userInfo, token}.
     */
    private synchronized Map<String, Object> verifyOrder(BoxServer.Req req) throws IOException {
        BoxServer.Session session = server.session(req);
        if (session == null) {
            return BoxServer.fail(BoxServer.RC_TOKEN_INVALID, "Your login has expired, please log in again");
        }
        Order order;
        String proof;
        if ("amazon".equals(req.str("iapType"))) {
            order = orders.get(String.valueOf(req.str("orderInfo.orderId")));
            if (order == null || !order.account.equals(session.account)) {
                return BoxServer.fail(RC_UNKNOWN_ORDER, "unknown order");
            }
            String receiptId = req.str("orderInfo.receiptId");
            int dot = receiptId == null ? -1 : receiptId.indexOf('.');
            if (dot < 0 || !signed(AMAZON_KEY, receiptId.substring(0, dot) + "|" + order.sku + "|" + req.str("orderInfo.userId"),
                    receiptId.substring(dot + 1))) {
                return BoxServer.fail(RC_NOT_PAID, "purchase not verified");
            }
            proof = "amazon:" + receiptId;
        } else if (req.get("gpOrderInfo") instanceof Map) {
            String sku = req.str("gpOrderInfo.productId");
            String orderId = req.str("gpOrderInfo.orderId");
            String token = req.str("gpOrderInfo.purchaseToken");
            if (findGoods(req, sku) == null || !sku.equals(req.str("accountInfo.commodityId"))) {
                return BoxServer.fail(RC_UNKNOWN_GOODS, "unknown sku: " + sku);
            }
            if (orderId == null || token == null
                    || !signed(PLAY_KEY, orderId + "|" + sku + "|" + token, req.str("gpOrderInfo.signature"))) {
                return BoxServer.fail(RC_NOT_PAID, "purchase not verified");
            }
            order = orders.get(orderId);
            if (order == null) {
                order = new Order(orderId, sku, session.account);
                orders.put(orderId, order);
            } else if (!order.account.equals(session.account)) {
                return BoxServer.fail(RC_UNKNOWN_ORDER, "unknown order");
            }
            proof = "gp:" + token;
        } else {
            return BoxServer.fail(BoxServer.RC_BAD_REQUEST, "orderInfo or gpOrderInfo required");
        }
        if (order.paid || !usedProofs.add(proof)) {
            return BoxServer.fail(RC_NOT_PAID, "purchase already used");
        }
        order.paid = true;

        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userInfo", server.user(session.account, null, BoxServer.asMap(server.readJson("accounts.json"))));
        data.put("token", BoxServer.tokenOf(req));
        data.put("orderId", order.orderId);
        return BoxServer.ok(data);
    }

    /** {"info":{sku, orderId, time, account}}: the report of a Play purchase (kept in received()); answers whether it is a verified order. */
    private Map<String, Object> purchaseSuccess(BoxServer.Req req) {
        String sku = req.str("info.sku");
        String orderId = req.str("info.orderId");
        if (sku == null || orderId == null) {
            return BoxServer.fail(BoxServer.RC_BAD_REQUEST, "info.sku and info.orderId required");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("orderId", orderId);
        data.put("sku", sku);
        Order order = orders.get(orderId);
        data.put("verified", order != null && order.paid);
        return BoxServer.ok(data);
    }

    private static boolean signed(String key, String text, String signature) {
        if (signature == null) {
            return false;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            String expected = Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
            return MessageDigest.isEqual(expected.getBytes(StandardCharsets.UTF_8), signature.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            return false;
        }
    }
}
