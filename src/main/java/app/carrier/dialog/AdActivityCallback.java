/*
 * Holds one order as public fields and converts it to and from a flat string map, the form
 * OrderStore stores. The map constructor reads each field by name and falls back to the same
 * defaults as the field initializers, so an empty map gives a fresh order with status 1. toMap
 * writes all eleven fields back as strings, so a round trip keeps every value.
 */
package app.carrier.dialog;

import java.util.HashMap;

/**
 * An order: what the game pays for (pay id, price, pay type, description, the game's own
 * data) and what became of it (trade id, status 0 paid / 1 unpaid / 2 cancelled, shipped).
 */
public class AdActivityCallback {

    public String type = "";
    public String tradeId = "";
    public int status = 1;
    public int payMode = 0;
    public int payType = 0;
    public int payId = 0;
    public int price = 0;
    public String orderDesc = "";
    public String userData = "";
    public String cpParam = "";
    public boolean shipped = false;

    public AdActivityCallback() {
    }

    public AdActivityCallback(HashMap<String, String> map) {
        type = valueOf(map, "type", "");
        tradeId = valueOf(map, "tradeId", "");
        // The numeric fields use Integer.parseInt, so a value that is present but not numeric,
        // such as "abc", throws NumberFormatException instead of taking the default.
        status = Integer.parseInt(valueOf(map, "status", "1"));
        payMode = Integer.parseInt(valueOf(map, "payMode", "0"));
        payType = Integer.parseInt(valueOf(map, "payType", "0"));
        payId = Integer.parseInt(valueOf(map, "payId", "0"));
        price = Integer.parseInt(valueOf(map, "price", "0"));
        orderDesc = valueOf(map, "orderDesc", "");
        userData = valueOf(map, "userData", "");
        cpParam = valueOf(map, "cpParam", "");
        // Boolean.parseBoolean never throws: anything other than "true", in any letter case,
        // becomes false.
        shipped = Boolean.parseBoolean(valueOf(map, "shipped", "false"));
    }

    /**
     * Numbers and the flag are written with String.valueOf, so price 600 becomes "600", which the
     * map constructor parses back.
     */
    public static HashMap<String, String> toMap(AdActivityCallback order) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", order.type);
        map.put("tradeId", order.tradeId);
        map.put("status", String.valueOf(order.status));
        map.put("payMode", String.valueOf(order.payMode));
        map.put("payType", String.valueOf(order.payType));
        map.put("payId", String.valueOf(order.payId));
        map.put("price", String.valueOf(order.price));
        map.put("orderDesc", order.orderDesc);
        map.put("userData", order.userData);
        map.put("cpParam", order.cpParam);
        map.put("shipped", String.valueOf(order.shipped));
        return map;
    }

    /**
     * Only a missing key or a null value takes the default. An empty string is kept as it is, and
     * for a numeric key it would then fail parseInt.
     */
    private static String valueOf(HashMap<String, String> map, String key, String defaultValue) {
        String value = map.get(key);
        return value == null ? defaultValue : value;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTradeId(String tradeId) {
        this.tradeId = tradeId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setPayMode(int payMode) {
        this.payMode = payMode;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    /**
     * The trade id doubles as the order id, and OrderStore uses it as the storage key.
     */
    public String getOrderId() {
        return tradeId;
    }

    public String getUserData() {
        return userData;
    }

    public int getPayId() {
        return payId;
    }

    public int getPrice() {
        return price;
    }

    public int getPayType() {
        return payType;
    }

    public String getOrderDesc() {
        return orderDesc;
    }

    public String getCpParam() {
        return cpParam;
    }
}
