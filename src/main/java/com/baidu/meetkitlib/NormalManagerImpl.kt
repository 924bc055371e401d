/*
 * Coordinates a screen-casting session. It looks screens up by code over HTTP against the stored
 * server URL, hands their LAN address and port to LelinkManager, and keeps the joined screens in
 * allDatas, while a Lelink callback registered in init turns player events into ScreenStateBean
 * notifications. A second path starts in setMQTTConnectUrl: it decrypts a hex payload fetched from
 * a QR-code URL, stores it, binds MyMQTTService, registers gyroscope and accelerometer listeners
 * and opens a UDP receiver. Gyro rotation then flows through a Handler to UDP as "x;z" strings,
 * PPT commands go out over MQTT, and pencil settings go by HTTP POST to the box. release undoes
 * the MQTT binding, UDP receiver and sensor registration, and results reach callers only through
 * the listeners set by the chained setOn...Listener methods.
 */
package com.baidu.meetkitlib

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.text.TextUtils
import core.HttpHelper
import core.LelinkCallback
import core.LelinkHelpers
import core.LelinkManager
import com.baidu.meetkitlib.bean.BaseBean
import com.baidu.meetkitlib.bean.BoxStateBean
import com.baidu.meetkitlib.bean.BoxStateData
import com.baidu.meetkitlib.bean.IpAndDescBean
import com.baidu.meetkitlib.bean.QrCodeBean
import com.baidu.meetkitlib.bean.ScreenStateBean
import com.baidu.meetkitlib.bean.SearchResultBean
import com.baidu.meetkitlib.bean.TpCodeBean
import com.baidu.meetkitlib.bean.TpCodeData
import com.baidu.meetkitlib.bean.UserBean
import com.baidu.meetkitlib.bean.UserManager
import com.baidu.meetkitlib.control.bean.DataBean
import com.baidu.meetkitlib.control.bean.PPTControlBean
import com.baidu.meetkitlib.control.bean.PPTServerAndClinentManager
import com.baidu.meetkitlib.control.bean.PPTStateBean
import com.baidu.meetkitlib.control.bean.PencilControlDataBean
import com.baidu.meetkitlib.control.mymqtt.IGetMessageCallBack
import com.baidu.meetkitlib.control.mymqtt.MyMQTTService
import com.hpplay.sdk.source.browse.api.LelinkMultiServiceInfo
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo
import mqtt.MqttServiceConnection
import http.FormBody
import http.HttpCall
import http.HttpCallback
import http.HttpRequest
import http.HttpResponse
import udp.SendRotationTask
import udp.UdpReceiver
import udp.UdpReceiverTask
import app.model.XyzData
import util.JsonUtils
import util.SpStore
import util.StringSplitter
import java.io.UnsupportedEncodingException
import java.net.DatagramPacket
import java.net.DatagramSocket
import java.net.Inet4Address
import java.net.InetSocketAddress
import java.net.NetworkInterface
import java.net.SocketAddress
import java.net.SocketException
import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import java.text.SimpleDateFormat
import java.util.Locale
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Acts as a Context through NormalManagerImplBase, using its baseContext, lelinkHelpers,
 * getString, bindService and getSystemService, and receives its own sensor events and MQTT service
 * callbacks.
 */
