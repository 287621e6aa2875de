/*
 * Holds the parts of a JSON message sent over HTTP: a head object, a body object and the combined
 * message object, plus an interface code and a version. The interface code and version are kept
 * both as fields and inside the head. When head or body is unset, its getter returns a new empty
 * JSONObject that is not stored. Subclasses build the message object from head and body.
 */
package com.nortator.tvmgrserver.http.msg;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息父类
 * 
 * 
 */
public class Message implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * {@link #body body}
     */
    protected JSONObject body;

    /**
     * {@link #head head}
     */
    protected JSONObject head;

    /**
     * 接口码
     */
    protected String interfaceCode;

    /**
     * {@link #message message}
     */
    protected JSONObject message;

    /**
     * 版本号
     */
    protected String version;

    /**
     * When body is null, this returns a new unattached JSONObject, so anything written to it is
     * lost unless body has been set.
     */
    public JSONObject getBody() {
        return body == null ? new JSONObject() : body;
    }

    public JSONObject getHead() {
        return head == null ? new JSONObject() : head;
    }

    public String getInterfaceCode() {
        return interfaceCode;
    }

    /**
     * Unlike head and body, there is no empty fallback here: the value is null until it is set or
     * a subclass constructor creates it.
     */
    public JSONObject getMessage() {
        return message;
    }

    /**
     * 随机获取8位数字字符串
     * 
     * @return 随机字符串
     */
    public String getRandomCode() {
        StringBuffer sb = new StringBuffer(8);
        for (int i = 0; i < 8; i++) {
            // Each digit is Math.random() scaled to 0..9, so the result is always eight characters
            // and may start with zero, e.g. 04712985.
            int number = (int) (Math.random() * 10);
            sb.append(number);
        }
        return sb.toString();
    }

    public String getVersion() {
        return version;
    }

    public void setBody(JSONObject body) {
        this.body = body;
    }

    public void setHead(JSONObject head) {
        this.head = head;
    }

    public void setInterfaceCode(String interfaceCode) throws JSONException {
        this.interfaceCode = interfaceCode;
        // The interface_code entry reaches the head only if head was set beforehand; with head
        // null, getHead returns a throwaway object and only the field changes.
        getHead().put("interface_code", interfaceCode);
    }

    public void setMessage(JSONObject message) {
        this.message = message;
    }

    public void setVersion(String version) throws JSONException {
        this.version = version;
        // As with setInterfaceCode, the version key reaches the head only when head is already
        // non-null.
        getHead().put("version", version);
    }
}
