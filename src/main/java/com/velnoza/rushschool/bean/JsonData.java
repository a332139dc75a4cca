package com.velnoza.rushschool.bean;

import java.io.Serializable;

/*
 * 通用返回类：状态、消息和数据「Result」
 */
public class JsonData implements Serializable {

    private int Status;//状态
    private String Message;//提示信息
    private DataResult Result;//数据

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

    public DataResult getResult() {
        return Result;
    }

    public void setResult(DataResult result) {
        Result = result;
    }
}
