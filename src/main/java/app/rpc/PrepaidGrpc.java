/*
 * Client-side gRPC bindings for the services.prepaid service: nine lazily built method
 * descriptors, one per remote call, and a blocking stub that sends requests through them. A caller
 * gets a stub from newStub with a Channel. Each stub method then fetches its descriptor and hands
 * it, the stub's channel and its CallOptions to blockingUnaryCall. A descriptor is created on
 * first use and cached in a volatile static field shared by every stub and thread in the process,
 * while each stub holds only its channel and options. Every call here is unary: one protobuf-lite
 * message goes out, one comes back, and the calling thread waits for the reply or the failure.
 */
package app.rpc;

import static io.grpc.MethodDescriptor.generateFullMethodName;
import static io.grpc.stub.ClientCalls.blockingUnaryCall;

/**
 * Each remote method has a public getter paired with a private volatile field that caches its
 * descriptor; every field starts null and is filled at most once by its getter.
 */
public final class PrepaidGrpc {

  /**
   * Private so the class works only as a namespace for the static descriptor getters and the stub
   * factory.
   */
  private PrepaidGrpc() {}

  /**
   * Returns the descriptor for services.prepaid/getbalances, the string generateFullMethodName
   * forms by joining service and method with a slash. It takes Layout.Info requests and gives
   * Layout.Report responses, while the other calls here use types from prepaid.* packages.
   */
  public static io.grpc.MethodDescriptor<app.messages.Layout.Info,
      app.messages.Layout.Report> getBalancesMethod() {
    // Reading the volatile field once into a local keeps the fast path, taken on every call after
    // the first, to a single volatile read with no lock.
    io.grpc.MethodDescriptor<app.messages.Layout.Info, app.messages.Layout.Report> getBalancesMethod;
    // First check without the lock; a non-null value means an earlier call already published the
    // descriptor.
    if ((getBalancesMethod = PrepaidGrpc.getBalancesMethod) == null) {
      // All nine getters lock the same class monitor, so first-time creation of any two
      // descriptors is serialised, not just two builds of this one.
      synchronized (PrepaidGrpc.class) {
        // Second check under the lock: a thread that waited here while another thread built the
        // descriptor takes that instance instead of building a duplicate.
        if ((getBalancesMethod = PrepaidGrpc.getBalancesMethod) == null) {
          // The builder marks the call UNARY, opts it into local trace sampling and derives each
          // marshaller from a default instance, whose parser decodes incoming bytes into that
          // exact message class. The chained assignment stores the result in both the field and
          // the local. Because build() finishes before the volatile write, a thread that later
          // reads the field sees a fully built descriptor.
          PrepaidGrpc.getBalancesMethod = getBalancesMethod = 
              io.grpc.MethodDescriptor.<app.messages.Layout.Info, app.messages.Layout.Report>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(generateFullMethodName(
                      "services.prepaid", "getbalances"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                      app.messages.Layout.Info.getDefaultInstance()))
                  .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                      app.messages.Layout.Report.getDefaultInstance()))
                  .build();
        }
      }
    }
    // Returns the local rather than re-reading the field, so the result is the instance this call
    // either found or made.
    return getBalancesMethod;
  }
  /**
   * Cache for the getbalances descriptor. The volatile modifier is what lets the unlocked first
   * check in the getter rely on seeing a completely constructed object.
   */
  private static volatile io.grpc.MethodDescriptor<app.messages.Layout.Info,
      app.messages.Layout.Report> getBalancesMethod;

  /**
   * Wraps the channel with default CallOptions, which carry no deadline. Nothing in the stub shuts
   * the channel down, so that is left to whoever created it.
   */
  public static PrepaidStub newStub(io.grpc.Channel channel) {
    return new PrepaidStub(channel);
  }

  /**
   * Same double-checked construction, for services.prepaid/getcashback with CashbackRequest in and
   * CashbackResponse out.
   */
  public static io.grpc.MethodDescriptor<prepaid.getcashback.CashbackProto.CashbackRequest,
      prepaid.getcashback.CashbackProto.CashbackResponse> getCashbackMethod() {
    io.grpc.MethodDescriptor<prepaid.getcashback.CashbackProto.CashbackRequest, prepaid.getcashback.CashbackProto.CashbackResponse> getCashbackMethod;
    if ((getCashbackMethod = PrepaidGrpc.getCashbackMethod) == null) {
      synchronized (PrepaidGrpc.class) {
        if ((getCashbackMethod = PrepaidGrpc.getCashbackMethod) == null) {
          PrepaidGrpc.getCashbackMethod = getCashbackMethod = 
              io.grpc.MethodDescriptor.<prepaid.getcashback.CashbackProto.CashbackRequest, prepaid.getcashback.CashbackProto.CashbackResponse>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(generateFullMethodName(
                      "services.prepaid", "getcashback"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                      prepaid.getcashback.CashbackProto.CashbackRequest.getDefaultInstance()))
                  .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                      prepaid.getcashback.CashbackProto.CashbackResponse.getDefaultInstance()))
                  .build();
        }
      }
    }
    return getCashbackMethod;
  }
  /**
   * Cache for the getcashback descriptor; null until getCashbackMethod first runs.
   */
  private static volatile io.grpc.MethodDescriptor<prepaid.getcashback.CashbackProto.CashbackRequest,
      prepaid.getcashback.CashbackProto.CashbackResponse> getCashbackMethod;

  /**
   * Descriptor for services.prepaid/gethistory. The response is a single Batch message, because
   * the call is unary rather than a server stream.
   */
  public static io.grpc.MethodDescriptor<prepaid.gethistory.HistoryProto.HistoryRequest,
      prepaid.gethistory.HistoryProto.Batch> getHistoryMethod() {
    io.grpc.MethodDescriptor<prepaid.gethistory.HistoryProto.HistoryRequest, prepaid.gethistory.HistoryProto.Batch> getHistoryMethod;
    if ((getHistoryMethod = PrepaidGrpc.getHistoryMethod) == null) {
      synchronized (PrepaidGrpc.class) {
        if ((getHistoryMethod = PrepaidGrpc.getHistoryMethod) == null) {
          PrepaidGrpc.getHistoryMethod = getHistoryMethod = 
              io.grpc.MethodDescriptor.<prepaid.gethistory.HistoryProto.HistoryRequest, prepaid.gethistory.HistoryProto.Batch>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(generateFullMethodName(
                      "services.prepaid", "gethistory"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                      prepaid.gethistory.HistoryProto.HistoryRequest.getDefaultInstance()))
                  .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                      prepaid.gethistory.HistoryProto.Batch.getDefaultInstance()))
                  .build();
        }
      }
    }
    return getHistoryMethod;
  }
  /**
   * Cache for the gethistory descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<prepaid.gethistory.HistoryProto.HistoryRequest,
      prepaid.gethistory.HistoryProto.Batch> getHistoryMethod;

  /**
   * Descriptor for services.prepaid/setpriority, pairing SetPriorityRequest with PriorityResponse;
   * its construction matches the other getters.
   */
  public static io.grpc.MethodDescriptor<prepaid.setpriority.SetPriorityProto.SetPriorityRequest,
      prepaid.setpriority.SetPriorityProto.PriorityResponse> getSetPriorityMethod() {
    io.grpc.MethodDescriptor<prepaid.setpriority.SetPriorityProto.SetPriorityRequest, prepaid.setpriority.SetPriorityProto.PriorityResponse> getSetPriorityMethod;
    if ((getSetPriorityMethod = PrepaidGrpc.getSetPriorityMethod) == null) {
      synchronized (PrepaidGrpc.class) {
        if ((getSetPriorityMethod = PrepaidGrpc.getSetPriorityMethod) == null) {
          PrepaidGrpc.getSetPriorityMethod = getSetPriorityMethod = 
              io.grpc.MethodDescriptor.<prepaid.setpriority.SetPriorityProto.SetPriorityRequest, prepaid.setpriority.SetPriorityProto.PriorityResponse>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(generateFullMethodName(
                      "services.prepaid", "setpriority"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                      prepaid.setpriority.SetPriorityProto.SetPriorityRequest.getDefaultInstance()))
                  .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                      prepaid.setpriority.SetPriorityProto.PriorityResponse.getDefaultInstance()))
                  .build();
        }
      }
    }
    return getSetPriorityMethod;
  }
  /**
   * Cache for the setpriority descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<prepaid.setpriority.SetPriorityProto.SetPriorityRequest,
      prepaid.setpriority.SetPriorityProto.PriorityResponse> getSetPriorityMethod;

  /**
   * Descriptor for services.prepaid/getebill; the reply type is DownloadInfoResponse, a message
   * distinct from the BillsResponse used by getebilllist.
   */
  public static io.grpc.MethodDescriptor<prepaid.getebill.EbillProto.EbillRequest,
      prepaid.getebill.EbillProto.DownloadInfoResponse> getEbillMethod() {
    io.grpc.MethodDescriptor<prepaid.getebill.EbillProto.EbillRequest, prepaid.getebill.EbillProto.DownloadInfoResponse> getEbillMethod;
    if ((getEbillMethod = PrepaidGrpc.getEbillMethod) == null) {
      synchronized (PrepaidGrpc.class) {
        if ((getEbillMethod = PrepaidGrpc.getEbillMethod) == null) {
          PrepaidGrpc.getEbillMethod = getEbillMethod = 
              io.grpc.MethodDescriptor.<prepaid.getebill.EbillProto.EbillRequest, prepaid.getebill.EbillProto.DownloadInfoResponse>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(generateFullMethodName(
                      "services.prepaid", "getebill"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                      prepaid.getebill.EbillProto.EbillRequest.getDefaultInstance()))
                  .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                      prepaid.getebill.EbillProto.DownloadInfoResponse.getDefaultInstance()))
                  .build();
        }
      }
    }
    return getEbillMethod;
  }
  /**
   * Cache for the getebill descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<prepaid.getebill.EbillProto.EbillRequest,
      prepaid.getebill.EbillProto.DownloadInfoResponse> getEbillMethod;

  /**
   * Descriptor for services.prepaid/getebilllist with EbillListRequest in and BillsResponse out.
   */
  public static io.grpc.MethodDescriptor<prepaid.getebilllist.EbillListProto.EbillListRequest,
      prepaid.getebilllist.EbillListProto.BillsResponse> getEbillListMethod() {
    io.grpc.MethodDescriptor<prepaid.getebilllist.EbillListProto.EbillListRequest, prepaid.getebilllist.EbillListProto.BillsResponse> getEbillListMethod;
    if ((getEbillListMethod = PrepaidGrpc.getEbillListMethod) == null) {
      synchronized (PrepaidGrpc.class) {
        if ((getEbillListMethod = PrepaidGrpc.getEbillListMethod) == null) {
          PrepaidGrpc.getEbillListMethod = getEbillListMethod = 
              io.grpc.MethodDescriptor.<prepaid.getebilllist.EbillListProto.EbillListRequest, prepaid.getebilllist.EbillListProto.BillsResponse>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(generateFullMethodName(
                      "services.prepaid", "getebilllist"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                      prepaid.getebilllist.EbillListProto.EbillListRequest.getDefaultInstance()))
                  .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                      prepaid.getebilllist.EbillListProto.BillsResponse.getDefaultInstance()))
                  .build();
        }
      }
    }
    return getEbillListMethod;
  }
  /**
   * Cache for the getebilllist descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<prepaid.getebilllist.EbillListProto.EbillListRequest,
      prepaid.getebilllist.EbillListProto.BillsResponse> getEbillListMethod;

  /**
   * Descriptor for services.prepaid/gettransactiondetails, whose response type is the singular
   * TransactionDetailResponse.
   */
  public static io.grpc.MethodDescriptor<prepaid.gettransactiondetails.TransactionDetailsProto.TransactionDetailsRequest,
      prepaid.gettransactiondetails.TransactionDetailsProto.TransactionDetailResponse> getTransactionDetailsMethod() {
    io.grpc.MethodDescriptor<prepaid.gettransactiondetails.TransactionDetailsProto.TransactionDetailsRequest, prepaid.gettransactiondetails.TransactionDetailsProto.TransactionDetailResponse> getTransactionDetailsMethod;
    if ((getTransactionDetailsMethod = PrepaidGrpc.getTransactionDetailsMethod) == null) {
      synchronized (PrepaidGrpc.class) {
        if ((getTransactionDetailsMethod = PrepaidGrpc.getTransactionDetailsMethod) == null) {
          PrepaidGrpc.getTransactionDetailsMethod = getTransactionDetailsMethod = 
              io.grpc.MethodDescriptor.<prepaid.gettransactiondetails.TransactionDetailsProto.TransactionDetailsRequest, prepaid.gettransactiondetails.TransactionDetailsProto.TransactionDetailResponse>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(generateFullMethodName(
                      "services.prepaid", "gettransactiondetails"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                      prepaid.gettransactiondetails.TransactionDetailsProto.TransactionDetailsRequest.getDefaultInstance()))
                  .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                      prepaid.gettransactiondetails.TransactionDetailsProto.TransactionDetailResponse.getDefaultInstance()))
                  .build();
        }
      }
    }
    return getTransactionDetailsMethod;
  }
  /**
   * Cache for the gettransactiondetails descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<prepaid.gettransactiondetails.TransactionDetailsProto.TransactionDetailsRequest,
      prepaid.gettransactiondetails.TransactionDetailsProto.TransactionDetailResponse> getTransactionDetailsMethod;

  /**
   * Lazily builds the descriptor whose full name joins services.prepaid with the method string
   * below, pairing the request and response types of the matching proto package.
   */
  public static io.grpc.MethodDescriptor<prepaid.getfisdominvestment.FisdomInvestmentProto.FisdomInvestmentRequest,
      prepaid.getfisdominvestment.FisdomInvestmentProto.FisdomInvestmentResponse> getFisdomInvestmentMethod() {
    io.grpc.MethodDescriptor<prepaid.getfisdominvestment.FisdomInvestmentProto.FisdomInvestmentRequest, prepaid.getfisdominvestment.FisdomInvestmentProto.FisdomInvestmentResponse> getFisdomInvestmentMethod;
    if ((getFisdomInvestmentMethod = PrepaidGrpc.getFisdomInvestmentMethod) == null) {
      synchronized (PrepaidGrpc.class) {
        if ((getFisdomInvestmentMethod = PrepaidGrpc.getFisdomInvestmentMethod) == null) {
          PrepaidGrpc.getFisdomInvestmentMethod = getFisdomInvestmentMethod = 
              io.grpc.MethodDescriptor.<prepaid.getfisdominvestment.FisdomInvestmentProto.FisdomInvestmentRequest, prepaid.getfisdominvestment.FisdomInvestmentProto.FisdomInvestmentResponse>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(generateFullMethodName(
                      "services.prepaid", "getfisdominvestment"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                      prepaid.getfisdominvestment.FisdomInvestmentProto.FisdomInvestmentRequest.getDefaultInstance()))
                  .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                      prepaid.getfisdominvestment.FisdomInvestmentProto.FisdomInvestmentResponse.getDefaultInstance()))
                  .build();
        }
      }
    }
    return getFisdomInvestmentMethod;
  }
  /**
   * Cache for the descriptor built just above.
   */
  private static volatile io.grpc.MethodDescriptor<prepaid.getfisdominvestment.FisdomInvestmentProto.FisdomInvestmentRequest,
      prepaid.getfisdominvestment.FisdomInvestmentProto.FisdomInvestmentResponse> getFisdomInvestmentMethod;

  /**
   * Descriptor for services.prepaid/getstaggeredcashback. Its reply is CashbackDetailsResponse,
   * not the CashbackResponse of getcashback, so the two calls are not interchangeable.
   */
  public static io.grpc.MethodDescriptor<prepaid.getstaggeredcashback.StaggeredCashbackProto.StaggeredCashbackRequest,
      prepaid.getstaggeredcashback.StaggeredCashbackProto.CashbackDetailsResponse> getStaggeredCashbackMethod() {
    io.grpc.MethodDescriptor<prepaid.getstaggeredcashback.StaggeredCashbackProto.StaggeredCashbackRequest, prepaid.getstaggeredcashback.StaggeredCashbackProto.CashbackDetailsResponse> getStaggeredCashbackMethod;
    if ((getStaggeredCashbackMethod = PrepaidGrpc.getStaggeredCashbackMethod) == null) {
      synchronized (PrepaidGrpc.class) {
        if ((getStaggeredCashbackMethod = PrepaidGrpc.getStaggeredCashbackMethod) == null) {
          PrepaidGrpc.getStaggeredCashbackMethod = getStaggeredCashbackMethod = 
              io.grpc.MethodDescriptor.<prepaid.getstaggeredcashback.StaggeredCashbackProto.StaggeredCashbackRequest, prepaid.getstaggeredcashback.StaggeredCashbackProto.CashbackDetailsResponse>newBuilder()
                  .setType(io.grpc.MethodDescriptor.MethodType.UNARY)
                  .setFullMethodName(generateFullMethodName(
                      "services.prepaid", "getstaggeredcashback"))
                  .setSampledToLocalTracing(true)
                  .setRequestMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                      prepaid.getstaggeredcashback.StaggeredCashbackProto.StaggeredCashbackRequest.getDefaultInstance()))
                  .setResponseMarshaller(io.grpc.protobuf.lite.ProtoLiteUtils.marshaller(
                      prepaid.getstaggeredcashback.StaggeredCashbackProto.CashbackDetailsResponse.getDefaultInstance()))
                  .build();
        }
      }
    }
    return getStaggeredCashbackMethod;
  }
  /**
   * Cache for the getstaggeredcashback descriptor.
   */
  private static volatile io.grpc.MethodDescriptor<prepaid.getstaggeredcashback.StaggeredCashbackProto.StaggeredCashbackRequest,
      prepaid.getstaggeredcashback.StaggeredCashbackProto.CashbackDetailsResponse> getStaggeredCashbackMethod;

  /**
   * Each with* method inherited from AbstractStub returns a new stub made through build and leaves
   * this instance unchanged, so options set on a copy never leak back to the original.
   */
  public static final class PrepaidStub extends io.grpc.stub.AbstractStub<PrepaidStub> {
    /**
     * Used only by newStub, so the stub starts with default CallOptions.
     */
    private PrepaidStub(io.grpc.Channel channel) {
      super(channel);
    }

    /**
     * Used by build to carry the channel forward with changed options, such as a deadline or
     * interceptors added through the with* methods.
     */
    private PrepaidStub(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      super(channel, callOptions);
    }

    /**
     * AbstractStub calls this to make the modified copy. It must return this concrete type so that
     * the copy still has the call methods below.
     */
    @java.lang.Override
    protected PrepaidStub build(io.grpc.Channel channel,
        io.grpc.CallOptions callOptions) {
      return new PrepaidStub(channel, callOptions);
    }

    /**
     * Sends one Info and blocks until a Report arrives. A non-OK status from the server or channel
     * is thrown here as a StatusRuntimeException, not returned.
     */
    public app.messages.Layout.Report getBalances(app.messages.Layout.Info request) {
      return blockingUnaryCall(
          getChannel(), getBalancesMethod(), getCallOptions(), request);
    }

    /**
     * With the default CallOptions from newStub there is no deadline, so this call waits as long
     * as the server takes; a stub from withDeadlineAfter bounds it.
     */
    public prepaid.getcashback.CashbackProto.CashbackResponse getCashback(prepaid.getcashback.CashbackProto.CashbackRequest request) {
      return blockingUnaryCall(
          getChannel(), getCashbackMethod(), getCallOptions(), request);
    }

    /**
     * The descriptor getter runs on every call, but after the first it costs only one volatile
     * read.
     */
    public prepaid.gethistory.HistoryProto.Batch getHistory(prepaid.gethistory.HistoryProto.HistoryRequest request) {
      return blockingUnaryCall(
          getChannel(), getHistoryMethod(), getCallOptions(), request);
    }

    /**
     * Blocks the calling thread, so calling this from a thread that must stay responsive stalls
     * that thread until the reply comes.
     */
    public prepaid.getebill.EbillProto.DownloadInfoResponse getEbill(prepaid.getebill.EbillProto.EbillRequest request) {
      return blockingUnaryCall(
          getChannel(), getEbillMethod(), getCallOptions(), request);
    }

    /**
     * Returns the whole BillsResponse at once; the list arrives in one message, not incrementally.
     */
    public prepaid.getebilllist.EbillListProto.BillsResponse getEbillList(prepaid.getebilllist.EbillListProto.EbillListRequest request) {
      return blockingUnaryCall(
          getChannel(), getEbillListMethod(), getCallOptions(), request);
    }

    /**
     * Uses the options of this stub instance, so a copy made with different CallOptions sends with
     * its own settings.
     */
    public prepaid.gettransactiondetails.TransactionDetailsProto.TransactionDetailResponse getTransactionDetails(prepaid.gettransactiondetails.TransactionDetailsProto.TransactionDetailsRequest request) {
      return blockingUnaryCall(
          getChannel(), getTransactionDetailsMethod(), getCallOptions(), request);
    }

    /**
     * Same blocking unary pattern; the descriptor getter on first use also publishes it for every
     * other stub.
     */
    public prepaid.getfisdominvestment.FisdomInvestmentProto.FisdomInvestmentResponse getFisdomInvestment(prepaid.getfisdominvestment.FisdomInvestmentProto.FisdomInvestmentRequest request) {
      return blockingUnaryCall(
          getChannel(), getFisdomInvestmentMethod(), getCallOptions(), request);
    }

    /**
     * Errors surface as exceptions as in the other methods; a reply always arrives as
     * CashbackDetailsResponse.
     */
    public prepaid.getstaggeredcashback.StaggeredCashbackProto.CashbackDetailsResponse getStaggeredCashback(prepaid.getstaggeredcashback.StaggeredCashbackProto.StaggeredCashbackRequest request) {
      return blockingUnaryCall(
          getChannel(), getStaggeredCashbackMethod(), getCallOptions(), request);
    }

    /**
     * Listed last but maps to the setpriority descriptor; any server-side change it requests is
     * complete or failed by the time this returns or throws, as far as the status reports.
     */
    public prepaid.setpriority.SetPriorityProto.PriorityResponse setPriority(prepaid.setpriority.SetPriorityProto.SetPriorityRequest request) {
      return blockingUnaryCall(
          getChannel(), getSetPriorityMethod(), getCallOptions(), request);
    }
  }

}
