/* Stand-in for xUtils 2's ResponseInfo (com.lidroid.xutils.http.ResponseInfo), written from the app's calls. */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
}
