package app.rpc;

import customers.bannerclick.BannerClickProto;
import customers.changepassword.ChangePasswordProto;
import customers.checkupdate.CheckUpdateProto;
import customers.getotp.GetOtpProto;
import customers.getprofile.GetProfileProto;
import customers.getservertime.GetServerTimeProto;
import customers.getupdatemobileotp.GetUpdateMobileOtpProto;
import customers.isregistered.IsRegisteredProto;
import customers.loginwithotp.LoginWithOtpProto;
import customers.rateus.RateUsProto;
import customers.register.RegisterProto;
import customers.resendotp.OtpResendResponse;
import customers.sendfeedback.SendFeedbackProto;
import customers.sendverificationemail.SendVerificationEmailProto;
import customers.updatemobile.UpdateMobileProto;
import customers.updateprofile.UpdateProfileProto;
import customers.verifyotp.VerifyOtpProto;
import customers.verifypincode.VerifyPinCodeProto;
import io.grpc.MethodDescriptor;
import io.grpc.CallOptions;
import io.grpc.Channel;
import io.grpc.stub.AbstractStub;

/**
 * Holds one lazily built descriptor per remote operation under the "services.customers" name, plus
 * a stub that calls them. Each descriptor is built at most once and then shared by every caller
 * for the life of the process, so nothing here may hold per-call state.
 */
public final class CustomerServiceDescriptors {
    /**
     * Each field stays null until its getter first runs, and is never reset afterwards. It is
     * volatile so a thread that reads it without the lock sees either null or a fully built
     * object, never a partly built one.
     */
    private static volatile MethodDescriptor<IsRegisteredProto.IsRegisteredRequest, IsRegisteredProto.IsRegisteredResponse> isRegisteredMethod;
    private static volatile MethodDescriptor<GetOtpProto.GetOtpRequest, GetOtpProto.AuthResult> getOtpMethod;
    private static volatile MethodDescriptor<RegisterProto.RegisterRequest, RegisterProto.RegisterResponse> registerMethod;
    private static volatile MethodDescriptor<OtpResendResponse.ResendOtpRequest, OtpResendResponse.OtpResendPayload> resendOtpMethod;
    private static volatile MethodDescriptor<VerifyOtpProto.VerifyOtpRequest, VerifyOtpProto.VerifyOtpResponse> verifyOtpMethod;
    private static volatile MethodDescriptor<ChangePasswordProto.ChangePasswordRequest, ChangePasswordProto.ChangePasswordResponse> changePasswordMethod;
    private static volatile MethodDescriptor<GetProfileProto.GetProfileRequest, GetProfileProto.GetProfileResponse> getProfileMethod;
    private static volatile MethodDescriptor<UpdateProfileProto.UpdateProfileRequest, UpdateProfileProto.UpdateProfileResponse> updateProfileMethod;
    private static volatile MethodDescriptor<SendVerificationEmailProto.SendVerificationEmailRequest, SendVerificationEmailProto.SendVerificationEmailResponse> sendVerificationEmailMethod;
    private static volatile MethodDescriptor<SendFeedbackProto.SendFeedbackRequest, SendFeedbackProto.SendFeedbackResponse> sendFeedbackMethod;
    private static volatile MethodDescriptor<BannerClickProto.BannerClickRequest, BannerClickProto.BannerClickResponse> bannerClickMethod;
    private static volatile MethodDescriptor<CheckUpdateProto.CheckUpdateRequest, CheckUpdateProto.CheckUpdateResponse> checkUpdateMethod;
    private static volatile MethodDescriptor<RateUsProto.RateUsRequest, RateUsProto.RateUsResponse> rateUsMethod;
    private static volatile MethodDescriptor<LoginWithOtpProto.LoginWithOtpRequest, LoginWithOtpProto.LoginWithOtpResponse> loginWithOtpMethod;
    private static volatile MethodDescriptor<GetUpdateMobileOtpProto.GetUpdateMobileOtpRequest, GetUpdateMobileOtpProto.GetUpdateMobileOtpResponse> getUpdateMobileOtpMethod;
    private static volatile MethodDescriptor<UpdateMobileProto.UpdateMobileRequest, UpdateMobileProto.UpdateMobileResponse> updateMobileMethod;
    private static volatile MethodDescriptor<GetServerTimeProto.GetServerTimeRequest, GetServerTimeProto.GetServerTimeResponse> getServerTimeMethod;
    private static volatile MethodDescriptor<VerifyPinCodeProto.VerifyPinCodeRequest, VerifyPinCodeProto.VerifyPinCodeResponse> verifyPinCodeMethod;

