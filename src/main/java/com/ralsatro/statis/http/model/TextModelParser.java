/*
 * Wraps the already-validated response text unchanged in a TextModel.
 */
package com.ralsatro.statis.http.model;

/**
 * 返回结果解析实现类,此处不作任何处理直接构建TextModel
 */
public class TextModelParser extends ModelParser {
    @Override
    public Model doParse(String result) {
        return new TextModel(result);
    }

}
