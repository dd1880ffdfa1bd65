package ai.welraro.android.sdk.internal;

import ai.welraro.android.sdk.data.api.hsl.Actionable;
import ai.welraro.android.sdk.data.api.hsl.BaseSmartActionModel;
import ai.welraro.android.sdk.data.api.model.TextSmartActionData;
import ai.welraro.android.sdk.data.api.model.carousel.CarouselData;
import ai.welraro.android.sdk.data.api.model.carousel.CarouselItem;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.List;

/**
 * Reads a smart action (HSL) chat's body and the parts the notifications show.
 */
public final class HslJsonParser {

    private HslJsonParser() {
    }

    /** The body's smart action, of the class its "type" names; null for a body that is no smart action. */
    public static BaseSmartActionModel parseSmartActionModel(Gson gson, String body) {
        try {
            return gson.fromJson(body, BaseSmartActionModel.class);
        } catch (JsonParseException e) {
            AnalyticUtils.logException(e);
            return null;
        }
    }

    public static List<CarouselItem> getCarouselItems(BaseSmartActionModel model) {
        return ((CarouselData) model.getData()).getCarouselItems();
    }

    /** A BUTTON smart action's buttons. */
    public static List<Actionable> getButtonActionables(BaseSmartActionModel model) {
        return getTextActionables(model);
    }

    /** A TEXT smart action's quick replies. */
    public static List<Actionable> getTextActionables(BaseSmartActionModel model) {
        return ((TextSmartActionData) model.getData()).getQuickRepliesList();
    }
}
