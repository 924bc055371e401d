package app.trace

import kotlin.jvm.JvmField
import kotlin.jvm.JvmStatic
import kotlin.jvm.Volatile

/**
 * An access point for performance tracing instrumentation.
 */
object Tracer {
    /**
     * Shared builder whose methods do nothing and return itself; disabled providers hand it out
     * instead of allocating.
     */
    @JvmField
    val noOp: Tracer.TraceBuilder = NoOpTraceBuilder()

    @Volatile
    private var provider: Tracer.TraceProvider? = null

    /**
     * Creates the SystemTracer default on first use when no provider is set; after
     * setProvider(null) the next access creates a fresh one.
     */
    private val sharedProvider: Tracer.TraceProvider
        /**
         * Returns the provider of tracing commands, using a platform specific default if one has not
         * been set.
         * @return the set provider for tracing commands
         */
        get() {
            return provider ?: synchronized(Tracer::class.java) {
                provider ?: SystemTracer().also { provider = it }
            }
        }

    /**
     * Traces the execution time of the provided block.
     * @param name The description of this event that will appear in the trace.
     * @param block The block to execute and trace.
     *
     * @return The result of the bloc execution.
     */
    inline fun <T> trace(name: String, block: () -> T): T {
        // When tracing is disabled the block runs with no section opened or closed.
        if (!isEnabled) return block()
        beginSection(name)
        // The finally closes the section even when the block throws, so begin and end calls stay
        // paired.
        return try {
            block()
        } finally {
            endSection()
        }
    }
    @JvmStatic
    fun beginSection(name: String) {
        sharedProvider.beginSection(name)
    }

    /**
     * Instantiates a new builder using the [.sharedProvider]'s
     * implementation. To override the default chosen provider, use [.setProvider].
     *
     * @param name an internal name useful for distinguishing builders in the system's stack trace.
     * @return A new builder that uses the [.sharedProvider]'s implementation.
     */
    @JvmStatic
    fun newBuilder(name: String): Tracer.TraceBuilder {
        return sharedProvider.createBuilder(name)
    }

    @JvmStatic
    fun endSection() {
        sharedProvider.endSection()
    }

    /**
     * From Java this is read as Tracer.isEnabled().
     */
    @JvmStatic
    val isEnabled: Boolean
        /**
         * @return true if the provider of tracing is enabled
         */
        get() = sharedProvider.isEnabled

    /**
     * Sets the global provider to the provided instance, or falls back to the platform specific
     * default if the value is null.
     * Note that this method can pose threading problems since it is global/shared.
     */
    @JvmStatic
    fun setProvider(newProvider: Tracer.TraceProvider?) {
        // Passing null makes the next access fall back to a new SystemTracer.
        synchronized(Tracer::class.java) {
            provider = newProvider
        }
    }

    /**
     * A helper for creating system traces that may contain more complex or dynamic information than
     * what the simple [Trace] API provides.
     */
    interface TraceBuilder {
        /**
         * Each put returns a builder so calls can be chained before flush.
         */
        fun putLong(key: String, value: Long): Tracer.TraceBuilder
        fun putInt(key: String, value: Int): Tracer.TraceBuilder
        fun putDouble(key: String, value: Double): Tracer.TraceBuilder
        fun putObject(key: String, value: Any): Tracer.TraceBuilder
        /**
         * Writes the collected name and pairs as one section.
         */
        fun flush()
    }

    class NoOpTraceBuilder : Tracer.TraceBuilder {
        override fun putLong(key: String, value: Long): Tracer.TraceBuilder {
            return this
        }

        override fun putInt(key: String, value: Int): Tracer.TraceBuilder {
            return this
        }

        override fun putDouble(key: String, value: Double): Tracer.TraceBuilder {
            return this
        }

        override fun putObject(key: String, value: Any): Tracer.TraceBuilder {
            return this
        }

        override fun flush() {}
    }

    interface TraceProvider {
        /**
         * Callers pair each beginSection with one endSection on the same thread.
         */
        fun beginSection(name: String)
        fun endSection()
        val isEnabled: Boolean
        fun createBuilder(name: String): Tracer.TraceBuilder
    }
}
