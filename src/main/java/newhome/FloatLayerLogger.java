package newhome;

import com.baidu.wallet.base.statistics.DXMSdkSAUtils;

import java.util.ArrayList;
import java.util.List;

/** Logs taps on a wallet home card shown in the float (highlight) layer. */
public final class FloatLayerLogger {

    private FloatLayerLogger() {
    }

    /** Only cards that sit in the float layer (floatLayer set) are logged. */
    public static void logClick(Object floatLayer, String area, String buttonName) {
        if (floatLayer == null) {
            return;
        }
        List<String> values = new ArrayList<>();
        values.add(area);
        values.add(buttonName == null ? "" : buttonName);
        values.add(String.valueOf(floatLayer));
        DXMSdkSAUtils.onClickEvent("float_layer_click", values);
    }
}
