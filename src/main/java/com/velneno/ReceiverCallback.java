package com.velneno;

import java.util.List;

import com.velneno.control.DataLoader;

/**
 * Hands the loaded friend list back to the push receiver that asked for it; the receiver asks
 * only once.
 */
class ReceiverCallback implements DataLoader.Callback {
	private QQPushBaseReceiver receiver;

	ReceiverCallback(QQPushBaseReceiver receiver) {
		this.receiver = receiver;
		receiver.loadRequested = true;
	}

	@Override
	public void onLoaded(List<Friend> friends) {
		receiver.friends = friends;
	}
}
