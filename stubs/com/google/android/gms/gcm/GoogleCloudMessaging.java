// Stand-in for Google Cloud Messaging. It does no network work: register(...) makes a token from a
// random id kept in the instance and the sender id.
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

/** Gives this device's push token for a sender id. */
public class GoogleCloudMessaging {

	private static GoogleCloudMessaging instance;

	private final String instanceId = UUID.randomUUID().toString();

	private GoogleCloudMessaging() {
	}

	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (instance == null)
			instance = new GoogleCloudMessaging();
		return instance;
	}

	/** The token for the first sender id: the same for the same id while the process lives. */
	public String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0 || senderIds[0] == null || senderIds[0].isEmpty())
			throw new IOException("no sender id given");
		// Only the first sender id counts here, while real GCM registers the device for every
		// sender id given.
		return instanceId + ":" + senderIds[0];
	}
}
