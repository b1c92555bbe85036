// Stand-in for the SwiftFood app's REST backend, which can't be had here. This file: the in-memory
// state (seeded from seed.json at start) and the work of each endpoint that the
// app's Retrofit services call. Replies are built from the state; nothing is canned. Passwords are never sent back.
package ke.co.creswave.swiftfood.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import ke.co.creswave.swiftfood.stub.StandInServer.BadRequest;
import ke.co.creswave.swiftfood.stub.StandInServer.Reply;

final class Backend {

    static final String PAYBILL = "CustomerPayBillOnline";
    static final String BUY_GOODS = "CustomerBuyGoodsOnline";
    /** As the app's Constants.PAYMENT_METHODS_STR: 1 wallet, 2 STK push, 3 paybill/buy goods, 4 cash. */
    private static final String[] PAYMENT_MODES = {"Wallet", "Wallet", "M-Pesa check-out", "M-Pesa paybill/buy goods", "Cash"};
    /** As the app's Utilities.orderStatuses, indexed by processed. */
    private static final String[] ORDER_STATUSES = {"New Orders", "In Kitchen", "Pending Delivery", "Cancelled", "Delivered", "Paid", "Unpaid"};

    // ---- State shapes; seed.json is read into them (fields named as its keys). ----

    static final class User {
        long id, designationId;
        String userName, password, firstName, lastName, email, rights, userIdRestaurant, firebaseToken;
        boolean autoLogOut;
        double walletBalance;
        List<WalletRow> history = new ArrayList<>();
    }

    static final class WalletRow {
        String description, reference;
        double amountAdded, walletBalance;
        long updatedAt;
        int daysAgo, minutesAgo;
    }

    static final class Designation {
        long id;
        String description, designationDetails, designationImage, paymentMethods;
        boolean active, displayInPublic, noLogin, loginPublic, signUpDefault;
    }

    static final class Category {
        long id;
        String categoryName;
        boolean active;
    }

    static final class Item {
        long id, categoryId, kitchenId;
        String itemName, itemDescription, itemImage;
        boolean available;
        Map<String, Double> charges = new HashMap<>();
    }

    static final class OptionGroup {
        long id, categoryId;
        String optionDisplayTitle;
        boolean optionRequired;
        int optionMinumumSelection, optionMaximumSelection;
        List<OptionItem> items = new ArrayList<>();
    }

    static final class OptionItem {
        long id;
        String itemName;
        double charges;
        transient OptionGroup group;
    }

    static final class Station {
        long id;
        String stationName;
        double deliverOrdersAbove, charges, percentageOfOrderCharges;
        int activeCharge;
        boolean active;
    }

    static final class MpesaSettings {
        String paybillNumber, tillNumber, paymentUsing;
    }

    static final class Order {
        long id, userId, dateAdded, processed, paymentStatus, deliveryStationId;
        double totalForOrder, subTotal, vat, deliveryFee, facilitationFee;
        int paymentMode;
        boolean receiptedPrinted, active;
        String additionalComments, payingNumber;
        List<Line> items = new ArrayList<>();
        int daysAgo, minutesAgo;
    }

    /** An order line; seed lines name their option item ids in options. */
    static final class Line {
        long id, itemId, chargeId, categoryId, kitchenId;
        int quantity;
        double itemCost, totalPrice;
        List<Long> options = new ArrayList<>();
        transient List<LineOption> chosen = new ArrayList<>();
    }

    static final class LineOption {
        long id, optionItemId, groupId;
        double charges;
    }

    /** An M-Pesa payment received; allocatedTo is null while it waits for allocation. */
    static final class Txn {
        String transID, transAmount, transTime, msisdn, billRefNumber, allocatedTo;
        int daysAgo, minutesAgo;
    }

    static final class CashPayment {
        long orderId, receivedBy, at;
        double amountPaid, cashTendered, customerChange;
    }

    private static final class Seed {
        double facilitationFee;
        MpesaSettings mpesa;
        List<Designation> designations;
        List<User> users;
        List<Category> categories;
        List<Item> items;
        List<OptionGroup> optionGroups;
        List<Station> stations;
        List<Order> orders;
        List<Txn> pendingPayments;
    }

    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<Long, Designation> designations = new LinkedHashMap<>();
    private final List<Category> categories = new ArrayList<>();
    private final Map<Long, Item> items = new LinkedHashMap<>();
    private final List<OptionGroup> optionGroups = new ArrayList<>();
    private final Map<Long, OptionItem> optionItems = new HashMap<>();
    private final List<Station> stations = new ArrayList<>();
    private final Map<Long, Order> orders = new LinkedHashMap<>();
    private final List<Txn> mpesaPayments = new ArrayList<>();
    private final List<CashPayment> cashPayments = new ArrayList<>();
    private final Map<Long, String> resetCodes = new HashMap<>();
    private double facilitationFee;
    private MpesaSettings mpesa;
    private long nextUserId = 1, nextOrderId = 1, nextLineId = 1, nextLineOptionId = 1, nextAccountNumber = 100001;

    private final Outside.Mpesa mpesaGateway = new Outside.Mpesa();
    private final Outside.SmsGateway smsGateway = new Outside.SmsGateway();
    private final Outside.ReceiptPrinter receiptPrinter = new Outside.ReceiptPrinter();

    // ---- Seeding ----

    static Backend fromSeed() throws Exception {
        try (InputStream in = Backend.class.getResourceAsStream("/seed.json")) {
            if (in == null) {
                throw new IllegalStateException("seed.json is not on the class path");
            }
            Seed seed = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
            Backend backend = new Backend();
            backend.load(seed);
            return backend;
        }
    }