    /**
     * Double-checked lazy getter; the other getters below follow the same steps and differ only in
     * the name string and the two message types.
     */
    public static MethodDescriptor<IsRegisteredProto.IsRegisteredRequest, IsRegisteredProto.IsRegisteredResponse> isRegisteredDescriptor() {
        // The volatile field is read once into a local, so the fast path costs a single volatile
        // read, and the value checked is the same value returned.
        MethodDescriptor isRegisteredDescriptor = isRegisteredMethod;
        // After the first build this check is always false, so later calls never take the lock.
        if (isRegisteredDescriptor == null) {
            // All eighteen getters lock on the class object, so a first build of one briefly
            // blocks first builds of the others. Calls that find a value already built are not
            // affected.
            synchronized (CustomerServiceDescriptors.class) {
                // Re-read under the lock, because another thread may have built and stored the
                // value between the unlocked check and acquiring the lock. Without this, two
                // objects could be built and callers could hold different instances.
                isRegisteredDescriptor = isRegisteredMethod;
                if (isRegisteredDescriptor == null) {
                    // The request type goes in first and the response type second, matching the
                    // field's type parameters. Editing a copied block means changing the name
                    // string and both types together, or the getter returns a mismatched
                    // descriptor.
                    isRegisteredDescriptor = MethodDescriptor.g()
                        .a(MethodDescriptor.c_2.UNARY)
                        .a(MethodDescriptor.a("services.customers", "isregistered"))
                        .c(true)
                        .a(io.grpc.protobuf.lite.ProtoLiteUtils.a(IsRegisteredProto.IsRegisteredRequest.getDefaultInstance()))
                        .b(io.grpc.protobuf.lite.ProtoLiteUtils.a(IsRegisteredProto.IsRegisteredResponse.getDefaultInstance()))
                        .a();
                    // The field is written only after the final build call has returned, so no
                    // other thread can see an unfinished object.
                    isRegisteredMethod = isRegisteredDescriptor;
                }
            }
        }
        // Returns the local, not a fresh read of the field, which keeps the result consistent with
        // the check above.
        return isRegisteredDescriptor;
    }

    /**
     * Unlike most operations here, the response type is AuthResult rather than a type named after
     * the operation.
     */
    public static MethodDescriptor<GetOtpProto.GetOtpRequest, GetOtpProto.AuthResult> getOtpDescriptor() {
        MethodDescriptor getOtpDescriptor = getOtpMethod;
        if (getOtpDescriptor == null) {
            synchronized (CustomerServiceDescriptors.class) {
                getOtpDescriptor = getOtpMethod;
                if (getOtpDescriptor == null) {
                    getOtpDescriptor = MethodDescriptor.g()
                        .a(MethodDescriptor.c_2.UNARY)
                        .a(MethodDescriptor.a("services.customers", "getotp"))
                        .c(true)
                        .a(io.grpc.protobuf.lite.ProtoLiteUtils.a(GetOtpProto.GetOtpRequest.getDefaultInstance()))
                        .b(io.grpc.protobuf.lite.ProtoLiteUtils.a(GetOtpProto.AuthResult.getDefaultInstance()))
                        .a();
                    getOtpMethod = getOtpDescriptor;
                }
            }
        }
        return getOtpDescriptor;
    }

    /**
     * Same pattern, under the name "register".
     */
    public static MethodDescriptor<RegisterProto.RegisterRequest, RegisterProto.RegisterResponse> registerDescriptor() {
        MethodDescriptor registerDescriptor = registerMethod;
        if (registerDescriptor == null) {
            synchronized (CustomerServiceDescriptors.class) {
                registerDescriptor = registerMethod;
                if (registerDescriptor == null) {
                    registerDescriptor = MethodDescriptor.g()
                        .a(MethodDescriptor.c_2.UNARY)
                        .a(MethodDescriptor.a("services.customers", "register"))
                        .c(true)
                        .a(io.grpc.protobuf.lite.ProtoLiteUtils.a(RegisterProto.RegisterRequest.getDefaultInstance()))
                        .b(io.grpc.protobuf.lite.ProtoLiteUtils.a(RegisterProto.RegisterResponse.getDefaultInstance()))
                        .a();
                    registerMethod = registerDescriptor;
                }
            }
        }
        return registerDescriptor;
    }

