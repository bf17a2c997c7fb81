/*
 * Plain message sent over EventBus, pairing an event name with a fragment index.
 */
package cn.dorvebex.android.model;

/**
 * EventBus消息传递 Model
 */
public class EventBusModel {
	public String event;
	public int index ;//fragment 索引index

	public EventBusModel(String event, int index) {
		this.event = event;
        this.index = index;
	}
}
