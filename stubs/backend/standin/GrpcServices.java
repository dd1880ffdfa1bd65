/*
 * Registers one unary handler per app method descriptor, grouping the handlers by service name
 * into the definitions that services() returns. Each handler works from its request and the shared
 * Customers records, usually under the customer's monitor, and either replies or passes a thrown
 * Status error to the caller. A call that needs a session finds its customer by any issued token
 * that appears in the request's text form, so it does not matter which field carries the token.
 * Balances are seeded from the catalogue's wallets the first time they are read. Top-ups and
 * scratched cards add to them, and cancelling a top-up takes its amount back off. A promo code is
 * recognised only when it is sealed with AES/GCM under the SHA-256 of a hash key this class handed
 * out earlier.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.messages.Layout;
import app.rpc.AuthServiceDescriptors;
import app.rpc.BbpcGrpc;
import app.rpc.CampaignGrpc;
import app.rpc.CommsGrpc;
import app.rpc.PriceMatchGrpc;
import app.rpc.QuikWalletGrpc;
import app.rpc.RechargesGrpc;
import app.rpc.ScratchCardsGrpc;
import app.rpc.CustomerServiceDescriptors;
import app.rpc.PrepaidGrpc;
import app.rpc.ProgramsGrpc;
import bbpc.getbalance.GetBalanceProto;
import customers.bannerclick.BannerClickProto;
import customers.rateus.RateUsProto;
import customers.sendfeedback.SendFeedbackProto;
import customers.sendverificationemail.SendVerificationEmailProto;
import customers.updatemobile.UpdateMobileProto;
import customers.getupdatemobileotp.GetUpdateMobileOtpProto;
import customers.changepassword.ChangePasswordProto;
import customers.checkupdate.CheckUpdateProto;
import customers.getotp.GetOtpProto;
import customers.getprofile.GetProfileProto;
import customers.getservertime.GetServerTimeProto;
import customers.isregistered.IsRegisteredProto;
import customers.loginwithotp.LoginWithOtpProto;
import customers.register.RegisterProto;
import customers.resendotp.OtpResendResponse;
import customers.updateprofile.UpdateProfileProto;
import customers.verifyotp.VerifyOtpProto;
import customers.verifypincode.VerifyPinCodeProto;
import fpauth.gettoken.GetTokenProto;
import io.grpc.MethodDescriptor;
import io.grpc.ServerServiceDefinition;
import io.grpc.Status;
import io.grpc.StatusRuntimeException;
import io.grpc.stub.ServerCalls;
import programs.edscdetail.EdscDetailProto;

/**
 * Stand-in for the wallet back end's gRPC services, built on the app's own app/rpc method
 * descriptors. Every reply is computed from the request and the customers' state; a call that
 * needs a session and carries no token this back end issued fails as the app expects
 * (UNAUTHENTICATED, "Customer authentication failed...").
 */
final class GrpcServices {
    private final Customers customers;
    private final JsonObject catalogue;

    private final int restPort;

    GrpcServices(Customers customers, JsonObject catalogue, int restPort) {
        this.customers = customers;
        this.catalogue = catalogue;
        this.restPort = restPort;
    }

    interface Handler<Q, R> {
        R handle(Q request);
    }

    private final Map<String, ServerServiceDefinition.Builder> builders = new LinkedHashMap<>();

    private <Q, R> void add(MethodDescriptor<Q, R> method, Handler<Q, R> handler) {
        ServerServiceDefinition.Builder builder = builders.computeIfAbsent(
                MethodDescriptor.extractFullServiceName(method.getFullMethodName()), ServerServiceDefinition::builder);
        builder.addMethod(method, ServerCalls.asyncUnaryCall((request, reply) -> {
            try {
                reply.onNext(handler.handle(request));
                reply.onCompleted();
            } catch (StatusRuntimeException e) {
                reply.onError(e);
            }
        }));
    }

    private final List<String> hashKeys = new ArrayList<>();

