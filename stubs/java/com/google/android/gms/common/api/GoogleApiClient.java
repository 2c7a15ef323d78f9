// Stand-in for Google Play services: the API client type (the app only declares a field of it).
package com.google.android.gms.common.api;

public abstract class GoogleApiClient {
}
