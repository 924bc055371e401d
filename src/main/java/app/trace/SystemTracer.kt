/*
 * Implements the tracing provider on top of android.os.Trace. Because isEnabled returns false,
 * beginSection and endSection skip the platform calls, and createBuilder returns the shared
 * Tracer.noOp rather than a SystemTraceBuilder. SystemTraceBuilder builds a name followed by
 * key=value pairs and opens one section with that text when flushed.
 */
package app.trace

import android.annotation.SuppressLint
import android.os.Trace

@SuppressLint("NewApi")
internal class SystemTracer : Tracer.TraceProvider {
    override fun beginSection(name: String) {
        if (isEnabled) {
            Trace.beginSection(name)
        }
    }

    override fun endSection() {
        if (isEnabled) {
            Trace.endSection()
        }
    }

    override val isEnabled: Boolean
        get() = false

    override fun createBuilder(name: String): Tracer.TraceBuilder {
        return if (isEnabled) SystemTraceBuilder(name) else Tracer.noOp
    }

    internal class SystemTraceBuilder(name: String) : Tracer.TraceBuilder {
        private val builder = StringBuilder(name)

        override fun flush() {
            // Names longer than 127 characters are cut to 127 before the platform call, so any
            // pairs appended past that length are dropped from the section name.
            if (builder.length > 127) {
                builder.setLength(127)
            }
            Trace.beginSection(builder.toString())
        }

        private fun appendPair(key: String, value: Any?): StringBuilder {
            // Each pair adds ";key=value", so a builder named load holds load;n=3 after
            // putInt("n", 3).
            return builder.append(';').append("$key=$value")
        }

        override fun putDouble(key: String, value: Double): SystemTraceBuilder {
            appendPair(key, value)
            return this
        }

        override fun putInt(key: String, value: Int): SystemTraceBuilder {
            appendPair(key, value)
            return this
        }

        override fun putLong(key: String, value: Long): SystemTraceBuilder {
            appendPair(key, value)
            return this
        }

        override fun putObject(key: String, value: Any): SystemTraceBuilder {
            appendPair(key, value)
            return this
        }
    }
}
