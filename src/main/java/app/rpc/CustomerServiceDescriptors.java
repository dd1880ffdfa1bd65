/*
 * Defines client-side gRPC method descriptors for eighteen unary calls of the "services.customers"
 * service, plus a blocking stub that issues them. Each descriptor is built on first request by
 * double-checked locking over its own volatile static field. All eighteen accessors share the
 * class object as their lock, and the built descriptor is reused afterward. Each CustomerStub
 * method looks up its descriptor, then passes it, with the stub's channel and call options, to
 * gRPC's blocking unary helper. The calling thread therefore waits until the reply arrives or the
 * call fails. The class itself cannot be instantiated.
 */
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

public final class CustomerServiceDescriptors {
    /**
     * Each of these eighteen fields is null until its accessor first runs, and is then written
     * once under the lock. Being volatile means a reader that finds a non-null value also sees
     * every field the builder set.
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
     * Returns the descriptor for "services.customers/isregistered", the name
     * generateFullMethodName forms by joining service and method with a slash. After the first
     * build, every call returns the same instance.
     */
    public static MethodDescriptor<IsRegisteredProto.IsRegisteredRequest, IsRegisteredProto.IsRegisteredResponse> isRegisteredDescriptor() {
        // Reading the volatile field once into a local keeps the common, already-built path to a
        // single volatile read with no locking.
        MethodDescriptor isRegisteredDescriptor = isRegisteredMethod;
        if (isRegisteredDescriptor == null) {
            // The lock is the class object, shared by every accessor here, so a first build of one
            // descriptor briefly blocks a concurrent first build of any other.
            synchronized (CustomerServiceDescriptors.class) {
                // The field is re-read under the lock because another thread may have built and
                // stored the descriptor between the unlocked check and acquiring the lock;
                // building again would replace the cached instance.
                isRegisteredDescriptor = isRegisteredMethod;
                if (isRegisteredDescriptor == null) {
                    isRegisteredDescriptor = MethodDescriptor.<IsRegisteredProto.IsRegisteredRequest, IsRegisteredProto.IsRegisteredResponse>newBuilder()
                        .setType(MethodDescriptor.MethodType.UNARY)
                        .setFullMethodName(MethodDescriptor.generateFullMethodName("services.customers", "isregistered"))
                        .setSampledToLocalTracing(true)
                        .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(IsRegisteredProto.IsRegisteredRequest.getDefaultInstance()))
                        .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(IsRegisteredProto.IsRegisteredResponse.getDefaultInstance()))
                        .build();
                    // The descriptor is stored only after build() has returned, so the volatile
                    // write publishes a complete object to threads taking the unlocked path.
                    isRegisteredMethod = isRegisteredDescriptor;
                }
            }
        }
        return isRegisteredDescriptor;
    }

    /**
     * Builds the "services.customers/getotp" descriptor. Its response type is
     * GetOtpProto.AuthResult rather than a message named like a response, and the response
     * marshaller is built from that same type so replies parse into it.
     */
    public static MethodDescriptor<GetOtpProto.GetOtpRequest, GetOtpProto.AuthResult> getOtpDescriptor() {
        MethodDescriptor getOtpDescriptor = getOtpMethod;
        if (getOtpDescriptor == null) {
            synchronized (CustomerServiceDescriptors.class) {
                getOtpDescriptor = getOtpMethod;
                if (getOtpDescriptor == null) {
                    // UNARY declares exactly one request message and one response message per
                    // call, which is the shape blockingUnaryCall in the stub expects.
                    getOtpDescriptor = MethodDescriptor.<GetOtpProto.GetOtpRequest, GetOtpProto.AuthResult>newBuilder()
                        .setType(MethodDescriptor.MethodType.UNARY)
                        .setFullMethodName(MethodDescriptor.generateFullMethodName("services.customers", "getotp"))
                        .setSampledToLocalTracing(true)
                        .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(GetOtpProto.GetOtpRequest.getDefaultInstance()))
                        .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(GetOtpProto.AuthResult.getDefaultInstance()))
                        .build();
                    getOtpMethod = getOtpDescriptor;
                }
            }
        }
        // The local, not the field, is returned, which avoids a second volatile read on both the
        // built and the just-built paths.
        return getOtpDescriptor;
    }

    /**
     * Descriptor for "services.customers/register". Each marshaller is created from its message's
     * default instance, which ProtoLiteUtils uses as the prototype whose parser reads incoming
     * bytes.
     */
    public static MethodDescriptor<RegisterProto.RegisterRequest, RegisterProto.RegisterResponse> registerDescriptor() {
        MethodDescriptor registerDescriptor = registerMethod;
        if (registerDescriptor == null) {
            synchronized (CustomerServiceDescriptors.class) {
                registerDescriptor = registerMethod;
                if (registerDescriptor == null) {
                    registerDescriptor = MethodDescriptor.<RegisterProto.RegisterRequest, RegisterProto.RegisterResponse>newBuilder()
                        .setType(MethodDescriptor.MethodType.UNARY)
                        .setFullMethodName(MethodDescriptor.generateFullMethodName("services.customers", "register"))
                        .setSampledToLocalTracing(true)
                        .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(RegisterProto.RegisterRequest.getDefaultInstance()))
                        .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(RegisterProto.RegisterResponse.getDefaultInstance()))
                        .build();
                    registerMethod = registerDescriptor;
                }
            }
        }
        return registerDescriptor;
    }

    /**
     * Descriptor for "services.customers/resendotp". Both its request and response types are
     * nested in OtpResendResponse, with OtpResendPayload as the reply, so the type arguments and
     * both marshallers must change together.
     */
    public static MethodDescriptor<OtpResendResponse.ResendOtpRequest, OtpResendResponse.OtpResendPayload> resendOtpDescriptor() {
        MethodDescriptor resendOtpDescriptor = resendOtpMethod;
        if (resendOtpDescriptor == null) {
            synchronized (CustomerServiceDescriptors.class) {
                resendOtpDescriptor = resendOtpMethod;
                if (resendOtpDescriptor == null) {
                    resendOtpDescriptor = MethodDescriptor.<OtpResendResponse.ResendOtpRequest, OtpResendResponse.OtpResendPayload>newBuilder()
                        .setType(MethodDescriptor.MethodType.UNARY)
                        .setFullMethodName(MethodDescriptor.generateFullMethodName("services.customers", "resendotp"))
                        .setSampledToLocalTracing(true)
                        .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(OtpResendResponse.ResendOtpRequest.getDefaultInstance()))
                        .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(OtpResendResponse.OtpResendPayload.getDefaultInstance()))
                        .build();
                    resendOtpMethod = resendOtpDescriptor;
                }
            }
        }
        return resendOtpDescriptor;
    }

    /**
     * Descriptor for "services.customers/verifyotp". The name is resolved only when a call is
     * made; a server without this exact method answers with an UNIMPLEMENTED status instead of a
     * compile-time error.
     */
    public static MethodDescriptor<VerifyOtpProto.VerifyOtpRequest, VerifyOtpProto.VerifyOtpResponse> verifyOtpDescriptor() {
        MethodDescriptor verifyOtpDescriptor = verifyOtpMethod;
        if (verifyOtpDescriptor == null) {
            synchronized (CustomerServiceDescriptors.class) {
                verifyOtpDescriptor = verifyOtpMethod;
                if (verifyOtpDescriptor == null) {
                    verifyOtpDescriptor = MethodDescriptor.<VerifyOtpProto.VerifyOtpRequest, VerifyOtpProto.VerifyOtpResponse>newBuilder()
                        .setType(MethodDescriptor.MethodType.UNARY)
                        .setFullMethodName(MethodDescriptor.generateFullMethodName("services.customers", "verifyotp"))
                        .setSampledToLocalTracing(true)
                        .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(VerifyOtpProto.VerifyOtpRequest.getDefaultInstance()))
                        .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(VerifyOtpProto.VerifyOtpResponse.getDefaultInstance()))
                        .build();
                    verifyOtpMethod = verifyOtpDescriptor;
                }
            }
        }
        return verifyOtpDescriptor;
    }

    /**
     * Descriptor for "services.customers/changepassword". setSampledToLocalTracing(true) marks
     * calls through it for sampling by gRPC's local tracing, and every descriptor in this class
     * sets the same flag.
     */
    public static MethodDescriptor<ChangePasswordProto.ChangePasswordRequest, ChangePasswordProto.ChangePasswordResponse> changePasswordDescriptor() {
        MethodDescriptor changePasswordDescriptor = changePasswordMethod;
        if (changePasswordDescriptor == null) {
            synchronized (CustomerServiceDescriptors.class) {
                changePasswordDescriptor = changePasswordMethod;
                if (changePasswordDescriptor == null) {
                    changePasswordDescriptor = MethodDescriptor.<ChangePasswordProto.ChangePasswordRequest, ChangePasswordProto.ChangePasswordResponse>newBuilder()
                        .setType(MethodDescriptor.MethodType.UNARY)
                        .setFullMethodName(MethodDescriptor.generateFullMethodName("services.customers", "changepassword"))
                        .setSampledToLocalTracing(true)
                        .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(ChangePasswordProto.ChangePasswordRequest.getDefaultInstance()))
                        .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(ChangePasswordProto.ChangePasswordResponse.getDefaultInstance()))
                        .build();
                    changePasswordMethod = changePasswordDescriptor;
                }
            }
        }
        return changePasswordDescriptor;
    }

    /**
     * Descriptor for "services.customers/getprofile". The method segment is all lowercase, so the
     * server must register the method under exactly that spelling and case.
     */
    public static MethodDescriptor<GetProfileProto.GetProfileRequest, GetProfileProto.GetProfileResponse> getProfileDescriptor() {
        MethodDescriptor getProfileDescriptor = getProfileMethod;
        if (getProfileDescriptor == null) {
            synchronized (CustomerServiceDescriptors.class) {
                getProfileDescriptor = getProfileMethod;
                if (getProfileDescriptor == null) {
                    getProfileDescriptor = MethodDescriptor.<GetProfileProto.GetProfileRequest, GetProfileProto.GetProfileResponse>newBuilder()
                        .setType(MethodDescriptor.MethodType.UNARY)
                        .setFullMethodName(MethodDescriptor.generateFullMethodName("services.customers", "getprofile"))
                        .setSampledToLocalTracing(true)
                        .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(GetProfileProto.GetProfileRequest.getDefaultInstance()))
                        .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(GetProfileProto.GetProfileResponse.getDefaultInstance()))
                        .build();
                    getProfileMethod = getProfileDescriptor;
                }
            }
        }
        return getProfileDescriptor;
    }

    /**
     * Descriptor for "services.customers/updateprofile". Once built it holds no per-call state, so
     * one shared instance serves concurrent calls from any number of stubs.
     */
    public static MethodDescriptor<UpdateProfileProto.UpdateProfileRequest, UpdateProfileProto.UpdateProfileResponse> updateProfileDescriptor() {
        MethodDescriptor updateProfileDescriptor = updateProfileMethod;
        if (updateProfileDescriptor == null) {
            synchronized (CustomerServiceDescriptors.class) {
                updateProfileDescriptor = updateProfileMethod;
                if (updateProfileDescriptor == null) {
                    updateProfileDescriptor = MethodDescriptor.<UpdateProfileProto.UpdateProfileRequest, UpdateProfileProto.UpdateProfileResponse>newBuilder()
                        .setType(MethodDescriptor.MethodType.UNARY)
                        .setFullMethodName(MethodDescriptor.generateFullMethodName("services.customers", "updateprofile"))
                        .setSampledToLocalTracing(true)
                        .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(UpdateProfileProto.UpdateProfileRequest.getDefaultInstance()))
                        .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(UpdateProfileProto.UpdateProfileResponse.getDefaultInstance()))
                        .build();
                    updateProfileMethod = updateProfileDescriptor;
                }
            }
        }
        return updateProfileDescriptor;
    }

    /**
     * Descriptor for "services.customers/sendverificationemail". The builder chain runs at most
     * once per loaded class, because the stored field short-circuits every later call.
     */
    public static MethodDescriptor<SendVerificationEmailProto.SendVerificationEmailRequest, SendVerificationEmailProto.SendVerificationEmailResponse> sendVerificationEmailDescriptor() {
        MethodDescriptor sendVerificationEmailDescriptor = sendVerificationEmailMethod;
        if (sendVerificationEmailDescriptor == null) {
            synchronized (CustomerServiceDescriptors.class) {
                sendVerificationEmailDescriptor = sendVerificationEmailMethod;
                if (sendVerificationEmailDescriptor == null) {
                    sendVerificationEmailDescriptor = MethodDescriptor.<SendVerificationEmailProto.SendVerificationEmailRequest, SendVerificationEmailProto.SendVerificationEmailResponse>newBuilder()
                        .setType(MethodDescriptor.MethodType.UNARY)
                        .setFullMethodName(MethodDescriptor.generateFullMethodName("services.customers", "sendverificationemail"))
                        .setSampledToLocalTracing(true)
                        .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(SendVerificationEmailProto.SendVerificationEmailRequest.getDefaultInstance()))
                        .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(SendVerificationEmailProto.SendVerificationEmailResponse.getDefaultInstance()))
                        .build();
                    sendVerificationEmailMethod = sendVerificationEmailDescriptor;
                }
            }
        }
        return sendVerificationEmailDescriptor;
    }

    /**
     * Descriptor for "services.customers/sendfeedback". A new call follows the same pattern: a new
     * volatile field, an accessor with this double-checked shape, and a matching CustomerStub
     * method.
     */
    public static MethodDescriptor<SendFeedbackProto.SendFeedbackRequest, SendFeedbackProto.SendFeedbackResponse> sendFeedbackDescriptor() {
        MethodDescriptor sendFeedbackDescriptor = sendFeedbackMethod;
        if (sendFeedbackDescriptor == null) {
            synchronized (CustomerServiceDescriptors.class) {
                sendFeedbackDescriptor = sendFeedbackMethod;
                if (sendFeedbackDescriptor == null) {
                    sendFeedbackDescriptor = MethodDescriptor.<SendFeedbackProto.SendFeedbackRequest, SendFeedbackProto.SendFeedbackResponse>newBuilder()
                        .setType(MethodDescriptor.MethodType.UNARY)
                        .setFullMethodName(MethodDescriptor.generateFullMethodName("services.customers", "sendfeedback"))
                        .setSampledToLocalTracing(true)
                        .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(SendFeedbackProto.SendFeedbackRequest.getDefaultInstance()))
                        .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(SendFeedbackProto.SendFeedbackResponse.getDefaultInstance()))
                        .build();
                    sendFeedbackMethod = sendFeedbackDescriptor;
                }
            }
        }
        return sendFeedbackDescriptor;
    }

    /**
     * Descriptor for "services.customers/bannerclick", mapping BannerClickRequest to
     * BannerClickResponse through lite protobuf marshallers.
     */
    public static MethodDescriptor<BannerClickProto.BannerClickRequest, BannerClickProto.BannerClickResponse> bannerClickDescriptor() {
        MethodDescriptor bannerClickDescriptor = bannerClickMethod;
        if (bannerClickDescriptor == null) {
            synchronized (CustomerServiceDescriptors.class) {
                bannerClickDescriptor = bannerClickMethod;
                if (bannerClickDescriptor == null) {
                    bannerClickDescriptor = MethodDescriptor.<BannerClickProto.BannerClickRequest, BannerClickProto.BannerClickResponse>newBuilder()
                        .setType(MethodDescriptor.MethodType.UNARY)
                        .setFullMethodName(MethodDescriptor.generateFullMethodName("services.customers", "bannerclick"))
                        .setSampledToLocalTracing(true)
                        .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(BannerClickProto.BannerClickRequest.getDefaultInstance()))
                        .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(BannerClickProto.BannerClickResponse.getDefaultInstance()))
                        .build();
                    bannerClickMethod = bannerClickDescriptor;
                }
            }
        }
        return bannerClickDescriptor;
    }

    /**
     * Descriptor for "services.customers/checkupdate". Building it touches the CheckUpdateProto
     * default instances, so those message classes are first needed here rather than when this
     * class loads.
     */
    public static MethodDescriptor<CheckUpdateProto.CheckUpdateRequest, CheckUpdateProto.CheckUpdateResponse> checkUpdateDescriptor() {
        MethodDescriptor checkUpdateDescriptor = checkUpdateMethod;
        if (checkUpdateDescriptor == null) {
            synchronized (CustomerServiceDescriptors.class) {
                checkUpdateDescriptor = checkUpdateMethod;
                if (checkUpdateDescriptor == null) {
                    checkUpdateDescriptor = MethodDescriptor.<CheckUpdateProto.CheckUpdateRequest, CheckUpdateProto.CheckUpdateResponse>newBuilder()
                        .setType(MethodDescriptor.MethodType.UNARY)
                        .setFullMethodName(MethodDescriptor.generateFullMethodName("services.customers", "checkupdate"))
                        .setSampledToLocalTracing(true)
                        .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(CheckUpdateProto.CheckUpdateRequest.getDefaultInstance()))
                        .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(CheckUpdateProto.CheckUpdateResponse.getDefaultInstance()))
                        .build();
                    checkUpdateMethod = checkUpdateDescriptor;
                }
            }
        }
        return checkUpdateDescriptor;
    }

    /**
     * Descriptor for "services.customers/rateus". If build() throws, nothing is stored, the
     * exception reaches the caller, and the next call retries the whole build.
     */
    public static MethodDescriptor<RateUsProto.RateUsRequest, RateUsProto.RateUsResponse> rateUsDescriptor() {
        MethodDescriptor rateUsDescriptor = rateUsMethod;
        if (rateUsDescriptor == null) {
            synchronized (CustomerServiceDescriptors.class) {
                rateUsDescriptor = rateUsMethod;
                if (rateUsDescriptor == null) {
                    rateUsDescriptor = MethodDescriptor.<RateUsProto.RateUsRequest, RateUsProto.RateUsResponse>newBuilder()
                        .setType(MethodDescriptor.MethodType.UNARY)
                        .setFullMethodName(MethodDescriptor.generateFullMethodName("services.customers", "rateus"))
                        .setSampledToLocalTracing(true)
                        .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(RateUsProto.RateUsRequest.getDefaultInstance()))
                        .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(RateUsProto.RateUsResponse.getDefaultInstance()))
                        .build();
                    rateUsMethod = rateUsDescriptor;
                }
            }
        }
        return rateUsDescriptor;
    }

    /**
     * Descriptor for "services.customers/loginwithotp". Its accessor takes the same class lock as
     * the otp-related accessors above, so first-time builds of these run one after another.
     */
    public static MethodDescriptor<LoginWithOtpProto.LoginWithOtpRequest, LoginWithOtpProto.LoginWithOtpResponse> loginWithOtpDescriptor() {
        MethodDescriptor loginWithOtpDescriptor = loginWithOtpMethod;
        if (loginWithOtpDescriptor == null) {
            synchronized (CustomerServiceDescriptors.class) {
                loginWithOtpDescriptor = loginWithOtpMethod;
                if (loginWithOtpDescriptor == null) {
                    loginWithOtpDescriptor = MethodDescriptor.<LoginWithOtpProto.LoginWithOtpRequest, LoginWithOtpProto.LoginWithOtpResponse>newBuilder()
                        .setType(MethodDescriptor.MethodType.UNARY)
                        .setFullMethodName(MethodDescriptor.generateFullMethodName("services.customers", "loginwithotp"))
                        .setSampledToLocalTracing(true)
                        .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(LoginWithOtpProto.LoginWithOtpRequest.getDefaultInstance()))
                        .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(LoginWithOtpProto.LoginWithOtpResponse.getDefaultInstance()))
                        .build();
                    loginWithOtpMethod = loginWithOtpDescriptor;
                }
            }
        }
        return loginWithOtpDescriptor;
    }

    /**
     * Descriptor for "services.customers/getupdatemobileotp". The separate field means building it
     * leaves the updatemobile descriptor below unbuilt until that one is itself requested.
     */
    public static MethodDescriptor<GetUpdateMobileOtpProto.GetUpdateMobileOtpRequest, GetUpdateMobileOtpProto.GetUpdateMobileOtpResponse> getUpdateMobileOtpDescriptor() {
        MethodDescriptor getUpdateMobileOtpDescriptor = getUpdateMobileOtpMethod;
        if (getUpdateMobileOtpDescriptor == null) {
            synchronized (CustomerServiceDescriptors.class) {
                getUpdateMobileOtpDescriptor = getUpdateMobileOtpMethod;
                if (getUpdateMobileOtpDescriptor == null) {
                    getUpdateMobileOtpDescriptor = MethodDescriptor.<GetUpdateMobileOtpProto.GetUpdateMobileOtpRequest, GetUpdateMobileOtpProto.GetUpdateMobileOtpResponse>newBuilder()
                        .setType(MethodDescriptor.MethodType.UNARY)
                        .setFullMethodName(MethodDescriptor.generateFullMethodName("services.customers", "getupdatemobileotp"))
                        .setSampledToLocalTracing(true)
                        .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(GetUpdateMobileOtpProto.GetUpdateMobileOtpRequest.getDefaultInstance()))
                        .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(GetUpdateMobileOtpProto.GetUpdateMobileOtpResponse.getDefaultInstance()))
                        .build();
                    getUpdateMobileOtpMethod = getUpdateMobileOtpDescriptor;
                }
            }
        }
        return getUpdateMobileOtpDescriptor;
    }

    /**
     * Descriptor for "services.customers/updatemobile", pairing UpdateMobileRequest with
     * UpdateMobileResponse. Its cache slot is independent of every other field.
     */
    public static MethodDescriptor<UpdateMobileProto.UpdateMobileRequest, UpdateMobileProto.UpdateMobileResponse> updateMobileDescriptor() {
        MethodDescriptor updateMobileDescriptor = updateMobileMethod;
        if (updateMobileDescriptor == null) {
            synchronized (CustomerServiceDescriptors.class) {
                updateMobileDescriptor = updateMobileMethod;
                if (updateMobileDescriptor == null) {
                    updateMobileDescriptor = MethodDescriptor.<UpdateMobileProto.UpdateMobileRequest, UpdateMobileProto.UpdateMobileResponse>newBuilder()
                        .setType(MethodDescriptor.MethodType.UNARY)
                        .setFullMethodName(MethodDescriptor.generateFullMethodName("services.customers", "updatemobile"))
                        .setSampledToLocalTracing(true)
                        .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(UpdateMobileProto.UpdateMobileRequest.getDefaultInstance()))
                        .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(UpdateMobileProto.UpdateMobileResponse.getDefaultInstance()))
                        .build();
                    updateMobileMethod = updateMobileDescriptor;
                }
            }
        }
        return updateMobileDescriptor;
    }

    /**
     * Descriptor for "services.customers/getservertime". Like the rest, it is created on demand;
     * loading CustomerServiceDescriptors alone builds none of the eighteen.
     */
    public static MethodDescriptor<GetServerTimeProto.GetServerTimeRequest, GetServerTimeProto.GetServerTimeResponse> getServerTimeDescriptor() {
        MethodDescriptor getServerTimeDescriptor = getServerTimeMethod;
        if (getServerTimeDescriptor == null) {
            synchronized (CustomerServiceDescriptors.class) {
                getServerTimeDescriptor = getServerTimeMethod;
                if (getServerTimeDescriptor == null) {
                    getServerTimeDescriptor = MethodDescriptor.<GetServerTimeProto.GetServerTimeRequest, GetServerTimeProto.GetServerTimeResponse>newBuilder()
                        .setType(MethodDescriptor.MethodType.UNARY)
                        .setFullMethodName(MethodDescriptor.generateFullMethodName("services.customers", "getservertime"))
                        .setSampledToLocalTracing(true)
                        .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(GetServerTimeProto.GetServerTimeRequest.getDefaultInstance()))
                        .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(GetServerTimeProto.GetServerTimeResponse.getDefaultInstance()))
                        .build();
                    getServerTimeMethod = getServerTimeDescriptor;
                }
            }
        }
        return getServerTimeDescriptor;
    }

    /**
     * Descriptor for "services.customers/verifypincode", the last of the eighteen accessors, all
     * built with identical settings apart from the name and message types.
     */
    public static MethodDescriptor<VerifyPinCodeProto.VerifyPinCodeRequest, VerifyPinCodeProto.VerifyPinCodeResponse> verifyPinCodeDescriptor() {
        MethodDescriptor verifyPinCodeDescriptor = verifyPinCodeMethod;
        if (verifyPinCodeDescriptor == null) {
            synchronized (CustomerServiceDescriptors.class) {
                verifyPinCodeDescriptor = verifyPinCodeMethod;
                if (verifyPinCodeDescriptor == null) {
                    verifyPinCodeDescriptor = MethodDescriptor.<VerifyPinCodeProto.VerifyPinCodeRequest, VerifyPinCodeProto.VerifyPinCodeResponse>newBuilder()
                        .setType(MethodDescriptor.MethodType.UNARY)
                        .setFullMethodName(MethodDescriptor.generateFullMethodName("services.customers", "verifypincode"))
                        .setSampledToLocalTracing(true)
                        .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(VerifyPinCodeProto.VerifyPinCodeRequest.getDefaultInstance()))
                        .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(VerifyPinCodeProto.VerifyPinCodeResponse.getDefaultInstance()))
                        .build();
                    verifyPinCodeMethod = verifyPinCodeDescriptor;
                }
            }
        }
        return verifyPinCodeDescriptor;
    }

    /**
     * Creates a stub with default call options. The given channel carries every call of this stub
     * and of any copies derived from it, and closing the channel stays with the caller.
     */
    public static CustomerStub newStub(Channel channel) {
        return new CustomerStub(channel);
    }

    /**
     * Immutable client for the eighteen calls. AbstractStub's option methods return fresh
     * instances through build, so setting a deadline or other option never alters a stub that is
     * already in use.
     */
    public static final class CustomerStub extends AbstractStub<CustomerStub> {
        /**
         * Private, so instances come only from newStub or from build.
         */
        private CustomerStub(Channel channel) {
            super(channel);
        }

        /**
         * Called only by build, to carry changed call options into a fresh stub on the same
         * channel.
         */
        private CustomerStub(Channel channel, CallOptions callOptions) {
            super(channel, callOptions);
        }


        /**
         * AbstractStub invokes this for each option change. Returning a new CustomerStub rather
         * than this object keeps earlier stubs' options unchanged.
         */
        @Override
        protected CustomerStub build(Channel channel, CallOptions callOptions) {
            return new CustomerStub(channel, callOptions);
        }

        public IsRegisteredProto.IsRegisteredResponse isRegistered(IsRegisteredProto.IsRegisteredRequest request) {
            // Blocks until the isregistered reply arrives; a non-OK status surfaces as
            // StatusRuntimeException instead of a return value.
            return io.grpc.stub.ClientCalls.blockingUnaryCall(getChannel(), CustomerServiceDescriptors.isRegisteredDescriptor(), getCallOptions(), request);
        }

        public GetOtpProto.AuthResult getOtp(GetOtpProto.GetOtpRequest request) {
            // The descriptor accessor is called on every invocation, but after the first call it
            // costs only a volatile read.
            return io.grpc.stub.ClientCalls.blockingUnaryCall(getChannel(), CustomerServiceDescriptors.getOtpDescriptor(), getCallOptions(), request);
        }

        public RegisterProto.RegisterResponse register(RegisterProto.RegisterRequest request) {
            // Any deadline set through the stub's call options bounds how long this register call
            // can block before it fails with DEADLINE_EXCEEDED.
            return io.grpc.stub.ClientCalls.blockingUnaryCall(getChannel(), CustomerServiceDescriptors.registerDescriptor(), getCallOptions(), request);
        }

        public OtpResendResponse.OtpResendPayload resendOtp(OtpResendResponse.ResendOtpRequest request) {
            // Returns an OtpResendPayload, the reply type fixed by resendOtpDescriptor; a mismatch
            // there would break parsing of the reply.
            return io.grpc.stub.ClientCalls.blockingUnaryCall(getChannel(), CustomerServiceDescriptors.resendOtpDescriptor(), getCallOptions(), request);
        }

        public VerifyOtpProto.VerifyOtpResponse verifyOtp(VerifyOtpProto.VerifyOtpRequest request) {
            // Sends exactly one VerifyOtpRequest and waits for exactly one reply, as the unary
            // descriptor declares.
            return io.grpc.stub.ClientCalls.blockingUnaryCall(getChannel(), CustomerServiceDescriptors.verifyOtpDescriptor(), getCallOptions(), request);
        }

        public ChangePasswordProto.ChangePasswordResponse changePassword(ChangePasswordProto.ChangePasswordRequest request) {
            // Runs on the calling thread, so calling it from a thread that must stay responsive
            // stalls that thread for the whole round trip.
            return io.grpc.stub.ClientCalls.blockingUnaryCall(getChannel(), CustomerServiceDescriptors.changePasswordDescriptor(), getCallOptions(), request);
        }

        public GetProfileProto.GetProfileResponse getProfile(GetProfileProto.GetProfileRequest request) {
            // The channel and call options come from this stub instance, so copies made with
            // different options call getprofile differently.
            return io.grpc.stub.ClientCalls.blockingUnaryCall(getChannel(), CustomerServiceDescriptors.getProfileDescriptor(), getCallOptions(), request);
        }

        public UpdateProfileProto.UpdateProfileResponse updateProfile(UpdateProfileProto.UpdateProfileRequest request) {
            // The response is whatever the server returns for updateprofile; failures arrive only
            // as exceptions, never as a null result from this method.
            return io.grpc.stub.ClientCalls.blockingUnaryCall(getChannel(), CustomerServiceDescriptors.updateProfileDescriptor(), getCallOptions(), request);
        }

        public SendVerificationEmailProto.SendVerificationEmailResponse sendVerificationEmail(SendVerificationEmailProto.SendVerificationEmailRequest request) {
            // Uses the sendverificationemail descriptor, which is built on the first call here if
            // no earlier call has built it.
            return io.grpc.stub.ClientCalls.blockingUnaryCall(getChannel(), CustomerServiceDescriptors.sendVerificationEmailDescriptor(), getCallOptions(), request);
        }

        public SendFeedbackProto.SendFeedbackResponse sendFeedback(SendFeedbackProto.SendFeedbackRequest request) {
            // Carries SendFeedbackRequest over the shared channel; concurrent calls on one stub
            // are independent calls on that channel.
            return io.grpc.stub.ClientCalls.blockingUnaryCall(getChannel(), CustomerServiceDescriptors.sendFeedbackDescriptor(), getCallOptions(), request);
        }

        public BannerClickProto.BannerClickResponse bannerClick(BannerClickProto.BannerClickRequest request) {
            // Blocks like the others; interrupting the waiting thread cancels the call and
            // surfaces as an exception.
            return io.grpc.stub.ClientCalls.blockingUnaryCall(getChannel(), CustomerServiceDescriptors.bannerClickDescriptor(), getCallOptions(), request);
        }

        public CheckUpdateProto.CheckUpdateResponse checkUpdate(CheckUpdateProto.CheckUpdateRequest request) {
            // The reply type CheckUpdateResponse is parsed with the marshaller prepared in
            // checkUpdateDescriptor.
            return io.grpc.stub.ClientCalls.blockingUnaryCall(getChannel(), CustomerServiceDescriptors.checkUpdateDescriptor(), getCallOptions(), request);
        }

        public RateUsProto.RateUsResponse rateUs(RateUsProto.RateUsRequest request) {
            // Any failure of the rateus call, including transport errors, is reported as
            // StatusRuntimeException carrying the gRPC status.
            return io.grpc.stub.ClientCalls.blockingUnaryCall(getChannel(), CustomerServiceDescriptors.rateUsDescriptor(), getCallOptions(), request);
        }

        public LoginWithOtpProto.LoginWithOtpResponse loginWithOtp(LoginWithOtpProto.LoginWithOtpRequest request) {
            // Sends LoginWithOtpRequest to "services.customers/loginwithotp" and returns the
            // single LoginWithOtpResponse.
            return io.grpc.stub.ClientCalls.blockingUnaryCall(getChannel(), CustomerServiceDescriptors.loginWithOtpDescriptor(), getCallOptions(), request);
        }

        public GetUpdateMobileOtpProto.GetUpdateMobileOtpResponse getUpdateMobileOtp(GetUpdateMobileOtpProto.GetUpdateMobileOtpRequest request) {
            // Uses the getupdatemobileotp descriptor; the request and reply types here must match
            // that descriptor's type arguments.
            return io.grpc.stub.ClientCalls.blockingUnaryCall(getChannel(), CustomerServiceDescriptors.getUpdateMobileOtpDescriptor(), getCallOptions(), request);
        }

        public UpdateMobileProto.UpdateMobileResponse updateMobile(UpdateMobileProto.UpdateMobileRequest request) {
            // Issues updatemobile with this stub's call options, such as deadline, compression or
            // credentials, where they have been set.
            return io.grpc.stub.ClientCalls.blockingUnaryCall(getChannel(), CustomerServiceDescriptors.updateMobileDescriptor(), getCallOptions(), request);
        }

        public GetServerTimeProto.GetServerTimeResponse getServerTime(GetServerTimeProto.GetServerTimeRequest request) {
            // Returns the server's GetServerTimeResponse; the time it carries reflects the moment
            // the server answered, not the moment this blocking wait ends.
            return io.grpc.stub.ClientCalls.blockingUnaryCall(getChannel(), CustomerServiceDescriptors.getServerTimeDescriptor(), getCallOptions(), request);
        }

        public VerifyPinCodeProto.VerifyPinCodeResponse verifyPinCode(VerifyPinCodeProto.VerifyPinCodeRequest request) {
            // The final stub method; like the other seventeen, it simply binds its descriptor, the
            // channel, the options and the request into one blocking unary call.
            return io.grpc.stub.ClientCalls.blockingUnaryCall(getChannel(), CustomerServiceDescriptors.verifyPinCodeDescriptor(), getCallOptions(), request);
        }
    }

    private CustomerServiceDescriptors() {
    }
}
