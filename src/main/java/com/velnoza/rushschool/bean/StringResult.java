/*
 * Base response holder with a Status code and Message text; because it is Serializable, subclasses
 * such as JsonData can travel in Intents or Bundles.
 */
package com.velnoza.rushschool.bean;

import java.io.Serializable;

/*
 * 通用返回类，只读状态和消息（Status：1成功，-10登录失效，其它为错误）
 */
public class StringResult implements Serializable {

    private int Status;//状态
    private String Message;//提示信息

    public int getStatus() {
        return Status;
    }

    public void setStatus(int status) {
        Status = status;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }
}