    /**
     * Both message types come from OtpResendResponse, and the response type is OtpResendPayload.
     */
    public static MethodDescriptor<OtpResendResponse.ResendOtpRequest, OtpResendResponse.OtpResendPayload> resendOtpDescriptor() {
        MethodDescriptor resendOtpDescriptor = resendOtpMethod;
        if (resendOtpDescriptor == null) {
            synchronized (CustomerServiceDescriptors.class) {
                resendOtpDescriptor = resendOtpMethod;
                if (resendOtpDescriptor == null) {
                    resendOtpDescriptor = MethodDescriptor.g()
                        .a(MethodDescriptor.c_2.UNARY)
                        .a(MethodDescriptor.a("services.customers", "resendotp"))
                        .c(true)
                        .a(io.grpc.protobuf.lite.ProtoLiteUtils.a(OtpResendResponse.ResendOtpRequest.getDefaultInstance()))
                        .b(io.grpc.protobuf.lite.ProtoLiteUtils.a(OtpResendResponse.OtpResendPayload.getDefaultInstance()))
                        .a();
                    resendOtpMethod = resendOtpDescriptor;
                }
            }
        }
        return resendOtpDescriptor;
    }

    /**
     * Same pattern, under the name "verifyotp".
     */
    public static MethodDescriptor<VerifyOtpProto.VerifyOtpRequest, VerifyOtpProto.VerifyOtpResponse> verifyOtpDescriptor() {
        MethodDescriptor verifyOtpDescriptor = verifyOtpMethod;
        if (verifyOtpDescriptor == null) {
            synchronized (CustomerServiceDescriptors.class) {
                verifyOtpDescriptor = verifyOtpMethod;
                if (verifyOtpDescriptor == null) {
                    verifyOtpDescriptor = MethodDescriptor.g()
                        .a(MethodDescriptor.c_2.UNARY)
                        .a(MethodDescriptor.a("services.customers", "verifyotp"))
                        .c(true)
                        .a(io.grpc.protobuf.lite.ProtoLiteUtils.a(VerifyOtpProto.VerifyOtpRequest.getDefaultInstance()))
                        .b(io.grpc.protobuf.lite.ProtoLiteUtils.a(VerifyOtpProto.VerifyOtpResponse.getDefaultInstance()))
                        .a();
                    verifyOtpMethod = verifyOtpDescriptor;
                }
            }
        }
        return verifyOtpDescriptor;
    }

    /**
     * Same pattern, under the name "changepassword".
     */
    public static MethodDescriptor<ChangePasswordProto.ChangePasswordRequest, ChangePasswordProto.ChangePasswordResponse> changePasswordDescriptor() {
        MethodDescriptor changePasswordDescriptor = changePasswordMethod;
        if (changePasswordDescriptor == null) {
            synchronized (CustomerServiceDescriptors.class) {
                changePasswordDescriptor = changePasswordMethod;
                if (changePasswordDescriptor == null) {
                    changePasswordDescriptor = MethodDescriptor.g()
                        .a(MethodDescriptor.c_2.UNARY)
                        .a(MethodDescriptor.a("services.customers", "changepassword"))
                        .c(true)
                        .a(io.grpc.protobuf.lite.ProtoLiteUtils.a(ChangePasswordProto.ChangePasswordRequest.getDefaultInstance()))
                        .b(io.grpc.protobuf.lite.ProtoLiteUtils.a(ChangePasswordProto.ChangePasswordResponse.getDefaultInstance()))
                        .a();
                    changePasswordMethod = changePasswordDescriptor;
                }
            }
        }
        return changePasswordDescriptor;
    }

