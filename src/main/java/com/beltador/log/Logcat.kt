/*
 * Runs the configured command on a background thread, parses each output line, hands it to every
 * registered callback, keeps it in a MaxQueue sized by maxBuffer and passes the raw text to the
 * optional writer. Listen registers a callback, replays buffered lines if a process already runs,
 * then calls start. A volatile flag allows one reader loop at a time and lets stop end it.
 */
package com.beltador.log

import com.beltador.log.buildin.MaxQueue
import com.beltador.log.buildin.SwitchThreadCallback
import com.beltador.log.buildin.TimeParser
import java.io.BufferedReader
import java.io.IOException
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.jvm.JvmStatic

object Logcat {

    /**
     * command is read once per process start, while parser and writer are read again for every
     * line.
     */
    class Config @JvmOverloads constructor(
        var command: Array<String> = arrayOf("logcat", "-v", "time"),
        var parser: LogParser = TimeParser(),
        var writer: LogWriter? = null
    )

    class Listen {

        internal var callback: SwitchThreadCallback? = null
        internal var latest: Int = 0

        @JvmOverloads
        fun callback(callback: LogCallback, main: Boolean = false): Listen {
            // An existing SwitchThreadCallback is reused with its thread flag updated rather than
            // wrapped again.
            this.callback = if (callback is SwitchThreadCallback) {
                callback.setMainThread(main)
                callback
            } else {
                SwitchThreadCallback(callback, main)
            }
            return this
        }

        @JvmOverloads
        fun latest(count: Int = maxBuffer): Listen {
            latest = count
            return this
        }

        fun start() {
            startInternal(this)
        }
    }

    @Volatile
    private var processRunning = false
    private var maxBuffer = 100
    private val config = Config()
    private val buffer = MaxQueue<LogLine>(maxBuffer)
    private val callbacks = ConcurrentLinkedQueue<SwitchThreadCallback?>()

    @Throws(IOException::class, InterruptedException::class)
    @JvmStatic
    fun clear(): Int {
        // Blocks until logcat -c exits; only exit code 0 also empties the local buffer.
        return ProcessBuilder("logcat", "-c").start()
            .waitFor()
            .also {
                if (it == 0) {
                    buffer.clear()
                }
            }
    }

    @JvmStatic
    val globalConfig: Config
        get() = config

    @JvmStatic
    fun removeCallback(callback: LogCallback) {
        val iterator = callbacks.iterator()
        while (iterator.hasNext()) {
            if (iterator.next() == callback) {
                iterator.remove()
            }
        }
    }

    @JvmStatic
    var maxBufferSize: Int
        get() = maxBuffer
        set(value) {
            this.maxBuffer = value
            buffer.setMaxSize(maxBuffer)
        }

    @Deprecated(message = "spell error", replaceWith = ReplaceWith(expression = "start"))
    @JvmStatic
    fun star() {
        start()
    }

    @JvmStatic
    fun start() {
        Thread(::startInternal).start()
    }

    private fun startInternal() {
        // Check and set under one lock so concurrent starts can't launch two processes.
        synchronized(this) {
            if (processRunning) {
                return
            }
            processRunning = true
        }
        var bufferedReader: BufferedReader? = null
        try {
            val process =
                ProcessBuilder(*config.command).start()
            bufferedReader = process.inputStream.bufferedReader()
            while (processRunning) {
                // Null at end of stream, such as process exit, ends the loop.
                val text = bufferedReader.readLine() ?: break
                val line = config.parser.parse(text)
                val iterator = callbacks.iterator()
                while (iterator.hasNext()) {
                    val callback = iterator.next()
                    if (callback == null) {
                        iterator.remove()
                    } else {
                        callback.onReceiveLog(line)
                    }
                }
                buffer.add(line)
                // Raw text, not the parsed line, is written; an IOException here ends the loop.
                config.writer?.write(text)
            }
            processRunning = false
        } catch (e: IOException) {
            processRunning = false
        } finally {
            // Cleared on any exit, including unchecked exceptions from a parser or callback, so
            // start can relaunch.
            processRunning = false
            try {
                bufferedReader?.close()
            } catch (_: IOException) {
            }
        }
    }

    private fun startInternal(listen: Listen) {
        if (processRunning) {
            // Replay the last `latest` buffered lines to the new callback
            val size = buffer.size - listen.latest
            listen.callback?.also { func ->
                for (i in buffer.withIndex()) {
                    // E.g. 100 buffered, latest 30: size is 70 and indices 70 to 99 replay; latest
                    // above the buffer size replays everything.
                    if (i.index >= size) {
                        func.onReceiveLog(i.value)
                    }
                }
            }
        }
        listen.callback?.also {
            // Registered before start, so a freshly launched process delivers its first line here
            // too.
            callbacks.add(it)
        }
        start()
    }

    @JvmStatic
    fun stop() {
        // The loop sees this only after its blocking readLine returns, then closes the reader.
        processRunning = false
    }

}
