/*
 * Empty Serializable base type; subclasses gain Serializable through it and nothing else.
 */
package com.nortator.tvmgrserver.entity;

import java.io.Serializable;

public class BaseModel implements Serializable{
	
	private static final long serialVersionUID = 1L;


	public BaseModel() {
		
	}
	

}
