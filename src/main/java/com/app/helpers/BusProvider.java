package com.app.helpers;

import com.squareup.otto.Bus;

/**
 * The one event bus of the app; BFRestClient posts every result on it.
 */
public final class BusProvider {

	private static final Bus BUS = new Bus();

	private BusProvider() {
	}

	public static Bus getInstance() {
		return BUS;
	}
}