    private void load(Seed seed) {
        facilitationFee = seed.facilitationFee;
        mpesa = seed.mpesa;
        if (mpesa == null || !(PAYBILL.equals(mpesa.paymentUsing) || BUY_GOODS.equals(mpesa.paymentUsing))) {
            throw new IllegalStateException("seed.json: mpesa.paymentUsing must be " + PAYBILL + " or " + BUY_GOODS);
        }
        for (Designation d : seed.designations) {
            d.designationImage = blankToNull(d.designationImage);
            designations.put(d.id, d);
        }
        for (User u : seed.users) {
            u.userName = formatNumber(u.userName);
            u.rights = u.rights == null ? "" : u.rights;
            for (WalletRow row : u.history) {
                row.updatedAt = at(row.daysAgo, row.minutesAgo);
            }
            users.put(u.id, u);
            nextUserId = Math.max(nextUserId, u.id + 1);
            nextAccountNumber = Math.max(nextAccountNumber, Long.parseLong(u.userIdRestaurant) + 1);
        }
        categories.addAll(seed.categories);
        for (Item item : seed.items) {
            item.itemImage = blankToNull(item.itemImage);
            items.put(item.id, item);
        }
        for (OptionGroup group : seed.optionGroups) {
            optionGroups.add(group);
            for (OptionItem optionItem : group.items) {
                optionItem.group = group;
                optionItems.put(optionItem.id, optionItem);
            }
        }
        stations.addAll(seed.stations);
        for (Order order : seed.orders) {
            User owner = users.get(order.userId);
            Designation designation = designationOf(owner);
            order.dateAdded = at(order.daysAgo, order.minutesAgo);
            double itemsTotal = 0;
            for (Line line : order.items) {
                Item item = items.get(line.itemId);
                line.id = nextLineId++;
                line.categoryId = item.categoryId;
                line.kitchenId = item.kitchenId;
                line.chargeId = chargeId(item, designation.id);
                line.itemCost = item.charges.get(String.valueOf(designation.id));
                double optionsTotal = 0;
                line.chosen = new ArrayList<>();
                for (long optionId : line.options) {
                    OptionItem optionItem = optionItems.get(optionId);
                    line.chosen.add(lineOption(optionItem));
                    optionsTotal += optionItem.charges;
                }
                line.totalPrice = round2((line.itemCost + optionsTotal) * line.quantity);
                itemsTotal += line.totalPrice;
            }
            order.deliveryFee = deliveryFee(station(order.deliveryStationId), itemsTotal);
            order.facilitationFee = facilitationFee;
            order.totalForOrder = round2(itemsTotal + order.deliveryFee + order.facilitationFee);
            order.vat = round2(order.totalForOrder * 16 / 116);
            order.subTotal = round2(order.totalForOrder - order.vat);
            orders.put(order.id, order);
            nextOrderId = Math.max(nextOrderId, order.id + 1);
        }
        for (Txn txn : seed.pendingPayments) {
            txn.msisdn = formatNumber(txn.msisdn);
            txn.transTime = Outside.Mpesa.transTime(new Date(at(txn.daysAgo, txn.minutesAgo)));
            txn.allocatedTo = null;
            mpesaPayments.add(txn);
        }
    }

    /** Now less the offsets, but not before the start of that day, so "today" stays today. */
    private static long at(int daysAgo, int minutesAgo) {
        long now = System.currentTimeMillis();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(now);
        day.add(Calendar.DAY_OF_MONTH, -daysAgo);
        long sameTimeThatDay = day.getTimeInMillis();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return Math.max(day.getTimeInMillis(), sameTimeThatDay - minutesAgo * 60_000L);
    }

    // ---- Lookups and rules ----

    /** Exactly the app's Utilities.formatNumber; null stays null. */
    static String formatNumber(String phoneNumber) {
        if (phoneNumber == null) {
            return null;
        }
        if (phoneNumber.startsWith("07")) {
            return phoneNumber.replaceFirst("07", "2547");
        } else if (phoneNumber.startsWith("7")) {
            return phoneNumber.replaceFirst("7", "2547");
        } else if (phoneNumber.startsWith("+254")) {
            return phoneNumber.replaceFirst("\\+254", "254");
        }
        return phoneNumber;
    }

