/*
 * Declares a ChatObject subclass that adds no fields or methods of its own.
 */
package com.calvetro.lib_tools.chat;

public class Note extends ChatObject {

  
}
