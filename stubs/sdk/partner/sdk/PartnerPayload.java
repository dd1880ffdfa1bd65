package partner.sdk;

/**
 * Stand-in for the payload the investment partner's SDK hands back: the partner's session token.
 */
public class PartnerPayload {
    private final String token;

    public PartnerPayload(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
