/*
 * Turns a JSON response string into an instance of the class given at construction, using Gson,
 * and returns it as a Model. Malformed JSON, or a class that does not implement Model, is logged
 * and yields null.
 */
package com.ralsatro.statis.app;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ralsatro.statis.http.model.Model;
import com.ralsatro.statis.http.model.ModelParser;
import com.ralsatro.statis.util.Logger;

/**
 * json结构解析
 */
public class JsonModelParser extends ModelParser{
	
	private Class<?> mModelClazz = null;

	public JsonModelParser(Class<?> modelClazz) {
		this.mModelClazz = modelClazz;
	}

	@Override
	public Model doParse(String response) {
		Gson gson = new Gson();
		Model parseObject = null;
		try {
			// A class not implementing Model makes this cast throw ClassCastException, caught by
			// the general branch, leaving null.
			parseObject= (Model) gson.fromJson(response, mModelClazz);
		} catch (JsonSyntaxException e) {
			Logger.e("parse json : "+e);
		}catch (Exception e) {
			Logger.e("parse json : "+e);
		}
		
		return parseObject;
	}

}
