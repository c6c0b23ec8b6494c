/*
 * Stand-in for the app's backend API server (app/api/*), for tests and the README's start command.
 * Not part of the app: it is on the test class path only.
 */
package apiserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Membership and orders: GET /vip/items/list, POST /order/buyVIP, POST /order/buyCourse,
 * GET /order/{orderId}, POST /order/{orderId}/pay/{channel}, POST /order/list (app/api/OrderApi);
 * POST /user/exchange (UserApi); GET /user/course (CourseApi). Orders, purchases and redeemed codes
 * belong to a logged-in user (a tourist or missing token answers 401). No payment is ever made
 * here: a pay request only hands out the channel's parameters; Store.markPaid reports a payment.
 */
final class MembershipHandler {
    static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    static final String WECHAT_PARTNER_ID = "1900000109";
    static final String ALIPAY_APP_ID = "2021000000000000";

    /** app.response.OnSalesResponse. */
    static final class OnSalesReply extends Reply {
        final List<PackageItem> onSales = new ArrayList<>();
    }

    /** app.response.VipPackage. */
    static final class PackageItem {
        String vipType;
        final List<VipItem> vipItems = new ArrayList<>();
    }

    /** app.response.VipItem. */
    static final class VipItem {
        String productId;
        String amount;
        String productName;
    }

    /** app.response.OrderNoResult. */
    static final class OrderNoReply extends Reply {
        String orderNo;
    }

    /** app.response.OrderDetail. */
    static final class OrderReply extends Reply {
        String orderNo;
        String createTime;
        String orderState;
        String statusName;
        String userId;
        String amount;
        String originalAmount;
        String payCompleteTime;
        String orderType;
        String payChannel;
        List<Store.OrderItem> item;
        List<String> canPayChannel;
    }

    /** app.response.OrderListResult. */
    static final class OrderListReply extends Reply {
        final List<OrderReply> orders = new ArrayList<>();
    }

    /** app.response.ModelWEPayParameters. */
    static final class WePayReply extends Reply {
        String appid;
        String partnerid;
        String prepayid;
        String noncestr;
        String timestamp;
        @SerializedName("package") String packageValue;
        String sign;
    }

    /** app.response.UrlResponse. */
    static final class UrlReply extends Reply {
        String reqUrl;
    }

    /** app.response.VipStatusResult: errCode 200 redeemed, 500 refused with errMsg. */
    static final class VipStatusReply extends Reply {
        String vipProductLevelText;
        String errMsg;
        int errCode;
        int agingDays;
    }

    /** app.response.UserCourseListResult. */
    static final class UserCourseReply extends Reply {
        final List<Purchase> userCourseList = new ArrayList<>();
    }

    /** app.response.PurchaseRecord. */
    static final class Purchase {
        String id;
        String status;
        String courseBuyTime;
        String sourceId;
        String productId;
        String userId;
        String source;
        String createdAt;
        String updatedAt;
        HomeHandler.CourseItem course;
    }

    private final Store store;

    private MembershipHandler(Store store) {
        this.store = store;
    }

    static void register(Router router, Store store) {
        MembershipHandler h = new MembershipHandler(store);
        router.add("GET", "/vip/items/list", h::vipItems);
        router.add("POST", "/order/buyVIP", h::buyVip);
        router.add("POST", "/order/buyCourse", h::buyCourse);
        router.add("POST", "/order/list", h::orders);
        router.add("GET", "/order/{orderId}", h::order);
        router.add("POST", "/order/{orderId}/pay/{channel}", h::pay);
        router.add("POST", "/user/exchange", h::exchange);
        router.add("GET", "/user/course", h::userCourses);
    }

    /** The levels on sale, gold first, each with its terms. */
    private Object vipItems(ApiRequest request) {
        OnSalesReply reply = new OnSalesReply();
        for (Store.VipPackage p : store.vipPackages()) {
            PackageItem item = new PackageItem();
            item.vipType = p.vipType;
            for (Store.VipProduct product : p.vipItems) {
                VipItem vipItem = new VipItem();
                vipItem.productId = product.productId;
                vipItem.amount = product.amount;
                vipItem.productName = product.productName;
                item.vipItems.add(vipItem);
            }
            reply.onSales.add(item);
        }
        return reply;
    }

