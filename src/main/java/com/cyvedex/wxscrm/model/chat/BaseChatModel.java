/*
 * Empty serializable base class that the chat payload models extend.
 */
package com.cyvedex.wxscrm.model.chat;

import java.io.Serializable;

public class BaseChatModel implements Serializable{
	
	private static final long serialVersionUID = 782736585740999269L;
  

}
