package com.nortator.tvmgrserver.http;

import org.json.JSONObject;

/**
 * Reads the reply's "head" (code and msg); subclasses read the body.
 */
public abstract class BaseParse
{
  private String code;
  private String msg;

  /**
   * A missing "code" or "msg" becomes "" through optString. Text that is not JSON, or has no
   * "head" object, throws ParseDataException.
   */
  public void parseHeadJsonObj(String paramString)
    throws ParseDataException
  {
    try
    {
      JSONObject head = new JSONObject(paramString).getJSONObject("head");
      this.code = head.optString("code");
      this.msg = head.optString("msg");
    }
    catch (Exception localException)
    {
      throw new ParseDataException();
    }
  }

  /**
   * Null until parseHeadJsonObj succeeds.
   */
  public String getCode()
  {
    return this.code;
  }

  public String getMsg()
  {
    return this.msg;
  }

  public abstract void parseJsonObj(String paramString)
    throws ParseDataException;
}