    /**
     * Same pattern, under the name "getprofile".
     */
    public static MethodDescriptor<GetProfileProto.GetProfileRequest, GetProfileProto.GetProfileResponse> getProfileDescriptor() {
        MethodDescriptor getProfileDescriptor = getProfileMethod;
        if (getProfileDescriptor == null) {
            synchronized (CustomerServiceDescriptors.class) {
                getProfileDescriptor = getProfileMethod;
                if (getProfileDescriptor == null) {
                    getProfileDescriptor = MethodDescriptor.g()
                        .a(MethodDescriptor.c_2.UNARY)
                        .a(MethodDescriptor.a("services.customers", "getprofile"))
                        .c(true)
                        .a(io.grpc.protobuf.lite.ProtoLiteUtils.a(GetProfileProto.GetProfileRequest.getDefaultInstance()))
                        .b(io.grpc.protobuf.lite.ProtoLiteUtils.a(GetProfileProto.GetProfileResponse.getDefaultInstance()))
                        .a();
                    getProfileMethod = getProfileDescriptor;
                }
            }
        }
        return getProfileDescriptor;
    }

    /**
     * Same pattern, under the name "updateprofile".
     */
    public static MethodDescriptor<UpdateProfileProto.UpdateProfileRequest, UpdateProfileProto.UpdateProfileResponse> updateProfileDescriptor() {
        MethodDescriptor updateProfileDescriptor = updateProfileMethod;
        if (updateProfileDescriptor == null) {
            synchronized (CustomerServiceDescriptors.class) {
                updateProfileDescriptor = updateProfileMethod;
                if (updateProfileDescriptor == null) {
                    updateProfileDescriptor = MethodDescriptor.g()
                        .a(MethodDescriptor.c_2.UNARY)
                        .a(MethodDescriptor.a("services.customers", "updateprofile"))
                        .c(true)
                        .a(io.grpc.protobuf.lite.ProtoLiteUtils.a(UpdateProfileProto.UpdateProfileRequest.getDefaultInstance()))
                        .b(io.grpc.protobuf.lite.ProtoLiteUtils.a(UpdateProfileProto.UpdateProfileResponse.getDefaultInstance()))
                        .a();
                    updateProfileMethod = updateProfileDescriptor;
                }
            }
        }
        return updateProfileDescriptor;
    }

    /**
     * Same pattern, under the name "sendverificationemail".
     */
    public static MethodDescriptor<SendVerificationEmailProto.SendVerificationEmailRequest, SendVerificationEmailProto.SendVerificationEmailResponse> sendVerificationEmailDescriptor() {
        MethodDescriptor sendVerificationEmailDescriptor = sendVerificationEmailMethod;
        if (sendVerificationEmailDescriptor == null) {
            synchronized (CustomerServiceDescriptors.class) {
                sendVerificationEmailDescriptor = sendVerificationEmailMethod;
                if (sendVerificationEmailDescriptor == null) {
                    sendVerificationEmailDescriptor = MethodDescriptor.g()
                        .a(MethodDescriptor.c_2.UNARY)
                        .a(MethodDescriptor.a("services.customers", "sendverificationemail"))
                        .c(true)
                        .a(io.grpc.protobuf.lite.ProtoLiteUtils.a(SendVerificationEmailProto.SendVerificationEmailRequest.getDefaultInstance()))
                        .b(io.grpc.protobuf.lite.ProtoLiteUtils.a(SendVerificationEmailProto.SendVerificationEmailResponse.getDefaultInstance()))
                        .a();
                    sendVerificationEmailMethod = sendVerificationEmailDescriptor;
                }
            }
        }
        return sendVerificationEmailDescriptor;
    }

    /**
     * Same pattern, under the name "sendfeedback".
     */
    public static MethodDescriptor<SendFeedbackProto.SendFeedbackRequest, SendFeedbackProto.SendFeedbackResponse> sendFeedbackDescriptor() {
        MethodDescriptor sendFeedbackDescriptor = sendFeedbackMethod;
        if (sendFeedbackDescriptor == null) {
            synchronized (CustomerServiceDescriptors.class) {
                sendFeedbackDescriptor = sendFeedbackMethod;
                if (sendFeedbackDescriptor == null) {
                    sendFeedbackDescriptor = MethodDescriptor.g()
                        .a(MethodDescriptor.c_2.UNARY)
                        .a(MethodDescriptor.a("services.customers", "sendfeedback"))
                        .c(true)
                        .a(io.grpc.protobuf.lite.ProtoLiteUtils.a(SendFeedbackProto.SendFeedbackRequest.getDefaultInstance()))
                        .b(io.grpc.protobuf.lite.ProtoLiteUtils.a(SendFeedbackProto.SendFeedbackResponse.getDefaultInstance()))
                        .a();
                    sendFeedbackMethod = sendFeedbackDescriptor;
                }
            }
        }
        return sendFeedbackDescriptor;
    }

