package com.baidu.hi.eapp.event;

import com.baidu.hi.BaseEvent;
import com.baidu.hi.eapp.entity.Eapp;

import java.util.List;

/**
 * 获取Eapp事件
 */
public class GetEappEvent extends BaseEvent {

	/**
	 * Apps delivered to subscribers. It is null until setEapps is called.
	 */
	private List<Eapp> eapps;

	public List<Eapp> getEapps() {
		return eapps;
	}

	public void setEapps(List<Eapp> eapps) {
		this.eapps = eapps;
	}

}
