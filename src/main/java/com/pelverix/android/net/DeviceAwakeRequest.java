package com.pelverix.android.net;

/**
 * Sends device/awake once the advertising id is known (null when there is none).
 */
final class DeviceAwakeRequest implements AdvertisingIds.Callback {

    final ApiClient client;
    final String localDeviceId;
    final ResponseCallback callback;

    DeviceAwakeRequest(final ApiClient client, final String localDeviceId, final ResponseCallback callback) {
        this.client = client;
        this.localDeviceId = localDeviceId;
        this.callback = callback;
    }

    @Override
    public final void onResult(String id) {
        client.post("device/awake", ApiClient.params("localDeviceId", localDeviceId, "advertisingId", id), callback);
    }
}