    /**
     * Same pattern, under the name "bannerclick".
     */
    public static MethodDescriptor<BannerClickProto.BannerClickRequest, BannerClickProto.BannerClickResponse> bannerClickDescriptor() {
        MethodDescriptor bannerClickDescriptor = bannerClickMethod;
        if (bannerClickDescriptor == null) {
            synchronized (CustomerServiceDescriptors.class) {
                bannerClickDescriptor = bannerClickMethod;
                if (bannerClickDescriptor == null) {
                    bannerClickDescriptor = MethodDescriptor.g()
                        .a(MethodDescriptor.c_2.UNARY)
                        .a(MethodDescriptor.a("services.customers", "bannerclick"))
                        .c(true)
                        .a(io.grpc.protobuf.lite.ProtoLiteUtils.a(BannerClickProto.BannerClickRequest.getDefaultInstance()))
                        .b(io.grpc.protobuf.lite.ProtoLiteUtils.a(BannerClickProto.BannerClickResponse.getDefaultInstance()))
                        .a();
                    bannerClickMethod = bannerClickDescriptor;
                }
            }
        }
        return bannerClickDescriptor;
    }

    /**
     * Same pattern, under the name "checkupdate".
     */
    public static MethodDescriptor<CheckUpdateProto.CheckUpdateRequest, CheckUpdateProto.CheckUpdateResponse> checkUpdateDescriptor() {
        MethodDescriptor checkUpdateDescriptor = checkUpdateMethod;
        if (checkUpdateDescriptor == null) {
            synchronized (CustomerServiceDescriptors.class) {
                checkUpdateDescriptor = checkUpdateMethod;
                if (checkUpdateDescriptor == null) {
                    checkUpdateDescriptor = MethodDescriptor.g()
                        .a(MethodDescriptor.c_2.UNARY)
                        .a(MethodDescriptor.a("services.customers", "checkupdate"))
                        .c(true)
                        .a(io.grpc.protobuf.lite.ProtoLiteUtils.a(CheckUpdateProto.CheckUpdateRequest.getDefaultInstance()))
                        .b(io.grpc.protobuf.lite.ProtoLiteUtils.a(CheckUpdateProto.CheckUpdateResponse.getDefaultInstance()))
                        .a();
                    checkUpdateMethod = checkUpdateDescriptor;
                }
            }
        }
        return checkUpdateDescriptor;
    }

    /**
     * Same pattern, under the name "rateus".
     */
    public static MethodDescriptor<RateUsProto.RateUsRequest, RateUsProto.RateUsResponse> rateUsDescriptor() {
        MethodDescriptor rateUsDescriptor = rateUsMethod;
        if (rateUsDescriptor == null) {
            synchronized (CustomerServiceDescriptors.class) {
                rateUsDescriptor = rateUsMethod;
                if (rateUsDescriptor == null) {
                    rateUsDescriptor = MethodDescriptor.g()
                        .a(MethodDescriptor.c_2.UNARY)
                        .a(MethodDescriptor.a("services.customers", "rateus"))
                        .c(true)
                        .a(io.grpc.protobuf.lite.ProtoLiteUtils.a(RateUsProto.RateUsRequest.getDefaultInstance()))
                        .b(io.grpc.protobuf.lite.ProtoLiteUtils.a(RateUsProto.RateUsResponse.getDefaultInstance()))
                        .a();
                    rateUsMethod = rateUsDescriptor;
                }
            }
        }
        return rateUsDescriptor;
    }