class NormalManagerImpl(base: Context, mLelinkHelpers: LelinkHelpers) :
    NormalManagerImplBase(base, mLelinkHelpers), IGetMessageCallBack, SensorEventListener {

    private val tag = "NormalManagerImpl"

    /**
     * Created in setMQTTConnectUrl just before binding; setMessage reads it without a check, so
     * messages must not arrive before that point, while release touches it only while bound is
     * true.
     */
    private lateinit var serviceConnection: MqttServiceConnection
    private var mqttConnectUrlListener: OnMQTTConnectUrlListener? = null
    private var pptStateListener: OnPPTStateListener? = null
    /**
     * Target for startLelinkMirror; Lelink callback 1 sets it, and checkOverlayAndConnect replaces
     * it with a LelinkMultiServiceInfo.
     */
    private var serviceInfo: LelinkServiceInfo? = null

    /**
     * Non-null once setMQTTConnectUrl has succeeded; the gyro handler sends through it, and its
     * presence makes a later setMQTTConnectUrl call run release first.
     */
    private var udpReceiver: UdpReceiver? = null

    /**
     * Screens in the current session, matched by tp_code for requests and by lan_ip for Lelink
     * code 30 events; checkOverlayAndConnect puts the master first, appendScreens reads that first
     * entry, and callback 23 empties the list.
     */
    private val allDatas = ArrayList<TpCodeData>()

    private var stateListener: OnStateListener? = null
    private var boxStateListener: OnBoxStateListener? = null
    /**
     * Master screen set by checkOverlayAndConnect; Lelink callback 20 reports a record for it and
     * reads its room name.
     */
    private var currentTpCode: TpCodeData? = null

    /**
     * Set by startScreen and read by startLelinkMirror, so mirroring through callback 10 needs
     * startScreen to have run first.
     */
    lateinit var activity: Activity

    private lateinit var sensorManager: SensorManager
    private lateinit var accelerometerSensor: Sensor
    private lateinit var gyroscopeSensor: Sensor

    private lateinit var handler: Handler

    /**
     * Last "x;z" string sent over UDP; it keeps its previous value when a gyro reading has a zero
     * x or z, so that earlier value is sent again.
     */
    private var angles: String? = null
    /**
     * Converts sensor timestamps from nanoseconds to seconds, e.g. a 20000000 ns gap becomes 0.02
     * s.
     */
    private val NS2S: Float = 1.0f / 1000_000_000.0f
    private var lastGyroTimestamp: Long = 0
    /**
     * Rotation per axis in radians for the latest gyro interval only; each event overwrites it
     * rather than adding to it.
     */
    private val angle = FloatArray(3)
    /**
     * Shared between onSensorChanged, which writes x, z and alpha, and the handler, which reads x
     * and z.
     */
    private val gyroData = XyzData()

    private var updateServerUrlListener: OnUpdateServerUrlListener? = null

    /**
     * Multiplier applied to the degree values before sending; setPencilSpeed changes it.
     */
    private var pencilSpeed: Int = 18

    /**
     * True only between a successful bindService and release, so unbindService is never called on
     * an unbound connection, which Android rejects with an exception.
     */
    private var bound = false

    /**
     * Read afresh from UserManager on each access, so a server URL stored by updateServerUrl takes
     * effect on the next request.
     */
    val user: UserBean
        get() = UserManager.instance(baseContext).getUser()

    init {
        // Registers under lelinkHelpers.tag a callback that maps Lelink event codes to listener
        // notifications; deatail.text carries the event text, and deatail.info carries the device
        // for code 1.
        LelinkHelpers.ServiceLocator.register(mLelinkHelpers.tag, LelinkCallback { what, deatail ->
            StringBuilder().append("onUpdateText what:").append(what).append("text:")
                .append(deatail.text)
                .append("\n\n")
            when (what) {
                // Remembers this device so that a later code 10 mirrors to it.
                1 -> serviceInfo = deatail.info as LelinkServiceInfo?
                2 -> if (stateListener != null) {
                    stateListener?.getCurrState(ScreenStateBean(100003, deatail.text))
                }
                // Reports the master screen's record with category 1 and is_main 1, then notifies
                // start with its room name; both steps are skipped when no master is set.
                20 -> {
                    if (currentTpCode != null) {
                        StringBuilder().append("codeData：").append(currentTpCode)
                        reportScreenRecord(currentTpCode!!, "1", "1")
                    }
                    if (stateListener != null && currentTpCode != null) {
                        stateListener?.getCurrState(ScreenStateBean(200000, "开始播放", currentTpCode?.room_name!!))
                    }
                }
                // Empties the session list, so appendScreens returns early until a new master is
                // added.
                23 -> if (stateListener != null) {
                    allDatas.clear()
                    stateListener?.getCurrState(ScreenStateBean(200001, "播放结束"))
                }
                // The text is split by StringSplitter; the second part must parse as an Int and
                // becomes the code, and the first part becomes the message.
                26 -> {
                    val split = StringSplitter.split(deatail.text)
                    if (stateListener != null) {
                        stateListener?.getCurrState(ScreenStateBean(split[1].toInt(), split[0]))
                    }
                }
                // Starts mirroring the stored serviceInfo from the activity given to startScreen.
                10 -> startLelinkMirror()
                30 -> {
                    StringBuilder().append(tag).append("callback conference multi-mirror state:").append(deatail.text)
                    // Expects three parts, IP, description and an integer code, and uses the IP to
                    // find matching screens by lan_ip.
                    val splitResult = StringSplitter.split(deatail.text)
                    val ipAndDescBean = IpAndDescBean(splitResult[0], splitResult[1], splitResult[2].toInt())
                    val iterator = allDatas.iterator()
                    while (iterator.hasNext()) {
                        val tpCodeData = iterator.next()
                        if (TextUtils.equals(tpCodeData.lan_ip, ipAndDescBean.ip)) {
                            // A description containing 成功 reports a category 2, non-main record;
                            // one containing 连接失败 only marks the entry, so removeItemScreen later
                            // drops it locally; anything else removes the entry from the list.
                            if (ipAndDescBean.desc.contains("成功"))
                                reportScreenRecord(tpCodeData, "2", "0")
                            else if (ipAndDescBean.desc.contains("连接失败")) {
                                tpCodeData.connect_fail = true
                            } else
                                iterator.remove()
                            // Every matching screen gets its own child state, including one that
                            // was just removed.
                            if (stateListener != null) {
                                stateListener?.getChildCurrState(ScreenStateBean(ipAndDescBean.code, ipAndDescBean.desc, tpCodeData.room_name!!, tpCodeData.tp_code!!))
                            }
                        }
                    }
                }
                12 -> {
                    val split = StringSplitter.split(deatail.text)
                    if (stateListener != null) {
                        stateListener?.getCurrState(ScreenStateBean(split[1].toInt(), split[0]))
                    }
                }
            }
        })

        // Receives the gyro messages posted from onSensorChanged and runs them on the looper of
        // the thread that constructed this object.
        handler = object : Handler() {
            override fun handleMessage(msg: Message) {
                when (msg.what) {
                    222 -> {
                        //取出当前状态时陀螺仪的xyz轴的数据，接下来想怎么用怎么用了
                        if (gyroData.x != 0f && gyroData.z != 0f) {
                            // Example: x 1.72 and z -0.5 degrees with pencilSpeed 18 give
                            // "30.96;-9.0".
                            angles = "${gyroData.x * pencilSpeed};${gyroData.z * pencilSpeed}"
                        }
                        if (angles != null) {
                            val receiver = udpReceiver
                            if (receiver != null) {
                                // Sending runs on the receiver's executor, so the socket write
                                // stays off this handler's thread.
                                receiver.executor.execute(SendRotationTask(receiver, angles))
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Needs both sensors on the device, since each is fetched with !!; registering this object
     * routes their events to onSensorChanged at game rate.
     */
    private fun registerSensors() {
        sensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)!!
        gyroscopeSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE)!!
        sensorManager.registerListener(this, gyroscopeSensor, SensorManager.SENSOR_DELAY_GAME)
        sensorManager.registerListener(this, accelerometerSensor, SensorManager.SENSOR_DELAY_GAME)
    }

    /**
     * Does nothing until both lelinkHelpers and serviceInfo are set; it resets play and mirror
     * state before starting a new mirror.
     */
    private fun startLelinkMirror() {
        if (lelinkHelpers != null && serviceInfo != null) {
            LelinkManager.resetPlay()
            LelinkManager.resetMirror()
            lelinkHelpers.lelinkManager.mirror(activity, serviceInfo!!, 1, 4, false)
        }
    }

    /**
     * Adds one screen to a running session: it looks the code up, records the first result in
     * allDatas unless its tp_code is already there, and pushes its address and port to
     * LelinkManager; outcomes arrive as child states and later through Lelink callback 30.
     */
    @SuppressLint("CheckResult")
    override fun appendScreen(code: String) {
        HttpHelper.client().newCall(buildRequest("${user.serverUrl}/duseed/devices/tpcode/?tp_code=${code}"))
            .enqueue(object :HttpCallback{
                override fun onResponse(call: HttpCall, response: HttpResponse) {
                    // A non-200 HTTP code is reported as a server error before any body parsing.
                    if (response.code != 200) {
                        stateListener?.let {
                            stateListener?.getChildCurrState(
                                ScreenStateBean(
                                    100002,
                                    getString(R.string.server_error_hint)
                                )
                            )
                        }
                        return
                    }
                    val tpCodeBean = JsonUtils.fromJson(response.body, TpCodeBean::class.java)
                    if (tpCodeBean.status == 200) {
                        val tpCodeDatas = tpCodeBean.result
                        tpCodeDatas?.let {
                            // Duplicate check by tp_code: a known code is not added twice, but it
                            // is still pushed again below.
                            var enableUse = true
                            allDatas.forEachIndexed { index, cloud70ScreenBean ->
                                if (TextUtils.equals(cloud70ScreenBean.tp_code, it[0].tp_code)) {
                                    enableUse = false
                                }
                            }
                            if (enableUse) {
                                allDatas.add(it[0])
                            }
                            // Only lan_ip and port are set; port is a string in the result and
                            // must parse as an Int.
                            val dataDataBean = LelinkServiceInfo()
                            dataDataBean.ip = it[0].lan_ip
                            dataDataBean.port = it[0].port!!.toInt()
                            lelinkHelpers.lelinkManager.push(dataDataBean)
                        }
                    } else {
                        if (stateListener != null) {
                            stateListener?.getChildCurrState(ScreenStateBean(100000, tpCodeBean.message, code))
                        }
                    }
                }

                override fun onFailure(call: HttpCall?, e: Throwable?) {
                    if (stateListener != null) {
                        stateListener?.getChildCurrState(ScreenStateBean(100002, getString(R.string.server_error_hint)))
                    }
                }
            })
    }

    /**
     * Adds several screens at once; it needs a master in allDatas and otherwise returns with no
     * callback.
     */
    @SuppressLint("CheckResult")
    override fun appendScreens(codes: Array<String>) {
        val tpCodes = StringBuffer()
        if (allDatas.isEmpty()) {
            return
        }
        // The query leads with the master's code, e.g. master A and codes [B, C] give "A,B,C".
        tpCodes.append(allDatas[0].tp_code)
        for (i in codes.indices) {
            tpCodes.append(",${codes[i]}")
        }
        HttpHelper.client().newCall(buildRequest("${user.serverUrl}/duseed/devices/tpcode/?tp_code=$tpCodes"))
            .enqueue(object :HttpCallback{
                override fun onResponse(call: HttpCall, response: HttpResponse) {
                    val tpCodeBean = JsonUtils.fromJson(response.body, TpCodeBean::class.java)
                    if (tpCodeBean.status == 200) {
                        val tpCodeDatas = tpCodeBean.result
                        tpCodeDatas?.let {
                            // The first result entry is dropped, and only the remaining entries
                            // join allDatas and are pushed.
                            it.removeAt(0)
                            allDatas.addAll(it)
                            // Requested codes absent from the results stay in this map and are
                            // each reported as not existing, e.g. asking for B and C when only B
                            // comes back reports C.
                            val tpCodeMap = HashMap<String, String>()
                            codes.forEach {
                                tpCodeMap[it] = it
                            }
                            it.forEach {
                                if (tpCodeMap.containsKey(it.tp_code)) {
                                    val tpCode = it.tp_code!!
                                    tpCodeMap.remove(tpCode)
                                }
                            }
                            for ((key, value) in tpCodeMap) {
                                if (stateListener != null) {
                                    stateListener?.getChildCurrState(
                                        ScreenStateBean(
                                            100000,
                                            getString(R.string.code_not_exist),
                                            tp_code = value
                                        )
                                    )
                                }
                            }
                            // All remaining screens are pushed to LelinkManager in one call.
                            val serviceInfos = ArrayList<LelinkServiceInfo>()
                            it.forEachIndexed { index, cloud70ScreenBean ->
                                val dataDataBean = LelinkServiceInfo()
                                dataDataBean.ip = cloud70ScreenBean.lan_ip
                                dataDataBean.port = cloud70ScreenBean.port!!.toInt()
                                serviceInfos.add(dataDataBean)
                            }
                            lelinkHelpers.lelinkManager.push(*serviceInfos.toList().toTypedArray())
                        }
                    } else {
                        if (stateListener != null) {
                            stateListener?.getChildCurrState(ScreenStateBean(100000, tpCodeBean.message))
                        }
                    }
                }

                override fun onFailure(call: HttpCall?, e: Throwable?) {
                    if (stateListener != null) {
                        stateListener?.getChildCurrState(ScreenStateBean(100002, getString(R.string.server_error_hint)))
                    }
                }
            })
    }

    /**
     * MQTT callback on connect; it reports PPT state "5".
     */
    override fun connectSuccess() {
        pptStateListener?.getPPTState(PPTStateBean("5", "0", "0"))
    }

    /**
     * Acts only when PPTServerAndClinentManager returns a stored bean; it wraps msg with the
     * client topic and id and publishes the JSON to the server topic.
     */
    override fun doPPTControl(msg: String) {
        val serverAndClinentManager = PPTServerAndClinentManager
        if (serverAndClinentManager.getPPTServerAndClientBean(baseContext) != null) {
            val message = JsonUtils.toJson(
                PPTControlBean(
                    serverAndClinentManager.getPPTServerAndClientBean(baseContext)!!.pptclient.topic,
                    4,
                    DataBean(
                        serverAndClinentManager.getPPTServerAndClientBean(baseContext)!!.pptclient.clientid,
                        2,
                        msg,
                        "",
                        "",
                        ""
                    )
                )
            )
            MyMQTTService.publish(
                message,
                serverAndClinentManager.getPPTServerAndClientBean(baseContext)!!.pptserver.topic
            )

            // Sending "close" also tears down MQTT, UDP and sensors through release.
            if (TextUtils.equals(msg, "close")) {
                release()
            }
        }
    }

    /**
     * Sends a pencil command as a form POST to port 50102 on the host stored as box_id, and
     * ignores the reply.
     */
    @SuppressLint("CheckResult")
    override fun doPencilControl(type: String, info: Int, color: Int) {
        StringBuilder().append("doPencilControl：type=").append(type).append("  size").append(info)
            .append("  color").append(color)
            .append("   BOX_IP")
            .append("box_id")
        var data = ""
        // Only types 101 and 103 carry size and colour as JSON in data; other types send an empty
        // data field.
        if (TextUtils.equals("101", type) || TextUtils.equals(
                "103",
                type
            )
        ) {
            val pencilControlDataBean = PencilControlDataBean(info, color)
            data = JsonUtils.toJson(pencilControlDataBean)
        }
        val httpFormBody = FormBody().add("type", type)
        try {
            // Encoding the ASCII key "data" leaves it unchanged; the value is stored as given.
            httpFormBody.params[URLEncoder.encode("data", "UTF-8")] = data
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        val httpRequest = HttpRequest.Builder().url(
            "http://${SpStore.instance(baseContext).getString(
                "box_id", ""
            )}:50102/box/pencil"
        )
        httpRequest.headers["Appname"] = "duseed"
        httpRequest.headers["Platform"] = "Android"
        // Keeps the first ten digits of the millisecond clock, which gives whole seconds, e.g.
        // 1234567890123 becomes 1234567890.
        httpRequest.headers["Date"] = System.currentTimeMillis().toString().substring(0, 10)
        httpRequest.body = httpFormBody
        httpRequest.method = "POST"
        HttpHelper.client().newCall(httpRequest.build()).enqueue(NoOpCallback())
    }

    /**
     * Looks up the given codes and reports each result's tp_code, room name and box status with
     * status 1; it reports -1 with a message when no server URL is set, when the server returns a
     * non-200 status, or when the request fails.
     */
    @SuppressLint("CheckResult")
    override fun getBoxState(codes: String) {
        if (TextUtils.isEmpty(user.serverUrl)) {
            boxStateListener?.getBoxState(
                BoxStateBean(
                    -1,
                    null,
                    getString(R.string.server_null_hint)
                )
            )
            return
        }
        // Encoding turns separators into percent escapes, e.g. "A,B" becomes "A%2CB".
        val encode = URLEncoder.encode(codes, "UTF-8")
        HttpHelper.client().newCall(buildRequest("${user.serverUrl}/duseed/devices/tpcode/?tp_code=$encode"))
            .enqueue(object :HttpCallback{
                override fun onResponse(call: HttpCall, response: HttpResponse) {
                    val tpCodeBean = JsonUtils.fromJson(response.body, TpCodeBean::class.java)
                    if (tpCodeBean.status == 200) {
                        val tpCodeDatas = tpCodeBean.result
                        tpCodeDatas?.let {
                            val boxStateBeans = ArrayList<BoxStateData>()
                            it.forEachIndexed { index, cloud70ScreenBean ->
                                boxStateBeans.add(BoxStateData(cloud70ScreenBean.tp_code, cloud70ScreenBean.room_name, cloud70ScreenBean.box_status))
                            }
                            if (boxStateListener != null) {
                                boxStateListener?.getBoxState(BoxStateBean(1, boxStateBeans, tpCodeBean.message))
                            }
                        }
                    } else {
                        if (boxStateListener != null) {
                            boxStateListener?.getBoxState(BoxStateBean(-1, null, tpCodeBean.message))
                        }
                    }
                }

                override fun onFailure(call: HttpCall?, e: Throwable?) {
                    if (boxStateListener != null) {
                        boxStateListener?.getBoxState(BoxStateBean(-1, null, getString(R.string.server_error_hint)))
                    }
                }
            })
    }

    /**
     * MQTT callback for a dropped connection: it reports state "3" and then releases everything.
     */
    override fun lostConnect() {
        pptStateListener?.getPPTState(PPTStateBean("3", "0", "0"))
        release()
    }

    override fun onSensorChanged(event: SensorEvent) {
        // Stores the acceleration magnitude in alpha, e.g. about 9.81 for a device lying still.
        if (event.sensor.type == Sensor.TYPE_ACCELEROMETER) {
            val x = event.values[0]
            val y = event.values[1]
            val z = event.values[2]

            val normalizationData = Math.sqrt((x * x + y * y + z * z).toDouble())
            gyroData.alpha = normalizationData.toFloat()
        } else if (event.sensor.type == Sensor.TYPE_GYROSCOPE) {
            // The first gyro event only records its timestamp, since there is no interval yet.
            if (lastGyroTimestamp != 0L) {
                // Rate times interval gives the rotation over this interval, e.g. 1.5 rad/s over
                // 0.02 s is 0.03 rad, about 1.72 degrees.
                val dT = (event.timestamp - lastGyroTimestamp) * NS2S
                angle[0] = event.values[0] * dT
                angle[1] = event.values[1] * dT
                angle[2] = event.values[2] * dT

                // Only the x and z axes are converted to degrees for sending.
                gyroData.x = Math.toDegrees(angle[0].toDouble()).toFloat()
                gyroData.z = Math.toDegrees(angle[2].toDouble()).toFloat()

                // Each gyro event after the first posts message 222, so sends follow the sensor's
                // game rate on the handler's thread.
                val msg = Message()
                msg.what = 222
                handler.sendMessage(msg)
            }
            // Updated on every gyro event, so each interval is measured from the previous event.
            lastGyroTimestamp = event.timestamp
        }
    }

    override fun removeItemScreen(code: String) {
        val iterator = allDatas.iterator()
        while (iterator.hasNext()) {
            val cloud70ScreenBean = iterator.next()
            if (TextUtils.equals(code, cloud70ScreenBean.tp_code)) {
                // Screens whose connection did not fail are asked to leave the Lelink session and
                // stay in allDatas here; screens marked failed are only dropped from the list.
                if (!cloud70ScreenBean.connect_fail) {
                    val dataDataBean = LelinkServiceInfo()
                    dataDataBean.ip = cloud70ScreenBean.lan_ip
                    dataDataBean.port = cloud70ScreenBean.port!!.toInt()
                    lelinkHelpers.lelinkManager.remove(dataDataBean)
                } else {
                    iterator.remove()
                }
            }
        }
    }

    /**
     * Searches by key and reports 1 with the results, or -1 with a message; the listener is passed
     * per call rather than stored.
     */
    @SuppressLint("CheckResult")
    override fun search(key: String, onSearchResultListener: OnSearchResultListener) {
        if (TextUtils.isEmpty(user.serverUrl)) {
            onSearchResultListener.getSearchResult(
                SearchResultBean(
                    -1,
                    null,
                    getString(R.string.server_null_hint)
                )
            )
            return

        }
        val encode = URLEncoder.encode(key, "UTF-8")
        HttpHelper.client().newCall(buildRequest("${user.serverUrl}/duseed/devices/code/?q=$encode"))
            .enqueue(object :HttpCallback{
                override fun onResponse(call: HttpCall, response: HttpResponse) {
                    val searchResultBean = JsonUtils.fromJson(response.body, SearchResultBean::class.java)
                    // A 200 status with no result makes no callback.
                    if (searchResultBean.status == 200) {
                        searchResultBean.result?.let {
                            onSearchResultListener.getSearchResult(
                                SearchResultBean(
                                    1,
                                    it,
                                    searchResultBean.message
                                )
                            )
                        }
                    } else {
                        onSearchResultListener.getSearchResult(
                            SearchResultBean(
                                -1,
                                null,
                                searchResultBean.message
                            )
                        )
                    }
                }

                override fun onFailure(call: HttpCall?, e: Throwable?) {
                    onSearchResultListener.getSearchResult(
                        SearchResultBean(
                            -1,
                            null,
                            getString(R.string.server_error_hint)
                        )
                    )
                }
            })
    }

    /**
     * Takes a QR-code URL, saves part of its query as box_id, then fetches an encrypted payload; a
     * successful fetch starts the MQTT, sensor and UDP path.
     */
    override fun setMQTTConnectUrl(mqttConnectUrl: String) {
        if (!mqttConnectUrl.contains("?")) {
            mqttConnectUrlListener?.getData(BaseBean(-1, getString(R.string.mqtt_server_hint)))
            return
        }
        // Example: "a?k=v&x=y" gives "k=v&x=y" here and "v&x" below, the text between the first
        // and second equals signs.
        val temp = mqttConnectUrl.split("?")[1]
        if (!temp.contains("=")) {
            mqttConnectUrlListener?.getData(BaseBean(-1, getString(R.string.mqtt_server_hint)))
            return
        }
        val result = temp.split("=")[1]
        // Saved before the request, so it persists even when the request fails; doPencilControl
        // and UdpReceiver read it later.
        SpStore.instance(baseContext).putString("box_id", result)

        HttpHelper.client().newCall(buildRequest(mqttConnectUrl)).enqueue(object :HttpCallback{
            override fun onResponse(call: HttpCall, response: HttpResponse) {
                val qrCodeBean = JsonUtils.fromJson(response.body, QrCodeBean::class.java)
                // Success needs both status 200 and a result; anything else reports -1 with the
                // server message.
                if (qrCodeBean.status == 200 && qrCodeBean.result != null) {
                    val qrCodeContent = qrCodeBean.result!!
                    // Halving floors, so an odd trailing character is ignored, e.g. "a1f" yields
                    // one byte.
                    val length = qrCodeContent.length / 2
                    val content = ByteArray(length)
                    val chars = qrCodeContent.toCharArray()

                    // two hex characters per byte
                    for (i in 0 until length) {
                        // The high nibble is shifted left four bits and ORed with the low one,
                        // e.g. 'a' and '1' give 0xA1.
                        content[i] = ((HttpHelper.hexValue(chars[i * 2]) shl 4) or HttpHelper.hexValue(chars[i * 2 + 1])).toByte()
                    }

                    // The same string bytes serve as the key and as the IV; AES needs them to be
                    // 16, 24 or 32 bytes long.
                    val AES = "YOUR_AES_KEY_16B"
                    val keySpec = SecretKeySpec(AES.toByteArray(), "AES")
                    // CFB8 works as a stream mode, so no padding is needed and the output is as
                    // long as the input.
                    val nopadding = Cipher.getInstance("AES/CFB8/NoPadding")
                    nopadding.init(Cipher.DECRYPT_MODE, keySpec, IvParameterSpec(AES.toByteArray()))
                    val end = nopadding.doFinal(content)
                    val decrypted = String(end, StandardCharsets.UTF_8)
                    val builder = StringBuilder()
                    builder.append("content：").append(decrypted)
                    // The decrypted text is kept under ppt_server_and_client for later reads.
                    SpStore.instance(baseContext).putString("ppt_server_and_client", decrypted)

                    // A previous session is torn down first, so a repeat call does not leave a
                    // second binding or set of listeners active.
                    if (udpReceiver != null) {
                        release()
                    }
                    // This object, as an IGetMessageCallBack, becomes the service connection's
                    // callback.
                    serviceConnection = MqttServiceConnection()
                    serviceConnection.callBack = this@NormalManagerImpl

                    MyMQTTService()
                    val intent = Intent(this@NormalManagerImpl, MyMQTTService::class.java)
                    // bound records whether the binding succeeded, and release checks it before
                    // unbinding.
                    bound = bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)

                    // Sensors are registered here; release unregisters them through the lateinit
                    // sensorManager, so release needs this step to have run.
                    registerSensors()
                    udpReceiver = UdpReceiver(this@NormalManagerImpl, SpStore.instance(baseContext).getString("box_id", ""))
                    val receiver = udpReceiver!!
                    // open the UDP socket once and start the receiving thread
                    if (receiver.socket == null) {
                        try {
                            // Created unbound so that reuseAddress can be set before binding,
                            // which Java requires for the option to apply.
                            val socket = DatagramSocket(null as SocketAddress?)
                            receiver.socket = socket
                            socket.reuseAddress = true
                            socket.bind(InetSocketAddress(receiver.port))
                            if (receiver.packet == null) {
                                // The packet wraps the receiver's buffer with a length of 1024
                                // bytes.
                                receiver.packet = DatagramPacket(receiver.buffer, 1024)
                            }
                            val thread = Thread(UdpReceiverTask(receiver))
                            receiver.thread = thread
                            // running is set before start, so it is already true when the thread
                            // begins.
                            receiver.running = true
                            thread.start()
                        } catch (e: SocketException) {
                            // On a socket error the socket is closed, the listener gets -1, and
                            // the success report below is skipped.
                            e.printStackTrace()
                            receiver.socket?.close()
                            mqttConnectUrlListener?.getData(BaseBean(-1, getString(R.string.server_error_hint)))
                            return
                        }
                    }
                    if (mqttConnectUrlListener != null) {
                        mqttConnectUrlListener?.getData(BaseBean(1, qrCodeBean.message))
                    }
                } else {
                    if (mqttConnectUrlListener != null) {
                        mqttConnectUrlListener?.getData(BaseBean(-1, qrCodeBean.message))
                    }
                }
            }

            override fun onFailure(call: HttpCall?, e: Throwable?) {
                if (mqttConnectUrlListener != null) {
                    mqttConnectUrlListener?.getData(BaseBean(-1, getString(R.string.server_error_hint)))
                }
            }
        })
    }

    /**
     * Parses an incoming PPT message and forwards its msg, current page and total page; msg "3"
     * ends the session through release. It needs a non-null message and a serviceConnection
     * initialised by setMQTTConnectUrl.
     */
    override fun setMessage(message: String?) {
        val mqttService = serviceConnection.service
        val json = message!!
        val type = PPTControlBeanTypeToken().type
        // The TypeHolder subclass supplies PPTControlBean's type to the parser.
        val toJsonToBean = JsonUtils.Holder.parser().fromJson<PPTControlBean>(json, type)
        pptStateListener?.getPPTState(PPTStateBean(toJsonToBean.data.msg, toJsonToBean.data.curPage, toJsonToBean.data.totalPage))

        if (TextUtils.equals(toJsonToBean.data.msg, "3")) {
            release()
        }
    }

    /**
     * Each listener setter stores its listener and returns this for chaining.
     */
    override fun setOnBoxStateListener(onBoxStateListener: OnBoxStateListener): NormalManagerImpl {
        boxStateListener = onBoxStateListener
        return this
    }

    override fun setOnMQTTConnectUrlListener(onMQTTConnectUrlListener: OnMQTTConnectUrlListener): NormalManagerImpl {
        this.mqttConnectUrlListener = onMQTTConnectUrlListener
        return this
    }

    override fun setOnPPTStateListener(onPPTStateListener: OnPPTStateListener): NormalManagerImpl {
        this.pptStateListener = onPPTStateListener
        return this
    }

    /**
     * Returns this without keeping the listener; search takes its listener as a parameter instead.
     */
    override fun setOnSearchResultListener(onSearchResultListener: OnSearchResultListener): NormalManagerImpl {
        return this
    }

    override fun setOnStateListener(onStateListener: OnStateListener): NormalManagerImpl {
        this.stateListener = onStateListener
        return this
    }

    override fun setOnUpdateServerUrlListener(onUpdateServerUrlListener: OnUpdateServerUrlListener): NormalManagerImpl {
        this.updateServerUrlListener = onUpdateServerUrlListener
        return this
    }

    /**
     * Takes effect on the next handler message, since angles is rebuilt from gyroData each time.
     */
    override fun setPencilSpeed(speed: Int) {
        this.pencilSpeed = speed
    }

    /**
     * Always returns a success bean after storing the name.
     */
    override fun setUsername(username: String): BaseBean {
        UserManager.instance(baseContext).setUsername(username)
        return BaseBean(1, "Success")
    }

    /**
     * Starts a session on one screen: it stores the activity, looks the code up and hands the
     * results to checkOverlayAndConnect; failures reach getCurrState as 100001 without a server
     * URL, 100002 for HTTP errors, or 100000 with the server's message.
     */
    @SuppressLint("CheckResult")
    override fun startScreen(activity: Activity, code: String) {
        this.activity = activity
        if (TextUtils.isEmpty(user.serverUrl)) {
            stateListener?.getCurrState(ScreenStateBean(100001, getString(R.string.server_null_hint)))
            return
        }
        HttpHelper.client().newCall(buildRequest("${user.serverUrl}/duseed/devices/tpcode/?tp_code=$code"))
            .enqueue(object :HttpCallback{
                override fun onResponse(call: HttpCall, response: HttpResponse) {
                    if (response.code != 200) {
                        if (stateListener != null) {
                            stateListener?.getCurrState(ScreenStateBean(100002, getString(R.string.server_error_hint)))
                        }
                        return
                    }
                    val tpCodeBean = JsonUtils.fromJson(response.body, TpCodeBean::class.java)
                    if (tpCodeBean.status == 200) {
                        val tpCodeDatas = tpCodeBean.result
                        tpCodeDatas?.let {
                            checkOverlayAndConnect(it)
                        }
                    } else {
                        if (stateListener != null) {
                            stateListener?.getCurrState(ScreenStateBean(100000, tpCodeBean.message))
                        }
                    }
                }

                override fun onFailure(call: HttpCall?, e: Throwable?) {
                    if (stateListener != null) {
                        stateListener?.getCurrState(ScreenStateBean(100002, getString(R.string.server_error_hint)))
                    }
                }
            })
    }

    /**
     * Stops the current Lelink player if there is one; allDatas and the MQTT session are left
     * unchanged.
     */
    override fun stopScreen() {
        if (lelinkHelpers.lelinkManager.mLelinkPlayer != null) {
            lelinkHelpers.lelinkManager.mLelinkPlayer.stop()
        }
    }

    /**
     * Probes the server with a fixed tp_code lookup and stores the URL only if it answers; any 200
     * counts as success, whatever the body holds.
     */
    override fun updateServerUrl(url: String) {
        HttpHelper.client().newCall(buildRequest(if (url.contains("http")) url + "/duseed/devices/tpcode/?tp_code=444444"
            else "http://${url}/duseed/devices/tpcode/?tp_code=444444"))
            .enqueue(object :HttpCallback{
                override fun onResponse(call: HttpCall, response: HttpResponse) {
                    if (response.code == 200) {
                        UserManager.instance(baseContext).setServerUrl(if (url.contains("http")) url else "http://$url")
                        if (updateServerUrlListener != null) {
                            updateServerUrlListener?.getData(BaseBean(1, "设置成功"))
                        }
                    } else if (response.code == 302) {
                        UserManager.instance(baseContext).setServerUrl(if (url.contains("http")) url.replaceFirst("http://", "https://") else "https://$url")
                        if (updateServerUrlListener != null) {
                            updateServerUrlListener?.getData(BaseBean(1, "设置成功"))
                        }
                    } else {
                        if (updateServerUrlListener != null) {
                            updateServerUrlListener?.getData(BaseBean(-1, getString(R.string.server_error_hint)))
                        }
                    }
                }

                override fun onFailure(call: HttpCall?, e: Throwable?) {
                    if (updateServerUrlListener != null) {
                        updateServerUrlListener?.getData(BaseBean(-1, getString(R.string.server_error_hint)))
                    }
                }
            })
    }

    /**
     * 统计上传状态下的值
     *
     * @param category 1为全屏投屏 2为多屏协同
     * @param isMain   0为其它屏 1为主屏
     */
    @SuppressLint("CheckResult")
    private fun reportScreenRecord(info: TpCodeData, category: String, isMain: String) {
        // Drops the first two digits of the millisecond clock, e.g. 1234567890123 gives
        // "34567890123".
        val recordId = System.currentTimeMillis().toString().substring(2)
        // The record goes to port 50102 on the screen's own lan_ip; username is URL-decoded here,
        // and client_ip comes from localIpAddress, which may be empty.
        val httpFormBody = FormBody()
            .add("client_id", "")
            .add("record_id", recordId)
            .add("category", category)
            .add("username", URLDecoder.decode(user.username!!, "UTF-8"))
            .add("tp_code", info.tp_code!!)
            .add("client_soft_ver", baseContext.packageManager.getPackageInfo(baseContext.packageName, 0).versionName)
            .add("client_sys_ver", Build.MODEL + "," + Build.VERSION.RELEASE)
            .add("client_ip", localIpAddress())
            .add("is_main", isMain)
            .add("client_category", "2")
            .add("tp_time", SimpleDateFormat("", Locale.SIMPLIFIED_CHINESE)
                .also { it.applyPattern("yyyy-MM-dd HH:mm:ss") }.format(System.currentTimeMillis()))
        val httpRequest = HttpRequest.Builder().url("http://${info.lan_ip!!}:50102/duseed/screen-record")
        httpRequest.headers["Appname"] = "duseed"
        httpRequest.headers["Platform"] = "Android"
        httpRequest.headers["Date"] = System.currentTimeMillis().toString().substring(0, 10)
        httpRequest.body = httpFormBody
        httpRequest.method = "POST"
        val request = httpRequest.build()

        StringBuilder().append("uploadStartScreen：").append(httpFormBody.build())
        HttpHelper.client().newCall(request).enqueue(object :HttpCallback{
            override fun onResponse(call: HttpCall?, response: HttpResponse?) {
                StringBuilder().append("uploadStartScreen：").append(response?.body)
            }

            override fun onFailure(call: HttpCall?, e: Throwable?) {
                StringBuilder().append("uploadStartScreen：").append(e.toString())
            }
        })
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order, or an empty
     * string when none exists or listing fails.
     */
    private fun localIpAddress(): String {
        try {
            val en = NetworkInterface.getNetworkInterfaces()
            while (en.hasMoreElements()) {
                val intf = en.nextElement()
                val enumIpAddr = intf.inetAddresses
                while (enumIpAddr.hasMoreElements()) {
                    val inetAddress = enumIpAddr.nextElement()
                    if (!inetAddress.isLoopbackAddress && inetAddress is Inet4Address) {
                        return inetAddress.getHostAddress().toString()
                    }
                }
            }
        } catch (ex: SocketException) {
            ex.printStackTrace()
        }

        return ""
    }

    /**
     * Adds the three headers that every request here carries; the server lookups use it with no
     * body or method set.
     */
    private fun buildRequest(url: String): HttpRequest {
        val httpRequest = HttpRequest.Builder().url(url)
        httpRequest.headers["Appname"] = "duseed"
        httpRequest.headers["Platform"] = "Android"
        httpRequest.headers["Date"] = System.currentTimeMillis().toString().substring(0, 10)
        return httpRequest.build()
    }

    /**
     * Reports the overlay permission; without it, opens the system settings page for this package
     * and stops, so startScreen has to be called again once the user grants it.
     */
    private fun checkOverlayAndConnect(bean: ArrayList<TpCodeData>) {
        val canDrawOverlays = Settings.canDrawOverlays(applicationContext)

        stateListener?.let {
            stateListener?.getFloatPermissionState(canDrawOverlays)
        }

        if (!canDrawOverlays) {
            val application = applicationContext
            var intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
            // NEW_TASK is required because the activity is started from the application context
            // rather than from an Activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.data = Uri.parse("package:${application.packageName}")
            application.startActivity(intent)
            return
        }

        // Only the first result is used: it becomes currentTpCode, the first allDatas entry and
        // the master of a multi-service session.
        val dataDataBean = LelinkServiceInfo()
        dataDataBean.ip = bean[0].lan_ip
        dataDataBean.port = bean[0].port!!.toInt()

        currentTpCode = bean[0]
        allDatas.add(bean[0])
        val lelinkMultiServiceInfo = LelinkMultiServiceInfo()
        lelinkMultiServiceInfo.masterLelinkServiceInfo = dataDataBean
        serviceInfo = lelinkMultiServiceInfo

        // setMulti hands that session to LelinkManager; mirroring itself starts in
        // startLelinkMirror when callback 10 arrives.
        lelinkHelpers.lelinkManager.setMulti(serviceInfo as LelinkMultiServiceInfo)
    }

    /**
     * Undoes setMQTTConnectUrl's setup: it unbinds MQTT if bound, stops the UDP receiver and
     * unregisters the sensors; sensorManager is lateinit, so registerSensors must have run first.
     */
    fun release() {
        if (bound) {
            unbindService(serviceConnection)
            bound = false
        }
        udpReceiver?.stop()
        sensorManager.unregisterListener(this)
    }

    /**
     * Receives the outcome of setMQTTConnectUrl: 1 with the server message, or -1 with an error.
     */
    interface OnMQTTConnectUrlListener {
        fun getData(bean: BaseBean)
    }

    /**
     * Receives PPT states: "5" on connect, "3" on loss, or the values from incoming messages.
     */
    interface OnPPTStateListener {
        fun getPPTState(ppt: PPTStateBean)
    }

    /**
     * Used per call by search rather than stored.
     */
    interface OnSearchResultListener {
        fun getSearchResult(result: SearchResultBean)
    }

    /**
     * getCurrState carries master-session states, getChildCurrState carries states of screens from
     * appendScreen, appendScreens or callback 30, and getFloatPermissionState carries the overlay
     * check.
     */
    interface OnStateListener {
        fun getChildCurrState(screenStateBean: ScreenStateBean)
        fun getCurrState(screenStateBean: ScreenStateBean)
        fun getFloatPermissionState(state: Boolean)
    }

    /**
     * Receives getBoxState results: status 1 with a list, or -1 with null and a message.
     */
    interface OnBoxStateListener {
        fun getBoxState(bean: BoxStateBean)
    }

    /**
     * Receives updateServerUrl results: 1 when the URL is stored, -1 on failure.
     */
    interface OnUpdateServerUrlListener {
        fun getData(bean: BaseBean)
    }

}
