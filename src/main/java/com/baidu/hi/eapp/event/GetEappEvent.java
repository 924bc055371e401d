/*
 * Event carrying a list of EappDetail entries, which subscribers read through getEapps.
 */
package com.baidu.hi.eapp.event;

import com.baidu.hi.BaseEvent;
import app.entity.EappDetail;

import java.util.List;

/**
 * 获取Eapp事件
 */
public class GetEappEvent extends BaseEvent {

	private List<EappDetail> eapps;

	public List<EappDetail> getEapps() {
		return eapps;
	}

	public void setEapps(List<EappDetail> eapps) {
		this.eapps = eapps;
	}

}
