/* Stand-in for okhttputils' POST builder (com.zhy.http.okhttp.builder.PostFormBuilder), written from the app's calls:
   params are form-encoded, or sent as multipart when a file is added. */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {
    private final List<RequestCall.FileInput> files = new ArrayList<RequestCall.FileInput>();

    public PostFormBuilder addFile(String name, String filename, File file) {
        files.add(new RequestCall.FileInput(name, filename, file));
        return this;
    }

    public RequestCall build() {
        return new RequestCall("POST", url, tag, params, files);
    }
}
