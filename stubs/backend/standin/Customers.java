package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the wallet back end's customer records: members by mobile number, the one-time
 * codes it sends them, and the session tokens it issues. Each code is written to the log, where a
 * run reads it instead of an SMS.
 */
final class Customers {
    static final String AUTH_FAILED = "Customer authentication failed. Please login and try again.";
    private static final Logger LOG = Logger.getLogger("standin.backend");
    private static final Pattern TOKEN = Pattern.compile("fpt-[0-9a-f]{16}");

    static final class Customer {
        final int id;
        final int fpAccountId;
        String mobile;
        String firstName = "";
        String lastName = "";
        String email = "";
        String dateOfBirth = "";
        String pincode = "";
        final long createdAt = System.currentTimeMillis();
        /** Balance per wallet code, from the catalogue's wallets at registration. */
        final java.util.Map<String, Double> balances = new java.util.LinkedHashMap<>();
        final java.util.List<Txn> transactions = new java.util.ArrayList<>();
        final java.util.List<String[]> notifications = new java.util.ArrayList<>();
        final java.util.List<String[]> coupons = new java.util.ArrayList<>();
        final java.util.Map<Integer, Boolean> scratchCards = new java.util.LinkedHashMap<>();
        final java.util.List<String[]> claims = new java.util.ArrayList<>();
        final java.util.Set<String> linkedCards = new java.util.HashSet<>();
        String pendingLink;
        String priority = "";
        /** The Khaata credit account: its status ("" for none) and its loan amount. */
        String khaataStatus = "";
        String khaataLoan = "";

        Customer(int id, String mobile) {
            this.id = id;
            this.fpAccountId = 500000 + id;
            this.mobile = mobile;
        }
    }

    /** A wallet transaction; a cancelled top-up stays listed with its status. */
    static final class Txn {
        final String id;
        final String wallet;
        final float amount;
        final String type;
        String status;
        final long time = System.currentTimeMillis();
        final String store;

        Txn(String id, String wallet, float amount, String type, String status, String store) {
            this.id = id;
            this.wallet = wallet;
            this.amount = amount;
            this.type = type;
            this.status = status;
            this.store = store;
        }
    }

    private static final class Otp {
        final String mobile;
        final String code;
        boolean used;

        Otp(String mobile, String code) {
            this.mobile = mobile;
            this.code = code;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Customer> byMobile = new HashMap<>();
    private final Map<String, Customer> byToken = new HashMap<>();
    private final Map<String, Otp> otpByReference = new HashMap<>();
    private final Map<String, String> lastReference = new HashMap<>();
    private int nextId = 1001;

    /** The members the catalogue lists, registered before the first call. */
    static Customers from(JsonObject catalogue) {
        Customers customers = new Customers();
        if (catalogue.has("customers")) {
            for (JsonElement e : catalogue.getAsJsonArray("customers")) {
                JsonObject o = e.getAsJsonObject();
                Customer c = customers.register(o.get("mobile").getAsString());
                c.firstName = o.get("firstName").getAsString();
                c.lastName = o.get("lastName").getAsString();
                c.email = o.get("email").getAsString();
                c.dateOfBirth = o.get("dateOfBirth").getAsString();
                c.pincode = o.get("pincode").getAsString();
                if (o.has("transactions")) {
                    for (JsonElement t : o.getAsJsonArray("transactions")) {
                        JsonArray a = t.getAsJsonArray();
                        c.transactions.add(new Txn(a.get(0).getAsString(), a.get(1).getAsString(), a.get(2).getAsFloat(),
                                a.get(3).getAsString(), a.get(4).getAsString(), a.get(5).getAsString()));
                    }
                }
                if (o.has("claims")) {
                    for (JsonElement claim : o.getAsJsonArray("claims")) {
                        c.claims.add(new com.google.gson.Gson().fromJson(claim, String[].class));
                    }
                }
                if (o.has("coupons")) {
                    for (JsonElement coupon : o.getAsJsonArray("coupons")) {
                        c.coupons.add(new com.google.gson.Gson().fromJson(coupon, String[].class));
                    }
                }
            }
        }
        return customers;
    }

    synchronized boolean isRegistered(String mobile) {
        return byMobile.containsKey(mobile);
    }

    synchronized Customer register(String mobile) {
        return byMobile.computeIfAbsent(mobile, m -> new Customer(nextId++, m));
    }

    /** A fresh code for the mobile number; the returned reference names it. */
    synchronized String sendOtp(String mobile) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        String reference = "ref-" + hex(8);
        otpByReference.put(reference, new Otp(mobile, code));
        lastReference.put(mobile, reference);
        LOG.info("OTP for " + mobile + ": " + code + " (reference " + reference + ")");
        return reference;
    }

    /**
     * True once for the right code: by the reference when one is given, else the mobile's latest
     * code. A used or wrong code is refused.
     */
    synchronized boolean checkOtp(String mobile, String reference, String code) {
        String ref = reference == null || reference.isEmpty() ? lastReference.get(mobile) : reference;
        Otp otp = ref == null ? null : otpByReference.get(ref);
        if (otp == null || otp.used || !otp.mobile.equals(mobile) || !otp.code.equals(code)) {
            return false;
        }
        otp.used = true;
        return true;
    }

    /** The customer keeps id, wallets and sessions under the new number. */
    synchronized void moveMobile(Customer customer, String mobile) {
        byMobile.remove(customer.mobile);
        customer.mobile = mobile;
        byMobile.put(mobile, customer);
    }

    synchronized String issueToken(Customer customer) {
        String token = "fpt-" + hex(8);
        byToken.put(token, customer);
        return token;
    }

    /** The customer whose issued token appears anywhere in the request, or null. */
    synchronized Customer fromRequest(Object request) {
        Matcher m = TOKEN.matcher(String.valueOf(request));
        while (m.find()) {
            Customer c = byToken.get(m.group());
            if (c != null) {
                return c;
            }
        }
        return null;
    }

    synchronized Customer byMobile(String mobile) {
        return byMobile.get(mobile);
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }
}
