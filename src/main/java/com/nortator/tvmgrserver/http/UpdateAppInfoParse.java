/*
 * Parser for an app-update response. It copies the downUrl of the "entity" object into the remark
 * of the AppInfo set in rank beforehand, and copies nothing when either one is missing. Invalid
 * JSON is turned into a ParseDataException.
 */
package com.nortator.tvmgrserver.http;

import com.nortator.tvmgrserver.launcher.appinfo.AppInfo;

import org.json.JSONObject;

public class UpdateAppInfoParse extends BaseParse
{
  public AppInfo rank;

  @Override
  public void parseJsonObj(String paramString)
    throws ParseDataException
  {
    try
    {
      JSONObject localJSONObject = new JSONObject(paramString).optJSONObject("entity");
      if ((localJSONObject != null) && (this.rank != null))
      {
        this.rank.setRemark(localJSONObject.optString("downUrl"));
      }
      return;
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    throw new ParseDataException();
  }
}
