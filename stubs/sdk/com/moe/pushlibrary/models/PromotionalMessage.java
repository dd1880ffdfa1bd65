// Stand-in for MoEngage's inbox message model (the MoEngage SDK is not served by any registry here).
package com.moe.pushlibrary.models;

import org.json.JSONObject;

public class PromotionalMessage {
    public long _id;
    public JSONObject msg_details;
}
