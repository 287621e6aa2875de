package com.ralsatro.statis.http.model;

/**
 * 返回结果模型入口
 */
public class TextModel implements Model {
    /** result原始字符串 */
    private String text;

    /**
     * 构造方法
     *
     * @param text result原始字符串
     */
    public TextModel(String text) {
        // The text is stored exactly as given, including any surrounding whitespace.
        this.text = text;
    }

    /**
     * 获取result原始字符串
     *
     * @return result原始字符串
     */
    public String getText() {
        return text;
    }
}