    /**
     * app.request.ProductRequest: a new order for the term. An unknown product, or silver for a
     * gold member, answers code "400" with the reason (HTTP 200, as the app reads it).
     */
    private Object buyVip(ApiRequest request) {
        synchronized (store) {
            Store.User user = member(request);
            String productId = ApiRequest.string(request.body(), "productId");
            Store.VipPackage level = productId == null ? null : store.vipPackageOf(productId);
            if (level == null) return Reply.error(400, "商品不存在");
            if ("02".equals(level.vipType) && "01".equals(store.vipType(user))) {
                return Reply.error(400, "您已是黄金会员，无需购买白银会员");
            }
            Store.VipProduct product = null;
            for (Store.VipProduct p : level.vipItems) if (p.productId.equals(productId)) product = p;
            Store.Order order = store.createOrder(user, "VIP", product.amount);
            order.vipType = level.vipType;
            order.days = product.days;
            order.items.add(orderItem(product.productId, level.levelText + "会员" + product.productName, "VIP", product.days + "天"));
            OrderNoReply reply = new OrderNoReply();
            reply.orderNo = order.orderNo;
            return reply;
        }
    }

    /**
     * app.request.CourseBatchRequest: one order for the courses at the store's prices. An unknown
     * course answers 404, one already bought 400.
     */
    private Object buyCourse(ApiRequest request) {
        synchronized (store) {
            Store.User user = member(request);
            JsonElement courses = request.body().get("courses");
            if (courses == null || !courses.isJsonArray() || courses.getAsJsonArray().size() == 0) {
                throw ApiException.badRequest("请选择课程");
            }
            List<Store.Course> list = new ArrayList<>();
            BigDecimal amount = BigDecimal.ZERO;
            for (JsonElement element : courses.getAsJsonArray()) {
                Store.Course course = store.course(ApiRequest.string(element.getAsJsonObject(), "courseId"));
                if (course == null) throw new ApiException(404, "课程不存在");
                if (store.hasBought(user, course.id)) throw ApiException.badRequest("已购买该课程");
                list.add(course);
                amount = amount.add(new BigDecimal(course.price));
            }
            Store.Order order = store.createOrder(user, "COURSE", amount.setScale(2).toPlainString());
            for (Store.Course course : list) order.items.add(orderItem(course.id, course.name, "COURSE", "永久"));
            OrderNoReply reply = new OrderNoReply();
            reply.orderNo = order.orderNo;
            return reply;
        }
    }

    /** The caller's orders, newest first, a page of the body's pageInfo. */
    private Object orders(ApiRequest request) {
        synchronized (store) {
            List<Store.Order> orders = store.orders(member(request));
            OrderListReply reply = new OrderListReply();
            reply.totalSize = orders.size();
            for (Store.Order order : request.page(orders)) reply.orders.add(orderReply(order));
            return reply;
        }
    }

    private Object order(ApiRequest request) {
        synchronized (store) {
            return orderReply(ownOrder(request));
        }
    }

    /**
     * The channel's parameters for an order still to pay (WEPAY: a WeChat PayReq's fields, ALIPAY:
     * the order string); the order becomes "paying". A paid or closed order answers 400.
     */
    private Object pay(ApiRequest request) {
        synchronized (store) {
            Store.Order order = ownOrder(request);
            if ("20".equals(order.orderState)) throw ApiException.badRequest("订单已支付");
            if ("90".equals(order.orderState)) throw ApiException.badRequest("订单已关闭");
            String channel = request.pathParam("channel");
            String timestamp = String.valueOf(Store.now());
            Object reply;
            if ("WEPAY".equals(channel)) {
                WePayReply wePay = new WePayReply();
                wePay.appid = WECHAT_APP_ID;
                wePay.partnerid = WECHAT_PARTNER_ID;
                // WeChat Pay issues a prepay id from its unified-order call; here it is built
                // locally from the order number and a random part, so WeChat has no transaction
                // under it.
                wePay.prepayid = "wx" + order.orderNo + UUID.randomUUID().toString().substring(0, 8);
                wePay.noncestr = UUID.randomUUID().toString().replace("-", "");
                wePay.timestamp = timestamp;
                wePay.packageValue = "Sign=WXPay";
                wePay.sign = sign("appid=" + wePay.appid + "&noncestr=" + wePay.noncestr + "&package=" + wePay.packageValue
                        + "&partnerid=" + wePay.partnerid + "&prepayid=" + wePay.prepayid + "&timestamp=" + timestamp);
                reply = wePay;
            } else if ("ALIPAY".equals(channel)) {
                JsonObject content = new JsonObject();
                content.addProperty("out_trade_no", order.orderNo);
                content.addProperty("total_amount", order.amount);
                content.addProperty("subject", order.items.get(0).productName);
                String unsigned = "app_id=" + ALIPAY_APP_ID + "&biz_content=" + content + "&charset=utf-8"
                        + "&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + timestamp + "&version=1.0";
                UrlReply url = new UrlReply();
                // Alipay's order string carries a Base64 RSA signature made with the app's private
                // key, URL-encoded; here sign is the hex digest from sign, which needs no
                // encoding.
                url.reqUrl = "app_id=" + ALIPAY_APP_ID + "&biz_content=" + encode(content.toString()) + "&charset=utf-8"
                        + "&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + timestamp + "&version=1.0&sign=" + sign(unsigned);
                reply = url;
            } else {
                throw ApiException.badRequest("不支持的支付方式");
            }
            order.orderState = "10";
            order.payChannel = channel;
            return reply;
        }
    }

