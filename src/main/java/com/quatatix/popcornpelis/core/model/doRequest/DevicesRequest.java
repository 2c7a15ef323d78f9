/*
 * Pairs a device id with a messaging token; CloudMessagingInstanceIdService.bind fills both before
 * handing it to PostDeviceTask.
 */
package com.quatatix.popcornpelis.core.model.doRequest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DevicesRequest implements Serializable {

    @SerializedName("id")
    public String id;

    @SerializedName("token")
    public String token;

}
