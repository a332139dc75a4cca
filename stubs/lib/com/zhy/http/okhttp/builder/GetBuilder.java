/* Stand-in for okhttputils' GET builder (com.zhy.http.okhttp.builder.GetBuilder), written from the app's calls:
   params are appended to the query of the URL. */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    public RequestCall build() {
        return new RequestCall("GET", url, tag, params, null);
    }
}
