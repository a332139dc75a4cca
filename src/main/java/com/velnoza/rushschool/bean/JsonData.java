/*
 * Adds the typed Result payload to the Status and Message fields inherited from StringResult.
 */
package com.velnoza.rushschool.bean;

/*
 * 通用返回类：状态、消息和数据「Result」
 */
public class JsonData extends StringResult {

    private DataResult Result;//数据

    public DataResult getResult() {
        return Result;
    }

    public void setResult(DataResult result) {
        Result = result;
    }
}