    /**
     * Same pattern, under the name "loginwithotp".
     */
    public static MethodDescriptor<LoginWithOtpProto.LoginWithOtpRequest, LoginWithOtpProto.LoginWithOtpResponse> loginWithOtpDescriptor() {
        MethodDescriptor loginWithOtpDescriptor = loginWithOtpMethod;
        if (loginWithOtpDescriptor == null) {
            synchronized (CustomerServiceDescriptors.class) {
                loginWithOtpDescriptor = loginWithOtpMethod;
                if (loginWithOtpDescriptor == null) {
                    loginWithOtpDescriptor = MethodDescriptor.g()
                        .a(MethodDescriptor.c_2.UNARY)
                        .a(MethodDescriptor.a("services.customers", "loginwithotp"))
                        .c(true)
                        .a(io.grpc.protobuf.lite.ProtoLiteUtils.a(LoginWithOtpProto.LoginWithOtpRequest.getDefaultInstance()))
                        .b(io.grpc.protobuf.lite.ProtoLiteUtils.a(LoginWithOtpProto.LoginWithOtpResponse.getDefaultInstance()))
                        .a();
                    loginWithOtpMethod = loginWithOtpDescriptor;
                }
            }
        }
        return loginWithOtpDescriptor;
    }

    /**
     * Same pattern, under the name "getupdatemobileotp".
     */
    public static MethodDescriptor<GetUpdateMobileOtpProto.GetUpdateMobileOtpRequest, GetUpdateMobileOtpProto.GetUpdateMobileOtpResponse> getUpdateMobileOtpDescriptor() {
        MethodDescriptor getUpdateMobileOtpDescriptor = getUpdateMobileOtpMethod;
        if (getUpdateMobileOtpDescriptor == null) {
            synchronized (CustomerServiceDescriptors.class) {
                getUpdateMobileOtpDescriptor = getUpdateMobileOtpMethod;
                if (getUpdateMobileOtpDescriptor == null) {
                    getUpdateMobileOtpDescriptor = MethodDescriptor.g()
                        .a(MethodDescriptor.c_2.UNARY)
                        .a(MethodDescriptor.a("services.customers", "getupdatemobileotp"))
                        .c(true)
                        .a(io.grpc.protobuf.lite.ProtoLiteUtils.a(GetUpdateMobileOtpProto.GetUpdateMobileOtpRequest.getDefaultInstance()))
                        .b(io.grpc.protobuf.lite.ProtoLiteUtils.a(GetUpdateMobileOtpProto.GetUpdateMobileOtpResponse.getDefaultInstance()))
                        .a();
                    getUpdateMobileOtpMethod = getUpdateMobileOtpDescriptor;
                }
            }
        }
        return getUpdateMobileOtpDescriptor;
    }

    /**
     * Same pattern, under the name "updatemobile".
     */
    public static MethodDescriptor<UpdateMobileProto.UpdateMobileRequest, UpdateMobileProto.UpdateMobileResponse> updateMobileDescriptor() {
        MethodDescriptor updateMobileDescriptor = updateMobileMethod;
        if (updateMobileDescriptor == null) {
            synchronized (CustomerServiceDescriptors.class) {
                updateMobileDescriptor = updateMobileMethod;
                if (updateMobileDescriptor == null) {
                    updateMobileDescriptor = MethodDescriptor.g()
                        .a(MethodDescriptor.c_2.UNARY)
                        .a(MethodDescriptor.a("services.customers", "updatemobile"))
                        .c(true)
                        .a(io.grpc.protobuf.lite.ProtoLiteUtils.a(UpdateMobileProto.UpdateMobileRequest.getDefaultInstance()))
                        .b(io.grpc.protobuf.lite.ProtoLiteUtils.a(UpdateMobileProto.UpdateMobileResponse.getDefaultInstance()))
                        .a();
                    updateMobileMethod = updateMobileDescriptor;
                }
            }
        }
        return updateMobileDescriptor;
    }

