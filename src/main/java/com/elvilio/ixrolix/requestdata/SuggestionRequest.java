/*
 * Carries one text field, content, which Jackson writes as the only property of the JSON body that
 * OkHttpClientManager posts.
 */
package com.elvilio.ixrolix.requestdata;

import com.elvilio.ixrolix.service.IRequestMainData;

/**
 * 意见建议的Request对象
 */
public class SuggestionRequest implements IRequestMainData {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