    /**
     * app.request.CodeRequest: an unused code adds its days to the caller's membership (errCode
     * 200); an unknown or used code, or silver for a gold member, is refused (errCode 500).
     */
    private Object exchange(ApiRequest request) {
        synchronized (store) {
            Store.User user = member(request);
            String text = ApiRequest.string(request.body(), "code");
            Store.ExchangeCode code = text == null ? null : store.exchangeCode(text.trim());
            VipStatusReply reply = new VipStatusReply();
            reply.errCode = 500;
            if (code == null) {
                reply.errMsg = "兑换码无效，请检查后重新输入";
            } else if (code.usedBy != null) {
                reply.errMsg = "该兑换码已被使用";
            } else if ("02".equals(code.vipType) && "01".equals(store.vipType(user))) {
                reply.errMsg = "您已是黄金会员，无法兑换白银会员";
            } else {
                code.usedBy = user.id;
                store.addVip(user, code.vipType, code.days);
                reply.errCode = 200;
                reply.agingDays = code.days;
                reply.vipProductLevelText = store.vipPackage(code.vipType).levelText;
            }
            return reply;
        }
    }

    /** The courses of the caller's paid orders, newest first, a page of pageNum/pageSize. */
    private Object userCourses(ApiRequest request) {
        synchronized (store) {
            Store.User user = member(request);
            List<Purchase> all = new ArrayList<>();
            for (Store.Order order : store.paidCourseOrders(user)) {
                for (Store.OrderItem item : order.items) {
                    Purchase purchase = new Purchase();
                    purchase.id = order.orderNo + "-" + item.productId;
                    purchase.status = "VALID";
                    purchase.courseBuyTime = format(order.paidAt);
                    purchase.sourceId = order.orderNo;
                    purchase.productId = item.productId;
                    purchase.userId = user.id;
                    purchase.source = "ORDER";
                    purchase.createdAt = format(order.paidAt);
                    purchase.updatedAt = format(order.paidAt);
                    purchase.course = HomeHandler.courseItem(store, store.course(item.productId));
                    all.add(purchase);
                }
            }
            UserCourseReply reply = new UserCourseReply();
            reply.totalSize = all.size();
            reply.userCourseList.addAll(request.page(all));
            return reply;
        }
    }

    /** The caller, who must have logged in: a tourist or missing token answers 401. */
    private Store.User member(ApiRequest request) {
        Store.User user = UserHandler.caller(store, request);
        if (user.isTourist()) throw ApiException.unauthorized();
        return user;
    }

    private Store.Order ownOrder(ApiRequest request) {
        Store.Order order = store.order(request.pathParam("orderId"));
        if (order == null || !order.userId.equals(member(request).id)) throw new ApiException(404, "订单不存在");
        return order;
    }

    private static OrderReply orderReply(Store.Order order) {
        OrderReply reply = new OrderReply();
        reply.orderNo = order.orderNo;
        reply.createTime = format(order.createdAt);
        reply.orderState = order.orderState;
        reply.statusName = statusName(order.orderState);
        reply.userId = order.userId;
        reply.amount = order.amount;
        reply.originalAmount = order.amount;
        reply.payCompleteTime = order.paidAt == 0 ? null : format(order.paidAt);
        reply.orderType = order.orderType;
        reply.payChannel = order.payChannel;
        reply.item = order.items;
        if ("00".equals(order.orderState) || "10".equals(order.orderState)) {
            reply.canPayChannel = new ArrayList<>();
            reply.canPayChannel.add("WEPAY");
            reply.canPayChannel.add("ALIPAY");
        }
        return reply;
    }

    private static String statusName(String orderState) {
        switch (orderState) {
            case "00": return "待支付";
            case "10": return "支付中";
            case "20": return "已支付";
            default: return "已关闭";
        }
    }

    private static Store.OrderItem orderItem(String productId, String productName, String productType, String productTerm) {
        Store.OrderItem item = new Store.OrderItem();
        item.productId = productId;
        item.productName = productName;
        item.productType = productType;
        item.productTerm = productTerm;
        return item;
    }

    static String format(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Upper-case hex SHA-256 of the text with the merchant key, as a stand-in signature. */
    private static String sign(String text) {
        try {
            // WeChat Pay's APIv2 signature is MD5 or HMAC-SHA256 keyed with the merchant's API
            // key, and Alipay's RSA2 is an RSA signature over SHA-256. This plain SHA-256 keyed
            // with the partner id is neither, so neither service would verify it.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest((text + "&key=" + WECHAT_PARTNER_ID).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) sb.append(String.format("%02X", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