    /**
     * Same pattern, under the name "getservertime".
     */
    public static MethodDescriptor<GetServerTimeProto.GetServerTimeRequest, GetServerTimeProto.GetServerTimeResponse> getServerTimeDescriptor() {
        MethodDescriptor getServerTimeDescriptor = getServerTimeMethod;
        if (getServerTimeDescriptor == null) {
            synchronized (CustomerServiceDescriptors.class) {
                getServerTimeDescriptor = getServerTimeMethod;
                if (getServerTimeDescriptor == null) {
                    getServerTimeDescriptor = MethodDescriptor.g()
                        .a(MethodDescriptor.c_2.UNARY)
                        .a(MethodDescriptor.a("services.customers", "getservertime"))
                        .c(true)
                        .a(io.grpc.protobuf.lite.ProtoLiteUtils.a(GetServerTimeProto.GetServerTimeRequest.getDefaultInstance()))
                        .b(io.grpc.protobuf.lite.ProtoLiteUtils.a(GetServerTimeProto.GetServerTimeResponse.getDefaultInstance()))
                        .a();
                    getServerTimeMethod = getServerTimeDescriptor;
                }
            }
        }
        return getServerTimeDescriptor;
    }

    /**
     * Same pattern, under the name "verifypincode".
     */
    public static MethodDescriptor<VerifyPinCodeProto.VerifyPinCodeRequest, VerifyPinCodeProto.VerifyPinCodeResponse> verifyPinCodeDescriptor() {
        MethodDescriptor verifyPinCodeDescriptor = verifyPinCodeMethod;
        if (verifyPinCodeDescriptor == null) {
            synchronized (CustomerServiceDescriptors.class) {
                verifyPinCodeDescriptor = verifyPinCodeMethod;
                if (verifyPinCodeDescriptor == null) {
                    verifyPinCodeDescriptor = MethodDescriptor.g()
                        .a(MethodDescriptor.c_2.UNARY)
                        .a(MethodDescriptor.a("services.customers", "verifypincode"))
                        .c(true)
                        .a(io.grpc.protobuf.lite.ProtoLiteUtils.a(VerifyPinCodeProto.VerifyPinCodeRequest.getDefaultInstance()))
                        .b(io.grpc.protobuf.lite.ProtoLiteUtils.a(VerifyPinCodeProto.VerifyPinCodeResponse.getDefaultInstance()))
                        .a();
                    verifyPinCodeMethod = verifyPinCodeDescriptor;
                }
            }
        }
        return verifyPinCodeDescriptor;
    }

    /**
     * The only public way to get a stub, because both constructors are private. A new stub is
     * created on every call.
     */
    public static CustomerStub newStub(Channel channel) {
        return new CustomerStub(channel);
    }

    /**
     * Each method returns its response object directly rather than through a callback. Every
     * method fetches its descriptor through the getter, so the first call of an operation is the
     * one that triggers its lazy build.
     */
    public static final class CustomerStub extends AbstractStub {
        private CustomerStub(Channel channel) {
            super(channel);
        }

        private CustomerStub(Channel channel, CallOptions callOptions) {
            super(channel, callOptions);
        }

        /**
         * Routes copies made by the superclass through build, so a copy with new call options is
         * still a CustomerStub.
         */
        @Override
        protected AbstractStub a(Channel channel, CallOptions callOptions) {
            return build(channel, callOptions);
        }

        /**
         * Only place where copies with call options are created, which keeps the two-argument
         * constructor private.
         */
        protected CustomerStub build(Channel channel, CallOptions callOptions) {
            return new CustomerStub(channel, callOptions);
        }

        /**
         * Every stub method has this same shape and changes only the descriptor getter and the
         * message types. When adding an operation, add its getter and field above as well.
         */
        public IsRegisteredProto.IsRegisteredResponse isRegistered(IsRegisteredProto.IsRegisteredRequest request) {
            return io.grpc.stub.ClientCalls.a(a(), CustomerServiceDescriptors.isRegisteredDescriptor(), b(), request);
        }

        /**
         * Returns AuthResult, matching the response type of getOtpDescriptor.
         */
        public GetOtpProto.AuthResult getOtp(GetOtpProto.GetOtpRequest request) {
            return io.grpc.stub.ClientCalls.a(a(), CustomerServiceDescriptors.getOtpDescriptor(), b(), request);
        }

        public RegisterProto.RegisterResponse register(RegisterProto.RegisterRequest request) {
            return io.grpc.stub.ClientCalls.a(a(), CustomerServiceDescriptors.registerDescriptor(), b(), request);
        }

