/*
 * An instance main method calls senPush, whose body is empty, so running it does nothing.
 */
package com.calvetro.text;

public class HuaWeiPushText{
	
	public void main(String[] args){
		senPush();
	}
	
	public void senPush(){
	}
}
