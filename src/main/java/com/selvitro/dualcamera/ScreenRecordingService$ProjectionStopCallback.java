package com.selvitro.dualcamera;

import android.media.projection.MediaProjection;

// Stops the recording service once the media projection ends
public final class ScreenRecordingService$ProjectionStopCallback extends MediaProjection.Callback {
	public final ScreenRecordingService service;

	public ScreenRecordingService$ProjectionStopCallback(ScreenRecordingService service) {
		this.service = service;
	}

	@Override
	public final void onStop() {
		super.onStop();
		// The service stops whenever the projection ends, whatever ended it.
		service.stopSelf();
	}
}
