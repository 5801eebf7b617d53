/*
 * Immutable value pairing a circle tab's display name with its circle id string, both fixed at
 * construction.
 */
package com.TelriLia.TopGridView;

/** A circle tab. Only its name and circle id are read. */
public class ChannelItem {
	private final String name;
	private final String circle_id;

	public ChannelItem(int id, String name, int orderId, int selected, String circle_id) {
		this.name = name;
		this.circle_id = circle_id;
	}

	public String getName() {
		return name;
	}

	public String getCircle_id() {
		return circle_id;
	}
}
