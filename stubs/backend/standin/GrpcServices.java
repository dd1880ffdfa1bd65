package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.messages.Layout;
import app.rpc.AuthServiceDescriptors;
import app.rpc.BbpcGrpc;
import app.rpc.CustomerServiceDescriptors;
import app.rpc.PrepaidGrpc;
import app.rpc.ProgramsGrpc;
import bbpc.getbalance.GetBalanceProto;
import customers.bannerclick.BannerClickProto;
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

    GrpcServices(Customers customers, JsonObject catalogue) {
        this.customers = customers;
        this.catalogue = catalogue;
    }

    interface Handler<Q, R> {
        R handle(Q request);
    }

    private static <Q, R> void add(ServerServiceDefinition.Builder builder, MethodDescriptor<Q, R> method, Handler<Q, R> handler) {
        builder.addMethod(method, ServerCalls.asyncUnaryCall((request, reply) -> {
            try {
                reply.onNext(handler.handle(request));
                reply.onCompleted();
            } catch (StatusRuntimeException e) {
                reply.onError(e);
            }
        }));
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
        ServerServiceDefinition.Builder c = ServerServiceDefinition.builder("services.customers");
        add(c, CustomerServiceDescriptors.isRegisteredDescriptor(), r -> IsRegisteredProto.IsRegisteredResponse.newBuilder()
                .setRegistered(customers.isRegistered(r.getUserId())).build());
        add(c, CustomerServiceDescriptors.getOtpDescriptor(), r -> GetOtpProto.AuthResult.newBuilder()
                .setReference(customers.sendOtp(r.getCode())).setAuthToken("dat-" + customers.hex(8)).build());
        // The app's resend task sends the mobile number in the request's first field.
        add(c, CustomerServiceDescriptors.resendOtpDescriptor(), r -> OtpResendResponse.OtpResendPayload.newBuilder()
                .setReference(customers.sendOtp(r.getToken())).setMessage("A new code is sent to " + r.getToken()).build());
        add(c, CustomerServiceDescriptors.loginWithOtpDescriptor(), this::login);
        add(c, CustomerServiceDescriptors.verifyOtpDescriptor(), r -> {
            if (!customers.checkOtp(r.getPhone(), null, r.getOtp())) {
                throw fail(Status.INVALID_ARGUMENT, "Invalid OTP. Please try again.");
            }
            return VerifyOtpProto.VerifyOtpResponse.newBuilder().setMessage("Mobile number verified").build();
        });
        add(c, CustomerServiceDescriptors.registerDescriptor(), this::register);
        add(c, CustomerServiceDescriptors.getProfileDescriptor(), r -> profile(session(r)));
        add(c, CustomerServiceDescriptors.updateProfileDescriptor(), r -> {
            Customers.Customer customer = session(r);
            customer.firstName = r.getFirstName();
            customer.lastName = r.getLastName();
            customer.email = r.getEmail();
            customer.dateOfBirth = r.getDateOfBirth();
            return UpdateProfileProto.UpdateProfileResponse.newBuilder().setMessage("Your profile is updated").build();
        });
        add(c, CustomerServiceDescriptors.checkUpdateDescriptor(), this::checkUpdate);
        add(c, CustomerServiceDescriptors.getServerTimeDescriptor(), r -> GetServerTimeProto.GetServerTimeResponse.newBuilder()
                .setServerTime(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH).format(new Date())).build());
        add(c, CustomerServiceDescriptors.verifyPinCodeDescriptor(), r -> {
            boolean valid = contains(catalogue.getAsJsonArray("pincodes"), r.getEmail());
            return VerifyPinCodeProto.VerifyPinCodeResponse.newBuilder().setValid(valid)
                    .setMessage(valid ? "We serve this pincode" : "We do not serve this pincode yet").build();
        });
        add(c, CustomerServiceDescriptors.bannerClickDescriptor(), r -> BannerClickProto.BannerClickResponse.getDefaultInstance());

        ServerServiceDefinition.Builder auth = ServerServiceDefinition.builder("services.fpauth");
        add(auth, AuthServiceDescriptors.getTokenDescriptor(), r -> {
            session(r);
            return GetTokenProto.GetTokenResponse.newBuilder().setToken("pbt-" + customers.hex(8)).build();
        });

        ServerServiceDefinition.Builder prepaid = ServerServiceDefinition.builder("services.prepaid");
        add(prepaid, PrepaidGrpc.getBalancesMethod(), r -> balances(session(r)));

        ServerServiceDefinition.Builder bbpc = ServerServiceDefinition.builder("services.bbpc");
        add(bbpc, BbpcGrpc.getBalance(), r -> {
            Customers.Customer customer = session(r);
            JsonObject w = wallet("02");
            String balance = String.format(Locale.ENGLISH, "%.2f", w.get("balance").getAsDouble());
            return GetBalanceProto.BbpcResponse.newBuilder().setTotalBalance(balance).setCurrentBalance(balance)
                    .setBalance(w.get("balance").getAsDouble()).setCardNo("BB" + customer.fpAccountId)
                    .setCardNumber("BB" + customer.fpAccountId).setMemberName(customer.firstName + " " + customer.lastName)
                    .setCustomerName(customer.firstName + " " + customer.lastName).setStatus("ACTIVE").setMessage("").build();
        });

        ServerServiceDefinition.Builder programs = ServerServiceDefinition.builder("services.programs");
        add(programs, ProgramsGrpc.getEdscDetailMethod(), r -> {
            Customers.Customer customer = session(r);
            JsonObject w = wallet("04");
            String balance = String.format(Locale.ENGLISH, "%.2f", w.get("balance").getAsDouble());
            return EdscDetailProto.EdscDetailResponse.newBuilder().setTotalBalance(balance).setCurrentBalance(balance)
                    .setBalance(w.get("balance").getAsDouble()).setCardNo("ED" + customer.fpAccountId)
                    .setCardNumber("ED" + customer.fpAccountId).setMembershipId("M" + customer.id)
                    .setMemberName(customer.firstName + " " + customer.lastName).setStatus("ACTIVE").build();
        });
        return List.of(c.build(), auth.build(), prepaid.build(), bbpc.build(), programs.build());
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

    /** One section per wallet: its code, name, balance and cashback, and the formats it takes. */
    private Layout.Report balances(Customers.Customer customer) {
        Layout.Report.Builder report = Layout.Report.newBuilder().setMode(7);
        Set<String> tags = new LinkedHashSet<>();
        for (JsonElement e : catalogue.getAsJsonArray("wallets")) {
            JsonObject w = e.getAsJsonObject();
            Layout.Report.Section.Builder section = Layout.Report.Section.newBuilder()
                    .setHeading(w.get("code").getAsString()).setSubheading(w.get("name").getAsString())
                    .setWidth(w.get("balance").getAsFloat()).setHeight(w.get("cashback").getAsFloat())
                    .setVisible(true).setIcon("open").setFooter("");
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
}