        public OtpResendResponse.OtpResendPayload resendOtp(OtpResendResponse.ResendOtpRequest request) {
            return io.grpc.stub.ClientCalls.a(a(), CustomerServiceDescriptors.resendOtpDescriptor(), b(), request);
        }

        public VerifyOtpProto.VerifyOtpResponse verifyOtp(VerifyOtpProto.VerifyOtpRequest request) {
            return io.grpc.stub.ClientCalls.a(a(), CustomerServiceDescriptors.verifyOtpDescriptor(), b(), request);
        }

        public ChangePasswordProto.ChangePasswordResponse changePassword(ChangePasswordProto.ChangePasswordRequest request) {
            return io.grpc.stub.ClientCalls.a(a(), CustomerServiceDescriptors.changePasswordDescriptor(), b(), request);
        }

        public GetProfileProto.GetProfileResponse getProfile(GetProfileProto.GetProfileRequest request) {
            return io.grpc.stub.ClientCalls.a(a(), CustomerServiceDescriptors.getProfileDescriptor(), b(), request);
        }

        public UpdateProfileProto.UpdateProfileResponse updateProfile(UpdateProfileProto.UpdateProfileRequest request) {
            return io.grpc.stub.ClientCalls.a(a(), CustomerServiceDescriptors.updateProfileDescriptor(), b(), request);
        }

        public SendVerificationEmailProto.SendVerificationEmailResponse sendVerificationEmail(SendVerificationEmailProto.SendVerificationEmailRequest request) {
            return io.grpc.stub.ClientCalls.a(a(), CustomerServiceDescriptors.sendVerificationEmailDescriptor(), b(), request);
        }

        public SendFeedbackProto.SendFeedbackResponse sendFeedback(SendFeedbackProto.SendFeedbackRequest request) {
            return io.grpc.stub.ClientCalls.a(a(), CustomerServiceDescriptors.sendFeedbackDescriptor(), b(), request);
        }

        public BannerClickProto.BannerClickResponse bannerClick(BannerClickProto.BannerClickRequest request) {
            return io.grpc.stub.ClientCalls.a(a(), CustomerServiceDescriptors.bannerClickDescriptor(), b(), request);
        }

        public CheckUpdateProto.CheckUpdateResponse checkUpdate(CheckUpdateProto.CheckUpdateRequest request) {
            return io.grpc.stub.ClientCalls.a(a(), CustomerServiceDescriptors.checkUpdateDescriptor(), b(), request);
        }

        public RateUsProto.RateUsResponse rateUs(RateUsProto.RateUsRequest request) {
            return io.grpc.stub.ClientCalls.a(a(), CustomerServiceDescriptors.rateUsDescriptor(), b(), request);
        }

        public LoginWithOtpProto.LoginWithOtpResponse loginWithOtp(LoginWithOtpProto.LoginWithOtpRequest request) {
            return io.grpc.stub.ClientCalls.a(a(), CustomerServiceDescriptors.loginWithOtpDescriptor(), b(), request);
        }

        public GetUpdateMobileOtpProto.GetUpdateMobileOtpResponse getUpdateMobileOtp(GetUpdateMobileOtpProto.GetUpdateMobileOtpRequest request) {
            return io.grpc.stub.ClientCalls.a(a(), CustomerServiceDescriptors.getUpdateMobileOtpDescriptor(), b(), request);
        }

        public UpdateMobileProto.UpdateMobileResponse updateMobile(UpdateMobileProto.UpdateMobileRequest request) {
            return io.grpc.stub.ClientCalls.a(a(), CustomerServiceDescriptors.updateMobileDescriptor(), b(), request);
        }

        public GetServerTimeProto.GetServerTimeResponse getServerTime(GetServerTimeProto.GetServerTimeRequest request) {
            return io.grpc.stub.ClientCalls.a(a(), CustomerServiceDescriptors.getServerTimeDescriptor(), b(), request);
        }

        public VerifyPinCodeProto.VerifyPinCodeResponse verifyPinCode(VerifyPinCodeProto.VerifyPinCodeRequest request) {
            return io.grpc.stub.ClientCalls.a(a(), CustomerServiceDescriptors.verifyPinCodeDescriptor(), b(), request);
        }
    }

    /**
     * Never instantiated; all members are static or nested.
     */
    private CustomerServiceDescriptors() {
    }
}
