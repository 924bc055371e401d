/*
 * Resolves a service endpoint for a numeric business type sent by Flutter. handleSync maps the
 * number to a DNSBizType, asks DnsEndpointManager for one endpoint, and returns it as the JSON
 * string of a DnsServiceHostsResult. Unknown types, and lookups that find no endpoint, fall back
 * to EventHandlerDefaults.
 */
package com.baidu.hi.flutter.event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.hi.ArHolderA;
import com.baidu.hi.entity.ServerAddress;
import com.baidu.hi.flutter.base.Pigeon;

import java.util.ArrayList;
import java.util.List;

import app.dns.DnsEndpointManager;

/**
 * flutter层拉取dns接口
 */
public class FFetchDnsServiceHostsHandler implements FlutterEventHandler {

	/**
	 * Each constant pairs the number sent by Flutter with the business key passed to
	 * selectEndpoint.
	 */
	public enum DNSBizType {

		UNKNOWN(0, "unknown"),
		VOIPV1(1, "voip_v1"),
		VOIPV2(2, "voip_v2"),
		VOICE(3, "voice"),
		FILE(4, "file"),
		LOGIN(5, "login"),
		IMAGE(6, "image"),
		BIGIMAGE(7, "bigimage"),
		VOIPV3(8, "voip_v3"),
		VOIPV4(9, "voip_v4");


		private final int value;
		private final String bizType;

		DNSBizType(int value, String bizType) {
			this.value = value;
			this.bizType = bizType;
		}

		/**
		 * For example, 8 gives VOIPV3 with the key voip_v3, while any unlisted number, such as 10,
		 * gives UNKNOWN.
		 */
		public static DNSBizType fromInt(int value) {
			for (DNSBizType type : DNSBizType.values()) {
				if (type.getValue() == value) {
					return type;
				}
			}
			return UNKNOWN; // 默认返回 UNKNOWN
		}

		public @NonNull String getBizType() {
			return bizType;
		}



		public int getValue() {
			return value;
		}

	}

	/**
	 * Serialized with the keys bizType, hosts and ports; handleSync builds it so that the port
	 * list at index i belongs to the host at index i.
	 */
	public static class DnsServiceHostsResult extends ArHolderA {

		@JSONField(name = "bizType")
		public int bizType;
		@JSONField(name = "hosts")
		public List<String> hosts;
		@JSONField(name = "ports")
		public List<List<String>> ports;

		public  DnsServiceHostsResult(int bizType, List<String> hosts, List<List<String>> ports) {
			this.bizType = bizType;
			this.hosts = hosts;
			this.ports = ports;
		}
	}


	@Override
	public @Nullable Object handleSync(@Nullable String flutterParams) {

		JSONObject params = JSON.parseObject(flutterParams);
		int bizType = params.getIntValue("bizType");
		DNSBizType dnsBizType = DNSBizType.fromInt(bizType);
		if (dnsBizType == DNSBizType.UNKNOWN) {
			return EventHandlerDefaults.handleSyncDefault(this, flutterParams);
		} else {

			ServerAddress address = DnsEndpointManager.getInstance().selectEndpoint(dnsBizType.getBizType(),false);
			if (address == null) {
				return EventHandlerDefaults.handleSyncDefault(this, flutterParams);
			}

			// Always exactly one host and one single-port list; for example, host h with port 443
			// yields hosts [h] and ports [["443"]], with the port sent as a string.
			List<String> hosts =new ArrayList<>();
			List<List<String>> ports =new ArrayList<>();

			hosts.add(address.getHost());
			List<String> tempPort = new ArrayList<>();
			tempPort.add(String.valueOf(address.getPort()));
			ports.add(tempPort);
			// The reply echoes the raw bizType integer, not the enum.
			DnsServiceHostsResult result = new DnsServiceHostsResult(bizType,hosts,ports);
			return JSON.toJSONString(result);
		}
	}


	@Override
	public boolean handleAsync(String flutterParams, Pigeon.ApiResult<Object> result) {
		return EventHandlerDefaults.handleAsyncDefault(this,flutterParams,result);
	}
}
