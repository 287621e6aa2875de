/*
 * Template for turning a response string into a Model: parse rejects null or blank input with
 * IllegalArgumentException, then hands the text to the subclass's doParse.
 */
package com.ralsatro.statis.http.model;

/**
 * 返回结果解析基类
 */
public abstract class ModelParser {
    public abstract Model doParse(String result);

    /**
     * 调用子类的doParse(String result)方法对result进行解析
     *
     * @param data 待解析的result
     * @return Model对象。由子类自行实现。
     */
    public Model parse(String data) {
        if (data == null || data.trim().isEmpty()) {
            throw new IllegalArgumentException("data is invalid: " + data);
        }
        return doParse(data);
    }
}
