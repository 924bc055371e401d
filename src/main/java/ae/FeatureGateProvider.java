package ae;

/**
 * Feature gates the card engine asks about while rendering messages.
 */
public interface FeatureGateProvider {
    boolean isAiSummaryEnabled();

    boolean isFlutterMsgBodyEnabled();
}