    User userForToken(String token) {
        Long id = token == null || token.isEmpty() ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    private User userByName(String userName) {
        for (User u : users.values()) {
            if (u.userName.equals(userName)) {
                return u;
            }
        }
        return null;
    }

    private Designation designationOf(User u) {
        Designation d = designations.get(u.designationId);
        return d != null ? d : defaultDesignation();
    }

    private Designation defaultDesignation() {
        for (Designation d : designations.values()) {
            if (d.signUpDefault) {
                return d;
            }
        }
        return designations.values().iterator().next();
    }

    private static Set<Integer> paymentMethods(Designation d) {
        Set<Integer> methods = new LinkedHashSet<>();
        String list = d.paymentMethods == null ? "" : d.paymentMethods.replace("[", "").replace("]", "");
        for (String id : list.split(",")) {
            if (!id.isBlank()) {
                methods.add(Integer.parseInt(id.trim()));
            }
        }
        return methods;
    }

    private static long chargeId(Item item, long designationId) {
        return item.id * 1000 + designationId;
    }

    private Station station(long id) {
        for (Station s : stations) {
            if (s.id == id) {
                return s;
            }
        }
        return null;
    }

    /** activeCharge 0 or 1: the flat charge; 2: a percentage of the items, rounded; else none. */
    private static double deliveryFee(Station s, double itemsTotal) {
        if (s == null) {
            return 0;
        }
        if (s.activeCharge == 0 || s.activeCharge == 1) {
            return s.charges;
        }
        return s.activeCharge == 2 ? Math.round(itemsTotal * s.percentageOfOrderCharges / 100) : 0;
    }

    private LineOption lineOption(OptionItem optionItem) {
        LineOption option = new LineOption();
        option.id = nextLineOptionId++;
        option.optionItemId = optionItem.id;
        option.groupId = optionItem.group.id;
        option.charges = optionItem.charges;
        return option;
    }

    private String mpesaNumber() {
        return PAYBILL.equals(mpesa.paymentUsing) ? mpesa.paybillNumber : mpesa.tillNumber;
    }

    private void walletEntry(User u, double amount, String description, String reference) {
        u.walletBalance = round2(u.walletBalance + amount);
        WalletRow row = new WalletRow();
        row.description = description;
        row.reference = reference;
        row.amountAdded = round2(amount);
        row.walletBalance = u.walletBalance;
        row.updatedAt = System.currentTimeMillis();
        u.history.add(row);
    }

    private static double txnAmount(Txn t) {
        return Double.parseDouble(t.transAmount);
    }

    /** Credits unallocated M-Pesa payments to the user's wallet; returns the total credited. */
    private double allocateToWallet(User u, List<Txn> payments) {
        double total = 0;
        for (Txn t : payments) {
            t.allocatedTo = "wallet of user " + u.id;
            walletEntry(u, txnAmount(t), "M-Pesa payment from " + t.msisdn, t.transID);
            total += txnAmount(t);
        }
        return round2(total);
    }

    private List<Order> filteredOrders(List<String> params) {
        long paymentStatus = pathLong(params.get(0));
        boolean active = pathBool(params.get(1));
        long from = queryDate(params.get(2));
        long to = queryDate(params.get(3)) + 60_000L;
        List<Order> list = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.paymentStatus == paymentStatus && o.active == active && o.dateAdded >= from && o.dateAdded < to) {
                list.add(o);
            }
        }
        list.sort(NEWEST_FIRST);
        return list;
    }

    private static final Comparator<Order> NEWEST_FIRST =
            Comparator.comparingLong((Order o) -> o.dateAdded).thenComparingLong(o -> o.id).reversed();

    /** yyyy-MM-dd HH:mm in this JVM's default time zone, which must be the device's. */
    private static long queryDate(String text) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        format.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        Date date = format.parse(text, position);
        if (date == null || position.getIndex() != text.length()) {
            throw new BadRequest("expected yyyy-MM-dd HH:mm, got " + text);
        }
        return date.getTime();
    }

    // ---- JSON ----

    static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            String key = (String) keysAndValues[i];
            Object value = keysAndValues[i + 1];
            if (value instanceof JsonElement e) {
                o.add(key, e);
            } else if (value instanceof Number n) {
                o.addProperty(key, n);
            } else if (value instanceof Boolean b) {
                o.addProperty(key, b);
            } else if (value != null) {
                o.addProperty(key, value.toString());
            }
        }
        return o;
    }

    static Reply httpError(int status, String message) {
        return new Reply(status, obj("message", message, "responseCode", status));
    }

    /** HTTP 200 with an ApiResponse whose responseCode tells the outcome. */
    private static Reply answer(int responseCode, String message) {
        return new Reply(200, obj("message", message, "responseCode", responseCode));
    }

    private static Reply ok(JsonElement body) {
        return new Reply(200, body);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static long lng(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    private static double dbl(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    private static JsonObject child(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    private static JsonArray array(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    private static long pathLong(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            throw new BadRequest("not a whole number: " + s);
        }
    }

    private static boolean pathBool(String s) {
        if (s.equals("true") || s.equals("false")) {
            return Boolean.parseBoolean(s);
        }
        throw new BadRequest("not true/false: " + s);
    }

    private JsonObject userJson(User u) {
        return obj("id", u.id, "userName", u.userName, "firstName", u.firstName, "lastName", u.lastName,
                "email", u.email, "userIdRestaurant", u.userIdRestaurant);
    }

    private static JsonObject designationJson(Designation d) {
        return obj("id", d.id, "description", d.description, "designationDetails", d.designationDetails,
                "designationImage", d.designationImage, "noLogin", d.noLogin, "loginPublic", d.loginPublic,
                "displayInPublic", d.displayInPublic, "active", d.active, "paymentMethods", d.paymentMethods);
    }

    private static JsonObject itemJson(Item i) {
        return obj("id", i.id, "categoryId", i.categoryId, "kitchenId", i.kitchenId, "itemName", i.itemName,
                "itemDescription", i.itemDescription, "itemImage", i.itemImage, "available", i.available);
    }

    private static JsonObject itemAndCharge(Item item, Designation d, double charge) {
        return obj("categoryItem", itemJson(item),
                "categoryItemCharge", obj("id", chargeId(item, d.id), "categoryItemId", item.id,
                        "designation", d.description, "charges", charge, "vat", round2(charge * 16 / 116), "active", true));
    }

    private static JsonObject optionItemJson(OptionItem oi) {
        return obj("id", oi.id, "itemName", oi.itemName, "mainOptionName", oi.group.optionDisplayTitle,
                "categoryMenuOptionsId", oi.group.id);
    }

    private static JsonObject orderJson(Order o) {
        return obj("id", o.id, "userId", o.userId, "dateAdded", o.dateAdded, "totalForOrder", o.totalForOrder,
                "subTotal", o.subTotal, "vat", o.vat, "deliveryFee", o.deliveryFee, "facilitationFee", o.facilitationFee,
                "processed", o.processed, "paymentStatus", o.paymentStatus, "paymentMode", o.paymentMode,
                "receiptedPrinted", o.receiptedPrinted, "active", o.active, "deliveryStationId", o.deliveryStationId,
                "additionalComments", o.additionalComments);
    }

    private static JsonObject txnJson(Txn t) {
        return obj("transID", t.transID, "transAmount", t.transAmount, "transTime", t.transTime,
                "msisdn", t.msisdn, "billRefNumber", t.billRefNumber);
    }

    private JsonArray fullOrderItems(Order o) {
        JsonArray list = new JsonArray();
        for (Line line : o.items) {
            JsonArray options = new JsonArray();
            JsonArray optionItemList = new JsonArray();
            for (LineOption chosen : line.chosen) {
                options.add(obj("id", chosen.id, "orderItemId", line.id, "categoryMenuOptionsId", chosen.groupId,
                        "categoryMenuOptionItemId", chosen.optionItemId, "charges", chosen.charges));
                optionItemList.add(optionItemJson(optionItems.get(chosen.optionItemId)));
            }
            JsonObject orderItem = obj("id", line.id, "itemId", line.itemId, "chargeId", line.chargeId,
                    "categoryId", line.categoryId, "kitchenId", line.kitchenId, "quantity", line.quantity,
                    "totalNumberOfItems", line.quantity, "itemCost", line.itemCost, "totalPrice", line.totalPrice);
            list.add(obj("orderItem", orderItem, "orderItemOptions", options, "categoryMenuOptionItems", optionItemList,
                    "categoryItem", itemJson(items.get(line.itemId))));
        }
        return list;
    }

    // ---- Accounts without a token ----

    /** POST login */
    Reply login(User none, List<String> params, JsonObject body) {
        User u = userByName(formatNumber(str(body, "userName")));
        String password = str(body, "password");
        if (u == null || password == null || !password.equals(u.password)) {
            return httpError(401, "Wrong username or password");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, u.id);
        return ok(obj("token", token, "rights", u.rights, "names", names(u), "firstName", u.firstName,
                "lastName", u.lastName, "autoLogOut", u.autoLogOut, "userName", u.userName));
    }

    private static String names(User u) {
        return ((u.firstName == null ? "" : u.firstName) + " " + (u.lastName == null ? "" : u.lastName)).trim();
    }

    /** POST external/create/user */
    Reply createUser(User none, List<String> params, JsonObject body) {
        String userName = formatNumber(str(body, "userName"));
        String password = str(body, "password");
        if (userName == null || userName.isBlank()) {
            return answer(400, "Enter your phone number.");
        }
        if (password == null || password.isEmpty()) {
            return answer(400, "Enter a password.");
        }
        if (userByName(userName) != null) {
            return answer(409, "An account with " + userName + " already exists.");
        }
        User u = new User();
        u.id = nextUserId++;
        u.userName = userName;
        u.password = password;
        u.firstName = trimmed(str(body, "firstName"));
        u.lastName = trimmed(str(body, "lastName"));
        u.email = trimmed(str(body, "email"));
        u.rights = "Mobile App";
        u.designationId = defaultDesignation().id;
        u.userIdRestaurant = String.valueOf(nextAccountNumber++);
        users.put(u.id, u);
        return answer(200, "Account created for " + userName + ". You can now sign in.");
    }

    /** GET forgot/passwordappuser/{userName}: the code goes out through the SMS gateway stand-in. */
    Reply forgotPassword(User none, List<String> params, JsonObject body) {
        String userName = formatNumber(params.get(0).trim());
        User u = userByName(userName);
        if (u == null) {
            return answer(404, "No account is registered with " + userName + ".");
        }
        String code = Outside.SmsGateway.newCode();
        resetCodes.put(u.id, code);
        smsGateway.send(u.userName, "Your SwiftFood password reset code is " + code);
        return answer(200, "A reset code has been sent by SMS to " + u.userName + ".");
    }

    /** POST forgot/passwordappuser/reset */
    Reply resetPassword(User none, List<String> params, JsonObject body) {
        User u = userByName(formatNumber(str(body, "username")));
        String code = str(body, "activationCode");
        String password = str(body, "password");
        if (u == null || code == null || !code.trim().equals(resetCodes.get(u.id))) {
            return answer(400, "The reset code is wrong or has expired.");
        }
        if (password == null || password.isEmpty()) {
            return answer(400, "Enter a new password.");
        }
        u.password = password;
        resetCodes.remove(u.id);
        return answer(200, "Your password has been reset. Sign in with the new password.");
    }

    // ---- Menu, designations, fees, stations ----

    /** GET menu/get/activemenucategories */
    Reply activeCategories(User caller, List<String> params, JsonObject body) {
        JsonArray list = new JsonArray();
        for (Category c : categories) {
            if (c.active) {
                list.add(obj("id", c.id, "categoryName", c.categoryName, "active", true));
            }
        }
        return ok(list);
    }

    /** GET menu/get/getmenucategoryitemsandchargesanddesignation/{id}/{designationId} */
    Reply categoryItems(User caller, List<String> params, JsonObject body) {
        long categoryId = pathLong(params.get(0));
        long designationId = pathLong(params.get(1));
        Designation own = designationOf(caller);
        Designation asked = designationId == 0 || !designations.containsKey(designationId) ? own : designations.get(designationId);
        JsonArray list = new JsonArray();
        for (Item item : items.values()) {
            if (item.categoryId != categoryId) {
                continue;
            }
            Designation used = asked;
            Double charge = item.charges.get(String.valueOf(asked.id));
            if (charge == null) {
                used = own;
                charge = item.charges.get(String.valueOf(own.id));
            }
            if (charge != null) {
                list.add(itemAndCharge(item, used, charge));
            }
        }
        return ok(list);
    }

    /** GET menu/get/searchcategoryitemsbysearchterms/{searchTerm} */
    Reply searchItems(User caller, List<String> params, JsonObject body) {
        String term = params.get(0).trim().toLowerCase(Locale.ROOT);
        Designation own = designationOf(caller);
        Set<Long> activeCategories = new HashSet<>();
        for (Category c : categories) {
            if (c.active) {
                activeCategories.add(c.id);
            }
        }
        JsonArray list = new JsonArray();
        for (Item item : items.values()) {
            Double charge = item.charges.get(String.valueOf(own.id));
            boolean matches = item.itemName.toLowerCase(Locale.ROOT).contains(term)
                    || (item.itemDescription != null && item.itemDescription.toLowerCase(Locale.ROOT).contains(term));
            if (!term.isEmpty() && matches && charge != null && activeCategories.contains(item.categoryId)) {
                list.add(itemAndCharge(item, own, charge));
            }
        }
        return ok(list);
    }

    /** GET menu/update/availability/item/{id}/{availability} */
    Reply updateAvailability(User caller, List<String> params, JsonObject body) {
        Item item = items.get(pathLong(params.get(0)));
        boolean available = pathBool(params.get(1));
        if (item == null) {
            return httpError(404, "No such item");
        }
        item.available = available;
        return answer(200, item.itemName + (available ? " is now available." : " is now out of stock."));
    }

    /** GET restraurant/get/getoptionsandcharges/{id}: {id} is the item's category id. */
    Reply optionsAndCharges(User caller, List<String> params, JsonObject body) {
        long categoryId = pathLong(params.get(0));
        JsonArray list = new JsonArray();
        for (OptionGroup group : optionGroups) {
            if (group.categoryId != categoryId) {
                continue;
            }
            JsonArray groupItems = new JsonArray();
            for (OptionItem oi : group.items) {
                groupItems.add(obj("categoryMenuOptionItem", optionItemJson(oi),
                        "categoryMenuOptionItemCharge", obj("id", oi.id, "categoryMenuOptionItemId", oi.id, "charges", oi.charges)));
            }
            JsonObject options = obj("id", group.id, "categoryId", group.categoryId, "optionDisplayTitle", group.optionDisplayTitle,
                    "optionRequired", group.optionRequired, "optionMinumumSelection", group.optionMinumumSelection,
                    "optionMaximumSelection", group.optionMaximumSelection);
            list.add(obj("categoryMenuOptions", options, "categoryMenuOptionItemAndCharge", groupItems));
        }
        return ok(list);
    }

    /** GET restraurant/get/publicdesignations */
    Reply publicDesignations(User caller, List<String> params, JsonObject body) {
        JsonArray list = new JsonArray();
        for (Designation d : designations.values()) {
            if (d.active && d.displayInPublic) {
                list.add(designationJson(d));
            }
        }
        return ok(list);
    }

    /** GET appuser/get/userdesignation */
    Reply userDesignation(User caller, List<String> params, JsonObject body) {
        return ok(designationJson(designationOf(caller)));
    }

    /** GET restraurant/get/restaurantfacilicationfee */
    Reply facilitationFee(User caller, List<String> params, JsonObject body) {
        return ok(obj("id", 1, "facilitationFee", facilitationFee, "active", true));
    }

    /** GET restraurant/get/activedeliverystations */
    Reply activeStations(User caller, List<String> params, JsonObject body) {
        JsonArray list = new JsonArray();
        for (Station s : stations) {
            if (s.active) {
                list.add(obj("deliveryStation", obj("id", s.id, "stationName", s.stationName,
                                "deliverOrdersAbove", s.deliverOrdersAbove, "active", true),
                        "deliveryStationCharge", obj("id", s.id, "deliveryStationId", s.id, "activeCharge", s.activeCharge,
                                "charges", s.charges, "percentageOfOrderCharges", s.percentageOfOrderCharges)));
            }
        }
        return ok(list);
    }

    // ---- Ordering ----

    /** POST restraurant/accept/userorder: stores the order and settles it by payment mode. */
    Reply acceptOrder(User caller, List<String> params, JsonObject body) {
        int mode = (int) lng(body, "paymentMode");
        Designation designation = designationOf(caller);
        if (mode < 1 || mode > 4) {
            return answer(202, "Choose a payment method.");
        }
        if (!paymentMethods(designation).contains(mode)) {
            return answer(202, PAYMENT_MODES[mode] + " is not offered to " + designation.description + ".");
        }
        JsonArray lines = array(body, "orderItems");
        if (lines.size() == 0) {
            return answer(202, "Your basket is empty.");
        }
        Order order = new Order();
        for (JsonElement element : lines) {
            JsonObject in = element.getAsJsonObject();
            Item item = items.get(lng(in, "itemId"));
            if (item == null) {
                return answer(202, "An item in your basket is no longer on the menu.");
            }
            if (!item.available) {
                return answer(202, item.itemName + " is out of stock.");
            }
            Line line = new Line();
            line.itemId = item.id;
            line.categoryId = item.categoryId;
            line.kitchenId = item.kitchenId;
            line.chargeId = lng(in, "chargeId");
            line.quantity = (int) lng(in, "quantity");
            line.itemCost = dbl(in, "itemCost");
            line.totalPrice = dbl(in, "totalPrice");
            for (JsonElement selection : array(in, "fullCategoryMenuOptions")) {
                JsonObject chosen = child(child(selection.getAsJsonObject(), "categoryMenuOptionItemAndCharge"), "categoryMenuOptionItem");
                OptionItem optionItem = optionItems.get(lng(chosen, "id"));
                if (optionItem == null || optionItem.group.categoryId != item.categoryId) {
                    return answer(202, "An option chosen for " + item.itemName + " is no longer offered.");
                }
                if (!line.options.contains(optionItem.id)) {
                    line.options.add(optionItem.id);
                }
            }
            order.items.add(line);
        }
        order.deliveryStationId = lng(body, "deliveryStationId");
        Station station = station(order.deliveryStationId);
        if (order.deliveryStationId != 0 && (station == null || !station.active)) {
            return answer(202, "The delivery station chosen is no longer served.");
        }
        double total = round2(dbl(body, "totalForOrder"));
        if (total < 0 || Double.isNaN(total)) {
            return answer(202, "The order total is not valid.");
        }
        if (mode == 1 && caller.walletBalance + 1e-9 < total) {
            return answer(402, "Insufficient wallet balance: you have KES " + kes(caller.walletBalance)
                    + " and the order is KES " + kes(total) + ". Top up KES " + kes(total - caller.walletBalance) + " to pay from the wallet.");
        }

        order.id = nextOrderId++;
        order.userId = caller.id;
        order.dateAdded = System.currentTimeMillis();
        order.totalForOrder = total;
        order.subTotal = dbl(body, "subTotal");
        order.vat = dbl(body, "vat");
        order.deliveryFee = dbl(body, "deliveryFee");
        order.facilitationFee = dbl(body, "facilitationFee");
        order.additionalComments = str(body, "additionalComments");
        order.payingNumber = str(body, "payingNumber");
        order.paymentMode = mode;
        order.active = true;
        for (Line line : order.items) {
            line.id = nextLineId++;
            for (long optionId : line.options) {
                line.chosen.add(lineOption(optionItems.get(optionId)));
            }
        }
        orders.put(order.id, order);

        String payer = order.payingNumber != null && !order.payingNumber.isBlank()
                ? formatNumber(order.payingNumber.trim()) : caller.userName;
        switch (mode) {
            case 1 -> {
                walletEntry(caller, -total, "Payment for order #" + order.id, "ORDER-" + order.id);
                order.paymentStatus = 1;
                return placed(order, "Order #" + order.id + " placed and paid from your wallet. New balance KES " + kes(caller.walletBalance) + ".");
            }
            case 2 -> {
                Txn txn = mpesaGateway.stkPush(payer, total, String.valueOf(order.id));
                txn.allocatedTo = "order " + order.id;
                mpesaPayments.add(txn);
                order.paymentStatus = 1;
                return placed(order, "Order #" + order.id + " placed. M-Pesa payment " + txn.transID + " of KES "
                        + kes(total) + " from " + payer + " received.");
            }
            case 3 -> {
                boolean paybill = PAYBILL.equals(mpesa.paymentUsing);
                String message = "Order #" + order.id + " placed. Pay KES " + kes(total) + " by M-Pesa to "
                        + (paybill ? "paybill " + mpesaNumber() + ", account " + order.id : "till " + mpesaNumber())
                        + ", then confirm the payment.";
                return ok(obj("message", message, "responseCode", 200, "paymentMode", 3, "paymentType", mpesa.paymentUsing,
                        "paymentNumber", mpesaNumber(), "paymentAccount", String.valueOf(order.id), "amountToPay", total,
                        "phoneNumber", payer, "orderId", order.id));
            }
            default -> {
                return placed(order, "Order #" + order.id + " placed. Pay KES " + kes(total) + " in cash when it is served.");
            }
        }
    }

    private static Reply placed(Order order, String message) {
        return ok(obj("message", message, "responseCode", 200, "paymentMode", order.paymentMode, "orderId", order.id,
                "amountToPay", order.totalForOrder));
    }

    /** POST restraurant/confirm/payment: matches an unallocated M-Pesa payment from the phone. */
    Reply confirmPayment(User caller, List<String> params, JsonObject body) {
        Order order = orders.get(lng(body, "orderId"));
        if (order == null) {
            return httpError(404, "No such order");
        }
        if (order.paymentStatus == 1) {
            return ok(obj("message", "Order #" + order.id + " is already paid.", "responseCode", 200, "paymentFound", true,
                    "orderId", order.id));
        }
        if (!order.active) {
            return new Reply(202, obj("message", "Order #" + order.id + " was cancelled.", "responseCode", 202,
                    "paymentFound", false, "orderId", order.id));
        }
        String typed = str(body, "phoneNumber");
        String phone = typed == null || typed.isBlank() ? caller.userName : formatNumber(typed.trim());
        Txn match = null;
        for (Txn t : mpesaPayments) {
            // the smallest payment that covers the bill, the oldest of equals
            if (t.allocatedTo == null && phone.equals(t.msisdn) && txnAmount(t) + 1e-9 >= order.totalForOrder
                    && (match == null || txnAmount(t) < txnAmount(match))) {
                match = t;
            }
        }
        if (match != null) {
            match.allocatedTo = "order " + order.id;
            order.paymentStatus = 1;
            String message = "Payment " + match.transID + " of KES " + match.transAmount + " received for order #" + order.id + ".";
            double excess = round2(txnAmount(match) - order.totalForOrder);
            if (excess > 0) {
                walletEntry(users.get(order.userId), excess, "Overpayment on order #" + order.id, match.transID);
                message += " KES " + kes(excess) + " over the bill went to the wallet.";
            }
            return ok(obj("message", message, "responseCode", 200, "paymentFound", true, "orderId", order.id));
        }
        return new Reply(202, obj("message", "No M-Pesa payment of KES " + kes(order.totalForOrder) + " or more from "
                + phone + " has been received yet. Pay, then try again.", "responseCode", 202, "paymentFound", false,
                "orderId", order.id));
    }

    // ---- Orders ----

    /** GET appuser/get/getrecentorders: the caller's 15 newest. */
    Reply recentOrders(User caller, List<String> params, JsonObject body) {
        List<Order> own = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.userId == caller.id) {
                own.add(o);
            }
        }
        own.sort(NEWEST_FIRST);
        JsonArray list = new JsonArray();
        for (Order o : own.subList(0, Math.min(15, own.size()))) {
            list.add(orderJson(o));
        }
        return ok(list);
    }

    /** GET appuser/get/orderitems/{orderId}: any order, one UserAndOrder. */
    Reply orderItems(User caller, List<String> params, JsonObject body) {
        Order order = orders.get(pathLong(params.get(0)));
        if (order == null) {
            return httpError(404, "No such order");
        }
        JsonArray list = new JsonArray();
        list.add(obj("userOrder", orderJson(order), "fullOrderItems", fullOrderItems(order),
                "user", userJson(users.get(order.userId))));
        return ok(list);
    }

    /** GET appuser/cancel/cancelorder/{orderId}: only while new or in the kitchen; paid money goes to the wallet. */
    Reply cancelOrder(User caller, List<String> params, JsonObject body) {
        Order order = orders.get(pathLong(params.get(0)));
        if (order == null) {
            return httpError(404, "No such order");
        }
        if (!order.active || order.processed == 3) {
            return answer(409, "Order #" + order.id + " is already cancelled.");
        }
        if (order.processed != 0 && order.processed != 1) {
            return answer(409, "Order #" + order.id + " is at \"" + ORDER_STATUSES[(int) order.processed]
                    + "\" and can no longer be cancelled.");
        }
        order.processed = 3;
        order.active = false;
        String message = "Order #" + order.id + " has been cancelled.";
        if (order.paymentStatus == 1) {
            User owner = users.get(order.userId);
            walletEntry(owner, order.totalForOrder, "Refund for cancelled order #" + order.id, "REFUND-" + order.id);
            message += " KES " + kes(order.totalForOrder) + " was refunded to the wallet.";
        }
        return answer(200, message);
    }

    /** GET appuser/print/receipt/{orderId}: once per order, through the receipt printer stand-in. */
    Reply printReceipt(User caller, List<String> params, JsonObject body) {
        Order order = orders.get(pathLong(params.get(0)));
        if (order == null) {
            return httpError(404, "No such order");
        }
        if (order.receiptedPrinted) {
            return answer(409, "The receipt for order #" + order.id + " has already been printed.");
        }
        if (!order.active) {
            return answer(409, "Order #" + order.id + " was cancelled; no receipt is printed.");
        }
        List<String> receipt = new ArrayList<>();
        User owner = users.get(order.userId);
        receipt.add("SwiftFood order #" + order.id + "  " + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(order.dateAdded)));
        receipt.add("Customer: " + names(owner) + " (" + owner.userName + ")");
        for (Line line : order.items) {
            receipt.add(line.quantity + " x " + items.get(line.itemId).itemName + "  " + kes(line.totalPrice));
            for (LineOption chosen : line.chosen) {
                OptionItem oi = optionItems.get(chosen.optionItemId);
                receipt.add("    " + oi.group.optionDisplayTitle + " - " + oi.itemName + "  +" + kes(chosen.charges));
            }
        }
        Station station = station(order.deliveryStationId);
        if (station != null) {
            receipt.add("Delivery: " + station.stationName + "  " + kes(order.deliveryFee));
        }
        receipt.add("Facilitation fee  " + kes(order.facilitationFee));
        receipt.add("VAT (included)  " + kes(order.vat));
        receipt.add("TOTAL KES " + kes(order.totalForOrder));
        receipt.add(PAYMENT_MODES[order.paymentMode] + ", " + (order.paymentStatus == 1 ? "PAID" : "UNPAID"));
        if (order.additionalComments != null && !order.additionalComments.isBlank()) {
            receipt.add("Note: " + order.additionalComments);
        }
        receiptPrinter.print(receipt);
        order.receiptedPrinted = true;
        return answer(200, "The receipt for order #" + order.id + " has been sent to the printer.");
    }

    /** GET restraurant/get/getordersbypaymentstatus/{processed}/{active}/{dateFrom}/{dateTo}: all users. */
    Reply ordersByPaymentStatus(User caller, List<String> params, JsonObject body) {
        JsonArray list = new JsonArray();
        for (Order o : filteredOrders(params)) {
            list.add(obj("userOrder", orderJson(o), "user", userJson(users.get(o.userId))));
        }
        return ok(list);
    }

    /** GET restraurant/get/getordertotalsbypaymentstatus/...: the filter of getordersbypaymentstatus, per payment mode. */
    Reply orderTotals(User caller, List<String> params, JsonObject body) {
        Map<Integer, double[]> perMode = new TreeMap<>();
        for (Order o : filteredOrders(params)) {
            double[] sums = perMode.computeIfAbsent(o.paymentMode, k -> new double[2]);
            sums[0]++;
            sums[1] += o.totalForOrder;
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<Integer, double[]> e : perMode.entrySet()) {
            list.add(obj("paymentMode", (long) e.getKey(), "ordersCount", (long) e.getValue()[0],
                    "totalForOrder", round2(e.getValue()[1])));
        }
        return ok(list);
    }

    /** POST restraurant/accept/cash/payment */
    Reply acceptCash(User caller, List<String> params, JsonObject body) {
        Order order = orders.get(lng(body, "orderId"));
        if (order == null) {
            return answer(404, "No such order.");
        }
        if (!order.active) {
            return answer(409, "Order #" + order.id + " was cancelled.");
        }
        if (order.paymentStatus == 1) {
            return answer(409, "Order #" + order.id + " is already paid.");
        }
        double tendered = dbl(body, "cashTendered");
        if (tendered + 1e-9 < order.totalForOrder) {
            return answer(400, "Cash tendered KES " + kes(tendered) + " is less than the bill of KES " + kes(order.totalForOrder) + ".");
        }
        CashPayment payment = new CashPayment();
        payment.orderId = order.id;
        payment.receivedBy = caller.id;
        payment.at = System.currentTimeMillis();
        payment.amountPaid = order.totalForOrder;
        payment.cashTendered = tendered;
        payment.customerChange = round2(tendered - order.totalForOrder);
        cashPayments.add(payment);
        order.paymentStatus = 1;
        order.paymentMode = 4;
        return answer(200, "Order #" + order.id + " paid in cash. Change KES " + kes(payment.customerChange) + ".");
    }

    // ---- Profile ----

    /** GET appuser/get/user */
    Reply getUser(User caller, List<String> params, JsonObject body) {
        return ok(userJson(caller));
    }

    /** POST appuser/update/user/profile */
    Reply updateProfile(User caller, List<String> params, JsonObject body) {
        String firstName = trimmed(str(body, "firstName"));
        String lastName = trimmed(str(body, "lastName"));
        String email = trimmed(str(body, "email"));
        String userName = formatNumber(str(body, "userName"));
        if (firstName != null && firstName.isEmpty()) {
            return answer(400, "Enter your first name.");
        }
        if (lastName != null && lastName.isEmpty()) {
            return answer(400, "Enter your last name.");
        }
        if (userName != null && userName.isBlank()) {
            return answer(400, "Enter your phone number.");
        }
        if (userName != null && !userName.equals(caller.userName) && userByName(userName) != null) {
            return answer(409, userName + " belongs to another account.");
        }
        if (firstName != null) {
            caller.firstName = firstName;
        }
        if (lastName != null) {
            caller.lastName = lastName;
        }
        if (email != null) {
            caller.email = email;
        }
        if (userName != null) {
            caller.userName = userName;
        }
        return answer(200, "Your profile has been updated.");
    }

    /** POST appuser/update/user/password */
    Reply updatePassword(User caller, List<String> params, JsonObject body) {
        String oldPassword = str(body, "oldPassword");
        String password = str(body, "password");
        if (oldPassword == null || !oldPassword.equals(caller.password)) {
            return answer(403, "Your current password is wrong.");
        }
        if (password == null || password.isEmpty()) {
            return answer(400, "Enter a new password.");
        }
        caller.password = password;
        return answer(200, "Your password has been changed.");
    }

    // ---- Wallet and payments ----

    /** GET appuser/get/user/walletandmpesaconfig */
    Reply walletAndMpesa(User caller, List<String> params, JsonObject body) {
        return ok(obj("userWallet", obj("userId", caller.id, "walletBalance", caller.walletBalance),
                "user", userJson(caller),
                "mpesaConfiguration", obj("paybill", mpesaNumber(), "paymentUsing", mpesa.paymentUsing)));
    }

    /** GET appuser/get/user/wallethistory: newest first. */
    Reply walletHistory(User caller, List<String> params, JsonObject body) {
        List<WalletRow> rows = new ArrayList<>(caller.history);
        Collections.reverse(rows);
        rows.sort(Comparator.comparingLong((WalletRow r) -> r.updatedAt).reversed());
        JsonArray list = new JsonArray();
        for (WalletRow r : rows) {
            list.add(obj("description", r.description, "reference", r.reference, "amountAdded", r.amountAdded,
                    "walletBalance", r.walletBalance, "updatedAt", r.updatedAt));
        }
        return ok(list);
    }

    /** GET appuser/creditaccount/lipanampesaonline/{transactionAmount}: an STK push through the M-Pesa stand-in. */
    Reply lipaNaMpesaOnline(User caller, List<String> params, JsonObject body) {
        double amount;
        try {
            amount = Double.parseDouble(params.get(0));
        } catch (NumberFormatException e) {
            return answer(400, "Enter an amount.");
        }
        if (Double.isNaN(amount) || Double.isInfinite(amount) || round2(amount) <= 0) {
            return answer(400, "Enter an amount above 0.");
        }
        amount = round2(amount);
        Txn txn = mpesaGateway.stkPush(caller.userName, amount, caller.userIdRestaurant);
        txn.allocatedTo = "wallet of user " + caller.id;
        mpesaPayments.add(txn);
        walletEntry(caller, amount, "M-Pesa top-up", txn.transID);
        return answer(200, "KES " + kes(amount) + " received from M-Pesa (" + txn.transID + "). Wallet balance KES "
                + kes(caller.walletBalance) + ".");
    }

    /** GET appuser/update/verify/payment/{referenceNumber}: by M-Pesa reference or payer phone. */
    Reply verifyByReference(User caller, List<String> params, JsonObject body) {
        String value = params.get(0).trim();
        if (value.isEmpty()) {
            return answer(400, "Enter the phone number or the M-Pesa reference.");
        }
        String phone = formatNumber(value);
        List<Txn> found = new ArrayList<>();
        for (Txn t : mpesaPayments) {
            if (t.allocatedTo == null && (t.transID.equalsIgnoreCase(value) || phone.equals(t.msisdn))) {
                found.add(t);
            }
        }
        if (found.isEmpty()) {
            return answer(404, "No unallocated M-Pesa payment matches " + value + ".");
        }
        double total = allocateToWallet(caller, found);
        return answer(200, "KES " + kes(total) + " from " + found.size() + " M-Pesa payment(s) added to your wallet. Balance KES "
                + kes(caller.walletBalance) + ".");
    }

    /** GET appuser/update/firebasetoken/{token} */
    Reply firebaseToken(User caller, List<String> params, JsonObject body) {
        caller.firebaseToken = params.get(0);
        return answer(200, "Device token saved.");
    }

    /** GET appuser/get/getpaymentpendingallocation/{phoneNumber} */
    Reply pendingPayments(User caller, List<String> params, JsonObject body) {
        String phone = formatNumber(params.get(0));
        JsonArray list = new JsonArray();
        for (Txn t : mpesaPayments) {
            if (t.allocatedTo == null && phone.equals(t.msisdn)) {
                list.add(txnJson(t));
            }
        }
        return ok(list);
    }

    /** POST appuser/update/verify/payment: one transaction, by transID. */
    Reply verifyTransaction(User caller, List<String> params, JsonObject body) {
        String transId = str(body, "transID");
        for (Txn t : mpesaPayments) {
            if (t.allocatedTo == null && t.transID.equals(transId)) {
                double total = allocateToWallet(caller, List.of(t));
                return answer(200, "KES " + kes(total) + " (" + t.transID + ") added to your wallet. Balance KES "
                        + kes(caller.walletBalance) + ".");
            }
        }
        return answer(404, "No unallocated M-Pesa payment " + transId + ".");
    }

    /**
     * POST mpesa/confirmation: the M-Pesa stand-in's entry for a payment made from a phone's SIM
     * toolkit, like the C2B confirmation M-Pesa sends a real backend. Keys are matched without regard
     * to case (transID or TransID). The payment waits for allocation (confirm/payment or either verify/payment).
     */
    Reply mpesaConfirmation(User none, List<String> params, JsonObject body) {
        Map<String, String> fields = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : body.entrySet()) {
            if (e.getValue().isJsonPrimitive()) {
                fields.put(e.getKey().toLowerCase(Locale.ROOT), e.getValue().getAsString().trim());
            }
        }
        String transId = fields.get("transid");
        String msisdn = formatNumber(fields.get("msisdn"));
        double amount;
        try {
            amount = Double.parseDouble(fields.getOrDefault("transamount", ""));
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (transId == null || transId.isEmpty() || msisdn == null || msisdn.isEmpty()
                || !(amount > 0) || Double.isInfinite(amount)) {
            return new Reply(400, obj("ResultCode", 1, "ResultDesc", "Rejected: transID, transAmount above 0 and msisdn are required"));
        }
        for (Txn t : mpesaPayments) {
            if (t.transID.equals(transId)) {
                return ok(obj("ResultCode", 0, "ResultDesc", "Accepted (already recorded)"));
            }
        }
        Txn txn = new Txn();
        txn.transID = transId;
        txn.transAmount = String.format(Locale.ROOT, "%.2f", amount);
        String time = fields.get("transtime");
        txn.transTime = time != null && time.matches("\\d{14}") ? time : Outside.Mpesa.transTime(new Date());
        txn.msisdn = msisdn;
        txn.billRefNumber = fields.get("billrefnumber");
        mpesaPayments.add(txn);
        System.out.println("[M-Pesa stand-in] payment " + transId + " of KES " + txn.transAmount + " from " + msisdn
                + (txn.billRefNumber == null ? "" : " (account " + txn.billRefNumber + ")") + " recorded, pending allocation");
        return ok(obj("ResultCode", 0, "ResultDesc", "Accepted"));
    }

    // ---- Small helpers ----

    static double round2(double v) {
        return Math.round(v * 100.0) / 100.0;
    }

    private static String kes(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private static String trimmed(String s) {
        return s == null ? null : s.trim();
    }

    private static String blankToNull(String s) {
        return s == null || s.isBlank() ? null : s;
    }
}
