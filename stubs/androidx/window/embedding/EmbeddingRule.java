// Stand-in for androidx.window.embedding.EmbeddingRule (window 1.1.0 API; only 1.0.0 is served):
// the base of the activity-embedding rules.
package androidx.window.embedding;

public abstract class EmbeddingRule {
}
