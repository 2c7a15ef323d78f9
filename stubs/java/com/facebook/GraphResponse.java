// Stand-in for the Facebook SDK: the response of a Graph request (carries nothing).
package com.facebook;

public class GraphResponse {
}
