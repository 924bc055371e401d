/*
 * An Android bound service that keeps one MQTT connection. In onCreate it loads the server and
 * client settings, builds the client and options with a will message, and connects if a network is
 * available. When the connect request succeeds it subscribes to the client's topic. Arriving
 * payloads and lost connections go to a single IGetMessageCallBack, which a client sets through
 * the LocalBinder. The client and topic are static so that publish can send without the service
 * instance; publish does nothing while no client exists.
 */
package com.baidu.meetkitlib.control.mymqtt;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.IBinder;

import logging.DebugLog;

import com.baidu.meetkitlib.control.bean.PPTServerAndClientBean;
import com.baidu.meetkitlib.control.bean.PPTServerAndClinentManager;

import org.eclipse.paho.android.service.MqttAndroidClient;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class MyMQTTService extends Service {
    public static final String TAG = MyMQTTService.class.getSimpleName();
    /**
     * Assigned in onCreate only when settings were found, and set to null in onDestroy.
     */
    public static MqttAndroidClient mqttClient;
    public MqttConnectOptions connectOptions;
    /**
     * Set from the client settings in onCreate; used both for the subscription and as the will
     * topic.
     */
    public static String topic = "";

    /**
     * Only one listener is held and setCallBack replaces it. Every use checks for null, because
     * events can arrive before anything is bound.
     */
    public IGetMessageCallBack callBack;

    public PPTServerAndClientBean pptServerAndClientBean;

    /**
     * 连接成功之后的回调，成功后订阅话题
     */
    public IMqttActionListener actionListener = new IMqttActionListener() {
        @Override
        public void onSuccess(IMqttToken asyncActionToken) {
            mqttClient.toString();
            try {
                // 订阅话题
                mqttClient.subscribe(topic, 1);
                if (callBack != null) {
                    // Called once the subscribe request has been issued, not once it has
                    // completed. It is skipped if subscribe throws.
                    callBack.connectSuccess();
                }
            } catch (MqttException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onFailure(IMqttToken asyncActionToken, Throwable exception) {
            // A failure is only printed, so the listener never hears connectSuccess.
            exception.printStackTrace();
        }
    };


    /**
     * Returns the service object itself, so a client in the same process can call setCallBack on
     * it.
     */
    public class LocalBinder extends Binder {
        public MyMQTTService getService() {
            return MyMQTTService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DebugLog.d("onCreate").append(pptServerAndClientBean);
        pptServerAndClientBean = PPTServerAndClinentManager.INSTANCE.getPPTServerAndClientBean(this.getBaseContext());
        DebugLog.d("pptServerAndClientBean:").append(pptServerAndClientBean);
        // With no settings, no client is created and the service never connects.
        if (pptServerAndClientBean != null) {
            // 服务器地址（协议+地址+端口号）
            String uri = DebugLog.d("tcp://").append(pptServerAndClientBean.getMqtt().getServer()).append(":").append(pptServerAndClientBean.getMqtt().getPort()).toString();
            mqttClient = new MqttAndroidClient(this.getBaseContext(), uri, pptServerAndClientBean.getPptclient().getClientid());
            // 设置MQTT监听并且接受消息

            mqttClient.setCallback(mqttCallback);
            connectOptions = new MqttConnectOptions();
            // 不清除会话
            connectOptions.setCleanSession(false);
            connectOptions.setAutomaticReconnect(true);
            // 设置超时时间，单位：秒
            connectOptions.setConnectionTimeout(10);
            // 心跳包发送间隔，单位：秒
            connectOptions.setKeepAliveInterval(20);
            // 用户名
            connectOptions.setUserName(pptServerAndClientBean.getPptclient().getUsername());
            // 密码
            connectOptions.setPassword(pptServerAndClientBean.getPptclient().getPassword().toCharArray());

            // The will payload is JSON; for example, client id abc gives {"terminal_uid":"abc"}.
            String message = "{\"terminal_uid\":\"" + pptServerAndClientBean.getPptclient().getClientid() + "\"}";
            new StringBuilder().append("message是:").append(message);
            topic = pptServerAndClientBean.getPptclient().getTopic();
            boolean doConnect = true;
            // message always holds the JSON text and is never empty, so this test is always true
            // and the will is always attempted.
            if (!(message.equals("") && topic.equals(""))) {
                // 添加遗嘱消息
                try {
                    // Will with QoS 0, not retained; the broker publishes it on topic if the
                    // connection ends without a clean disconnect. If it throws, doConnect stays
                    // false and no connection is attempted.
                    connectOptions.setWill(topic, message.getBytes(), 0, false);
                } catch (Exception e) {
                    doConnect = false;
                    actionListener.onFailure(null, e);
                }

            }

            // Connects at most once per onCreate, and only when the device has an available active
            // network at that moment.
            if (doConnect && !mqttClient.isConnected()) {
                ConnectivityManager cm = (ConnectivityManager) this.getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                assert cm != null;
                boolean netConnected = false;
                // Null when there is no active network, which leaves netConnected false.
                NetworkInfo netinfo = cm.getActiveNetworkInfo();
                if (netinfo != null && netinfo.isAvailable()) {
                    String name = netinfo.getTypeName();
                    new StringBuilder().append("MQTT当前网络名称：").append(name);
                    netConnected = true;
                }
                if (netConnected) {
                    try {
                        // Asynchronous; the outcome arrives on actionListener.
                        mqttClient.connect(connectOptions, null, actionListener);
                    } catch (MqttException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * mqtt消息回调
     */
    public MqttCallback mqttCallback = new MqttCallback() {
        @Override
        public void connectionLost(Throwable cause) {
            if (callBack != null) {
                callBack.lostConnect();
            }
        }

        @Override
        public void messageArrived(String topicName, MqttMessage message) {
            // Decoded with the platform default charset.
            String payload = new String(message.getPayload());
            if (callBack != null) {
                callBack.setMessage(payload);
            }

            new StringBuilder().append(topicName).append(";qos:").append(message.getQos()).append(";retained:").append(message.isRetained());
            new StringBuilder().append("messageArrived:").append(payload);
        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {
        }

    };

    public MyMQTTService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The binder hands clients this service (MqttServiceConnection sets its callback through it).
        return new LocalBinder();
    }

    @Override
    public void onDestroy() {
        if (mqttClient != null) {
            try {
                if (mqttClient.isConnected()) {
                    // Disconnect first, then release the client's resources. Setting the static
                    // field to null turns later publish calls into no-ops.
                    mqttClient.disconnect();
                }
            } catch (MqttException e) {
                e.printStackTrace();
            }
            mqttClient.unregisterResources();
            mqttClient.close();
            mqttClient = null;
        }
        stopSelf();
        super.onDestroy();
    }

    /**
     * Sends with QoS 0, not retained, to any topic given. Exceptions are printed, not thrown.
     */
    public static void publish(String message, String mTopic) {
        try {
            if (mqttClient != null) {
                mqttClient.publish(mTopic, message.getBytes(), 0, false);
            }
        } catch (MqttException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces any earlier listener; passing null stops forwarding.
     */
    public void setCallBack(IGetMessageCallBack callBack) {
        this.callBack = callBack;
    }
}