    /** The promo code sealed in one of the request's strings with a hash key this back end issued, or null. */
    private String openPromo(String request) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"([A-Za-z0-9+/=]{24,})\"").matcher(request);
        while (m.find()) {
            byte[] sealed = java.util.Base64.getDecoder().decode(m.group(1));
            synchronized (hashKeys) {
                for (String key : hashKeys) {
                    try {
                        byte[] digest = java.security.MessageDigest.getInstance("SHA-256").digest(key.getBytes(java.nio.charset.StandardCharsets.UTF_8));
                        javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/GCM/NoPadding");
                        cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(digest, 0, 16, "AES"),
                                new javax.crypto.spec.GCMParameterSpec(128, sealed, 0, 12));
                        return new String(cipher.doFinal(sealed, 12, sealed.length - 12), java.nio.charset.StandardCharsets.UTF_8);
                    } catch (java.security.GeneralSecurityException | IllegalArgumentException e) {
                        // not sealed with this key
                    }
                }
            }
        }
        return null;
    }

    private static StatusRuntimeException fail(Status status, String message) {
        return status.withDescription(message).asRuntimeException();
    }

    private Customers.Customer session(Object request) {
        Customers.Customer customer = customers.fromRequest(request);
        if (customer == null) {
            throw fail(Status.UNAUTHENTICATED, Customers.AUTH_FAILED);
        }
        return customer;
    }

    List<ServerServiceDefinition> services() {
        add(CustomerServiceDescriptors.isRegisteredDescriptor(), r -> IsRegisteredProto.IsRegisteredResponse.newBuilder()
                .setRegistered(customers.isRegistered(r.getUserId())).build());
        add(CustomerServiceDescriptors.getOtpDescriptor(), r -> GetOtpProto.AuthResult.newBuilder()
                .setReference(customers.sendOtp(r.getCode())).setAuthToken("dat-" + customers.hex(8)).build());
        // The app's resend task sends the mobile number in the request's first field.
        add(CustomerServiceDescriptors.resendOtpDescriptor(), r -> OtpResendResponse.OtpResendPayload.newBuilder()
                .setReference(customers.sendOtp(r.getToken())).setMessage("A new code is sent to " + r.getToken()).build());
        add(CustomerServiceDescriptors.loginWithOtpDescriptor(), this::login);
        add(CustomerServiceDescriptors.verifyOtpDescriptor(), r -> {
            if (!customers.checkOtp(r.getPhone(), null, r.getOtp())) {
                throw fail(Status.INVALID_ARGUMENT, "Invalid OTP. Please try again.");
            }
            return VerifyOtpProto.VerifyOtpResponse.newBuilder().setMessage("Mobile number verified").build();
        });
        add(CustomerServiceDescriptors.registerDescriptor(), this::register);
        add(CustomerServiceDescriptors.getProfileDescriptor(), r -> profile(session(r)));
        // The app's profile update names the customer by the mobile number in its token field.
        add(CustomerServiceDescriptors.updateProfileDescriptor(), r -> {
            Customers.Customer customer = customers.byMobile(r.getToken());
            if (customer == null) {
                throw fail(Status.UNAUTHENTICATED, Customers.AUTH_FAILED);
            }
            customer.firstName = r.getFirstName();
            customer.lastName = r.getLastName();
            customer.email = r.getEmail();
            customer.dateOfBirth = r.getDateOfBirth();
            return UpdateProfileProto.UpdateProfileResponse.newBuilder().setMessage("Your profile is updated").build();
        });
        add(CustomerServiceDescriptors.checkUpdateDescriptor(), this::checkUpdate);
        add(CustomerServiceDescriptors.getServerTimeDescriptor(), r -> GetServerTimeProto.GetServerTimeResponse.newBuilder()
                .setServerTime(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH).format(new Date())).build());
        add(CustomerServiceDescriptors.verifyPinCodeDescriptor(), r -> {
            boolean valid = contains(catalogue.getAsJsonArray("pincodes"), r.getEmail());
            return VerifyPinCodeProto.VerifyPinCodeResponse.newBuilder().setValid(valid)
                    .setMessage(valid ? "We serve this pincode" : "We do not serve this pincode yet").build();
        });
        add(CustomerServiceDescriptors.bannerClickDescriptor(), r -> BannerClickProto.BannerClickResponse.getDefaultInstance());

        add(AuthServiceDescriptors.getTokenDescriptor(), r -> {
            session(r);
            return GetTokenProto.GetTokenResponse.newBuilder().setToken("pbt-" + customers.hex(8)).build();
        });

        add(PrepaidGrpc.getBalancesMethod(), r -> balances(session(r)));

        add(BbpcGrpc.getBalance(), r -> {
            Customers.Customer customer = session(r);
            double amount = wallets(customer).get(wallet("04").get("code").getAsString());
            String balance = String.format(Locale.ENGLISH, "%.2f", amount);
            return GetBalanceProto.BbpcResponse.newBuilder().setTotalBalance(balance).setCurrentBalance(balance)
                    .setBalance(amount).setCardNo("BB" + customer.fpAccountId)
                    .setCardNumber("BB" + customer.fpAccountId).setMemberName(customer.firstName + " " + customer.lastName)
                    .setCustomerName(customer.firstName + " " + customer.lastName).setStatus("ACTIVE").setMessage("").build();
        });

        add(ProgramsGrpc.getEdscDetailMethod(), r -> {
            Customers.Customer customer = session(r);
            double amount = wallets(customer).get(wallet("EDSC").get("code").getAsString());
            String balance = String.format(Locale.ENGLISH, "%.2f", amount);
            return EdscDetailProto.EdscDetailResponse.newBuilder().setTotalBalance(balance).setCurrentBalance(balance)
                    .setBalance(amount).setCardNo("ED" + customer.fpAccountId)
                    .setCardNumber("ED" + customer.fpAccountId).setMembershipId("M" + customer.id)
                    .setMemberName(customer.firstName + " " + customer.lastName).setStatus("ACTIVE").build();
        });
        accountServices();
        List<ServerServiceDefinition> services = new ArrayList<>();
        for (ServerServiceDefinition.Builder builder : builders.values()) {
            services.add(builder.build());
        }
        return services;
    }

    private LoginWithOtpProto.LoginWithOtpResponse login(LoginWithOtpProto.LoginWithOtpRequest r) {
        Customers.Customer customer = customers.byMobile(r.getMobileNumber());
        if (customer == null) {
            throw fail(Status.NOT_FOUND, "This mobile number is not registered. Please sign up.");
        }
        if (!customers.checkOtp(r.getMobileNumber(), r.getLoginId(), r.getOtpCode())) {
            throw fail(Status.INVALID_ARGUMENT, "Invalid OTP. Please try again.");
        }
        return LoginWithOtpProto.LoginWithOtpResponse.newBuilder().setCustomerId(customer.id)
                .setCustomerToken(customers.issueToken(customer)).setFpAccountId(customer.fpAccountId)
                .setFirstName(customer.firstName).setLastName(customer.lastName).setEmail(customer.email).build();
    }

    private RegisterProto.RegisterResponse register(RegisterProto.RegisterRequest r) {
        if (customers.isRegistered(r.getPhone())) {
            throw fail(Status.ALREADY_EXISTS, "This mobile number is already registered. Please log in.");
        }
        Customers.Customer customer = customers.register(r.getPhone());
        customer.firstName = r.getFirstName();
        customer.lastName = r.getLastName();
        customer.email = r.getEmail();
        customer.dateOfBirth = r.getDateOfBirth();
        customer.pincode = r.getPinCode();
        return RegisterProto.RegisterResponse.newBuilder().setUserId(String.valueOf(customer.id))
                .setToken(customers.issueToken(customer)).setStatus("success").build();
    }

    private GetProfileProto.GetProfileResponse profile(Customers.Customer c) {
        return GetProfileProto.GetProfileResponse.newBuilder()
                .setCustomer(GetProfileProto.GetProfileResponse.Customer.newBuilder().setFirstname(c.firstName)
                        .setLastname(c.lastName).setEmail(c.email).setDob(c.dateOfBirth).setPincode(c.pincode)
                        .setStatus("ACTIVE").setUserCreatedAt(c.createdAt).setIsEmailVerified(false))
                .setFirstName(c.firstName).setLastName(c.lastName).setEmailId(c.email).setDateOfBirth(c.dateOfBirth)
                .setPincode(c.pincode).setUserCreatedAt(new SimpleDateFormat("MMM yyyy", Locale.ENGLISH).format(new Date(c.createdAt)))
                .build();
    }

    private CheckUpdateProto.CheckUpdateResponse checkUpdate(CheckUpdateProto.CheckUpdateRequest r) {
        JsonObject app = catalogue.getAsJsonObject("app");
        String latest = app.get("latestVersion").getAsString();
        return CheckUpdateProto.CheckUpdateResponse.newBuilder()
                .setIsLatest(compareVersions(r.getVersionName(), latest) >= 0)
                .setIsForceUpdate(compareVersions(r.getVersionName(), app.get("forceUpdateBelow").getAsString()) < 0)
                .setLatestVersion(latest).setShowRateUs(false).setRateAppLink(app.get("rateAppLink").getAsString())
                .setRateTitle(app.get("rateTitle").getAsString()).setRateContent(app.get("rateContent").getAsString())
                .setShareText(app.get("shareText").getAsString()).build();
    }

    /**
     * One section per wallet, in the places the app reads them: code, name, balance, cashback,
     * whether it is active (visible) and linked (collapsed), type (footer), the customer's payment priority (icon),
     * whether it is the frequently used one (pinned) and the formats it takes.
     */
    private Layout.Report balances(Customers.Customer customer) {
        Layout.Report.Builder report = Layout.Report.newBuilder().setMode(7);
        Set<String> tags = new LinkedHashSet<>();
        for (JsonElement e : catalogue.getAsJsonArray("wallets")) {
            JsonObject w = e.getAsJsonObject();
            Layout.Report.Section.Builder section = Layout.Report.Section.newBuilder()
                    .setHeading(w.get("code").getAsString()).setSubheading(w.get("name").getAsString())
                    .setWidth(wallets(customer).get(w.get("code").getAsString()).floatValue()).setHeight(w.get("cashback").getAsFloat())
                    .setVisible(!w.has("active") || w.get("active").getAsBoolean() || customer.linkedCards.contains(w.get("code").getAsString()))
                    .setCollapsed(w.has("linked") && w.get("linked").getAsBoolean() || customer.linkedCards.contains(w.get("code").getAsString()))
                    .setIcon(customer.priority).setFooter(w.get("type").getAsString())
                    .setPinned(w.has("frequent") && w.get("frequent").getAsBoolean());
            for (JsonElement f : w.getAsJsonArray("formats")) {
                section.addNotes(f.getAsString());
                tags.add(f.getAsString());
            }
            report.addSections(section);
        }
        return report.addAllTags(tags).build();
    }

    private JsonObject wallet(String code) {
        for (JsonElement e : catalogue.getAsJsonArray("wallets")) {
            if (e.getAsJsonObject().get("code").getAsString().equals(code)) {
                return e.getAsJsonObject();
            }
        }
        throw fail(Status.NOT_FOUND, "No such wallet");
    }

    private static boolean contains(JsonArray array, String value) {
        for (JsonElement e : array) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Opening balances come from the catalogue's wallets. */
    private Map<String, Double> wallets(Customers.Customer c) {
        synchronized (c) {
            if (c.balances.isEmpty()) {
                for (JsonElement e : catalogue.getAsJsonArray("wallets")) {
                    JsonObject w = e.getAsJsonObject();
                    c.balances.put(w.get("code").getAsString(), w.get("balance").getAsDouble());
                }
            }
            return c.balances;
        }
    }

    /** The day format the app sends and reads dates in. */
    private static SimpleDateFormat dayFormat() {
        return new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
    }

    private static String date(long millis) {
        return dayFormat().format(new Date(millis));
    }

    private static String time(long millis) {
        return new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(new Date(millis));
    }

    /** The window from the first day's start to the last day's end, or null when these are no dd/MM/yyyy dates. */
    private static long[] window(String first, String last) {
        try {
            SimpleDateFormat day = dayFormat();
            return new long[]{day.parse(first).getTime(), day.parse(last).getTime() + 86_400_000L};
        } catch (java.text.ParseException e) {
            return null;
        }
    }

    private List<Customers.Txn> transactions(Customers.Customer c, String wallet) {
        List<Customers.Txn> list = new ArrayList<>();
        synchronized (c) {
            for (Customers.Txn t : c.transactions) {
                if (wallet == null || t.wallet.equals(wallet)) {
                    list.add(t);
                }
            }
        }
        return list;
    }

    /** Sends a code to the customer's number to confirm linking or delinking a card. */
    private String startLink(Customers.Customer c, String card) {
        synchronized (c) {
            c.pendingLink = card;
        }
        customers.sendOtp(c.mobile);
        return "A code is sent to " + c.mobile;
    }

    private String delink(Customers.Customer c, String card) {
        synchronized (c) {
            c.linkedCards.remove(card);
        }
        return "Your card is delinked";
    }

    private String confirmLink(Customers.Customer c, String otp) {
        if (c == null || c.pendingLink == null || !customers.checkOtp(c.mobile, null, otp)) {
            throw fail(Status.INVALID_ARGUMENT, "Invalid OTP. Please try again.");
        }
        synchronized (c) {
            boolean linked = !c.linkedCards.remove(c.pendingLink);
            if (linked) {
                c.linkedCards.add(c.pendingLink);
            }
            String message = (linked ? "Your card is linked" : "Your card is delinked");
            c.pendingLink = null;
            return message;
        }
    }

    private void accountServices() {
        add(CustomerServiceDescriptors.changePasswordDescriptor(), r -> {
            session(r);
            return ChangePasswordProto.ChangePasswordResponse.newBuilder()
                    .setMessage("Your password is changed").build();
        });
        // The profile form asks with the current number (account id) and the new one (name), and
        // each gets a code; the code screens' resend carries the session and the new number (token).
        add(CustomerServiceDescriptors.getUpdateMobileOtpDescriptor(), r -> {
            Customers.Customer c = customers.byMobile(r.getAccountId());
            if (c != null && customers.isRegistered(r.getName())) {
                throw fail(Status.ALREADY_EXISTS, "This mobile number is already registered.");
            }
            String reference;
            if (c != null) {
                customers.sendOtp(c.mobile);
                reference = customers.sendOtp(r.getName());
            } else {
                session(r);
                reference = customers.sendOtp(r.getToken());
            }
            return GetUpdateMobileOtpProto.GetUpdateMobileOtpResponse.newBuilder()
                    .setToken(reference).setResultToken(reference).build();
        });
        // The change carries the current number and its code (email, name), the new number and its
        // code (date of birth, PAN number) and the session.
        add(CustomerServiceDescriptors.updateMobileDescriptor(), r -> {
            Customers.Customer c = session(r);
            if (!c.mobile.equals(r.getEmail()) || !customers.checkOtp(r.getDateOfBirth(), null, r.getPanNumber())
                    || !customers.checkOtp(r.getEmail(), null, r.getName())) {
                throw fail(Status.INVALID_ARGUMENT, "Invalid OTP. Please try again.");
            }
            if (customers.isRegistered(r.getDateOfBirth())) {
                throw fail(Status.ALREADY_EXISTS, "This mobile number is already registered.");
            }
            customers.moveMobile(c, r.getDateOfBirth());
            return UpdateMobileProto.UpdateMobileResponse.newBuilder()
                    .setMessage("Your mobile number is changed to " + r.getDateOfBirth()).build();
        });
        add(CustomerServiceDescriptors.sendVerificationEmailDescriptor(), r -> {
            Customers.Customer c = session(r);
            return SendVerificationEmailProto.SendVerificationEmailResponse.newBuilder()
                    .setMessage("A verification link is sent to " + c.email).build();
        });
        add(CustomerServiceDescriptors.sendFeedbackDescriptor(), r -> {
            session(r);
            return SendFeedbackProto.SendFeedbackResponse.newBuilder()
                    .setMessage("Thank you for your feedback").build();
        });
        add(CustomerServiceDescriptors.rateUsDescriptor(), r -> RateUsProto.RateUsResponse.getDefaultInstance());

        add(PrepaidGrpc.getHistoryMethod(), r -> {
            prepaid.gethistory.HistoryProto.Batch.Builder batch = prepaid.gethistory.HistoryProto.Batch.newBuilder().setTotalPages(1);
            // The paged list sends its date window in the token and device id fields and its page
            // in the retry count: one page per window, holding the transactions made within it.
            long[] window = window(r.getToken(), r.getDeviceId());
            for (Customers.Txn t : transactions(session(r), null)) {
                if (window != null && (r.getRetryCount() > 1 || t.time < window[0] || t.time >= window[1])) {
                    continue;
                }
                batch.addTransactions(prepaid.gethistory.HistoryProto.Batch.RecentTransactionResponseItem.newBuilder()
                        .setTransactionId(t.id).setAmount(t.amount).setTransactionDate(date(t.time)).setTransactionTime(time(t.time))
                        .setTransactionType(t.type).setStatus(t.status).setDescription(t.type + " " + t.wallet)
                        .setStoreName(t.store).setReferenceNumber(t.id).setCategory(t.wallet));
            }
            return batch.build();
        });
        add(PrepaidGrpc.getTransactionDetailsMethod(), r -> {
            Customers.Customer c = session(r);
            List<Customers.Txn> all = transactions(c, null);
            Customers.Txn found = null;
            for (Customers.Txn t : all) {
                if (String.valueOf(r).contains(t.id)) {
                    found = t;
                }
            }
            if (found == null) {
                throw fail(Status.NOT_FOUND, "No such transaction");
            }
            return prepaid.gettransactiondetails.TransactionDetailsProto.TransactionDetailResponse.newBuilder()
                    .setTransactionId(found.id).setAmount(found.amount).setType(found.type).setStatus(found.status)
                    .setDate(date(found.time)).setTime(time(found.time)).setLocation(found.store).setFormat(found.wallet)
                    .setBillNo(found.id).build();
        });
        add(PrepaidGrpc.getCashbackMethod(), r -> {
            Customers.Customer c = session(r);
            prepaid.getcashback.CashbackProto.CashbackResponse.Builder out = prepaid.getcashback.CashbackProto.CashbackResponse.newBuilder();
            for (JsonElement e : catalogue.getAsJsonArray("wallets")) {
                JsonObject w = e.getAsJsonObject();
                if (w.get("cashback").getAsDouble() > 0) {
                    out.addItems(prepaid.getcashback.CashbackProto.CashbackResponse.CashbackItem.newBuilder()
                            .setCampaignName("Cashback on " + w.get("name").getAsString())
                            .addInstallments(prepaid.getcashback.CashbackProto.CashbackResponse.UpcomingInstallment.newBuilder()
                                    .setAmount(w.get("cashback").getAsDouble())
                                    .setCreditDate(date(c.createdAt + 86400000L)).setExpiryDate(date(c.createdAt + 30 * 86400000L))));
                }
            }
            return out.build();
        });
        add(PrepaidGrpc.getStaggeredCashbackMethod(), r -> {
            Customers.Customer c = session(r);
            prepaid.getstaggeredcashback.StaggeredCashbackProto.CashbackDetailsResponse.Builder out =
                    prepaid.getstaggeredcashback.StaggeredCashbackProto.CashbackDetailsResponse.newBuilder();
            for (JsonElement e : catalogue.getAsJsonArray("wallets")) {
                JsonObject w = e.getAsJsonObject();
                if (w.get("cashback").getAsDouble() > 0) {
                    out.addItems(prepaid.getstaggeredcashback.StaggeredCashbackProto.CashbackDetailsResponse.CashbackDetailItem.newBuilder()
                            .setCampaignName("Cashback on " + w.get("name").getAsString())
                            .addInstallments(prepaid.getstaggeredcashback.StaggeredCashbackProto.CashbackDetailsResponse.UnusedInstallment.newBuilder()
                                    .setAmount(w.get("cashback").getAsDouble())
                                    .setCreditDate(date(c.createdAt)).setExpiryDate(date(c.createdAt + 30 * 86400000L))));
                }
            }
            return out.build();
        });
        add(PrepaidGrpc.getSetPriorityMethod(), r -> {
            Customers.Customer c = session(r);
            synchronized (c) {
                c.priority = r.getReference();
            }
            return prepaid.setpriority.SetPriorityProto.PriorityResponse.newBuilder().setMessage("Your payment priority is saved").build();
        });
        add(PrepaidGrpc.getEbillListMethod(), r -> {
            prepaid.getebilllist.EbillListProto.BillsResponse.Builder out = prepaid.getebilllist.EbillListProto.BillsResponse.newBuilder();
            for (Customers.Txn t : transactions(session(r), null)) {
                out.addBills(prepaid.getebilllist.EbillListProto.BillsResponse.Bill.newBuilder().setCategory(t.wallet)
                        .setPaidTo(t.store).setAmount(String.format(Locale.ENGLISH, "%.2f", t.amount)).setDate(date(t.time))
                        .setTxnNo(t.id).setWalletId(t.wallet).setTransactionId(t.id).setBillDate(date(t.time))
                        .setUrl("http://127.0.0.1:" + restPort + "/ebill/" + t.id));
            }
            return out.build();
        });
        add(PrepaidGrpc.getEbillMethod(), r -> {
            Customers.Customer c = session(r);
            for (Customers.Txn t : transactions(c, null)) {
                if (String.valueOf(r).contains(t.id)) {
                    return prepaid.getebill.EbillProto.DownloadInfoResponse.newBuilder().setSuccess(true).setAvailable(true)
                            .setUrl("http://127.0.0.1:" + (restPort) + "/ebill/" + t.id).build();
                }
            }
            return prepaid.getebill.EbillProto.DownloadInfoResponse.newBuilder().setSuccess(true).setAvailable(false).build();
        });
        add(PrepaidGrpc.getFisdomInvestmentMethod(), r -> {
            session(r);
            return prepaid.getfisdominvestment.FisdomInvestmentProto.FisdomInvestmentResponse.getDefaultInstance();
        });

        add(BbpcGrpc.toggleLink(), r -> bbpc.togglelink.ToggleLinkProto.ToggleLinkResponse.newBuilder()
                .setMessage(r.getLinked() || r.getDelink() ? startLink(session(r), r.getLinked() ? "15" : "04")
                        : delink(session(r), "04")).build());
        // The wallet view model's link request (linked, with the KYC document) is for QuikWallet;
        // the card's code request says delink; a request with neither (My account's and a
        // wallet page's delink) delinks the BBPC card at once.
        // The BBPC confirmation names the customer by mobile number and carries the code as its token.
        add(BbpcGrpc.confirmToggleLink(), r -> bbpc.confirmtogglelink.ConfirmToggleLinkProto.ConfirmToggleLinkResponse.newBuilder()
                .setMessage(confirmLink(customers.byMobile(r.getMobileNumber()), r.getToken())).build());
        add(QuikWalletGrpc.getToggleLinkMethod(), r -> bbpc.togglelink.ToggleLinkProto.ToggleLinkResponse.newBuilder()
                .setMessage(startLink(session(r), "15")).build());
        add(QuikWalletGrpc.getConfirmToggleLinkMethod(), r -> bbpc.confirmtogglelink.ConfirmToggleLinkProto.ConfirmToggleLinkResponse.newBuilder()
                .setMessage(confirmLink(session(r), r.getOtp())).build());
        add(BbpcGrpc.getTransactions(), r -> {
            bbpc.gettransactions.GetTransactionsProto.GetTransactionsResponse.Builder out =
                    bbpc.gettransactions.GetTransactionsProto.GetTransactionsResponse.newBuilder().setTotalPages(1);
            for (Customers.Txn t : transactions(session(r), "04")) {
                out.addTransactions(bbpc.gettransactions.GetTransactionsProto.GetTransactionsResponse.TransactionResponseItem.newBuilder()
                        .setTransactionId(t.id).setAmount(t.amount).setTransactionType(t.type).setStatus(t.status)
                        .setTransactionDate(date(t.time)).setTransactionTime(time(t.time)).setStoreName(t.store).setReferenceNumber(t.id));
            }
            return out.build();
        });
        add(ProgramsGrpc.getEdscTransactionsMethod(), r -> {
            programs.edsctransactions.EdscTransactionsProto.EdscTransactionsResponse.Builder out =
                    programs.edsctransactions.EdscTransactionsProto.EdscTransactionsResponse.newBuilder().setTotalPages(1);
            for (Customers.Txn t : transactions(session(r), "EDSC")) {
                out.addTransactions(programs.edsctransactions.EdscTransactionsProto.EdscTransactionsResponse.LegacyTransactionRecord.newBuilder()
                        .setTransactionId(t.id).setAmount(t.amount).setTransactionType(t.type).setStatus(t.status)
                        .setTransactionDate(date(t.time)).setTransactionTime(time(t.time)).setStoreName(t.store).setReferenceNumber(t.id));
            }
            return out.build();
        });

        // A top-up is credited at once and listed; cancelling it takes the amount back off.
        add(RechargesGrpc.getAttemptMethod(), r -> {
            Customers.Customer c = session(r);
            String wallet = wallets(c).containsKey(r.getChannelId()) ? r.getChannelId() : "01";
            String id = "TXN" + customers.hex(4).toUpperCase(Locale.ENGLISH);
            synchronized (c) {
                c.balances.merge(wallet, (double) r.getAmount(), Double::sum);
                c.transactions.add(0, new Customers.Txn(id, wallet, r.getAmount(), "Credit", "SUCCESS", "Add money"));
            }
            return recharges.attempt.RechargeAttemptProto.AddMoneyResponse.newBuilder()
                    .setStatus("http://127.0.0.1:" + restPort + "/pay/" + id).setMessage(id).setReference(id).build();
        });
        add(RechargesGrpc.getCancelMethod(), r -> {
            Customers.Customer c = session(r);
            synchronized (c) {
                for (Customers.Txn t : c.transactions) {
                    if (t.id.equals(r.getReference()) && t.status.equals("SUCCESS")) {
                        t.status = "CANCELLED";
                        c.balances.merge(t.wallet, -(double) t.amount, Double::sum);
                        return recharges.cancel.RechargeCancelProto.RechargeCancelResponse.getDefaultInstance();
                    }
                }
            }
            throw fail(Status.NOT_FOUND, "No such top-up");
        });

        // The app sends the customer's number, not a session, and seals the code with the hash key
        // it was given (AES/GCM under the key's SHA-256).
        add(CampaignGrpc.validatePromo(), r -> {
            String sent = openPromo(String.valueOf(r));
            for (JsonElement e : catalogue.getAsJsonArray("promos")) {
                JsonObject p = e.getAsJsonObject();
                if (p.get("code").getAsString().equals(sent)) {
                    return campaign.validatepromo.ValidatePromoProto.PromoResponse.newBuilder().setSuccess(true)
                            .setCouponId(p.get("id").getAsString()).setMessage(p.get("message").getAsString()).build();
                }
            }
            return campaign.validatepromo.ValidatePromoProto.PromoResponse.newBuilder().setSuccess(false)
                    .setMessage("This promo code is not valid").build();
        });
        add(CampaignGrpc.getCouponHashKey(), r -> {
            String key = customers.hex(16);
            synchronized (hashKeys) {
                hashKeys.add(key);
            }
            return campaign.getcouponhashkey.GetCouponHashKeyProto.ApiResponse.newBuilder().setHashKey(key).build();
        });
        add(CampaignGrpc.couponIssuance(), r -> {
            Customers.Customer c = session(r);
            String code = "FP" + customers.hex(3).toUpperCase(Locale.ENGLISH);
            synchronized (c) {
                c.coupons.add(new String[]{code, "ISSUED", date(System.currentTimeMillis())});
            }
            return campaign.couponissuance.CouponIssuanceProto.CouponIssuanceResponse.newBuilder()
                    .setMessage("Your coupon " + code + " is issued").build();
        });
        add(CampaignGrpc.getCouponList(), r -> {
            Customers.Customer c = session(r);
            campaign.getcouponlist.GetCouponListProto.CouponsResponse.Builder out = campaign.getcouponlist.GetCouponListProto.CouponsResponse.newBuilder();
            synchronized (c) {
                for (String[] coupon : c.coupons) {
                    out.addCoupons(campaign.getcouponlist.GetCouponListProto.CouponsResponse.Coupon.newBuilder().setBrand("FuturePay")
                            .setStatus(coupon[1]).setTitle("Coupon " + coupon[0]).setCode(coupon[0]).setCouponcode(coupon[0])
                            .setIssueDate(coupon[2]).setExpiryDate(date(System.currentTimeMillis() + 30 * 86400000L))
                            .setCampaignid("1").setCampaignname("Welcome"));
                }
            }
            return out.build();
        });
        add(CampaignGrpc.getCoupon(), r -> {
            Customers.Customer c = session(r);
            synchronized (c) {
                for (String[] coupon : c.coupons) {
                    if (coupon[0].equals(r.getCouponCode())) {
                        coupon[1] = "REDEEMED";
                        return campaign.getcoupon.GetCouponProto.GetCouponResponse.getDefaultInstance();
                    }
                }
            }
            throw fail(Status.NOT_FOUND, "No such coupon");
        });
        add(CampaignGrpc.getCouponDetails(), r -> {
            Customers.Customer c = session(r);
            synchronized (c) {
                for (String[] coupon : c.coupons) {
                    if (coupon[0].equals(r.getCouponCode())) {
                        return campaign.getcoupondetails.GetCouponDetailsProto.CouponDetails.getDefaultInstance();
                    }
                }
            }
            throw fail(Status.NOT_FOUND, "No such coupon");
        });

        add(CommsGrpc.getNotifications(), r -> {
            Customers.Customer c = session(r);
            comms.getnotifications.GetNotificationsProto.GetNotificationsResponse.Builder out =
                    comms.getnotifications.GetNotificationsProto.GetNotificationsResponse.newBuilder();
            synchronized (c) {
                if (c.notifications.isEmpty()) {
                    for (JsonElement e : catalogue.getAsJsonArray("notifications")) {
                        JsonObject n = e.getAsJsonObject();
                        c.notifications.add(new String[]{n.get("id").getAsString(), n.get("header").getAsString(), n.get("content").getAsString()});
                    }
                }
                for (String[] n : c.notifications) {
                    out.addItems(comms.getnotifications.GetNotificationsProto.GetNotificationsResponse.NotificationResponseItem.newBuilder()
                            .setNotificationId(Integer.parseInt(n[0])).setHeader(n[1]).setContent(n[2]).setDate(date(c.createdAt)));
                }
            }
            return out.build();
        });
        // The app's delete task sends the notification's id in the request's last field.
        add(CommsGrpc.deleteNotification(), r -> {
            Customers.Customer c = session(r);
            synchronized (c) {
                if (!c.notifications.removeIf(n -> n[0].equals(String.valueOf(r.getSize())))) {
                    throw fail(Status.NOT_FOUND, "No such notification");
                }
            }
            return comms.deletenotification.DeleteNotificationProto.DeleteNotificationResponse.getDefaultInstance();
        });

        // The app sends the token, customer id, store id, store name, receipt, till and date in the
        // places of the bill number, amount, operator, account number, address, pincode and category.
        add(PriceMatchGrpc.getRequestMethod(), r -> {
            Customers.Customer c = session(r);
            synchronized (c) {
                c.claims.add(0, new String[]{r.getAddress(), r.getCategory(), "PENDING",
                        "0", "PM" + customers.hex(3).toUpperCase(Locale.ENGLISH), r.getAccountNumber()});
            }
            return pricematch.request.PriceMatchProto.PriceMatchResponse.newBuilder()
                    .setMessage("Your price match claim for bill " + r.getAddress() + " is recorded").build();
        });
        add(PriceMatchGrpc.getHistoryMethod(), r -> {
            Customers.Customer c = session(r);
            pricematch.history.PriceMatchHistoryProto.PriceMatchHistoryResponse.Builder out =
                    pricematch.history.PriceMatchHistoryProto.PriceMatchHistoryResponse.newBuilder();
            synchronized (c) {
                for (String[] claim : c.claims) {
                    out.addItems(pricematch.history.PriceMatchHistoryProto.PriceMatchHistoryResponse.PriceMatchItem.newBuilder()
                            .setBillNo(claim[0]).setBillDate(claim[1]).setDate(claim[1]).setStatus(claim[2])
                            .setAmount(Float.parseFloat(claim[3])).setTransactionId(claim[4]).setDescription(claim[5]));
                }
            }
            return out.build();
        });
        add(PriceMatchGrpc.getClaimDetailsMethod(), r -> {
            Customers.Customer c = session(r);
            synchronized (c) {
                for (String[] claim : c.claims) {
                    if (String.valueOf(r).contains(claim[4]) || String.valueOf(r).contains(claim[0])) {
                        double paid = Double.parseDouble(claim[3]);
                        return pricematch.claimdetails.ClaimDetailsProto.ClaimDetailsResponse.newBuilder()
                                .addItems(pricematch.claimdetails.ClaimDetailsProto.ClaimDetailsResponse.PriceBreakupItem.newBuilder()
                                        .setItemDesc(claim[5]).setQuantity(1).setPricePaid(paid).setLowerPrice(paid).setAmount(0f))
                                .build();
                    }
                }
            }
            throw fail(Status.NOT_FOUND, "No such claim");
        });

        // One scratch card per top-up; each is scratched once.
        add(ScratchCardsGrpc.getGetRewardsMethod(), r -> {
            Customers.Customer c = session(r);
            scratchcards.getscrewards.ScratchRewardsProto.GetScratchRewardsResponse.Builder out =
                    scratchcards.getscrewards.ScratchRewardsProto.GetScratchRewardsResponse.newBuilder()
                            .setShareText(catalogue.getAsJsonObject("app").get("shareText").getAsString());
            double total = 0;
            synchronized (c) {
                int id = 1;
                for (Customers.Txn t : c.transactions) {
                    if (t.type.equals("Credit")) {
                        c.scratchCards.putIfAbsent(id, false);
                    }
                    id++;
                }
                for (Map.Entry<Integer, Boolean> card : c.scratchCards.entrySet()) {
                    // A card carries its reward before it is scratched; the total counts the scratched ones.
                    double value = 10;
                    total += card.getValue() ? value : 0;
                    out.addCards(scratchcards.getscrewards.ScratchRewardsProto.GetScratchRewardsResponse.ScratchReward.newBuilder()
                            .setId(card.getKey()).setStatus(card.getValue() ? "SCRATCHED" : "ACTIVE").setActive(!card.getValue())
                            .setAmount(value).setValue(value)
                            .setExpiryDate(date(System.currentTimeMillis() + 7 * 86400000L)));
                }
            }
            return out.setTotalAmount(total).build();
        });
        add(ScratchCardsGrpc.getScratchRewardsMethod(), r -> {
            Customers.Customer c = session(r);
            synchronized (c) {
                Boolean scratched = c.scratchCards.get(r.getPromoId());
                if (scratched == null) {
                    throw fail(Status.NOT_FOUND, "No such scratch card");
                }
                if (scratched) {
                    throw fail(Status.FAILED_PRECONDITION, "This card is already scratched");
                }
                c.scratchCards.put(r.getPromoId(), true);
                c.balances.merge("01", 10.0, Double::sum);
            }
            return scratchcards.getscrewards.ScratchRewardsProto.ScratchCardResponse.newBuilder()
                    .setMessage("You won ₹10, credited to your FuturePay wallet").build();
        });
    }
}
