/*
 * Event asking for the app identified by agentId to be marked as common or not; it can also be
 * turned into a DeleteEappEvent.
 */
package com.baidu.hi.eapp.event;

import com.baidu.hi.BaseEvent;

/**
 * 设置常用应用
 */
public class SetCommonEappEvent extends BaseEvent {

	// 是否常用
	private boolean isCommon;
	// 应用id
	private long agentId;

	public long getAgentId() {
		return agentId;
	}

	public void setAgentId(long agentId) {
		this.agentId = agentId;
	}

	public boolean isCommon() {
		return isCommon;
	}

	public void setCommon(boolean common) {
		isCommon = common;
	}

	/**
	 * Copies agentId and the common flag into a new DeleteEappEvent and marks that event as a
	 * set-common operation.
	 */
	public DeleteEappEvent changeToDeleteEappEvent() {
		DeleteEappEvent deleteEappEvent = new DeleteEappEvent();
		deleteEappEvent.setAgentId(getAgentId());
		deleteEappEvent.setCommon(isCommon());
		deleteEappEvent.setSetCommonOperation(true);
		return deleteEappEvent;
	}

	@Override
	public String toString() {
		return "SetCommonEappEvent{" +
				"isCommon=" + isCommon +
				", agentId=" + agentId +
				'}';
	}
}
