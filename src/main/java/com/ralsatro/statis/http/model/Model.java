package com.ralsatro.statis.http.model;

/**
 * 返回结果模型 由ModelParser.parse(String result)解析得到
 */
public interface Model {

}
